package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tibco.gse.sports.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * The list of PullToRefreshListView. setIntercept(false) leaves a touched child (such as a
 * zoomable map in a header) its whole gesture: the list then neither scrolls nor, in a
 * PullToRefreshListView2, lets its widget start a pull, until setIntercept(true).
 */
public class ListView2 extends ListView implements EmptyViewMethodAccessor {

	private boolean mIntercept = true;
	/** The widget this list belongs to, or null when used on its own. */
	PullToRefreshListView mOwner;

	public ListView2(Context context) {
		super(context);
	}

	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIntercept(boolean intercept) {
		mIntercept = intercept;
	}

	boolean isIntercept() {
		return mIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIntercept && super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mOwner != null) {
			mOwner.onSetListAdapter();
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setEmptyView(View emptyView) {
		if (mOwner != null) {
			mOwner.setEmptyView(emptyView);
		} else {
			super.setEmptyView(emptyView);
		}
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
