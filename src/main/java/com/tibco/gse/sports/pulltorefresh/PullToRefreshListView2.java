package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A PullToRefreshListView whose list is a ListView2: no pull starts while the list has
 * interception turned off.
 */
public class PullToRefreshListView2 extends PullToRefreshListView {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		ListView2 list = new ListView2(context, attrs);
		list.mOwner = this;
		return list;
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
