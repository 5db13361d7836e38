package com.tibco.gse.sports.pulltorefresh.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.markupartist.android.widget.pulltorefresh.R;

/**
 * The arrow, label and spinner shown while a list or scroll view is pulled. Its height is set
 * by the widget as the pull goes on; the content keeps its own height and sticks to the edge
 * that faces the content (bottom for the start layout, top for the end layout).
 */
public class LoadingLayout extends FrameLayout {

	private final boolean mAtStart;
	private final View mContent;
	private final ImageView mImage;
	private final View mProgress;
	private final TextView mText;
	private final CharSequence mPullLabel;
	private final CharSequence mReleaseLabel;
	private final CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, boolean atStart) {
		super(context);
		mAtStart = atStart;
		mContent = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		addView(mContent);
		mImage = (ImageView) mContent.findViewById(R.id.pull_to_refresh_image);
		mProgress = mContent.findViewById(R.id.pull_to_refresh_progress);
		mText = (TextView) mContent.findViewById(R.id.pull_to_refresh_text);
		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		reset();
	}

	/** The full height of the content: a pull this long is enough to refresh. */
	public int getContentSize() {
		if (mContent.getMeasuredHeight() == 0) {
			int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContent.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return mContent.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mContent.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(mContent.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = mContent.getMeasuredHeight();
		int contentTop = mAtStart ? bottom - top - height : 0;
		mContent.layout(0, contentTop, right - left, contentTop + height);
	}

	public void reset() {
		mText.setText(mPullLabel);
		mImage.setVisibility(View.VISIBLE);
		mImage.setRotation(mAtStart ? 0 : 180);
		mProgress.setVisibility(View.GONE);
	}

	public void pullToRefresh() {
		mText.setText(mPullLabel);
		mImage.setRotation(mAtStart ? 0 : 180);
	}

	public void releaseToRefresh() {
		mText.setText(mReleaseLabel);
		mImage.setRotation(mAtStart ? 180 : 0);
	}

	public void refreshing() {
		mText.setText(mRefreshingLabel);
		mImage.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}
}
