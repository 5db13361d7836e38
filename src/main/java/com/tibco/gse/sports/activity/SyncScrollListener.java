/*
 * Extends PinnedHeaderListView so that, as this list scrolls, the paired otherList moves to the
 * same first visible position and pixel offset. onScroll realigns on each scroll step, and
 * onScrollStateChanged repeats the alignment when scrolling stops or a touch scroll starts.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.tibco.gse.sports.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Listview slide synchronously.
 */
class SyncScrollListener extends PinnedHeaderListView {
	PinnedHeaderListView otherList;
	PinnedHeaderListView ownList;

	public SyncScrollListener(Context context, PinnedHeaderListView otherList,
			PinnedHeaderListView ownList) {
		super(context);
		this.otherList = otherList;
		this.ownList = ownList;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		View subView = view.getChildAt(0);
		if (subView != null) {
			int top = subView.getTop();
			if (otherList.getChildCount() != 0) {
				int otherTop = otherList.getChildAt(0).getTop();
				// Realigns whenever the first rows' tops differ by a pixel or more; for example,
				// top -40 against otherTop -38 moves both lists to firstVisibleItem at offset -40.
				if (otherTop - 1 >= top || top >= otherTop + 1) {
					otherList.setSelectionFromTop(firstVisibleItem, top);
					ownList.setSelectionFromTop(firstVisibleItem, top);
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
			if (subView != null && otherList.getChildCount() != 0) {
				int top = subView.getTop();
				int otherTop = otherList.getChildAt(0).getTop();
				int position = view.getFirstVisiblePosition();
				// Only otherList is moved here, using the scrolled view's own first position and
				// offset.
				if (top != otherTop) {
					otherList.setSelectionFromTop(position, top);
				}
			}
		}
	}
}
