/*
 * Drives PullToRefreshListView with synthetic drags in both directions. The drag helper sends a
 * down, two moves and an up at x 50. The listener inserts a row at the top on a pull down and
 * appends one on a pull up. It then posts onRefreshComplete to the main looper, so the view stays
 * refreshing until the test idles the looper. Afterwards the test reads mHeaderLayout's height and
 * the list's count.
 */
package com.tibco.gse.sports.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private static void drag(PullToRefreshBase<?> view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		// The first move goes 20 px toward the target before the jump to toY. From 100 to 400 that
		// is 120 and then 400; from 400 to 100 it is 380 and then 100.
		float step = fromY + (toY > fromY ? 20 : -20);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, step, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** A pull down reloads and a pull up loads more, as the feed screens do; each then completes. */
	@Test
	public void pullDownAndUpCallTheListenerAndEndRefreshed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final PullToRefreshListView view = new PullToRefreshListView(activity);
		// A fresh ArrayList backs the adapter so that add and insert can grow it.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new ArrayList<String>());
		adapter.add("first");
		view.getRefreshableView().setAdapter(adapter);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
		final Handler handler = new Handler(Looper.getMainLooper());
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.insert("newer", 0);
				complete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.add("older");
				complete();
			}

			// Posting rather than calling directly keeps the view refreshing right after the drag;
			// the completion runs only when the looper is idled.
			private void complete() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.onRefreshComplete();
					}
				});
			}
		});

		drag(view, 100, 400);
		// Still refreshing here, because the completion is only queued.
		assertTrue(view.isRefreshing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isRefreshing());
		// Once complete, the header layout is back to zero height.
		assertEquals(0, view.mHeaderLayout.getLayoutParams().height);

		// An upward drag on the same view triggers onPullUpToRefresh.
		drag(view, 400, 100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(view.isRefreshing());
		// The adapter now reads newer, first, older, so "older" sits at index 2.
		assertEquals("newer", adapter.getItem(0));
		assertEquals("older", adapter.getItem(2));
		// one own header and one own footer around the three rows
		assertEquals(5, view.getRefreshableView().getCount());
	}
}
