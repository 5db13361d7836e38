package com.tibco.gse.sports.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that draws the header of the section at its top over
 * the rows; the next section's header pushes it up as it arrives. The list stays its own scroll
 * listener and passes both callbacks on to the one set from outside.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private OnScrollListener mOnScrollListener;
	private SectionedBaseAdapter mAdapter;
	/** The pinned header and its section, or null / -1 when none is shown. */
	View mCurrentHeader;
	int mCurrentSection = -1;
	private int mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	/** The adapter's data changed: the next scroll callback binds the pinned header anew. */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		mCurrentSection = -1;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mAdapter == null || visibleItemCount == 0 || firstVisibleItem >= mAdapter.getCount()) {
			mCurrentHeader = null;
			mCurrentSection = -1;
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			mCurrentSection = section;
			// Not a child, so it may have no layout params; views need them when reused.
			if (mCurrentHeader.getLayoutParams() == null) {
				mCurrentHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			}
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = mCurrentHeader.getLayoutParams().height;
		mCurrentHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height > 0
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());

		mHeaderOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (mAdapter.isSectionHeader(firstVisibleItem + i)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader != null && getChildCount() > 0) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			canvas.clipRect(0, 0, mCurrentHeader.getWidth(), mCurrentHeader.getHeight());
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}
}
