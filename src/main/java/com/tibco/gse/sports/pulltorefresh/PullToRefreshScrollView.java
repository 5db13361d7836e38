/*
 * Tells PullToRefreshBase when its ScrollView is scrolled to the very top or the very bottom, so
 * that a drag at that edge becomes a pull rather than a scroll. The two static checks are
 * package-visible, and PullToRefreshScrollView2 reuses them for its own scroll view.
 */
package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** Pull-to-refresh around a ScrollView; the child given in the layout goes into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context, attrs);
		// The ScrollView is built from the widget's own attrs, so it would also take the widget's
		// android:id; clearing it leaves that id on the widget alone.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return isScrollViewAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return isScrollViewAtEnd(getRefreshableView());
	}

	/**
	 * A scrollY of 0 means nothing is scrolled off above the top.
	 */
	static boolean isScrollViewAtStart(ScrollView scrollView) {
		return scrollView.getScrollY() == 0;
	}

	static boolean isScrollViewAtEnd(ScrollView scrollView) {
		View child = scrollView.getChildAt(0);
		// At the end once scrollY reaches the child's height minus the view's height: a 1500 px
		// child in a 600 px view is at its end from scrollY 900. A child shorter than the view
		// makes this negative, so it always counts as at the end, and so does an empty scroll
		// view.
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
