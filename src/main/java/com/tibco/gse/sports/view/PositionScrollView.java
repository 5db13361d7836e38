/*
 * Hands each scroll offset change from the framework's onScrollChanged hook to the listener given
 * to setScrollViewListener. The listener is optional and is checked on every change.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener every change of its scroll position. */
public class PositionScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener mScrollViewListener;

	public PositionScrollView(Context context) {
		super(context);
	}

	public PositionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollViewListener != null) {
			// The offsets pass in the same order, new then old, with this view as the source, so
			// one listener can tell several views apart.
			mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
