package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollView2 extends ScrollView {
	
	/** View and listener registered through addOnTouchListener; only one pair is kept. */
	private View mTouchView;
	private OnTouchListener mTouchListener;

	public ScrollView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollView2(Context context) {
		super(context);
	}

	/**
	 * Intercepts only when the parent ScrollView would and both a view and a listener are
	 * registered. Otherwise events go on to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = super.onInterceptTouchEvent(ev);
		//Only allow intercept if we have a view registed to receive the event
		intercept &= mTouchListener != null && mTouchView != null;
		return intercept;
	}

	/**
	 * Registers a view and an OnTouchListener. Touch events are only intercepted
	 * while both are set.
	 *
	 * @param listener An OnTouchListener.
	 * @see OnTouchListener
	 */
	public void addOnTouchListener(View v, OnTouchListener listener) {
		// Replaces any earlier pair. Passing null for either one turns interception off.
		mTouchListener = listener;
		mTouchView = v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mTouchListener != null && mTouchView != null) {
			mTouchListener.onTouch(mTouchView, ev);
		}
		return super.onTouchEvent(ev);
	}
}
