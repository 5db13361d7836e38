/*
 * Shows one game's team statistics for the Sacramento Kings against their opponent. onCreateView
 * takes the root view from the base class and caches the header, name labels and paired bar views
 * in fields. refreshView later fills them from a two-entry TeamStat list and a Game. It sorts the
 * entries by team name into hostTeamStat (the Kings) and guestTeamStat (the opponent), then uses
 * game.isHome to decide which side of the screen each team lands on, so the *_host views and *_red
 * bars always show the home team. refreshView writes through fields that only onCreateView sets,
 * so it must run after the view exists.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.ArrayList;

/**
 * Every lookup in this class goes through v, the root view returned by GameStatsBaseFragment's
 * onCreateView.
 */
public class GameStatsTeamStatsFragment extends GameStatsBaseFragment{
	
	private static final int HOST_COLOR = 0;
	
	private static final int GUEST_COLOR = 1;

	/**
	 * Set from game.time through CommonUtil.getDateFromLong at the start of every refresh, before
	 * the null check on game.
	 */
	private TextView game_start_time;
	
	/**
	 * guest_name shows the away team's abbreviation and host_name the home team's, so "SAC" lands
	 * in host_name only for home games.
	 */
	private TextView guest_name;
	
	private TextView host_name;
	
	/**
	 * Paired bars, one pair per stat. refreshView sizes each bar by the weight in its
	 * LinearLayout.LayoutParams. The *_blue bar always carries the away team's value and the *_red
	 * bar the home team's, whichever side the Kings are on.
	 */
	private TextView goals_blue;
	
	private TextView goals_red;
	
	private TextView point_blue;
	
	private TextView point_red;
	
	private TextView free_blue;
	
	private TextView free_red;

	private TextView off_blue;
	
	private TextView off_red;
	
	private TextView def_blue;
	
	private TextView def_red;
	
	private TextView assist_blue;
	
	private TextView assist_red;
	
	private TextView steals_blue;
	
	private TextView steals_red;
	
	private TextView block_blue;
	
	private TextView block_red;
	
	private TextView tur_blue;
	
	private TextView tur_red;

	/**
	 * Home-side header: logo, abbreviation and score of the home team, which is the Kings only
	 * when game.isHome is true.
	 */
	private ImageView hostLogo;// 主队
	private TextView tv_logo_team_host;
	private TextView hostScore;

	/**
	 * tv_game_quarter_lefttime holds the game clock while live and the game date otherwise.
	 * tv_game_quarter holds the period, the phase or FINAL, or the start time.
	 */
	private TextView tv_game_quarter_lefttime;// 比赛第几节和剩余时间
	private TextView tv_game_quarter;

	/**
	 * Away-side header, filled with the opponent for home games and with the Kings for away games.
	 */
	private TextView guestScore;// 客队
	private TextView tv_logo_team;
	private ImageView guestLogo;
	
	/**
	 * Null until onCreateView runs; refreshView's findViewById calls for the stat text views go
	 * through it on every refresh.
	 */
	View v;
	
	/**
	 * Starts as an empty TeamStat so a missing entry still renders default field values.
	 * refreshView replaces it with the matching list entry and it is kept across calls, so if a
	 * later list has no non-Kings entry, the earlier object stays.
	 */
	TeamStat guestTeamStat = new TeamStat();// 客队队员与得分以及各种技术统计
	
	TeamStat hostTeamStat = new TeamStat(); // 主队队员与得分以及各种技术统计
	
	private int state = 0;// 0：最后读取的Team是Sacramento Kings；1：其他球队
	
	/**
	 * Fills the whole screen from dataList and game. Nothing below the date line changes unless
	 * dataList has exactly two entries and game is non-null. Any exception, such as a
	 * NullPointerException when called before onCreateView or when game is null at the date line,
	 * is caught and printed, leaving the views partly updated.
	 */
	public void refreshView(ArrayList<TeamStat> dataList, Game game) {
		try {
			//日期
			game_start_time.setText(CommonUtil.getDateFromLong(game.time));
		    if(dataList != null && dataList.size() == 2 && game != null) {
		    	// Both isHome branches do the same thing: the entry whose team is "Sacramento
		    	// Kings" goes to hostTeamStat and the other to guestTeamStat, so "host" here means
		    	// the Kings, not the home team. With two Kings entries, or none, the later entry
		    	// wins and the other field keeps its earlier object.
		    	for (TeamStat teamstate : dataList) {
		    		if (game.isHome) {
		    			// The match is exact and case-sensitive on the full name; any other
		    			// spelling counts as the opponent.
		    			if ("Sacramento Kings".equals(teamstate.team)) {
		    				hostTeamStat = teamstate;
		    				state = HOST_COLOR;
		    			} else {
		    				state = GUEST_COLOR;
		    				guestTeamStat = teamstate;
		    			}
		    		}
		    		else{
		    			if ("Sacramento Kings".equals(teamstate.team)) {
		    				hostTeamStat = teamstate;
		    				state = HOST_COLOR;
		    			} else {
		    				state = GUEST_COLOR;
		    				guestTeamStat = teamstate;
		    			}
		    		}
				}
		    	
		    	//技术统计
		    	String fieldGoals_guestString;//投篮
		    	String fieldGoals_hostString;
		    	String freeThrow_guestString;//罚球
		    	String freeThrow_hostString;
		    	String threePoint_guestString;//三分
		    	String threePoint_hostString;
				// Home game: the Kings are the home team, so hostTeamStat fills the *_host text
				// views and red bars, and guestTeamStat fills the *_guest views and blue bars.
				// This branch sets no bar background colors; the bars keep whatever background
				// they already had.
				if (game.isHome) {
		    		// Each shooting line reads made-attempted(percent). For example, fgm 40 and
		    		// fga 80 give "40-80(" followed by CommonUtil.getPercentage(40, 80) and ")".
		    		int guestFieldGoalsPercentage = CommonUtil.getPercentage(guestTeamStat.fgm, guestTeamStat.fga);
			    	fieldGoals_guestString = guestTeamStat.fgm+"-"+guestTeamStat.fga+"("+guestFieldGoalsPercentage+")";
			    	((TextView)v.findViewById(R.id.field_goals_guest)).setText(fieldGoals_guestString);
			    	
			    	int hostFieldGoalsPercentage =  CommonUtil.getPercentage(hostTeamStat.fgm, hostTeamStat.fga);
			    	fieldGoals_hostString = hostTeamStat.fgm+"-"+hostTeamStat.fga+"("+hostFieldGoalsPercentage+")";
			    	((TextView)v.findViewById(R.id.field_goals_host)).setText(fieldGoals_hostString);
			    	
			    	//罚球
			    	int guestFreeThrowPercentage =  CommonUtil.getPercentage(guestTeamStat.ftm, guestTeamStat.fta);
			    	freeThrow_guestString = guestTeamStat.ftm+"-"+guestTeamStat.fta+"("+guestFreeThrowPercentage+")";
			    	((TextView)v.findViewById(R.id.free_throw_guest)).setText(freeThrow_guestString);
			    	int hostFreeThrowPercentage =  CommonUtil.getPercentage(hostTeamStat.ftm, hostTeamStat.fta);
			    	freeThrow_hostString = hostTeamStat.ftm+"-"+hostTeamStat.fta+"("+hostFreeThrowPercentage+")";
			    	((TextView)v.findViewById(R.id.free_throw_host)).setText(freeThrow_hostString);
			    	
			    	//三分
			    	int guestThreePointPercentage =  CommonUtil.getPercentage(guestTeamStat.tpm, guestTeamStat.tpa);
			    	threePoint_guestString = guestTeamStat.tpm+"-"+guestTeamStat.tpa+"("+guestThreePointPercentage+")";
			    	((TextView)v.findViewById(R.id.three_point_guest)).setText(threePoint_guestString);
			    	int hostThreePointPercentage =  CommonUtil.getPercentage(hostTeamStat.tpm, hostTeamStat.tpa);
			    	threePoint_hostString = hostTeamStat.tpm+"-"+hostTeamStat.tpa+"("+hostThreePointPercentage+")";
			    	((TextView)v.findViewById(R.id.three_point_host)).setText(threePoint_hostString);
			    	
			    	//篮板
			    	((TextView)v.findViewById(R.id.off_rebounds_guest)).setText(guestTeamStat.oreb+"");	
			    	((TextView)v.findViewById(R.id.off_rebounds_host)).setText(hostTeamStat.oreb+"");
			    	
			    	((TextView)v.findViewById(R.id.def_rebounds_guest)).setText(guestTeamStat.dreb+"");	
			    	((TextView)v.findViewById(R.id.def_rebounds_host)).setText(hostTeamStat.dreb+"");
			    	
			    	//助攻
			    	((TextView)v.findViewById(R.id.assists_guest)).setText(guestTeamStat.ast+"");   	
			    	((TextView)v.findViewById(R.id.assists_host)).setText(hostTeamStat.ast+"");
			    	
			    	//抢断
			    	((TextView)v.findViewById(R.id.steals_guest)).setText(guestTeamStat.stl+"");
			    	((TextView)v.findViewById(R.id.steals_host)).setText(hostTeamStat.stl+"");
			    	
			    	//盖帽
			    	((TextView)v.findViewById(R.id.blocks_guest)).setText(guestTeamStat.blk+"");
			    	((TextView)v.findViewById(R.id.blocks_host)).setText(hostTeamStat.blk+"");
			    	
			    	//被断
			    	((TextView)v.findViewById(R.id.turnovers_guest)).setText(guestTeamStat.tu+"");
			    	((TextView)v.findViewById(R.id.turnovers_host)).setText(hostTeamStat.tu+"");
			    	
			    	
			    		    	
			    	//投篮LayoutParam
				    	LinearLayout.LayoutParams goals_blue_layoutParams = new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				    			CommonUtil.getFloatPercentage(guestTeamStat.fgm,  guestTeamStat.fga));
				    	// The weight argument sets how the parent LinearLayout shares space among
				    	// its children. Shooting bars use CommonUtil.getFloatPercentage of made
				    	// over attempted, so the two bars compare rates rather than counts.
				    	goals_blue.setLayoutParams(goals_blue_layoutParams);
				    	
				    	LinearLayout.LayoutParams goals_red_layoutParams = new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				    			CommonUtil.getFloatPercentage(hostTeamStat.fgm,  hostTeamStat.fga));
				    	goals_red.setLayoutParams(goals_red_layoutParams);
			    	
			    	//三分LayoutParam
				    	LinearLayout.LayoutParams point_blue_layoutParams = new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				    			CommonUtil.getFloatPercentage(guestTeamStat.tpm,  guestTeamStat.tpa));
				    	// Three-point bars are weighted by tpm over tpa, the same way as the
				    	// field-goal bars.
				    	point_blue.setLayoutParams(point_blue_layoutParams);
				    	
				    	LinearLayout.LayoutParams point_red_layoutParams = new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				    			CommonUtil.getFloatPercentage(hostTeamStat.tpm,  hostTeamStat.tpa));
				    	point_red.setLayoutParams(point_red_layoutParams);
				    	
			    	//罚球LayoutParam 
			    		LinearLayout.LayoutParams free_blue_layoutParams = new LinearLayout.LayoutParams(
				    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
				    			CommonUtil.getFloatPercentage(guestTeamStat.ftm,  guestTeamStat.fta));
					    // Free-throw bars are weighted by ftm over fta.
					    free_blue.setLayoutParams(free_blue_layoutParams);
					    	
					    LinearLayout.LayoutParams free_red_layoutParams = new LinearLayout.LayoutParams(
							 LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
							 CommonUtil.getFloatPercentage(hostTeamStat.ftm, hostTeamStat.fta));
				    	
					   free_red.setLayoutParams(free_red_layoutParams);	
					   
					//进攻篮板LayoutParam
						LinearLayout.LayoutParams  off_blue_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.oreb);
						// Count stats use the raw number as the weight. For example, 12 offensive
						// rebounds for the away team against 6 for the home team gives weights 12
						// and 6, and a count of 0 gives weight 0.
						off_blue.setLayoutParams(off_blue_layoutParams);
						
						
						LinearLayout.LayoutParams off_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.oreb);
						off_red.setLayoutParams(off_red_layoutParams);
						
						//防守篮板LayoutParam
						LinearLayout.LayoutParams  def_blue_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.dreb );
						def_blue.setLayoutParams(def_blue_layoutParams);
						
						LinearLayout.LayoutParams def_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.dreb);
						// Defensive rebounds, assists, steals, blocks and turnovers below follow
						// the same raw-count weighting, guest to blue and host to red.
						def_red.setLayoutParams(def_red_layoutParams);
				    	
						//助攻LayoutParam
					    LinearLayout.LayoutParams  assist_blue_layoutParams = new LinearLayout.LayoutParams(
					    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.ast);
						assist_blue.setLayoutParams(assist_blue_layoutParams);
						
						LinearLayout.LayoutParams  assist_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.ast);
						assist_red.setLayoutParams(assist_red_layoutParams);
						
						//抢断LayoutParam
					    LinearLayout.LayoutParams  steals_blue_layoutParams = new LinearLayout.LayoutParams(
					    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.stl);
						steals_blue.setLayoutParams(steals_blue_layoutParams);
						
						LinearLayout.LayoutParams  steals_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.stl);
						steals_red.setLayoutParams(steals_red_layoutParams);
						
						//盖帽LayoutParam
					    LinearLayout.LayoutParams block_blue_layoutParams = new LinearLayout.LayoutParams(
					    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.blk);
						block_blue.setLayoutParams(block_blue_layoutParams);
						
						LinearLayout.LayoutParams block_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.blk);
						block_red.setLayoutParams(block_red_layoutParams);
						
						//被断LayoutParam
					    LinearLayout.LayoutParams  tur_blue_layoutParams = new LinearLayout.LayoutParams(
					    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								guestTeamStat.tu);
						tur_blue.setLayoutParams(tur_blue_layoutParams);
					
						LinearLayout.LayoutParams  tur_red_layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
								hostTeamStat.tu);
						tur_red.setLayoutParams(tur_red_layoutParams);
				
			    	
				}else {//主队，客队颜色反过来
		    		// Away game: the Kings are the guest. Their hostTeamStat values go to the
		    		// *_guest views and blue bars, and the opponent's guestTeamStat values go to
		    		// the *_host views and red bars. The local string names follow the TeamStat
		    		// they came from, not the view they land in.
		    		int guestFieldGoalsPercentage = CommonUtil.getPercentage(guestTeamStat.fgm, guestTeamStat.fga);
			    	fieldGoals_guestString = guestTeamStat.fgm+"-"+guestTeamStat.fga+"("+guestFieldGoalsPercentage+")";
			    	((TextView)v.findViewById(R.id.field_goals_host)).setText(fieldGoals_guestString);
			    	
			    	int hostFieldGoalsPercentage =  CommonUtil.getPercentage(hostTeamStat.fgm, hostTeamStat.fga);
			    	fieldGoals_hostString = hostTeamStat.fgm+"-"+hostTeamStat.fga+"("+hostFieldGoalsPercentage+")";
			    	((TextView)v.findViewById(R.id.field_goals_guest)).setText(fieldGoals_hostString);
			    	
			    	//罚球
			    	int guestFreeThrowPercentage =  CommonUtil.getPercentage(guestTeamStat.ftm, guestTeamStat.fta);
			    	freeThrow_guestString = guestTeamStat.ftm+"-"+guestTeamStat.fta+"("+guestFreeThrowPercentage+")";
			    	((TextView)v.findViewById(R.id.free_throw_host)).setText(freeThrow_guestString);
			    	int hostFreeThrowPercentage =  CommonUtil.getPercentage(hostTeamStat.ftm, hostTeamStat.fta);
			    	freeThrow_hostString = hostTeamStat.ftm+"-"+hostTeamStat.fta+"("+hostFreeThrowPercentage+")";
			    	((TextView)v.findViewById(R.id.free_throw_guest)).setText(freeThrow_hostString);
			    	
			    	//三分
			    	int guestThreePointPercentage =  CommonUtil.getPercentage(guestTeamStat.tpm, guestTeamStat.tpa);
			    	threePoint_guestString = guestTeamStat.tpm+"-"+guestTeamStat.tpa+"("+guestThreePointPercentage+")";
			    	((TextView)v.findViewById(R.id.three_point_host)).setText(threePoint_guestString);
			    	int hostThreePointPercentage =  CommonUtil.getPercentage(hostTeamStat.tpm, hostTeamStat.tpa);
			    	threePoint_hostString = hostTeamStat.tpm+"-"+hostTeamStat.tpa+"("+hostThreePointPercentage+")";
			    	((TextView)v.findViewById(R.id.three_point_guest)).setText(threePoint_hostString);
			    	
			    	//篮板
			    	((TextView)v.findViewById(R.id.off_rebounds_host)).setText(guestTeamStat.oreb+"");	
			    	((TextView)v.findViewById(R.id.off_rebounds_guest)).setText(hostTeamStat.oreb+"");
			    	
			    	((TextView)v.findViewById(R.id.def_rebounds_host)).setText(guestTeamStat.dreb+"");	
			    	((TextView)v.findViewById(R.id.def_rebounds_guest)).setText(hostTeamStat.dreb+"");
			    	
			    	//助攻
			    	((TextView)v.findViewById(R.id.assists_host)).setText(guestTeamStat.ast+"");   	
			    	((TextView)v.findViewById(R.id.assists_guest)).setText(hostTeamStat.ast+"");
			    	
			    	//抢断
			    	((TextView)v.findViewById(R.id.steals_host)).setText(guestTeamStat.stl+"");
			    	((TextView)v.findViewById(R.id.steals_guest)).setText(hostTeamStat.stl+"");
			    	
			    	//盖帽
			    	((TextView)v.findViewById(R.id.blocks_host)).setText(guestTeamStat.blk+"");
			    	((TextView)v.findViewById(R.id.blocks_guest)).setText(hostTeamStat.blk+"");
			    	
			    	//被断
			    	((TextView)v.findViewById(R.id.turnovers_host)).setText(guestTeamStat.tu+"");
			    	((TextView)v.findViewById(R.id.turnovers_guest)).setText(hostTeamStat.tu+"");
			    		
			    	//投篮LayoutParam
			    	LinearLayout.LayoutParams goals_red_layoutParams = new LinearLayout.LayoutParams(
			    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
			    			CommonUtil.getFloatPercentage(guestTeamStat.fgm,  guestTeamStat.fga));
			        // The red bar gets the opponent's (home team's) value and is painted
			        // team_blue. The blue bar below gets the Kings' value and is painted team_red,
			        // so in this branch the color follows the team rather than the view name.
			        goals_red.setLayoutParams(goals_red_layoutParams);
			        goals_red.setBackgroundResource(R.color.team_blue);
			    	
			    	LinearLayout.LayoutParams goals_blue_layoutParams = new LinearLayout.LayoutParams(
			    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
			    			CommonUtil.getFloatPercentage(hostTeamStat.fgm,  hostTeamStat.fga));
			    	goals_blue.setLayoutParams(goals_blue_layoutParams);
			    	goals_blue.setBackgroundResource(R.color.team_red);
			    	
			    	//三分LayoutParam
			    	LinearLayout.LayoutParams point_red_layoutParams = new LinearLayout.LayoutParams(
			    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
			    			CommonUtil.getFloatPercentage(guestTeamStat.tpm,  guestTeamStat.tpa));
			    	point_red.setLayoutParams(point_red_layoutParams);
			    	point_red.setBackgroundResource(R.color.team_blue);
			    	
			    	LinearLayout.LayoutParams point_blue_layoutParams = new LinearLayout.LayoutParams(
			    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
			    			CommonUtil.getFloatPercentage(hostTeamStat.tpm,  hostTeamStat.tpa));
			    	point_blue.setLayoutParams(point_blue_layoutParams);
			    	point_blue.setBackgroundResource(R.color.team_red);
			    	
				    	//罚球LayoutParam
					    	LinearLayout.LayoutParams free_red_layoutParams = new LinearLayout.LayoutParams(
					    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					    			CommonUtil.getFloatPercentage(guestTeamStat.ftm,  guestTeamStat.fta));
					    	// The free-throw and count bars below repeat the swap: *_red takes
					    	// guestTeamStat with team_blue, and *_blue takes hostTeamStat with
					    	// team_red.
					    	free_red.setLayoutParams(free_red_layoutParams);
					    	free_red.setBackgroundResource(R.color.team_blue);
					    	
					    	LinearLayout.LayoutParams free_blue_layoutParams = new LinearLayout.LayoutParams(
					    			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					    			CommonUtil.getFloatPercentage(hostTeamStat.ftm,  hostTeamStat.fta));
					    	free_blue.setLayoutParams(free_blue_layoutParams);
					    	free_blue.setBackgroundResource(R.color.team_red);
					    	
					 //进攻篮板LayoutParam
							LinearLayout.LayoutParams  off_red_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.oreb);
							// Offensive rebounds use the raw count as the weight, the same as in
							// the home branch.
							off_red.setLayoutParams(off_red_layoutParams);
							off_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams off_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.oreb);
							off_blue.setLayoutParams(off_blue_layoutParams);
							off_blue.setBackgroundResource(R.color.team_red);
							
							//防守篮板LayoutParam
							LinearLayout.LayoutParams  def_red_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.dreb);
							def_red.setLayoutParams(def_red_layoutParams);
							def_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams def_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.dreb);
							def_blue.setLayoutParams(def_blue_layoutParams);
							def_blue.setBackgroundResource(R.color.team_red);
							
							//助攻LayoutParam
						    LinearLayout.LayoutParams  assist_red_layoutParams = new LinearLayout.LayoutParams(
						    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.ast);
							assist_red.setLayoutParams(assist_red_layoutParams);
							assist_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams  assist_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.ast);
							assist_blue.setLayoutParams(assist_blue_layoutParams);
							assist_blue.setBackgroundResource(R.color.team_red);
							
							//抢断LayoutParam
						    LinearLayout.LayoutParams  steals_red_layoutParams = new LinearLayout.LayoutParams(
						    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.stl);
							steals_red.setLayoutParams(steals_red_layoutParams);
							steals_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams  steals_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.stl);
							steals_blue.setLayoutParams(steals_blue_layoutParams);
							steals_blue.setBackgroundResource(R.color.team_red);
							
							//盖帽LayoutParam
						    LinearLayout.LayoutParams  block_red_layoutParams = new LinearLayout.LayoutParams(
						    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.blk);
							block_red.setLayoutParams(block_red_layoutParams);
							block_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams  block_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.blk);
							block_blue.setLayoutParams(block_blue_layoutParams);
							block_blue.setBackgroundResource(R.color.team_red);
							
							//被断LayoutParam
						    LinearLayout.LayoutParams  tur_red_layoutParams = new LinearLayout.LayoutParams(
						    		LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									guestTeamStat.tu);
							tur_red.setLayoutParams(tur_red_layoutParams);
							tur_red.setBackgroundResource(R.color.team_blue);
							
							LinearLayout.LayoutParams  tur_blue_layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT,
									hostTeamStat.tu);
							tur_blue.setLayoutParams(tur_blue_layoutParams);
							tur_blue.setBackgroundResource(R.color.team_red);
				}
		    	//队名
		    	if (game.isHome) {
			    	guest_name.setText(game.opponentAbbr);
			    	host_name.setText("SAC");
				}else {
					guest_name.setText("SAC");
			    	host_name.setText(game.opponentAbbr);
				}
		    	
			    	//球队Logo, score
			    if (game.isHome) {
			    	// At countDown 0 (live) or -1 (final), the scores come from scoredetail_score.
			    	// Any other countDown is the case the header below shows as a date and start
			    	// time, and both scores are blanked.
			    	if (game.countDown != 0 && game.countDown != -1) {
						hostScore.setText("");
					}else {
						hostScore.setText(hostTeamStat.scoredetail_score + "");
					}
			    	if (game.countDown != 0 && game.countDown != -1) {
						guestScore.setText("");
					}else {
						guestScore.setText(guestTeamStat.scoredetail_score + "");
					}
					// The typeface is created from assets on every refresh. If getActivity()
					// returns null here, the NullPointerException goes to the catch below.
					Typeface mTypeFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
					tv_logo_team.setText(game.opponentAbbr);
					tv_logo_team.setTypeface(mTypeFace1);
					tv_logo_team_host.setText("SAC");
					tv_logo_team_host.setTypeface(mTypeFace1);
					// The opponent logo loads from opponentIconUrl, with
					// CommonUtil.getLogoDrawable of its abbreviation as the third argument. The
					// Kings logo loads from game.iconUrl with R.drawable.ic_logo.
					ImageLoader.loadImage(game.opponentIconUrl, guestLogo,CommonUtil.getLogoDrawable(game.opponentAbbr));
					ImageLoader.loadImage(game.iconUrl, hostLogo,R.drawable.ic_logo);
				} else {
					if (game.countDown != 0 && game.countDown != -1) {
						hostScore.setText("");
					}else {
						// Away game: the home-side score shows the opponent's guestTeamStat score,
						// and the away-side score shows the Kings' score.
						hostScore.setText(guestTeamStat.scoredetail_score + "");
					}
					if (game.countDown != 0 && game.countDown != -1) {
						guestScore.setText("");
					}else {
						guestScore.setText(hostTeamStat.scoredetail_score + "");
					}
					Typeface mTypeFace1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
					tv_logo_team.setText("SAC");
					tv_logo_team.setTypeface(mTypeFace1);
					tv_logo_team_host.setText(game.opponentAbbr);
					tv_logo_team_host.setTypeface(mTypeFace1);
					// The Kings logo goes to the away slot and the opponent logo to the home slot,
					// each with the same drawable argument as in the home branch.
					ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.ic_logo);
					ImageLoader.loadImage(game.opponentIconUrl, hostLogo,CommonUtil.getLogoDrawable(game.opponentAbbr));
				}
			    // Started
			    if (game.countDown == 0) {
			    	tv_game_quarter_lefttime.setText(game.clock);
			    	String quarter_text;
			    	// Quarters "1" to "4" print as "Qtr 1" to "Qtr 4"; any other value, including
			    	// null or "5", prints "Qtr OT".
			    	if ("1".equals(game.quarter)) {
			    		quarter_text = "Qtr " + game.quarter;
					} else if ("2".equals(game.quarter)) {
						quarter_text = "Qtr " + game.quarter;
					} else if ("3".equals(game.quarter)) {
						quarter_text = "Qtr " + game.quarter;
					}else if ("4".equals(game.quarter)) {
						quarter_text = "Qtr " + game.quarter;
					}else {
			    		quarter_text = "Qtr OT"; 
			    	}
			    	tv_game_quarter.setText(quarter_text);
				}else if (game.countDown == -1) {
					// Final game: the date in "MMMM dd" form takes the slot that holds the clock
					// while live.
					tv_game_quarter_lefttime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
					// Phase text, or FINAL when there is none
					if(!TextUtils.isEmpty(game.phase)){
						tv_game_quarter.setText(game.phase);
					}else{
						tv_game_quarter.setText("FINAL");
					}
			    } else {
			    	// Any other countDown: the date goes on one line and the start time in 12-hour
			    	// "hh:mm a" form on the other, both taken from game.time.
			    	tv_game_quarter_lefttime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
			    	tv_game_quarter.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
				}
		    	
		    	
		    }
		} catch (Exception exception) {
			// Only the trace is printed. Views set before the failure keep their new values and
			// the rest keep their old ones.
			exception.printStackTrace();
		}
	}

	/**
	 * Caches every view that refreshView writes through a field. The stat text views such as
	 * field_goals_host are not cached; refreshView looks them up through v on each call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = super.onCreateView(inflater, container, savedInstanceState);
		game_start_time = (TextView)v.findViewById(R.id.game_start_time);
		guest_name = (TextView)v.findViewById(R.id.guest_name);
		host_name = (TextView)v.findViewById(R.id.host_name);
	    // Each bar is a TextView whose LayoutParams and, in away games, background are replaced by
	    // refreshView.
	    goals_blue = (TextView)v.findViewById(R.id.goals_blue);
	    goals_red = (TextView)v.findViewById(R.id.goals_red);
	    point_blue = (TextView)v.findViewById(R.id.point_blue);
	    point_red = (TextView)v.findViewById(R.id.point_red);
		free_blue = (TextView)v.findViewById(R.id.free_blue);
		free_red = (TextView)v.findViewById(R.id.free_red); 
		off_blue = (TextView)v.findViewById(R.id.off_blue);
		off_red = (TextView)v.findViewById(R.id.off_red);
		def_blue = (TextView)v.findViewById(R.id.def_blue);
		def_red = (TextView)v.findViewById(R.id.def_red);
		assist_blue = (TextView)v.findViewById(R.id.assist_blue);
		assist_red = (TextView)v.findViewById(R.id.assist_red);
		steals_blue = (TextView)v.findViewById(R.id.steals_blue);
		steals_red = (TextView)v.findViewById(R.id.steals_red);
		block_blue = (TextView)v.findViewById(R.id.block_blue);
		block_red = (TextView)v.findViewById(R.id.block_red);
		tur_blue = (TextView)v.findViewById(R.id.tur_blue);
		tur_red = (TextView)v.findViewById(R.id.tur_red);
		
		// If an id is missing from the inflated view, findViewById returns null and the later
		// refresh fails inside its catch.
		hostLogo = (ImageView) v.findViewById(R.id.img_host_logo);
		tv_logo_team_host = (TextView) v.findViewById(R.id.tv_logo_team_host);
		hostScore = (TextView)v.findViewById(R.id.tag_host_score);

		tv_game_quarter_lefttime = (TextView) v.findViewById(R.id.tv_game_quarter_lefttime);
		tv_game_quarter = (TextView) v.findViewById(R.id.tv_game_quarter);

		guestScore = (TextView)v.findViewById(R.id.tag_guest_score);
		tv_logo_team = (TextView) v.findViewById(R.id.tv_logo_team);
		guestLogo = (ImageView) v.findViewById(R.id.img_guest_logo);

		// When hosted by HomeCastActivity, the view_live_game section is hidden; other activities
		// leave it as inflated.
		if (getActivity() instanceof HomeCastActivity) {
			v.findViewById(R.id.view_live_game).setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * Reports R.layout.game_stats_team_stats through the base class's getLayoutId hook. Every id
	 * looked up in onCreateView and refreshView is expected to exist in the view built from it.
	 */
	@Override
	protected int getLayoutId() {
		return  R.layout.game_stats_team_stats;
	}

	
}
