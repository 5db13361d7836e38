package com.tibco.gse.sports.model;

/**
 * Plain holder for one player's box-score line in one game, keyed by gameid and playerid.
 */
public class PlayerStat {
	public String gameid;
	public String playerid;
	public String team;
	public int minutes;
	public int fgm;
	public int fga;
	public int tpm;
	public int tpa;
	public int ftm;
	public int fta;
	public int oreb;
	public int dreb;
	public int reb;
	public int ast;
	public int stl;
	public int blk;
	public int tu;
	public int f;
	public int court;
	public int pts;
	public String playername;
	public String playernum;
	public String pos;
}
