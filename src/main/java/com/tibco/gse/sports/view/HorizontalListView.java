package com.tibco.gse.sports.view;

import java.util.ArrayList;
import java.util.LinkedList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A row of adapter views that scrolls sideways by drag and fling. Only the views on screen are
 * kept; the others are recycled by view type. A tap on a row calls the item click listener
 * with that row's view and adapter position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** Adapter position of the first child, and that child's left edge. */
	private int mFirstPosition;
	private int mFirstLeft;
	private boolean mDataChanged;
	private final ArrayList<LinkedList<View>> mRecycler = new ArrayList<LinkedList<View>>();
	private final Scroller mScroller;
	private int mLastFlingX;
	private final GestureDetector mGestureDetector;
	private final Rect mHitRect = new Rect();

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastFlingX = 0;
				mScroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mHitRect);
					if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mRecycler.clear();
		reset();
	}

	private void reset() {
		removeAllViewsInLayout();
		mFirstPosition = 0;
		mFirstLeft = 0;
		mScroller.forceFinished(true);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the given position is the first one shown. */
	@Override
	public void setSelection(int position) {
		mFirstPosition = Math.max(0, position);
		mFirstLeft = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev) || handled;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			scrollBy(x - mLastFlingX);
			mLastFlingX = x;
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			// As tall as the first row.
			View child = obtainView(0);
			measureChild(child, heightMeasureSpec);
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			recycle(0, child);
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged || changed) {
			// Rows may have changed type, so the old views are dropped, not recycled.
			mDataChanged = false;
			removeAllViewsInLayout();
			mRecycler.clear();
			mFirstPosition = Math.min(mFirstPosition, Math.max(0, mAdapter.getCount() - 1));
		}
		scrollBy(0);
	}

	/** Moves the row dx pixels to the left, adding and removing views at both ends. */
	private void scrollBy(int dx) {
		if (mAdapter == null) {
			return;
		}
		mFirstLeft -= dx;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		int width = getWidth() - getPaddingRight();
		// Drop what went off either edge.
		while (getChildCount() > 0 && getChildAt(0).getRight() <= getPaddingLeft()) {
			mFirstLeft = getChildAt(0).getRight();
			recycleChild(0);
			mFirstPosition++;
		}
		while (getChildCount() > 0 && getChildAt(getChildCount() - 1).getLeft() >= width) {
			recycleChild(getChildCount() - 1);
		}
		fill();
		// Keep the ends in place: no gap before the first or after the last row.
		int count = mAdapter.getCount();
		if (getChildCount() > 0 && mFirstPosition + getChildCount() == count) {
			int gap = width - getChildAt(getChildCount() - 1).getRight();
			if (gap > 0) {
				shift(gap);
				fill();
			}
		}
		if (mFirstPosition == 0 && mFirstLeft > getPaddingLeft()) {
			shift(getPaddingLeft() - mFirstLeft);
			fill();
		}
		invalidate();
	}

	private void fill() {
		int width = getWidth() - getPaddingRight();
		int count = mAdapter.getCount();
		int right = getChildCount() == 0 ? mFirstLeft : getChildAt(getChildCount() - 1).getRight();
		int position = mFirstPosition + getChildCount();
		while (right < width && position < count) {
			View child = addChild(position, -1);
			child.layout(right, getPaddingTop(), right + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			right += child.getMeasuredWidth();
			position++;
		}
		while (mFirstLeft > getPaddingLeft() && mFirstPosition > 0) {
			mFirstPosition--;
			View child = addChild(mFirstPosition, 0);
			mFirstLeft -= child.getMeasuredWidth();
			child.layout(mFirstLeft, getPaddingTop(), mFirstLeft + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
	}

	private void shift(int dx) {
		mFirstLeft += dx;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(dx);
		}
	}

	private View addChild(int position, int index) {
		View child = obtainView(position);
		addViewInLayout(child, index, child.getLayoutParams(), true);
		measureChild(child, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		View convertView = type >= 0 && type < mRecycler.size() ? mRecycler.get(type).poll() : null;
		View child = mAdapter.getView(position, convertView, this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		return child;
	}

	private void measureChild(View child, int heightMeasureSpec) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
		child.measure(widthSpec, heightSpec);
	}

	private void recycleChild(int index) {
		recycle(mFirstPosition + index, getChildAt(index));
		removeViewInLayout(getChildAt(index));
	}

	private void recycle(int position, View view) {
		if (position >= mAdapter.getCount()) {
			return;
		}
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		while (mRecycler.size() <= type) {
			mRecycler.add(new LinkedList<View>());
		}
		mRecycler.get(type).add(view);
	}
}
