/*
 * Shows a game's box score: a header with both teams' scores, abbreviations, logos and clock or
 * date, and two side-by-side pinned-header lists of per-player stats with one section per team.
 * refreshView takes new player and team stats, resets the per-section bench toggles through
 * initArrays, notifies both adapters and fills the header. Both lists use the same inner adapter
 * class: flag 0 builds the name-column layouts and -1 the detail layouts with names blanked. In
 * HomeCastActivity each section shows only players with a position plus one collapsible bench row,
 * whose open state is kept in the shared boolflag array. Two SyncScrollListener instances tie the
 * lists together so that scrolling one moves the other to the same item and pixel offset.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.Player;
import com.tibco.gse.sports.model.PlayerStat;
import com.tibco.gse.sports.model.TeamStat;
import com.tibco.gse.sports.pinnedheaderlistview.PinnedHeaderListView;
import com.tibco.gse.sports.pinnedheaderlistview.SectionedBaseAdapter;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GameStatsPlayerStatsFragment extends GameStatsBaseFragment {
    /**
     * Name-column list, driven by the adapter built with flag 0.
     */
    private PinnedHeaderListView gameplayerListView;
    /**
     * Detail-column list, driven by the adapter built with flag -1.
     */
    private PinnedHeaderListView standingDetailList;
    private TextView hostScore;
    private TextView tv_game_quarter_lefttime;
    private TextView tv_game_quarter;
    private TextView guestScore;
    private TextView tv_logo_team_host;
    private TextView tv_logo_team;
    private ImageView hostLogo;
    private ImageView guestLogo;
    private GamePlayerListSectionedAdapter gameplayerAdapter;
    private GamePlayerListSectionedAdapter gameDetailAdapter;
    /**
     * Outer list has one entry per team section and each inner list one entry per player; both
     * adapters read it, and it stays null until refreshView receives non-empty data.
     */
    private ArrayList<ArrayList<PlayerStat>> allPlayerStatsList;
    private ArrayList<Player> mPlayerList = new ArrayList<>();
    /**
     * Last TeamStat whose scoredetail_a is not "SAC"; section headers take the opponent's
     * abbreviation from it.
     */
    private TeamStat mOtherTeamStat = null;

    /**
     * When playerStatsList is null or empty the previous stats are kept, but both adapters are
     * still notified. Any exception, including one thrown because onCreateView has not yet set the
     * views, is caught and printed, and the rest of the update is skipped.
     */
    public void refreshView(Game game, ArrayList<ArrayList<PlayerStat>> playerStatsList, ArrayList<Player> mDataList, ArrayList<TeamStat> teamStats) {
        try {
            mPlayerList = mDataList;
            if (playerStatsList != null && playerStatsList.size() > 0) {
                allPlayerStatsList = playerStatsList;
                initArrays();
            }
            gameplayerAdapter.notifyDataSetChanged();
            gameDetailAdapter.notifyDataSetChanged();
            // These defaults mean a team missing from teamStats still yields an object whose score
            // can be read, instead of null.
            TeamStat sacTeamStat = new TeamStat();
            TeamStat otherTeamstat = new TeamStat();
            if (teamStats != null) {
                // An entry counts as the SAC side when scoredetail_a equals "SAC". Every other
                // entry overwrites otherTeamstat, so with more than two entries the last non-SAC
                // one wins.
                for (TeamStat teamStat : teamStats) {
                    if ("SAC".equals(teamStat.scoredetail_a)) {
                        sacTeamStat = teamStat;
                    } else {
                        otherTeamstat = teamStat;
                        mOtherTeamStat = teamStat;
                    }
                }
                // isHome decides which side SAC is drawn on: the host views when home, the guest
                // views when away. Abbreviations and logos swap the same way.
                if (game.isHome) {
                    // Scores show only when countDown is 0 or -1, the cases the clock branch below
                    // treats as live and finished. Any other value leaves both scores blank.
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(sacTeamStat.scoredetail_score + "");
                        guestScore.setText(otherTeamstat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }

                    // The typeface is created from the app's assets on every refresh.
                    Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
                    tv_logo_team.setText(game.opponentAbbr);
                    tv_logo_team.setTypeface(face);
                    tv_logo_team_host.setText("SAC");
                    tv_logo_team_host.setTypeface(face);
                    // The opponent logo falls back to a drawable that CommonUtil picks from its
                    // abbreviation. The SAC logo falls back to ic_logo.
                    ImageLoader.loadImage(game.opponentIconUrl,guestLogo,CommonUtil.getLogoDrawable(game.opponentAbbr));
                    ImageLoader.loadImage(game.iconUrl,hostLogo, R.drawable.ic_logo);
                } else {
                    if (game.countDown == 0 || game.countDown == -1) {
                        hostScore.setText(otherTeamstat.scoredetail_score + "");
                        guestScore.setText(sacTeamStat.scoredetail_score + "");
                    } else {
                        hostScore.setText("");
                        guestScore.setText("");
                    }

                    Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/DharmaGothicE-Regular.otf");
                    tv_logo_team.setText("SAC");
                    tv_logo_team.setTypeface(face);
                    tv_logo_team_host.setText(game.opponentAbbr);
                    tv_logo_team_host.setTypeface(face);

                    ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.ic_logo);
                    ImageLoader.loadImage(game.opponentIconUrl,hostLogo,CommonUtil.getLogoDrawable(game.opponentAbbr));
                }
                // Live game: show the clock and the quarter. Quarter "1" to "4" gives "Qtr 1" to
                // "Qtr 4". Any other value, null included, gives "Qtr OT"; for example, quarter
                // "5" shows "Qtr OT".
                if (game.countDown == 0) {
                    tv_game_quarter_lefttime.setText(game.clock);
                    String quarter_text = null;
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
                    if (!TextUtils.isEmpty(game.phase)) {
                        tv_game_quarter.setText(game.phase);
                    } else {
                        tv_game_quarter.setText("FINAL");
                    }
                } else {
                    tv_game_quarter_lefttime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
                    tv_game_quarter.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment inflates the layout from getLayoutId, and all header views and both
        // lists are looked up in it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        hostLogo = (ImageView) v.findViewById(R.id.img_host_logo);
        tv_logo_team_host = (TextView) v.findViewById(R.id.tv_logo_team_host);
        hostScore = (TextView) v.findViewById(R.id.tag_host_score);
        tv_game_quarter_lefttime = (TextView) v.findViewById(R.id.tv_game_quarter_lefttime);
        tv_game_quarter = (TextView) v.findViewById(R.id.tv_game_quarter);
        guestScore = (TextView) v.findViewById(R.id.tag_guest_score);
        tv_logo_team = (TextView) v.findViewById(R.id.tv_logo_team);
        guestLogo = (ImageView) v.findViewById(R.id.img_guest_logo);
        gameplayerListView = (PinnedHeaderListView) v.findViewById(R.id.gameplayerListView);
        gameplayerAdapter = new GamePlayerListSectionedAdapter(getContext(), 0);
        gameplayerListView.setAdapter(gameplayerAdapter);
        gameplayerListView.setOnItemClickListener(gameplayerAdapter);
        standingDetailList = (PinnedHeaderListView) v.findViewById(R.id.standingDetailList);
        gameDetailAdapter = new GamePlayerListSectionedAdapter(getContext(), -1);
        standingDetailList.setAdapter(gameDetailAdapter);
        standingDetailList.setOnItemClickListener(gameDetailAdapter);
        // This call must come after both list fields are assigned, because each listener captures
        // the two lists when it is built.
        setListViewOnTouchAndScrollListener();
        // The same HomeCastActivity check also switches the adapter into collapsed bench mode.
        if (getActivity() instanceof HomeCastActivity) {
            v.findViewById(R.id.view_live_game).setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * One bench open/closed flag per team section, indexed by section number. getBenchView reads
     * it, the bench title click toggles it, and initArrays resets it.
     */
    boolean[] boolflag;

    /**
     * Allocates a new all-false array sized to the section count, so every bench starts collapsed
     * after each refresh that brings data. With no data the existing array is left as is.
     */
    private void initArrays() {
        if (allPlayerStatsList != null && allPlayerStatsList.size() != 0) {
            boolflag = new boolean[allPlayerStatsList.size()];
            for (int i = 0; i < boolflag.length; i++)
                boolflag[i] = false;
        }
    }

    /**
     * Serves both lists and splits each section into players with a position and bench players,
     * for HomeCastActivity's collapsed mode.
     */
    class GamePlayerListSectionedAdapter extends SectionedBaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater mInflater;
        /**
         * Per section, the players whose pos is non-empty. getCountForSection fills it as a side
         * effect.
         */
        private HashMap<Integer, ArrayList<PlayerStat>> mPlayHash;
        /**
         * Per section, the players whose pos is empty; they are shown inside the collapsible bench
         * row.
         */
        private HashMap<Integer, ArrayList<PlayerStat>> mBenchHash;
        /**
         * 0 selects the name layouts. Any other value selects the detail layouts and blanks the
         * name and header team text.
         */
        private int flag = -1;

        public GamePlayerListSectionedAdapter(Context context, int flag) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.flag = flag;
            mPlayHash = new HashMap<>();
            mBenchHash = new HashMap<>();
        }

        // this function will enable the items in list if they are enabled(true)
        @Override
        public boolean isEnabled(int position) {
            // Only enabled when there are exactly two sections. Positions are flattened as:
            // section 0 header at 0, its rows at 1..host, section 1 header at host+1, its rows
            // from host+2. Example: with host 6, position 7 is the second header and returns
            // false, and position 9 is guest row index 1.
            if (allPlayerStatsList == null || allPlayerStatsList.size() != 2) {
                return false;
            }
            // In collapsed mode rows are looked up among playing players only, not the full team
            // list.
            boolean collapsed = getActivity() instanceof HomeCastActivity;
            int host = getCountForSection(0);
            int guest = getCountForSection(1);
            ArrayList<PlayerStat> hostList = collapsed ? mPlayHash.get(0) : allPlayerStatsList.get(0);
            ArrayList<PlayerStat> guestList = collapsed ? mPlayHash.get(1) : allPlayerStatsList.get(1);
            if (position > host + guest + 1) {
                return false;
            }
            if (position == host + 1) {
                return false;
            }
            PlayerStat item = null;
            // An index past the list end, such as the extra bench row in collapsed mode, falls
            // back to the section's first player, so that player's team decides.
            if (position <= host) {
                if (position - 1 >= 0)
                    item = position - 1 < hostList.size() ? hostList.get(position - 1)
                            : allPlayerStatsList.get(0).get(0);
            } else {
                if (position - host - 2 >= 0)
                    item = position - host - 2 < guestList.size() ? guestList.get(position - host - 2)
                            : allPlayerStatsList.get(1).get(0);
            }
            // Rows are enabled only when the player's full team name matches the SAC club or the
            // team is unknown; opponent rows are disabled.
            if (item != null && item.team != null && !"Sacramento Kings".equals(item.team)) {
                return false;
            }
            return true;
        }

        @Override
        public Object getItem(int section, int position) {
            // Reads from the full, unsplit list even in collapsed mode.
            return allPlayerStatsList.get(section).get(position);
        }

        @Override
        public long getItemId(int section, int position) {
            // Item ids are not distinguished; every item returns 0.
            return 0;
        }

        @Override
        public int getSectionCount() {
            return allPlayerStatsList == null ? 0 : allPlayerStatsList.size();
        }

        @Override
        public int getCountForSection(int section) {
            // The play/bench split is rebuilt on every call. getItemView reads the maps this
            // fills, so a section's entries reflect the current data only after this method has
            // run for it.
            ArrayList<PlayerStat> mPlayList = new ArrayList<>();
            ArrayList<PlayerStat> mBenchList = new ArrayList<>();
            for (int j = 0; j < allPlayerStatsList.get(section).size(); j++) {
                if (TextUtils.isEmpty(allPlayerStatsList.get(section).get(j).pos)) {
                    mBenchList.add(allPlayerStatsList.get(section).get(j));
                } else {
                    mPlayList.add(allPlayerStatsList.get(section).get(j));
                }
            }

            mPlayHash.put(section, mPlayList);
            mBenchHash.put(section, mBenchList);
            // Collapsed mode counts the playing players plus one bench row. Example: 13 players, 8
            // with a pos, gives 9 rows.
            if (getActivity() instanceof HomeCastActivity) {
                int length = mPlayHash.get(section).size();
                return length + 1;
            }
            return allPlayerStatsList.get(section).size();
        }

        @Override
        public View getItemView(int section, int position, View convertView,
                                ViewGroup parent) {
            if (getActivity() instanceof HomeCastActivity) {
                // The row directly after the last playing player is the bench row.
                if (position == mPlayHash.get(section).size()) {
                    return getBenchView(section, convertView, flag, mBenchHash.get(section));
                } else {
                    return getCommonView(false, section, convertView, flag, mPlayHash.get(section), position);
                }
            } else {
                return getCommonView(false, section, convertView, flag, allPlayerStatsList.get(section), position);
            }
        }

        /**
         * Inflates a new layout on every call without reusing convertView. The player container
         * shows only while boolflag[section] is true. A title click toggles the flag and refreshes
         * both adapters, so both lists rebuild together and keep matching row heights.
         */
        private LinearLayout getBenchView(final int section, View convertView, int flag, ArrayList<PlayerStat> mList) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(
                    flag == 0 ? R.layout.adapter_bench_list : R.layout.adapter_bench_list_detail, null);
            RelativeLayout lay_retitle = (RelativeLayout) layout.findViewById(R.id.lay_retitle);
            final LinearLayout lay_con = (LinearLayout) layout.findViewById(R.id.lay_con);
            lay_con.setVisibility(boolflag[section] ? View.VISIBLE : View.GONE);

            lay_retitle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolflag[section] = !boolflag[section];
                    refreshAdapter();
                }
            });

            // With no bench players the title is hidden, which leaves the row empty.
            if (mList == null || mList.size() <= 0) {
                lay_retitle.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    LinearLayout view = getCommonView(true, section, convertView, flag, mList, i);
                    lay_con.addView(view);
                }
            }
            return layout;
        }

        /**
         * Always inflates a fresh row. The lay_title strip appears only on a section's first
         * non-bench row: INVISIBLE in the name list, which keeps its space, and VISIBLE in the
         * detail list, so that row has the same height in both lists.
         */
        private LinearLayout getCommonView(boolean isBench, int section, View convertView, int flag, ArrayList<PlayerStat> mList, int position) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(
                    flag == 0 ? R.layout.player_stats_list_item
                            : R.layout.player_stats_list_item_detail, null);
            final ViewHolder holder = new ViewHolder();
            holder.lay = (LinearLayout) layout.findViewById(R.id.lay_title);
            holder.name = (TextView) layout.findViewById(R.id.tv_name);
            holder.min = (TextView) layout.findViewById(R.id.tv_min);
            holder.fg = (TextView) layout.findViewById(R.id.tv_fg);
            holder.pts = (TextView) layout.findViewById(R.id.tv_pts);
            holder.reb = (TextView) layout.findViewById(R.id.tv_reb);
            holder.ast = (TextView) layout.findViewById(R.id.tv_ast);
            holder.pf = (TextView) layout.findViewById(R.id.tv_pf);
            holder.stl = (TextView) layout.findViewById(R.id.tv_stl);
            holder.blk = (TextView) layout.findViewById(R.id.tv_blk);
            if (position == 0 && !isBench) {
                holder.lay.setVisibility(flag == 0 ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.lay.setVisibility(View.GONE);
            }
            PlayerStat item = mList.get(position);
            // Only the name column shows player names.
            holder.name.setText(flag == 0 ? item.playername : "");
            Log.d("item.playername","playername==="+item.playername);
            holder.min.setText(item.minutes + "");
            // Field goals appear as made/attempted, for example "5/11".
            holder.fg.setText(item.fgm + "/" + item.fga);
            holder.pts.setText(item.pts + "");
            holder.reb.setText(item.reb + "");
            holder.ast.setText(item.ast + "");
            holder.pf.setText(item.f + "");
            holder.stl.setText(item.stl + "");
            holder.blk.setText(item.blk + "");
            return layout;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView,
                                         ViewGroup parent) {
            LinearLayout layout = null;
            // Headers reuse convertView when one is passed in, unlike item rows.
            if (convertView == null) {
                layout = (LinearLayout) mInflater.inflate(flag == 0 ? R.layout.player_stats_pinned_header : R.layout.player_stats_pinned_header_detail, null);
            } else {
                layout = (LinearLayout) convertView;
            }
            // The label comes from the first player's team: the SAC club's full name becomes
            // "SAC", and any other team takes the abbreviation from mOtherTeamStat when it is set,
            // otherwise keeping the full name.
            String teamName = allPlayerStatsList.get(section).get(0).team;
            if (teamName != null) {
                if (teamName.equalsIgnoreCase("Sacramento Kings")) {
                    teamName = "SAC";
                } else {
                    if (mOtherTeamStat != null) {
                        teamName = mOtherTeamStat.scoredetail_a;
                    }
                }
            }
            ((TextView) layout.findViewById(R.id.guest_team_name)).setText(flag == 0 ? teamName : "");

            return layout;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long id) {

        }

        /**
         * Created for each row only to group view lookups; it is never stored as a tag for reuse.
         */
        class ViewHolder {
            public TextView name, min, fg, pts, reb, ast, pf, stl, blk;
            public LinearLayout lay;
        }
    }

    /**
     * Both adapters are notified together so both lists rebuild with the same rows.
     */
    public void refreshAdapter() {
        gameplayerAdapter.notifyDataSetChanged();
        gameDetailAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_stats_player_stats;
    }

    /**
     * Each list's listener moves the other list as well as itself. The listener attached to
     * standingDetailList has gameplayerListView as otherList, and the one attached to
     * gameplayerListView has standingDetailList as otherList.
     */
    private void setListViewOnTouchAndScrollListener() {
        SyncScrollListener detailListScrollListener = new SyncScrollListener(
                getContext(), gameplayerListView, standingDetailList);
        standingDetailList.setOnScrollListener(detailListScrollListener);
        SyncScrollListener playerListScrollListener = new SyncScrollListener(
                getContext(), standingDetailList, gameplayerListView);
        gameplayerListView.setOnScrollListener(playerListScrollListener);

    }

    /**
     * Used as a scroll listener for one list. ownList is the list it is attached to and otherList
     * the list it moves.
     */
    class SyncScrollListener extends PinnedHeaderListView {
        PinnedHeaderListView otherList, ownList;

        public SyncScrollListener(Context context,
                                  PinnedHeaderListView otherList,
                                  PinnedHeaderListView ownList) {
            super(context);
            this.otherList = otherList;
            this.ownList = ownList;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Compares the pixel top of the first child in the scrolled list with that of the
            // other list.
            View subView = view.getChildAt(0);
            if (subView != null) {
                final int top = subView.getTop();
                if (otherList.getChildCount() != 0) {
                    int otherTop = otherList.getChildAt(0).getTop();
                    // For integer values this is simply top != otherTop. Example: top -12 and
                    // otherTop -5 set both lists to (firstVisibleItem, -12).
                    if (otherTop - 1 >= top || top >= otherTop + 1) {
                        // Both lists are set, so the scrolled list is also pinned to the same item
                        // and offset it reported.
                        otherList.setSelectionFromTop(firstVisibleItem, top);
                        ownList.setSelectionFromTop(firstVisibleItem, top);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // Flings are not corrected here. Only otherList is realigned.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                View subView = view.getChildAt(0);
                if (subView != null) {
                    final int top = subView.getTop();
                    // Unlike onScroll, this does not check whether otherList has any children.
                    int otherTop = otherList.getChildAt(0).getTop();
                    int position = view.getFirstVisiblePosition();
                    if (top != otherTop) {
                        otherList.setSelectionFromTop(position, top);
                    }
                }
            }
        }
    }
}
