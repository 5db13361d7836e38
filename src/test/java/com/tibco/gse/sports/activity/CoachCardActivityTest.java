/*
 * Robolectric tests for the coach card deck. The setup launches CoachCardActivity on the first of
 * three coaches, and the test swipes the deck with the shared gesture helper. It then reads the
 * name on the top card and counts the deck's children.
 */
package com.tibco.gse.sports.activity;

import static com.tibco.gse.sports.activity.TeamJobsTest.gesture;
import static com.tibco.gse.sports.activity.TeamJobsTest.top;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.Coach;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card deck (CardsActivity) through the coach cards. */
@RunWith(RobolectricTestRunner.class)
public class CoachCardActivityTest {

	/**
	 * The card container, taken from the activity once setup has run; each swipe and check in the
	 * test works on it.
	 */
	private FrameLayout deck;

	@Before
	public void openOnTheFirstOfThreeCoaches() {
		ArrayList<Coach> coaches = new ArrayList<Coach>();
		for (int i = 0; i < 3; i++) {
			Coach coach = new Coach();
			coach.firstName = "First" + i;
			coach.lastName = "Last" + i;
			coach.frontImage = "";
			coach.backImage = "";
			coaches.add(coach);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoachCardActivity.class);
		intent.putParcelableArrayListExtra("coaches", coaches);
		// Index 0 opens the deck on the coach named First0 Last0.
		intent.putExtra("currentId", 0);
		CoachCardActivity activity = Robolectric.buildActivity(CoachCardActivity.class, intent).setup().get();
		deck = (FrameLayout) activity.findViewById(R.id.cards_container);
	}

	@Test
	public void aSwipeBringsTheNextCoachAndStopsAtTheLast() {
		// One swipe brings the second coach to the top, and the card shows the name in upper case.
		gesture(deck, 400, 50);
		assertEquals("FIRST1 LAST1", ((TextView) top(deck).findViewById(R.id.tv_coach_name)).getText().toString());
		// The third swipe goes past the last coach, yet the third coach stays on top, so the deck
		// does not wrap around.
		gesture(deck, 400, 50);
		gesture(deck, 400, 50);
		assertEquals("FIRST2 LAST2", ((TextView) top(deck).findViewById(R.id.tv_coach_name)).getText().toString());
		// The number of views the deck holds once it has stopped at the last coach.
		assertEquals(5, deck.getChildCount());
	}
}
