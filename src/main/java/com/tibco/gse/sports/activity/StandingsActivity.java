/*
 * Shows league standings as two side-by-side pinned-header lists, team names in one and stat
 * columns in the other, grouped by division or by conference. loadData fetches the JSON from the
 * network and refreshes a cached copy, or falls back to the cache and then a bundled asset. It
 * then parses, groups and sorts the entries, and its follow-up step sets currentDataList and calls
 * setupView. Both adapters read the shared currentDataList, so onClick switches grouping by
 * swapping that reference and notifying both adapters. Each list's scroll listener is built with
 * the other list.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.model.Standing;
import com.tibco.gse.sports.pinnedheaderlistview.PinnedHeaderListView;
import com.tibco.gse.sports.pinnedheaderlistview.SectionedBaseAdapter;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.Collections;

public class StandingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Flat parse result; null when nothing could be parsed, which keeps setupView from running.
	 */
	private ArrayList<Standing> mStandingList = null;

	private ArrayList<ArrayList<Standing>> conferenceList = null;

	private ArrayList<ArrayList<Standing>> divisionList = null;

	/**
	 * The grouping both adapters currently render; it is the same object as divisionList or
	 * conferenceList, not a copy.
	 */
	private ArrayList<ArrayList<Standing>> currentDataList = null;

	private PinnedHeaderListView standingTeamList;
	private PinnedHeaderListView standingDetailList;

	private Button btn_conference;
	private Button btn_division;

	private StandingListSectionedAdapter teamNameAdapter;
	private StandingListSectionedAdapter detailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standing);

		// Hardware volume keys adjust the media stream while this screen is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		standingTeamList = (PinnedHeaderListView) findViewById(R.id.standingTeamList);
		standingDetailList = (PinnedHeaderListView) findViewById(R.id.standingDetailList);
		loadData();
	}

	private void setListViewOnTouchAndScrollListener() {

		// Each SyncScrollListener gets the opposite list first and the list it is attached to
		// second, giving one listener per direction.
		SyncScrollListener detailListScrollListener = new SyncScrollListener(this, standingTeamList, standingDetailList);
		standingDetailList.setOnScrollListener(detailListScrollListener);

		SyncScrollListener teamListScrollListener = new SyncScrollListener(this, standingDetailList, standingTeamList);
		standingTeamList.setOnScrollListener(teamListScrollListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity) getParent()).setTitleAndBanner(R.string.app_standings, true);

		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_division:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_standings_devision-clk_");
			// The analytic action is recorded before this check, so repeated taps still log; the
			// check only skips redundant re-rendering.
			if (teamNameAdapter.isDivision && detailAdapter.isDivision) {
				return;
			}
			teamNameAdapter.isDivision = true;
			detailAdapter.isDivision = true;
			currentDataList = divisionList;

			btn_division.setBackgroundResource(R.color.btn_background_selected);
			btn_division.setTextAppearance(this, R.style.ButtonSelect);
			btn_conference.setBackgroundResource(R.color.btn_background_noselected);
			btn_conference.setTextAppearance(this, R.style.ButtonNoSelect);

			// Both adapters read currentDataList, so both must be notified or the two columns
			// would show different groupings.
			teamNameAdapter.notifyDataSetChanged();
			detailAdapter.notifyDataSetChanged();
			break;
		case R.id.group_conference:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_standings_conference-clk_");
			// Mirrors the division case: nothing changes if conference grouping is already active.
			if (!teamNameAdapter.isDivision && !detailAdapter.isDivision) {
				return;
			}
			teamNameAdapter.isDivision = false;
			detailAdapter.isDivision = false;
			currentDataList = conferenceList;
			btn_conference.setBackgroundResource(R.color.btn_background_selected);
			btn_conference.setTextAppearance(this, R.style.ButtonSelect);
			btn_division.setBackgroundResource(R.color.btn_background_noselected);
			btn_division.setTextAppearance(this, R.style.ButtonNoSelect);

			teamNameAdapter.notifyDataSetChanged();
			detailAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

	private void loadData() {
		Runnable action = new Runnable() {

			@Override
			public void run() {
				// jsonStr stays null when offline, which sends control straight to the fallback
				// below.
				String jsonStr = null;
				if (CommonUtil.isNetworkConnected(StandingsActivity.this)) {
					jsonStr = HttpUtil.get("https://app.team.example/team/games/standings");
					if (!TextUtils.isEmpty(jsonStr)) {

						String oldString = FileUtil.readFromFile(FileCache.getDataCacheDirectory(StandingsActivity.this) + "standings.json");

						// The cache is rewritten only when CommonUtil.hasNewTopic returns true for
						// the cached and fetched strings; the fetched string is used either way.
						if (CommonUtil.hasNewTopic(oldString, jsonStr)) {
							CommonUtil.saveJson(StandingsActivity.this, jsonStr, "standings.json");
						}
					}
				}

				// fall back to the cached copy, then to the bundled asset
				if (TextUtils.isEmpty(jsonStr)) {
					jsonStr = FileUtil.readFromFile(FileCache.getDataCacheDirectory(StandingsActivity.this) + "standings.json");
					if (TextUtils.isEmpty(jsonStr)) {
						jsonStr = FileUtil.readFromAssets(StandingsActivity.this, "standings.txt");
					}

				}

				// A null or unparsable jsonStr flows through: getAllStandings returns null and
				// groupBySection then returns null for both groupings.
				mStandingList = StandingParser.getAllStandings(jsonStr);
				conferenceList = StandingParser.groupBySection(mStandingList, StandingParser.TYPE_CONFERENCE );
				divisionList = StandingParser.groupBySection(mStandingList, StandingParser.TYPE_DIVISION);

				if (conferenceList != null) {
					for (ArrayList<Standing> conference : conferenceList) {
						// Collections.sort uses Standing's natural ordering, so the row order
						// within each group comes from Standing rather than from the server.
						Collections.sort(conference);
					}
				}

				if (divisionList != null) {
					for (ArrayList<Standing> division : divisionList) {
						Collections.sort(division);
					}
				}

			}
		};

		Runnable postAction = new Runnable() {

			@Override
			public void run() {
				// If any list is null, setupView is never called, so the empty view is not hidden
				// and no adapters exist.
				if ((mStandingList != null) && (divisionList != null) && (conferenceList != null)) {
					// Division grouping is the default, matching the isDivision = true that
					// setupView sets on both adapters.
					currentDataList = divisionList;
					setupView();
				}

			}
		};

		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Must run after currentDataList is set, because the adapter constructor calls
	 * findSecondConferenceSection(), which reads it.
	 */
	private void setupView() {
		btn_division = (Button) findViewById(R.id.group_division);
		btn_division.setOnClickListener(this);
		btn_conference = (Button) findViewById(R.id.group_conference);
		btn_conference.setOnClickListener(this);

		teamNameAdapter = new StandingListSectionedAdapter(this);
		teamNameAdapter.isDivision = true;
		teamNameAdapter.isTeamName = true;
		// One adapter class serves both lists; isTeamName chooses the team-name layouts or the
		// stat-column layouts.
		standingTeamList.setAdapter(teamNameAdapter);
		standingTeamList.setClickable(false);

		detailAdapter = new StandingListSectionedAdapter(this);
		detailAdapter.isDivision = true;
		detailAdapter.isTeamName = false;
		standingDetailList.setAdapter(detailAdapter);
		standingDetailList.setClickable(false);

		setListViewOnTouchAndScrollListener();
		findViewById(R.id.empty_view).setVisibility(View.GONE);

	}

	/**
	 * Holds no rows of its own and reads the activity's currentDataList on every call. isDivision
	 * only changes header text; the actual data switch happens in onClick.
	 */
	class StandingListSectionedAdapter extends SectionedBaseAdapter {

		public boolean isDivision = true;

		public boolean isTeamName = true;

		private LayoutInflater mInflater;

		/**
		 * Computed once in the constructor from whatever currentDataList holds then, the division
		 * grouping, and not recomputed when the grouping changes.
		 */
		private int secondConferenceSection = -1;

		public StandingListSectionedAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			secondConferenceSection = findSecondConferenceSection();
		}

		@Override
		public Object getItem(int section, int position) {
			return currentDataList.get(section).get(position);
		}

		@Override
		public boolean isEnabled(int position) {
			// No row is enabled, so rows do not react to taps.
			return false;
		}

		@Override
		public long getItemId(int section, int position) {
			// Items carry no stable ids; every row reports 0.
			return 0L;
		}

		@Override
		public int getSectionCount() {
			// Only this count guards against null; the other accessors assume currentDataList is
			// already set, which setupView's call order ensures.
			return currentDataList == null ? 0 : currentDataList.size();
		}

		@Override
		public int getCountForSection(int section) {
			return currentDataList.get(section).size();
		}

		// index of the first section whose conference differs from the first section's, or -1
		private int findSecondConferenceSection() {
			if (currentDataList == null || currentDataList.size() == 0) {
				return -1;
			}
			// get(0) is valid because groupBySection never creates an empty group. Example: if
			// sections 0 to 2 share one conference and section 3 has the other, the result is 3.
			String temp = currentDataList.get(0).get(0).conference;

			for (int i = 0; i < currentDataList.size(); i++) {
				if (!currentDataList.get(i).get(0).conference.equals(temp)) {
					return i;
				}
			}

			return -1;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				if (isTeamName) {
					layout = (LinearLayout) mInflater.inflate(R.layout.standing_team_content, null);
				} else {
					layout = (LinearLayout) mInflater.inflate(R.layout.standing_detail_content, null);
				}

			} else {
				// A recycled view is reused as is; each adapter's isTeamName is fixed after setup,
				// so recycled views are always of the layout this adapter inflates.
				layout = (LinearLayout) convertView;
			}

			if (isTeamName) {
				LinearLayout item_title = (LinearLayout) layout.findViewById(R.id.item_title);

				// INVISIBLE keeps the title row's space on the team side, so the first team row
				// lines up with the first detail row, whose title row is VISIBLE.
				item_title.setVisibility(position == 0 ? View.INVISIBLE : View.GONE);
				// Only the last space-separated word of team is shown: "New Town Rovers" gives
				// "Rovers", and a name without spaces is shown whole.
				String[] teamArray = currentDataList.get(section).get(position).team.split(" ");
				TextView teamName = (TextView) layout.findViewById(R.id.team_name);
				Typeface typeFace = Typeface.createFromAsset(StandingsActivity.this.getAssets(), "fonts/HelveticaNeueLTStd-MdCn.otf");

				teamName.setTypeface(typeFace);
				teamName.setText(teamArray[teamArray.length - 1]);

			} else {
				LinearLayout item_title = (LinearLayout) layout.findViewById(R.id.item_title);

				// Column titles appear only above the first row of each section.
				item_title.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

				((TextView) layout.findViewById(R.id.detail_w)).setText(currentDataList.get(section).get(position).win);
				((TextView) layout.findViewById(R.id.detail_l)).setText(currentDataList.get(section).get(position).loss);
				((TextView) layout.findViewById(R.id.detail_pct)).setText(currentDataList.get(section).get(position).pct);
				((TextView) layout.findViewById(R.id.detail_gb)).setText(currentDataList.get(section).get(position).gb);
				((TextView) layout.findViewById(R.id.detail_conf)).setText(currentDataList.get(section).get(position).conf);
				((TextView) layout.findViewById(R.id.detail_strk)).setText(currentDataList.get(section).get(position).strk);
				((TextView) layout.findViewById(R.id.detail_l10)).setText(currentDataList.get(section).get(position).l10);
				((TextView) layout.findViewById(R.id.detail_div)).setText(currentDataList.get(section).get(position).div);
			}
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				if (isTeamName) {
					layout = (LinearLayout) mInflater.inflate(R.layout.standing_team_header, null);
				} else {
					layout = (LinearLayout) mInflater.inflate(R.layout.standing_detail_header, null);
				}

			} else {
				layout = (LinearLayout) convertView;
			}

			if (isTeamName) {
				((TextView) layout.findViewById(R.id.team_ew)).setText(currentDataList.get(section).get(0).conference);
				// Conference mode appends "ern" and uppercases, so "West" becomes "WESTERN";
				// division mode shows the division name in upper case.
				if (!isDivision) {
					((TextView) layout.findViewById(R.id.team_header)).setText((currentDataList.get(section).get(0).conference + "ern").toUpperCase());
				} else {
					((TextView) layout.findViewById(R.id.team_header)).setText(currentDataList.get(section).get(0).division.toUpperCase());
				}
			} else {
				((TextView) layout.findViewById(R.id.team_ew)).setText("");
			}

			if (isDivision) {
				if ((section != 0) && (section != secondConferenceSection)) {
					((TextView) layout.findViewById(R.id.team_ew)).setVisibility(View.GONE);
				} else {
					((TextView) layout.findViewById(R.id.team_ew)).setVisibility(View.VISIBLE);
				}
			} else {
				((TextView) layout.findViewById(R.id.team_ew)).setVisibility(View.GONE);
			}

			((TextView) layout.findViewById(R.id.team_ew)).setVisibility(View.GONE);
			return layout;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up handling is delegated entirely to the MainActivity parent, whose return value
		// decides whether the event is consumed.
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}

}
