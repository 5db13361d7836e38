package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tibco.gse.sports.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.tibco.gse.sports.pulltorefresh.internal.LoadingLayout;

/**
 * Pull-to-refresh around a ListView. The list gets one header frame of its own from the start
 * and one footer frame when its adapter is set (after any footer the app added first): while
 * refreshing, their loading layouts show the refresh inside the list so it can still scroll.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LoadingLayout mListHeaderLoading;
	private LoadingLayout mListFooterLoading;
	private FrameLayout mListFooterFrame;
	private boolean mListFooterAdded;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView2 list = new ListView2(context, attrs);
		list.mOwner = this;
		list.setId(android.R.id.list);

		mListHeaderLoading = new LoadingLayout(context, true);
		mListHeaderLoading.setVisibility(View.GONE);
		FrameLayout headerFrame = new FrameLayout(context);
		headerFrame.addView(mListHeaderLoading, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		list.addHeaderView(headerFrame, null, false);

		mListFooterLoading = new LoadingLayout(context, false);
		mListFooterLoading.setVisibility(View.GONE);
		mListFooterFrame = new FrameLayout(context);
		mListFooterFrame.addView(mListFooterLoading, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** Called by the list before its adapter is set: the own footer goes after the app's footers. */
	void onSetListAdapter() {
		if (!mListFooterAdded) {
			mListFooterAdded = true;
			getRefreshableView().addFooterView(mListFooterFrame, null, false);
		}
	}

	/** Keeps the empty view a child of the list's wrapper, then lets the list show or hide it. */
	public void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		if (emptyView != null) {
			ViewParent parent = emptyView.getParent();
			if (parent != wrapper) {
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(emptyView);
				}
				wrapper.addView(emptyView);
			}
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (isEmpty(list)) {
			return true;
		}
		if (list.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = list.getChildAt(0);
		return first == null || first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (isEmpty(list)) {
			return true;
		}
		int last = list.getCount() - 1;
		if (list.getLastVisiblePosition() < last) {
			return false;
		}
		View lastChild = list.getChildAt(list.getChildCount() - 1);
		return lastChild == null || lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	private static boolean isEmpty(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null || adapter.isEmpty();
	}

	@Override
	protected boolean onRefreshing(boolean fromStart) {
		ListView list = getRefreshableView();
		if (isEmpty(list)) {
			return true;
		}
		if (!fromStart && !mListFooterAdded) {
			return true;
		}
		LoadingLayout loading = fromStart ? mListHeaderLoading : mListFooterLoading;
		loading.refreshing();
		loading.setVisibility(View.VISIBLE);
		list.setSelection(fromStart ? 0 : list.getCount() - 1);
		return false;
	}

	@Override
	protected void onReset() {
		mListHeaderLoading.setVisibility(View.GONE);
		mListHeaderLoading.reset();
		mListFooterLoading.setVisibility(View.GONE);
		mListFooterLoading.reset();
	}
}
