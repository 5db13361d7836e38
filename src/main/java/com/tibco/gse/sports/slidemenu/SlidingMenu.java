package com.tibco.gse.sports.slidemenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tibco.gse.sports.util.ScreenUtils;

/**
 * A menu behind the activity's content: opening slides the content aside (all but the behind
 * offset) and the menu comes in at the behind scroll scale of that speed, darkened by the fade
 * degree while closed. With touch mode MARGIN a drag from the content's edge on the menu side
 * opens it; while it is open, a tap on the content left showing closes it.
 */
public class SlidingMenu extends RelativeLayout {

	/** Menu sides. */
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	/** Touch mode above: only the edge of the content opens the menu by drag. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** attachToActivity: the menu slides the content view, below the title. */
	public static final int SLIDING_CONTENT = 1;

	private static final int ANIMATION_MILLIS = 250;
	private static final int MARGIN_DP = 48;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private boolean mMenuShowing;
	/** 0 closed .. 1 open. */
	private float mOpenFraction;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private final int mMarginWidth;
	private float mDownX, mDownY;
	private boolean mTouchOnEdge;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = ScreenUtils.dpToPxInt(context, MARGIN_DP);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(View.INVISIBLE);
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehindMargins();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** The width of content that stays in sight while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindMargins();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/** Moves the activity's content view into this menu's content and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		if (content != null) {
			mAbove.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** Opens a closed menu or closes an open one, animated; isMenuShowing changes at once. */
	public void toggle() {
		mMenuShowing = !mMenuShowing;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOpenFraction, mMenuShowing ? 1f : 0f);
		mAnimator.setDuration(ANIMATION_MILLIS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOpenFraction((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void updateBehindMargins() {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
		lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
		mBehind.setLayoutParams(lp);
	}

	private void setOpenFraction(float fraction) {
		mOpenFraction = fraction;
		int menuWidth = getWidth() - mBehindOffset;
		float sign = mMode == RIGHT ? -1 : 1;
		mAbove.setTranslationX(sign * fraction * menuWidth);
		mBehind.setTranslationX(-sign * (1 - fraction) * menuWidth * mBehindScrollScale);
		mBehind.setAlpha(1 - mFadeDegree * (1 - fraction));
		mBehind.setVisibility(fraction > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOpenFraction(mOpenFraction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchOnEdge = isOnContent(mDownX) && (mMenuShowing || isOnMenuEdge(mDownX));
			// A touch on the content beside an open menu belongs to this view.
			return mMenuShowing && mTouchOnEdge;
		case MotionEvent.ACTION_MOVE:
			return mTouchOnEdge && isHorizontalDrag(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTouchOnEdge;
		case MotionEvent.ACTION_UP:
			if (mTouchOnEdge && (mMenuShowing || isHorizontalDrag(ev))) {
				toggle();
			}
			mTouchOnEdge = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTouchOnEdge = false;
			return true;
		}
		return mTouchOnEdge;
	}

	private boolean isOnContent(float x) {
		float left = mAbove.getLeft() + mAbove.getTranslationX();
		return x >= left && x < left + mAbove.getWidth();
	}

	private boolean isOnMenuEdge(float x) {
		if (mTouchModeAbove != TOUCHMODE_MARGIN) {
			return false;
		}
		return mMode == RIGHT ? x >= getWidth() - mMarginWidth : x < mMarginWidth;
	}

	/** A drag towards the side that opens or closes the menu, past the touch slop. */
	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Opening a right menu or closing a left one is a drag to the left.
		boolean leftward = (mMode == RIGHT) != mMenuShowing;
		float distance = leftward ? -dx : dx;
		return distance > mTouchSlop && Math.abs(dx) > Math.abs(dy);
	}
}
