/*
 * Checks the standings screen, which shows two side-by-side lists, team names and each team's
 * record, grouped first by division and then by conference. expected rebuilds each list's rows
 * from the server's JSON and rows reads what the list's adapter renders; the test compares the two
 * for both lists in both groupings. After switching to conferences, it also checks the pinned
 * header text and that the rows of the two lists are level.
 */
package com.tibco.gse.sports.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.AppStart;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Standings by division and by conference. */
@RunWith(RobolectricTestRunner.class)
public class StandingsJobsTest {
	/** What a list shows, row by row: a header's text or a team row's text view. */
	static List<String> rows(StandingsActivity screen, int list, int header, int row) {
		// list, header and row are view ids: the ListView, the header text view and the team row's
		// text view.
		ListView view = (ListView) screen.findViewById(list);
		ListAdapter a = view.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, view);
			// A row view holds either the header id or the row id, and the header is tried first.
			TextView t = (TextView) (v.findViewById(header) != null ? v.findViewById(header) : v.findViewById(row));
			out.add(t.getText().toString());
		}
		return out;
	}

	/**
	 * The server's standings grouped by a key in first-appearance order, best percentage first: the
	 * group's header, then per team the last word of its name, or with a column its value there.
	 */
	static List<String> expected(JSONArray values, String key, boolean conference, String column) throws Exception {
		// LinkedHashMap keeps groups in first-appearance order, matching the order the screen is
		// expected to show.
		Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
		for (int i = 0; i < values.length(); i++)
			groups.computeIfAbsent(values.getJSONObject(i).getString(key), k -> new ArrayList<>()).add(values.getJSONObject(i));
		List<String> out = new ArrayList<>();
		for (Map.Entry<String, List<JSONObject>> g : groups.entrySet()) {
			// With a column the header is expected empty; otherwise a conference key "East"
			// becomes "EASTERN" and a division key "Atlantic" becomes "ATLANTIC".
			out.add(column != null ? "" : conference ? (g.getKey() + "ern").toUpperCase() : g.getKey().toUpperCase());
			// pct is compared as a string, descending, for example ".650" before ".420"; List.sort
			// is stable, so tied teams keep the server's order.
			g.getValue().sort((x, y) -> y.optString("pct").compareTo(x.optString("pct")));
			for (JSONObject s : g.getValue()) {
				// The last word of the name is expected, for example "Harbor City Hawks" gives
				// "Hawks".
				String[] words = s.getString("team").split(" ");
				out.add(column != null ? s.getString(column) : words[words.length - 1]);
			}
		}
		return out;
	}

	@Test
	public void standingsByDivisionAndConference() throws Exception {
		MainActivity main = AppStart.launch();
		// Menu row 3 opens the standings screen.
		GamesJobsTest.menu(main, 3);
		final StandingsActivity screen = (StandingsActivity) main.getLocalActivityManager().getCurrentActivity();
		// The empty view goes away once the standings have loaded.
		AppStart.waitFor(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.GONE);
		JSONArray values = new JSONObject(HttpUtil.get("https://app.team.example/team/games/standings")).getJSONArray("values");

		assertEquals(expected(values, "division", false, null), rows(screen, R.id.standingTeamList, R.id.team_header, R.id.team_name));
		assertEquals(expected(values, "division", false, "pct"), rows(screen, R.id.standingDetailList, R.id.team_ew, R.id.detail_pct));

		ArenaStart.frames();
		screen.findViewById(R.id.group_conference).performClick();
		assertEquals(expected(values, "conference", true, null), rows(screen, R.id.standingTeamList, R.id.team_header, R.id.team_name));
		assertEquals(expected(values, "conference", true, "conf"), rows(screen, R.id.standingDetailList, R.id.team_ew, R.id.detail_conf));

		// the pinned header names the new group; each team's name stays level with its record
		ArenaStart.frames();
		ListView team = (ListView) screen.findViewById(R.id.standingTeamList), detail = (ListView) screen.findViewById(R.id.standingDetailList);
		// mCurrentHeader is the list's pinned header view, read by reflection; it must show the
		// first conference header after the switch.
		assertEquals(expected(values, "conference", true, null).get(0), ((TextView) ((View) ReflectionHelpers.getField(team, "mCurrentHeader")).findViewById(R.id.team_header)).getText().toString());
		// Equal bottoms for each visible child pair mean that every team name lines up with its
		// record in the detail list.
		for (int k = 0; k < detail.getChildCount(); k++)
			assertEquals(detail.getChildAt(k).getBottom(), team.getChildAt(k).getBottom());
	}
}
