package com.tibco.gse.sports.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tibco.gse.sports.R;

public class PageIndicator extends View {
	private int mPageCount;
	private int mCurrentPage;
	private float mRadius;
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicator(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads colors and radius; the other two keep mRadius at 0 and the
	 * default paints.
	 */
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor resources are not read, so the radius stays 0.
		if (isInEditMode())
			return;

		// Load defaults from resources
		final Resources res = getResources();
		final int defaultPageColor = res.getColor(R.color.gray_1);
		final int defaultFillColor = res.getColor(R.color.solid_white);
		final float defaultRadius = res.getDimension(R.dimen.default_indicator_radius);

		// Retrieve styles attributes (indices: 0 fill color, 1 page color, 2 radius)
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);

		//Paint
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(a.getColor(1, defaultPageColor));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(0, defaultFillColor));

		mRadius = a.getDimension(2, defaultRadius);

		a.recycle();
	}

	public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*******
	 * PUBLIC API
	 ********/

	public void setPageCount(int num){
		// The measured width depends on the count, so a new count remeasures the view.
		mPageCount = num;
		requestLayout();
	}

	public void setCurrentPage(int page){
		mCurrentPage = page;
		invalidate();
	}

	/*******
	 * LAYOUT METHODS
	 ********/

	@Override 
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(mPageCount == 0)
			return;

		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final float offsetY = paddingTop + mRadius;

		final int width = getWidth();
		// Centre-to-centre spacing: one diameter plus a gap of one radius.
		final float distance = mRadius * 3;

		float dX;
		float dY;

		// Draw the page circles, centered horizontally
		float longOffset = paddingLeft;
		// Centres a row mPageCount*3r - r wide. Example: r=4, 3 pages, width 100, no padding: row
		// 32, offset 50-16=34, centres 38, 50, 62.
		longOffset += ((float)(width - paddingRight - paddingLeft)) / 2.0f - (mPageCount*distance - mRadius)/2.0f;
		float fillRadius = mRadius;
		for (int iLoop = 0; iLoop < mPageCount; iLoop++) {
			dX = longOffset + iLoop * distance + mRadius;
			dY = offsetY;
			// A fully transparent page color skips the background dots.
			if(mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(dX, dY, fillRadius, mPaintPageFill);
			}
		}

		// Draw the filled circle according to the current position
		dX = longOffset + ((float)mCurrentPage)*distance + mRadius;
		dY = offsetY;
		canvas.drawCircle(dX, dY, mRadius, mPaintFill);
	}

	@Override	    
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int measuredLong = measureLong(widthMeasureSpec);
		final int measuredShort = measureShort(heightMeasureSpec);

		setMeasuredDimension(measuredLong, measuredShort);
	}

	/**
	 * Unless EXACTLY, width = padding + count diameters + (count-1) one-radius gaps + 1 to cover
	 * float truncation. Example: 3 pages, r=4: 24+8+1 = 33 plus padding.
	 */
	private int measureLong(int measureSpec) {
		int result;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (MeasureSpec.EXACTLY == specMode) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the indicator
			result = (int) (getPaddingLeft() + getPaddingRight() + (mPageCount * 2 * mRadius) + ((mPageCount - 1) * mRadius) + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
			if(result == -2) {
				result = 0;
			}
		}

		return result;
	}

	/**
	 * Height fits one dot: diameter plus vertical padding plus 1.
	 */
	private int measureShort(int measureSpec) {
		int result;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (MeasureSpec.EXACTLY == specMode) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the indicator
			result = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}
}
