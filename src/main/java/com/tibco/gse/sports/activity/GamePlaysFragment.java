/*
 * Shows a game's play-by-play as a list grouped into sections with pinned headers, together with a
 * score header for the game. onCreateView binds the list to a GamePlaysListSectionedAdapter and
 * caches the header views. refreshView then stores the play sections in allPlaysStatsList, which
 * the adapter reads on every callback, and fills the header from the Game and its team stats.
 * refreshView relies on onCreateView having run first, because it dereferences v and the cached
 * views. The game's countDown value selects between the live, finished and upcoming header
 * layouts.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.tibco.gse.sports.model.GamePlay;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.pinnedheaderlistview.PinnedHeaderListView;
import com.tibco.gse.sports.pinnedheaderlistview.SectionedBaseAdapter;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.ArrayList;

/**
 * The lint suppression is needed because the fragment defines only a constructor that takes a
 * Game, which the ValidFragment check flags.
 */
@SuppressLint("ValidFragment")
public class GamePlaysFragment extends GameStatsBaseFragment {

    private PinnedHeaderListView gameplaysListView;
    private GamePlaysListSectionedAdapter gameplaysAdapter;
    /**
     * The outer list holds one inner list per section, and each inner list holds that section's
     * plays. It stays null until refreshView receives non-empty data, which is why getSectionCount
     * guards against null.
     */
    private ArrayList<ArrayList<GamePlay>> allPlaysStatsList;

    /**
     * Reads allPlaysStatsList of the enclosing fragment directly rather than keeping its own copy,
     * so the list reflects new data only after notifyDataSetChanged.
     */
    class GamePlaysListSectionedAdapter extends SectionedBaseAdapter {

        private LayoutInflater mInflater;

        /**
         * Caches the child views of one row so that recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView teamicon;
            TextView time, content;
        }

        public GamePlaysListSectionedAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int section, int position) {
            return allPlaysStatsList.get(section).get(position);

        }

        @Override
        public long getItemId(int section, int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public int getSectionCount() {
            return allPlaysStatsList == null ? 0 : allPlaysStatsList.size();
        }

        @Override
        public int getCountForSection(int section) {
            // Assumes section is below getSectionCount, so allPlaysStatsList is already non-null
            // here.
            return allPlaysStatsList.get(section).size();
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {

            LinearLayout layout = null;

            ViewHolder holder;
            // A null convertView means there is no recycled row, so a row is inflated and a fresh
            // holder is attached as its tag; otherwise the row is reused together with the holder
            // stored on it.
            if (convertView == null) {
                layout = (LinearLayout) mInflater.inflate(R.layout.plays_list_item1, null);

                holder = new ViewHolder();
                holder.teamicon = (ImageView) layout.findViewById(R.id.team_logo);
                holder.time = (TextView) layout.findViewById(R.id.time);
                holder.content = (TextView) layout.findViewById(R.id.content);
                layout.setTag(holder);
            } else {
                layout = (LinearLayout) convertView;
                holder = (ViewHolder) layout.getTag();
            }
            GamePlay item = allPlaysStatsList.get(section).get(position);
            // The full team name compared here picks the blue circle, and any other non-empty team
            // picks the red one. An empty team sets nothing, so a recycled row keeps the
            // background it had before.
            if (item.team.equals("Sacramento Kings")) {
                holder.teamicon.setBackgroundResource(R.drawable.game_plays_circle_blue);
            } else if (!item.team.equals("")) {
                holder.teamicon.setBackgroundResource(R.drawable.game_plays_circle_red);
            }

            holder.time.setText(item.clock);
            holder.content.setText(item.desc);

            return layout;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            LinearLayout layout = null;
            if (convertView == null) {
                layout = (LinearLayout) mInflater.inflate(R.layout.plays_pinned_header, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            // The header text comes from the period of the section's first play, so every section
            // must hold at least one play, and all of its plays are taken to share one period.
            String str = allPlaysStatsList.get(section).get(0).period;
            // Periods "1" to "4" get an ordinal suffix, so "2" becomes "2ND QUARTER". Any other
            // value is parsed as a number and reduced by four, so "5" becomes "1 OVERTIME" and "6"
            // becomes "2 OVERTIME".
            if ("1".equals(str)) {
                str += "ST QUARTER";
            } else if ("2".equals(str)) {
                str += "ND QUARTER";
            } else if ("3".equals(str)) {
                str += "RD QUARTER";
            } else if ("4".equals(str)) {
                str += "TH QUARTER";
            } else {
                str = Integer.parseInt(str) - 4 + " OVERTIME";
            }
            ((TextView) layout.findViewById(R.id.game_quarter)).setText(str);
            return layout;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position disables row clicks, in line with
            // setClickable(false) in onCreateView.
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root returned by the base class is kept in v because refreshView later looks up
        // game_start_time from it.
        v = super.onCreateView(inflater, container, savedInstanceState);
        gameplaysListView = (PinnedHeaderListView) v.findViewById(R.id.gameplaysListView);
        gameplaysAdapter = new GamePlaysListSectionedAdapter(getContext());
        gameplaysListView.setAdapter(gameplaysAdapter);
        gameplaysListView.setClickable(false);

        hostLogo = (ImageView) v.findViewById(R.id.img_host_logo);
        tv_logo_team_host = (TextView) v.findViewById(R.id.tv_logo_team_host);
        hostScore = (TextView) v.findViewById(R.id.tag_host_score);
        tv_game_quarter_lefttime = (TextView) v.findViewById(R.id.tv_game_quarter_lefttime);
        tv_game_quarter = (TextView) v.findViewById(R.id.tv_game_quarter);
        guestScore = (TextView) v.findViewById(R.id.tag_guest_score);
        tv_logo_team = (TextView) v.findViewById(R.id.tv_logo_team);
        guestLogo = (ImageView) v.findViewById(R.id.img_guest_logo);

        // When the fragment is hosted by HomeCastActivity, the live-game view inside this layout
        // is hidden.
        if (getActivity() instanceof HomeCastActivity) {
            v.findViewById(R.id.view_live_game).setVisibility(View.GONE);
        }
        return v;
    }

    private ImageView hostLogo, guestLogo;
    private TextView tv_logo_team, tv_logo_team_host, hostScore,
            tv_game_quarter_lefttime, tv_game_quarter, guestScore;

    private View v;
    private Game game;

    /**
     * The game argument, not the game field, drives every update here. Any exception, including
     * one from views that are still null before onCreateView, is printed and swallowed, so the
     * header can be left partly updated.
     */
    public void refreshView(ArrayList<ArrayList<GamePlay>> data, Game game, ArrayList<TeamStat> teamStatList) {
        try {
            // New data replaces the list only when its shape differs; the same section count and
            // the same size in every section count as unchanged. For example, if the old sections
            // have sizes [3, 2] and the new ones also have [3, 2], the adapter keeps the old lists
            // even if plays inside were edited. New sizes of [3, 3] trigger the swap and
            // notifyDataSetChanged.
            boolean isDifferent = true;
            if (allPlaysStatsList != null && allPlaysStatsList.size() > 0 && data != null && data.size() > 0) {
                if (allPlaysStatsList.size() == data.size()) {
                    int j = 0;
                    for (int i = 0; i < allPlaysStatsList.size(); i++) {
                        if (allPlaysStatsList.get(i).size() == data.get(i).size())
                            j++;
                    }
                    if (j == allPlaysStatsList.size())
                        isDifferent = false;
                }
            }
            TextView startTime = (TextView) v.findViewById(R.id.game_start_time);
            startTime.setText(CommonUtil.getDateFromLong(game.time));
            // Null or empty data never replaces the current list, so the view keeps showing the
            // previous plays.
            if (data != null && data.size() > 0 && isDifferent) {
                allPlaysStatsList = data;
                gameplaysAdapter.notifyDataSetChanged();
            }
            // Both stats start as freshly constructed TeamStat objects, which remain in use when
            // the list has no matching entry. The loop takes the entry whose scoredetail_a equals
            // the fixed abbreviation as the own team and any other entry as the opponent; if
            // several entries don't match, the last one wins.
            TeamStat tagTeamStat = new TeamStat();
            TeamStat opTeamStat = new TeamStat();
            // A null teamStatList skips every header update below, leaving scores, logos, labels
            // and clock as they were.
            if (null != teamStatList) {
                for (TeamStat teamStat : teamStatList) {
                    if ("SAC".equals(teamStat.scoredetail_a)) {
                        tagTeamStat = teamStat;
                    } else {
                        opTeamStat = teamStat;
                    }
                }

                // A home game puts the own team on the host side of the header and the opponent on
                // the guest side. An away game swaps the two for scores, labels and logos alike.
                if (game.isHome) {
                    // Scores are shown only for a live (0) or finished (-1) game; any other
                    // countDown value leaves both score fields empty.
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(tagTeamStat.scoredetail_score + "");
                        guestScore.setText(opTeamStat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
                    tv_logo_team.setText(game.opponentAbbr);
                    tv_logo_team.setTypeface(tf);
                    tv_logo_team_host.setText("SAC");
                    tv_logo_team_host.setTypeface(tf);
                    // Each URL is passed together with a drawable: one chosen from the opponent
                    // abbreviation for the opponent, and ic_logo for the own team.
                    ImageLoader.loadImage(game.opponentIconUrl, guestLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
                    ImageLoader.loadImage(game.iconUrl, hostLogo, R.drawable.ic_logo);
                } else {
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(opTeamStat.scoredetail_score + "");
                        guestScore.setText(tagTeamStat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }
                    Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
                    tv_logo_team.setText("SAC");
                    tv_logo_team.setTypeface(tf);
                    tv_logo_team_host.setText(game.opponentAbbr);
                    tv_logo_team_host.setTypeface(tf);
                    ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.ic_logo);
                    ImageLoader.loadImage(game.opponentIconUrl, hostLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
                }

                // A countDown of 0 shows the game clock and the quarter, where "1" to "4" give
                // "Qtr 1" to "Qtr 4" and anything else gives "Qtr OT". A value of -1 shows the
                // date and the phase, or "FINAL" when the phase is empty. Any other value shows
                // the scheduled date and time.
                if (game.countDown == 0) {
                    tv_game_quarter_lefttime.setText(game.clock);
                    String quarter_text;
                    if ("1".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;
                    } else if ("2".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;
                    } else if ("3".equals(game.quarter)) {
                        quarter_text = "Qtr " + game.quarter;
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The Game passed here is kept in a field, while refreshView uses the one passed to it.
     */
    public GamePlaysFragment(Game game) {
        this.game = game;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_plays;
    }
}
