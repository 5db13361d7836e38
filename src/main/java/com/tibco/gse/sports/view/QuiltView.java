/*
 * Lays children out as wrapping rows of tiles. onMeasure measures each visible child without
 * limits and walks the rows to find the total size. onLayout repeats the same walk with the final
 * width to place the children. Both walks must use the same wrap rule and padding, or tiles land
 * outside the measured size. setChildPadding changes the gap and asks for a new layout;
 * addPatchImages only appends.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A mosaic of tiles: children are placed left to right and wrap onto the next row when the
 * width runs out, with the child padding as the gap around each tile.
 */
public class QuiltView extends FrameLayout {

	private int mChildPadding;

	public QuiltView(Context context) {
		super(context);
	}

	public QuiltView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the tiles after the ones already shown. */
	public void addPatchImages(List<? extends View> images) {
		for (View image : images) {
			addView(image);
		}
	}

	public void setChildPadding(int padding) {
		mChildPadding = padding;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		// Children get no size limit, so a tile keeps its natural size even when it is wider than
		// the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			// Each slot is the child plus padding on both sides; a 100 px child with padding 4
			// takes a 108 px slot.
			int w = child.getMeasuredWidth() + 2 * mChildPadding;
			int h = child.getMeasuredHeight() + 2 * mChildPadding;
			// A row wraps only when it already holds a tile and the next slot would cross the
			// right padding, so an oversized tile sits alone on its row. With an unbounded width
			// nothing wraps.
			if (!unbounded && x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			maxRight = Math.max(maxRight, x);
		}
		// resolveSize returns the content size within an AT_MOST limit, or the given size for
		// EXACTLY.
		setMeasuredDimension(resolveSize(maxRight + getPaddingRight(), widthMeasureSpec),
				resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int w = child.getMeasuredWidth() + 2 * mChildPadding;
			int h = child.getMeasuredHeight() + 2 * mChildPadding;
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			// The child is inset by the padding on every side, so it gets exactly its measured
			// size.
			child.layout(x + mChildPadding, y + mChildPadding, x + w - mChildPadding, y + h - mChildPadding);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
