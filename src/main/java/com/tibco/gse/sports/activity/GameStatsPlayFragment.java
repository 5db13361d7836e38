/*
 * Game score panel. onCreateView lets the base class inflate the game_stats_plays layout and set
 * the ad banner, then caches the header, logo, quarter-score and overtime views. refreshView needs
 * those cached views, so it must follow onCreateView. It takes the parsed day messages, the Game
 * and the team stats, splits the stats into the "SAC" team and its opponent, and lays them into
 * host and guest slots by game.isHome. game.countDown then decides whether totals are shown and
 * what the status line says. Any exception is caught and printed, which can leave the panel partly
 * updated.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.ArrayList;

public class GameStatsPlayFragment extends GameStatsBaseFragment {

    private TextView tv_logo_team, tv_logo_team_host;
	private ImageView guestLogo;
	private ImageView hostLogo;
    private TextView hostScore;
    private TextView guestScore;
   private TextView game_start_time;
    private TextView tv_game_quarter,tv_game_quarter_lefttime;
    private TextView guest_score_1;
    private TextView guest_score_2;
    private TextView guest_score_3;
    private TextView guest_score_4;
    private TextView guest_score_total;
    private TextView guest_score_ot;
    private TextView host_score_1;
    private TextView host_score_2;
    private TextView host_score_3;
    private TextView host_score_4;
    private TextView host_score_total;
    private TextView host_score_ot;
    private TextView guest_name;
    private TextView host_name;
    private ImageView guest_icon;
    private TextView ot_title;
    private ImageView host_icon;
    /**
     * Root view from onCreateView; refreshView looks up the message views in it.
     */
    View v;
    
    public void refreshView(final GameDayMessages gameDayMessages, Game game,
			ArrayList<TeamStat> teamStatsList) {
		try {
			TeamStat sacTeamStat = new TeamStat();
			TeamStat otherTeamStat = new TeamStat();
			// The whole score display sits inside this check, so a null list skips it and leaves
			// game unread. In that case only the messages section and the empty_view step run.
			if (teamStatsList != null) {
			// An entry whose scoredetail "a" equals "SAC" fills sacTeamStat, and any other entry
			// fills otherTeamStat, with the last one winning if there are several. A side with no
			// entry keeps the fresh TeamStat made above.
			for (TeamStat teamStat : teamStatsList) {
				if ("SAC".equals(teamStat.scoredetail_a)) {
					sacTeamStat = teamStat;
				} else {
					otherTeamStat = teamStat;
				}
			}
			game_start_time.setText(CommonUtil.getDateFromLong(game.time));

			// game score
			int ot1 = sacTeamStat.scoredetail_ot1
					+ sacTeamStat.scoredetail_ot2
					+ sacTeamStat.scoredetail_ot3 + sacTeamStat.scoredetail_ot4;
			Log.e("==", "" + ot1);
			int ot2 = otherTeamStat.scoredetail_ot1
					+ otherTeamStat.scoredetail_ot2
					+ otherTeamStat.scoredetail_ot3
					+ otherTeamStat.scoredetail_ot4;
			Log.e("==", "" + ot2);

			// ot1 is the sum of SAC's four overtime periods and ot2 the opponent's; they are not
			// the first and second overtime. For example, overtime scores 5, 0, 0, 0 against 3, 0,
			// 0, 0 give 5 and 3. The column is shown when either sum is non-zero.
			if (ot1 == 0 && ot2 == 0) {
				ot_title.setVisibility(View.INVISIBLE);
				guest_score_ot.setVisibility(View.INVISIBLE);
				host_score_ot.setVisibility(View.INVISIBLE);
			} else {
				ot_title.setVisibility(View.VISIBLE);
				guest_score_ot.setVisibility(View.VISIBLE);
				host_score_ot.setVisibility(View.VISIBLE);
			}
			// At home, SAC takes the host slots and the opponent the guest slots; otherwise the
			// two swap, and each side's overtime sum follows its team.
			if (game.isHome) {
				// Big totals appear only when countDown is 0 or -1. Any other value clears them,
				// while the quarter boxes below are still filled.
				if (game.countDown == 0 || game.countDown == -1) {
					hostScore.setText(sacTeamStat.scoredetail_score + "");
					guestScore.setText(otherTeamStat.scoredetail_score + "");
				} else {
					hostScore.setText("");
					guestScore.setText("");
				}
				host_name.setText("SAC");
				guest_name.setText(game.opponentAbbr);
				Typeface typeFaceCurse = Typeface.createFromAsset(
						getActivity().getAssets(),
						"fonts/DharmaGothicE-Regular.otf");
				tv_logo_team.setText(game.opponentAbbr);
				tv_logo_team.setTypeface(typeFaceCurse);
				tv_logo_team_host.setText("SAC");
				tv_logo_team_host.setTypeface(typeFaceCurse);
				// Opponent logos fall back to a drawable chosen from the opponent abbreviation,
				// and SAC logos fall back to ic_logo.
				ImageLoader.loadImage(game.opponentIconUrl, guestLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
				ImageLoader.loadImage(game.iconUrl, hostLogo,R.drawable.ic_logo);
				ImageLoader.loadImage(game.opponentIconUrl, guest_icon,CommonUtil.getLogoDrawable(game.opponentAbbr));
				ImageLoader.loadImage(game.iconUrl, host_icon,R.drawable.ic_logo);
				// team score 1
				host_score_1.setText(sacTeamStat.scoredetail_q1 + "");
				host_score_2.setText(sacTeamStat.scoredetail_q2 + "");
				host_score_3.setText(sacTeamStat.scoredetail_q3 + "");
				host_score_4.setText(sacTeamStat.scoredetail_q4 + "");
				host_score_total.setText(sacTeamStat.scoredetail_score + "");
				host_score_ot.setText(ot1 + "");

				// team score 2
				guest_score_1.setText(otherTeamStat.scoredetail_q1 + "");
				guest_score_2.setText(otherTeamStat.scoredetail_q2 + "");
				guest_score_3.setText(otherTeamStat.scoredetail_q3 + "");
				guest_score_4.setText(otherTeamStat.scoredetail_q4 + "");
				guest_score_total.setText(otherTeamStat.scoredetail_score + "");
				guest_score_ot.setText(ot2 + "");
			} else {
				if (game.countDown == 0 || game.countDown == -1) {
					hostScore.setText(otherTeamStat.scoredetail_score + "");
					guestScore.setText(sacTeamStat.scoredetail_score + "");
				} else {
					hostScore.setText("");
					guestScore.setText("");
				}
				host_name.setText(game.opponentAbbr);
				guest_name.setText("SAC");
				Typeface typeFaceCurse = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
				tv_logo_team.setText("SAC");
				tv_logo_team.setTypeface(typeFaceCurse);
				tv_logo_team_host.setText(game.opponentAbbr);
				tv_logo_team_host.setTypeface(typeFaceCurse);
				ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.ic_logo);
				ImageLoader.loadImage(game.opponentIconUrl, hostLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
				ImageLoader.loadImage(game.iconUrl, guest_icon, R.drawable.ic_logo);
				ImageLoader.loadImage(game.opponentIconUrl, host_icon, CommonUtil.getLogoDrawable(game.opponentAbbr));

				// team score 2
				host_score_1.setText(otherTeamStat.scoredetail_q1 + "");
				host_score_2.setText(otherTeamStat.scoredetail_q2 + "");
				host_score_3.setText(otherTeamStat.scoredetail_q3 + "");
				host_score_4.setText(otherTeamStat.scoredetail_q4 + "");
				host_score_total.setText(otherTeamStat.scoredetail_score + "");
				host_score_ot.setText(ot2 + "");

				// team score 1
				guest_score_1.setText(sacTeamStat.scoredetail_q1 + "");
				guest_score_2.setText(sacTeamStat.scoredetail_q2 + "");
				guest_score_3.setText(sacTeamStat.scoredetail_q3 + "");
				guest_score_4.setText(sacTeamStat.scoredetail_q4 + "");
				guest_score_total.setText(sacTeamStat.scoredetail_score + "");
				guest_score_ot.setText(ot1 + "");
			}
			// This runs after the quarter boxes are filled and overwrites the boxes of quarters
			// not yet reached with game_default_score. Quarter "2" blanks quarters 3 and 4 for
			// both teams, and "4" blanks none. Any value outside "1" to "4" shows "Qtr OT" without
			// blanking.
			if (game.countDown == 0) {
				tv_game_quarter_lefttime.setText(game.clock);
				String quartText = "";
				if ("1".equals(game.quarter)) {
					quartText = "Qtr " + game.quarter;
					host_score_2.setText(getString(R.string.game_default_score));
					host_score_3.setText(getString(R.string.game_default_score));
					host_score_4.setText(getString(R.string.game_default_score));
					guest_score_2
							.setText(getString(R.string.game_default_score));
					guest_score_3
							.setText(getString(R.string.game_default_score));
					guest_score_4
							.setText(getString(R.string.game_default_score));
				} else if ("2".equals(game.quarter)) {
					quartText = "Qtr " + game.quarter;
					host_score_3.setText(getString(R.string.game_default_score));
					host_score_4.setText(getString(R.string.game_default_score));
					guest_score_3
							.setText(getString(R.string.game_default_score));
					guest_score_4
							.setText(getString(R.string.game_default_score));

				} else if ("3".equals(game.quarter)) {
					quartText = "Qtr " + game.quarter;
					host_score_4.setText(getString(R.string.game_default_score));
					guest_score_4
							.setText(getString(R.string.game_default_score));

				} else if ("4".equals(game.quarter)) {
					quartText = "Qtr " + game.quarter;
				} else {
					quartText = "Qtr OT";
				}
				tv_game_quarter.setText(quartText);
			} else if (game.countDown == -1) {
				// The date is shown as full month name and two-digit day. Phase text is preferred,
				// with FINAL when it is empty or null.
				tv_game_quarter_lefttime.setText(CommonUtil.formatDate(
						game.time, "MMMM dd"));
				if (!TextUtils.isEmpty(game.phase)) {
					tv_game_quarter.setText(game.phase);
				} else {
					tv_game_quarter.setText("FINAL");
				}
			} else {
				// Any other countDown value shows the date plus a 12-hour start time from the
				// "hh:mm a" pattern.
				tv_game_quarter_lefttime.setText(CommonUtil.formatDate(
						game.time, "MMMM dd"));

				tv_game_quarter.setText(CommonUtil.formatDate(game.time,
						"hh:mm a"));
			}
			}
			// Messages are filled whether or not team stats were given. The click listener keeps
			// the final gameDayMessages and opens WebViewActivity with a title string and the
			// message url as extras.
			if (gameDayMessages != null) {
				((TextView) v.findViewById(R.id.report_title))
						.setText(gameDayMessages.title);
				((TextView) v.findViewById(R.id.report_detail))
						.setText(gameDayMessages.text);
				((TextView) v.findViewById(R.id.learn_more))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// getContext returns the activity stored in the base class's
								// onAttach.
								Intent intent = new Intent(getContext(),
										WebViewActivity.class);
								intent.putExtra(
										"title",
										getString(R.string.game_stats_webview_title));
								intent.putExtra("url",
										gameDayMessages.url);
								startActivity(intent);
							}
						});
			}
			// empty_view is looked up in the host activity rather than in this fragment's view. It
			// is hidden at the end of each refresh that gets this far.
			getContext().findViewById(R.id.empty_view).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout and sets the banner. Keeping the result in v is what lets
        // refreshView reach the message views later.
        v = super.onCreateView(inflater, container, savedInstanceState);
        
        game_start_time = (TextView) v.findViewById(R.id.game_start_time);
        hostScore= (TextView) v.findViewById(R.id.tag_host_score);
        tv_logo_team_host = (TextView) v.findViewById(R.id.tv_logo_team_host);
		guestScore = (TextView) v.findViewById(R.id.tag_guest_score);
		hostLogo = (ImageView) v.findViewById(R.id.img_host_logo);
		guestLogo = (ImageView) v.findViewById(R.id.img_guest_logo);
		tv_logo_team = (TextView) v.findViewById(R.id.tv_logo_team);
		tv_game_quarter_lefttime = (TextView) v
				.findViewById(R.id.tv_game_quarter_lefttime);
		tv_game_quarter = (TextView) v.findViewById(R.id.tv_game_quarter);
		guest_icon = (ImageView) v.findViewById(R.id.guest_icon);
		host_icon = (ImageView) v.findViewById(R.id.host_icon);
		guest_name = (TextView) v.findViewById(R.id.guest_name);
		host_name = (TextView) v.findViewById(R.id.host_name);
		guest_score_1 = (TextView) v.findViewById(R.id.guest_score_1);
		guest_score_2 = (TextView) v.findViewById(R.id.guest_score_2);
		guest_score_3 = (TextView) v.findViewById(R.id.guest_score_3);
		guest_score_4 = (TextView) v.findViewById(R.id.guest_score_4);
		host_score_1 = (TextView) v.findViewById(R.id.host_score_1);
		host_score_2 = (TextView) v.findViewById(R.id.host_score_2);
		host_score_3 = (TextView) v.findViewById(R.id.host_score_3);
		host_score_4 = (TextView) v.findViewById(R.id.host_score_4);
		host_score_total = (TextView) v.findViewById(R.id.host_score_total);
		guest_score_total = (TextView) v.findViewById(R.id.guest_score_total);
		ot_title = (TextView) v.findViewById(R.id.ot_title);
		guest_score_ot = (TextView) v.findViewById(R.id.guest_score_ot);
		host_score_ot = (TextView) v.findViewById(R.id.host_score_ot);
        return v;
    }

	/* (non-Javadoc)
	 * @see com.tibco.gse.sports.activity.GameStatsBaseFragment#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		// Any id looked up in onCreateView that this layout lacks leaves its field null.
		// refreshView then fails on that field, and the failure is caught and printed.
		return R.layout.game_stats_plays;
	}
}
