package com.tibco.gse.sports.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tibco.gse.sports.pulltorefresh.internal.LoadingLayout;

/**
 * A vertical wrapper around a scrolling view T: a drag down while T shows its start, or up
 * while it shows its end, reveals a loading layout; letting go once the whole layout shows
 * starts a refresh, which lasts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. Lists that load more on a pull up rely on the default BOTH. */
	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_FROM_END;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	public static enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** A finger move of n pixels pulls the layout n / FRICTION pixels. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;

	private Mode mMode = Mode.BOTH;
	private State mState = State.RESET;
	private boolean mPullFromStart;
	private boolean mIsBeingDragged;
	private float mInitialMotionX, mInitialMotionY;
	private int mTouchSlop;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableViewWrapper, -1,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Creates the view that scrolls inside this widget; attrs are the widget's own. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its very start, so a drag down pulls. */
	protected abstract boolean isReadyForPullStart();

	/** True when T shows its very end, so a drag up pulls. */
	protected abstract boolean isReadyForPullEnd();

	/** Called when a refresh starts; returns false if the subclass shows it elsewhere. */
	protected boolean onRefreshing(boolean fromStart) {
		return true;
	}

	/** Called when the widget goes back to rest. */
	protected void onReset() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	/** Children declared in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/** Ends a refresh and hides the loading layout; does nothing when not refreshing. */
	public void onRefreshComplete() {
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				checkPullStart(event);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over an empty view.
			startTouch(event);
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged || checkPullStart(event)) {
				pull(event.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
					setState(State.REFRESHING);
				} else {
					setState(State.RESET);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void startTouch(MotionEvent event) {
		mIsBeingDragged = false;
		mInitialMotionX = event.getX();
		mInitialMotionY = event.getY();
	}

	private boolean isReadyForPull() {
		return mState != State.REFRESHING && (mMode.permitsPullFromStart() && isReadyForPullStart()
				|| mMode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	/** Starts a pull once the finger has moved past the touch slop, mostly vertically. */
	private boolean checkPullStart(MotionEvent event) {
		float dy = event.getY() - mInitialMotionY;
		float dx = event.getX() - mInitialMotionX;
		if (mState == State.REFRESHING || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullFromStart = false;
			mIsBeingDragged = true;
		}
		return mIsBeingDragged;
	}

	private void pull(float y) {
		float distance = mPullFromStart ? y - mInitialMotionY : mInitialMotionY - y;
		int size = Math.round(Math.max(distance, 0) / FRICTION);
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		setLayoutHeight(layout, size);
		if (size >= layout.getContentSize()) {
			if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			mState = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private void setState(State state) {
		mState = state;
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		if (state == State.REFRESHING) {
			if (onRefreshing(mPullFromStart)) {
				layout.refreshing();
				setLayoutHeight(layout, layout.getContentSize());
			} else {
				setLayoutHeight(layout, 0);
			}
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			} else if (mOnRefreshListener2 != null) {
				if (mPullFromStart) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
		} else if (state == State.RESET) {
			setLayoutHeight(mHeaderLayout, 0);
			setLayoutHeight(mFooterLayout, 0);
			mHeaderLayout.reset();
			mFooterLayout.reset();
			onReset();
		}
	}

	private static void setLayoutHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			view.requestLayout();
		}
	}
}
