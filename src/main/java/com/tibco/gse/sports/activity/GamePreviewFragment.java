/*
 * Fills a game summary screen with a score header, a quarter-by-quarter box score with an overtime
 * column, and a game-day message whose link opens WebViewActivity. onCreateView caches every view
 * from the root the base class returns, and refreshView writes into them, so refreshView must be
 * called after onCreateView. Team stats are split into the own team and the opponent, then placed
 * on the host or guest side depending on whether the game is at home. The game's countDown value
 * selects live, finished or upcoming display, and in the live case quarters not yet played are
 * blanked.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class GamePreviewFragment extends GameStatsBaseFragment {

    private TextView game_start_time;
    private ImageView hostLogo, guestLogo, guest_icon, host_icon;
    private TextView host_score_total, guest_score_total, tv_logo_team, tv_logo_team_host, hostScore, tv_game_quarter_lefttime,
            tv_game_quarter, guestScore, guest_score_1, guest_score_2, guest_score_3, guest_score_4, host_score_1, host_score_2, host_score_3, host_score_4,
            guest_score_ot, host_score_ot, ot_title, guest_name, host_name;


    /**
     * Any exception, such as one from views not yet bound, is printed and swallowed. The later
     * steps, including hiding the activity's empty view, are then skipped.
     */
    public void refreshView(final GameDayMessages gameDayMessage, Game game, ArrayList<TeamStat> teamStatList) {
        try {
            // Both stats start as freshly constructed TeamStat objects, which remain in use when
            // the list has no matching entry. The loop assigns the entry whose scoredetail_a
            // equals the fixed abbreviation to the own team and any other entry to the opponent;
            // if several entries don't match, the last one wins.
            TeamStat tagTeamStat = new TeamStat();
            TeamStat opTeamStat = new TeamStat();
            // A null teamStatList skips the start time, header and box score entirely, but the
            // game-day message below is still applied.
            if (null != teamStatList) {
                for (TeamStat teamStat : teamStatList) {
                    if ("SAC".equals(teamStat.scoredetail_a)) {
                        tagTeamStat = teamStat;
                    } else {
                        opTeamStat = teamStat;
                    }
                }

                game_start_time.setText(CommonUtil.getDateFromLong(game.time));

                // The four overtime fields are summed into one column; for example, ot1 = 5, ot2 =
                // 3 and the rest 0 gives 8.
                int ot_score_host = tagTeamStat.scoredetail_ot1 + tagTeamStat.scoredetail_ot2
                        + tagTeamStat.scoredetail_ot3 + tagTeamStat.scoredetail_ot4;
                int ot_score_guest = opTeamStat.scoredetail_ot1 + opTeamStat.scoredetail_ot2
                        + opTeamStat.scoredetail_ot3 + opTeamStat.scoredetail_ot4;

                // When neither side has overtime points, the overtime title and cells are made
                // INVISIBLE, which keeps their space in the layout. Any overtime point on either
                // side shows them.
                if (ot_score_host == 0 && ot_score_guest == 0) {
                    ot_title.setVisibility(View.INVISIBLE);
                    guest_score_ot.setVisibility(View.INVISIBLE);
                    host_score_ot.setVisibility(View.INVISIBLE);
                } else {
                    ot_title.setVisibility(View.VISIBLE);
                    guest_score_ot.setVisibility(View.VISIBLE);
                    host_score_ot.setVisibility(View.VISIBLE);
                }


                // At home, the own team fills the host row and labels and the opponent fills the
                // guest row. Away, the two are swapped, including which overtime sum goes to which
                // side.
                if (game.isHome) {
                    // The large scores are shown only for live (0) or finished (-1) games; other
                    // countDown values leave them empty.
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(tagTeamStat.scoredetail_score + "");
                        guestScore.setText(opTeamStat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }
                    host_name.setText("SAC");
                    guest_name.setText(game.opponentAbbr);
                    tv_logo_team.setText(game.opponentAbbr);
                    tv_logo_team_host.setText("SAC");

                    ImageLoader.loadImage(game.opponentIconUrl, guestLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
                    ImageLoader.loadImage(game.iconUrl, hostLogo, R.drawable.ic_logo);

                    // Each logo is loaded twice, once into the header image and once into the box
                    // score icon.
                    ImageLoader.loadImage(game.opponentIconUrl, guest_icon, CommonUtil.getLogoDrawable(game.opponentAbbr));
                    ImageLoader.loadImage(game.iconUrl, host_icon, R.drawable.ic_logo);

                    host_score_1.setText("" + tagTeamStat.scoredetail_q1);
                    host_score_2.setText("" + tagTeamStat.scoredetail_q2);
                    host_score_3.setText("" + tagTeamStat.scoredetail_q3);
                    host_score_4.setText("" + tagTeamStat.scoredetail_q4);
                    host_score_total.setText("" + tagTeamStat.scoredetail_score);
                    host_score_ot.setText("" + ot_score_host);

                    guest_score_1.setText("" + opTeamStat.scoredetail_q1);
                    guest_score_2.setText("" + opTeamStat.scoredetail_q2);
                    guest_score_3.setText("" + opTeamStat.scoredetail_q3);
                    guest_score_4.setText("" + opTeamStat.scoredetail_q4);
                    guest_score_total.setText("" + opTeamStat.scoredetail_score);
                    guest_score_ot.setText("" + ot_score_guest);

                } else {
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(opTeamStat.scoredetail_score + "");
                        guestScore.setText(tagTeamStat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }
                    host_name.setText(game.opponentAbbr);
                    guest_name.setText("SAC");
                    tv_logo_team.setText("SAC");
                    tv_logo_team_host.setText(game.opponentAbbr);

                    ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.ic_logo);
                    ImageLoader.loadImage(game.opponentIconUrl, hostLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));

                    ImageLoader.loadImage(game.iconUrl, guest_icon, R.drawable.ic_logo);
                    ImageLoader.loadImage(game.opponentIconUrl, host_icon, CommonUtil.getLogoDrawable(game.opponentAbbr));


                    host_score_1.setText("" + opTeamStat.scoredetail_q1);
                    host_score_2.setText("" + opTeamStat.scoredetail_q2);
                    host_score_3.setText("" + opTeamStat.scoredetail_q3);
                    host_score_4.setText("" + opTeamStat.scoredetail_q4);
                    host_score_total.setText("" + opTeamStat.scoredetail_score);
                    host_score_ot.setText("" + ot_score_guest);

                    guest_score_1.setText("" + tagTeamStat.scoredetail_q1);
                    guest_score_2.setText("" + tagTeamStat.scoredetail_q2);
                    guest_score_3.setText("" + tagTeamStat.scoredetail_q3);
                    guest_score_4.setText("" + tagTeamStat.scoredetail_q4);
                    guest_score_total.setText("" + tagTeamStat.scoredetail_score);
                    guest_score_ot.setText("" + ot_score_host);
                }
                String quarter_text;
                // A live game shows the clock and the quarter text, where "1" to "4" give "Qtr N"
                // and anything else gives "Qtr OT".
                if (game.countDown == 0) {
                    tv_game_quarter_lefttime.setText(game.clock);

                    // This runs after the quarter cells were filled, so it overwrites the quarters
                    // not yet played with the default score string. In quarter "1", columns 2 to 4
                    // are replaced; in "2", columns 3 and 4; in "3", column 4; and in "4" or
                    // overtime, none.
                    if ("1".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;
                        host_score_2.setText(getString(R.string.game_default_score));
                        host_score_3.setText(getString(R.string.game_default_score));
                        host_score_4.setText(getString(R.string.game_default_score));

                        guest_score_2.setText(getString(R.string.game_default_score));
                        guest_score_3.setText(getString(R.string.game_default_score));
                        guest_score_4.setText(getString(R.string.game_default_score));
                    } else if ("2".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;

                        host_score_3.setText(getString(R.string.game_default_score));
                        host_score_4.setText(getString(R.string.game_default_score));

                        guest_score_3.setText(getString(R.string.game_default_score));
                        guest_score_4.setText(getString(R.string.game_default_score));
                    } else if ("3".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;

                        host_score_4.setText(getString(R.string.game_default_score));

                        guest_score_4.setText(getString(R.string.game_default_score));
                    } else if ("4".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;
                    } else {
                        quarter_text = "Qtr OT";
                    }
                    tv_game_quarter.setText(quarter_text);
                } else if (game.countDown == -1) {
                    tv_game_quarter_lefttime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
                    if (!TextUtils.isEmpty(game.phase))
                        tv_game_quarter.setText(game.phase);
                    else
                        tv_game_quarter.setText("FINAL");

                } else {
                    tv_game_quarter_lefttime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
                    tv_game_quarter.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
                }
            }

            // A null message leaves the title, the text and the learn-more listener unchanged.
            if (null != gameDayMessage) {
                ((TextView) v.findViewById(R.id.report_title)).setText(gameDayMessage.title);
                ((TextView) v.findViewById(R.id.report_detail)).setText(gameDayMessage.text);
                ((TextView) v.findViewById(R.id.learn_more))
                        .setOnClickListener(new View.OnClickListener() {
                            // The listener captures gameDayMessage, so a click uses the url of the
                            // message that was current when the listener was set. A later refresh
                            // with a new message replaces the listener.
                            @Override
                            public void onClick(View v) {
                                // The intent carries a "title" extra with the fixed web view title
                                // and a "url" extra with the message link.
                                Intent intent = new Intent(
                                        GamePreviewFragment.this.getContext(),
                                        WebViewActivity.class);
                                intent.putExtra("title",
                                        getString(R.string.game_stats_webview_title));
                                intent.putExtra("url", gameDayMessage.url);
                                startActivity(intent);
                            }
                        });
            }
            // The empty view is looked up in the activity, not in this fragment's root. It is
            // hidden only when refreshView reaches this point without an exception.
            getActivity().findViewById(R.id.empty_view).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Root view from onCreateView, which refreshView uses to find the game-day message views.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field bound here is written by refreshView, which is why refreshView must run
        // after this method.
        v = super.onCreateView(inflater, container, savedInstanceState);
        game_start_time = (TextView) v.findViewById(R.id.game_start_time);
        hostScore = (TextView) v.findViewById(R.id.tag_host_score);
        tv_logo_team_host = (TextView) v.findViewById(R.id.tv_logo_team_host);
        guestScore = (TextView) v.findViewById(R.id.tag_guest_score);
        hostLogo = (ImageView) v.findViewById(R.id.img_host_logo);
        guestLogo = (ImageView) v.findViewById(R.id.img_guest_logo);
        tv_logo_team = (TextView) v.findViewById(R.id.tv_logo_team);

        tv_game_quarter_lefttime = (TextView) v.findViewById(R.id.tv_game_quarter_lefttime);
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

    @Override
    protected int getLayoutId() {
        return R.layout.game_priview_plays;
    }

}
