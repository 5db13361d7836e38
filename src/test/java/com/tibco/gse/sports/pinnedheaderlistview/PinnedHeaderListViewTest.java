/*
 * Checks that PinnedHeaderListView keeps showing the header of the section at the top. A fixed
 * SectionedBaseAdapter with three sections of 20 rows backs the list. After layout the pinned
 * header reads "S0". After a jump to a row of the second section, mCurrentSection and
 * mCurrentHeader, read directly from the same package, must move to section 1.
 */
package com.tibco.gse.sports.pinnedheaderlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

	/** Three sections of 20 rows; headers read "S0".."S2". */
	private static class Sections extends SectionedBaseAdapter {
		@Override
		public Object getItem(int section, int position) {
			// Each item text is "section/position", so every row across the list is distinct.
			return section + "/" + position;
		}

		@Override
		public long getItemId(int section, int position) {
			// Ids are just the position, so they repeat across sections.
			return position;
		}

		@Override
		public int getSectionCount() {
			return 3;
		}

		@Override
		public int getCountForSection(int section) {
			return 20;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {
			// Reuses convertView as a TextView when the list passes one back, and only sets its
			// text.
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			view.setText(section + "/" + position);
			return view;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
			view.setText("S" + section);
			return view;
		}
	}

	@Test
	public void pinnedHeaderFollowsTheSectionAtTheTop() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PinnedHeaderListView list = new PinnedHeaderListView(activity);
		list.setAdapter(new Sections());
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("S0", ((TextView) list.mCurrentHeader).getText().toString());

		// position 21 is the second header, so 25 is a row of section 1
		list.setSelection(25);
		// Flat positions run: 0 is header S0, 1 to 20 are its rows, 21 is header S1, and 22 to 41
		// are its rows. That makes 25 the fourth row of section 1. Idling runs the layout pass in
		// which the selection takes effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.mCurrentSection);
		assertEquals("S1", ((TextView) list.mCurrentHeader).getText().toString());
	}
}
