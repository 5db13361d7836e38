package com.tibco.gse.sports.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image starts fitted to the view and then zooms by pinch or double tap,
 * pans by drag and keeps moving after a fling, never further than the image's edges. While the
 * user pans or zooms, scrolling parents are asked not to take the touch away. The drawable
 * is left as set, so after setImageBitmap getDrawable() is a BitmapDrawable.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 5f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix mMatrix = new Matrix();
	private float mFitScale = 1f;
	private float mScale = 1f;
	/** Where the image's top left corner is, in view coordinates. */
	private float mX, mY;
	/** Set when a new image must be fitted to the view; may be set while ImageView constructs. */
	private boolean mNeedsFit;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private final FlingAnimation mFling = new FlingAnimation();
	private Animation mAnimation;
	private long mLastFrameTime;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mAnimation == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			boolean more = mAnimation.update(GestureImageView.this, now - mLastFrameTime);
			mLastFrameTime = now;
			if (more) {
				postOnAnimation(this);
			} else {
				mAnimation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mFling.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float distanceX, float distanceY) {
				moveBy(distanceX, distanceY);
			}

			@Override
			public void onComplete() {
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				keepTouch();
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mAnimation = null;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isLargerThanView()) {
					keepTouch();
				}
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mFling.setVelocityX(velocityX);
				mFling.setVelocityY(velocityY);
				mAnimation = mFling;
				mLastFrameTime = SystemClock.uptimeMillis();
				postOnAnimation(mFrame);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(mScale > mFitScale ? mFitScale : mFitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		imageChanged();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		imageChanged();
	}

	private void imageChanged() {
		mNeedsFit = true;
		if (mScaleDetector != null && getWidth() > 0) {
			fit();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed || mNeedsFit) {
			fit();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/** Scales the image to fit the view, centred. */
	private void fit() {
		Drawable drawable = getDrawable();
		int width = getWidth(), height = getHeight();
		if (drawable == null || width == 0 || height == 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		mNeedsFit = false;
		mFitScale = Math.min((float) width / drawable.getIntrinsicWidth(),
				(float) height / drawable.getIntrinsicHeight());
		mScale = mFitScale;
		bound();
		apply();
	}

	/** Zooms about the focus point, between the fitted size and MAX_ZOOM times that. */
	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale));
		float factor = scale / mScale;
		mX = focusX - (focusX - mX) * factor;
		mY = focusY - (focusY - mY) * factor;
		mScale = scale;
		bound();
		apply();
	}

	private void moveBy(float dx, float dy) {
		mX += dx;
		mY += dy;
		bound();
		apply();
	}

	/** Centres an axis smaller than the view; otherwise keeps the view inside the image. */
	private void bound() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth() * mScale;
		float imageHeight = drawable.getIntrinsicHeight() * mScale;
		mX = imageWidth <= getWidth() ? (getWidth() - imageWidth) / 2
				: Math.max(getWidth() - imageWidth, Math.min(0, mX));
		mY = imageHeight <= getHeight() ? (getHeight() - imageHeight) / 2
				: Math.max(getHeight() - imageHeight, Math.min(0, mY));
	}

	private void apply() {
		mMatrix.setScale(mScale, mScale);
		mMatrix.postTranslate(mX, mY);
		setImageMatrix(mMatrix);
	}

	private boolean isLargerThanView() {
		Drawable drawable = getDrawable();
		return drawable != null && (drawable.getIntrinsicWidth() * mScale > getWidth()
				|| drawable.getIntrinsicHeight() * mScale > getHeight());
	}

	private void keepTouch() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}
}
