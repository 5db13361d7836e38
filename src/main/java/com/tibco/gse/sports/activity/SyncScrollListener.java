package com.tibco.gse.sports.activity;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.tibco.gse.sports.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Listview slide synchronously.
 */
class SyncScrollListener extends PinnedHeaderListView {
	PinnedHeaderListView listView1;
	PinnedHeaderListView listView2;

	public SyncScrollListener(Context context, PinnedHeaderListView listView1,
			PinnedHeaderListView listView2) {
		super(context);
		this.listView1 = listView1;
		this.listView2 = listView2;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		View subView = view.getChildAt(0);
		if (subView != null) {
			int top = subView.getTop();
			if (listView1.getChildCount() != 0) {
				int top1 = listView1.getChildAt(0).getTop();
				if (top1 - 1 >= top || top >= top1 + 1) {
					listView1.setSelectionFromTop(firstVisibleItem, top);
					listView2.setSelectionFromTop(firstVisibleItem, top);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			View subView = view.getChildAt(0);
			if (subView != null && listView1.getChildCount() != 0) {
				int top = subView.getTop();
				int top1 = listView1.getChildAt(0).getTop();
				int position = view.getFirstVisiblePosition();
				if (top != top1) {
					listView1.setSelectionFromTop(position, top);
				}
			}
		}
	}
}
