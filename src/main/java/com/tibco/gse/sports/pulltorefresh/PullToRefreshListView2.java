package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PullToRefreshListView that starts no pull while its list (a ListView2) has interception
 * turned off.
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ((ListView2) getRefreshableView()).isIntercept() && super.isReadyForPullStart();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return ((ListView2) getRefreshableView()).isIntercept() && super.isReadyForPullEnd();
	}
}
