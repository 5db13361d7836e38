/*
 * Sets up a SlidingMenu on a bare activity and toggles it open and then shut. After each toggle
 * the showing flag changes at once. After the main looper is idled for one second, the content's
 * parent must sit at minus the menu width when open and back at zero when closed.
 */
package com.tibco.gse.sports.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

	/** Set up as MainActivity does: the menu from the right, the content slides left and back. */
	@Test
	public void toggleOpensAndClosesTheMenu() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView content = new TextView(activity);
		activity.setContentView(content);
		SlidingMenu menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setBehindScrollScale(0.5f);
		// With SLIDING_CONTENT the content view is wrapped, so content.getParent() below is the
		// layer that slides.
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(android.R.layout.simple_list_item_1);
		shadowOf(Looper.getMainLooper()).idle();
		// simple_list_item_1 contains text1, so finding it shows the menu layout has been inflated
		// into the window.
		assertTrue(activity.findViewById(android.R.id.text1) != null);

		menu.toggle();
		assertTrue(menu.isMenuShowing());
		// One second of looper time lets the slide finish before the position is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View above = (View) content.getParent();
		// A right-side menu moves the content left by the menu's full width, hence the negative
		// width.
		assertEquals(-menu.getWidth(), above.getTranslationX(), 0.5f);

		menu.toggle();
		assertFalse(menu.isMenuShowing());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(0f, above.getTranslationX(), 0.5f);
	}
}
