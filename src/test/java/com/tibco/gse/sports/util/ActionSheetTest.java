/*
 * Shows an ActionSheet through its builder with a cancel button and two options. It taps the
 * "Walk" option, found by its text in the window, and checks the listener calls. The calls are
 * recorded in order, so the expected string also requires the option click to come before the
 * dismiss. A second text search must find no "Walk" view, showing the sheet has been removed.
 */
package com.tibco.gse.sports.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionSheetTest {

	/** A tap on an option tells its index, then the sheet goes away, not cancelled. */
	@Test
	public void optionTapGivesItsIndexAndDismisses() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(new String[] { "Drive", "Walk" })
				.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						calls.add("dismiss " + isCancel);
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						calls.add("option " + index);
					}
				}).show();
		// Idling runs the pending fragment work, so the sheet's buttons are in the decor view
		// before the search.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		decor.findViewsWithText(found, "Walk", View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches "Walk".
		found.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// "Walk" is the second option, hence index 1; isCancel is false because an option, not
		// cancel, closed the sheet.
		assertEquals("[option 1, dismiss false]", calls.toString());
		// findViewsWithText appends to the list, so it is emptied before searching again.
		found.clear();
		decor.findViewsWithText(found, "Walk", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(0, found.size());
	}
}
