/*
 * Pull-to-refresh around a ScrollView2, judging its top and bottom with the static checks from
 * PullToRefreshScrollView.
 */
package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Pull-to-refresh around a ScrollView2, which leaves touches to its children. */
public class PullToRefreshScrollView2 extends PullToRefreshBase<ScrollView2> {

	public PullToRefreshScrollView2(Context context) {
		super(context);
	}

	public PullToRefreshScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView2 createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView2 scrollView = new ScrollView2(context, attrs);
		// The widget's attrs carry its android:id as well; clearing it here keeps that id from
		// landing on the inner scroll view too.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return PullToRefreshScrollView.isScrollViewAtStart(getRefreshableView());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return PullToRefreshScrollView.isScrollViewAtEnd(getRefreshableView());
	}
}
