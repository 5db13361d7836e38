package com.tibco.gse.sports.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void showsItemsSideBySideAndClicksThem() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity);
		String[] quarters = { "Q1", "Q2", "Q3", "Q4" };
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, quarters) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.setLayoutParams(new android.view.ViewGroup.LayoutParams(60, 40));
				return view;
			}
		});
		final Object[] clicked = new Object[2];
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = view;
				clicked[1] = parent.getItemAtPosition(position);
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, list.getChildCount());
		View third = list.getChildAt(2);
		assertEquals("Q3", ((TextView) third).getText().toString());
		assertEquals(120, third.getLeft());

		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 20, 0));
		assertSame(third, clicked[0]);
		assertEquals("Q3", clicked[1]);
	}
}
