package com.tibco.gse.sports.model;

/**
 * Plain holder for one team's aggregate stats in one game, with per-period scoring split into
 * quarters and up to four overtimes.
 */
public class TeamStat {
	public String gameid;
	public String team;
	public int fgm;
	public int fga;
	public int tpm;
	public int tpa;
	public int ftm;
	public int fta;
	public int pip;
	public int oreb;
	public int dreb;
	public int reb;
	public int ast;
	public int stl;
	public int blk;
	public int tu;
	public int f;
	public int bpts;
	public int fbpts;
	public String scoredetail_a;
	public int scoredetail_q1;
	public int scoredetail_q2;
	public int scoredetail_q3;
	public int scoredetail_q4;
	public int scoredetail_ot1;
	public int scoredetail_ot2;
	public int scoredetail_ot3;
	public int scoredetail_ot4;
	public int scoredetail_score;
	public int scoredetail_to;
	public int ble;
}
