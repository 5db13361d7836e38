/*
 * Draws shot markers over a court image. setData stores a list of GamePlay items and invalidates,
 * and onDraw places a made or missed bitmap for each item of event type 1 or 2. Court coordinates
 * are rotated and scaled into view pixels. One team's markers shift right, and every other team's
 * are mirrored through the view's centre. onMeasure keeps the view at the drawable's aspect ratio.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.model.GamePlay;

import java.util.ArrayList;

public class ShotImageView extends ImageView {
	public ShotImageView(Context context) {
        super(context);
        init();
	}
	
	public ShotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
	}
	
	public ShotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows the drawable's aspect ratio: a 400x300 drawable in a 640-wide spec gives
        // 640*300/400 = 480.
        int height = (width * getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
	}
	
	private ArrayList<GamePlay> mBeans;
	private Bitmap mKingMade = null;
	private Bitmap mKingMiss = null;
	private Bitmap mOtherMade = null;
	private Bitmap mOtherMiss = null;
	/**
	 * Court extents used for scaling. They are public, so callers can change them before the next
	 * draw.
	 */
	public int MaxXValue = 260;
	public int MaxYValue = 320;

	private void init() {
		mKingMade = ((BitmapDrawable) getResources().getDrawable(R.drawable.kings_made)).getBitmap();
		mKingMiss = ((BitmapDrawable) getResources().getDrawable(R.drawable.kings_missed)).getBitmap();
		mOtherMade = ((BitmapDrawable) getResources().getDrawable(R.drawable.other_made)).getBitmap();
		mOtherMiss = ((BitmapDrawable) getResources().getDrawable(R.drawable.other_missed)).getBitmap();
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mBeans == null || mBeans.size() <= 0) {
			return;
		}
		
		for(GamePlay bean: mBeans) {
			if(bean.eventType != 1 && bean.eventType != 2) continue;
			
			int locX = bean.locX;
			int locY = bean.locY;
			// The axes swap: locY becomes horizontal and locX is inverted vertically. With the
			// defaults, locX 60 and locY 160 in a 640x480 view give x = 640*160/320/2 = 160 and y
			// = 480*200/520 = 184 by integer division.
			int positionX = locY;
			int positionY = MaxXValue - locX;
			int positionXInView = getWidth() * positionX / MaxYValue/2;
			int positionYInView = getHeight() * positionY / (MaxXValue*2);
	        Bitmap bitmap;
	        if("Sacramento Kings".equals(bean.team)) {
				positionXInView += 10;
		        if(1 == bean.eventType) {
		        	bitmap = mKingMade;
		        } else {
			        bitmap = mKingMiss;
		        }
	        } else {
	        	// The same point mirrored for any other team gives 640-160-20 = 460 and 480-184 =
	        	// 296.
	        	positionXInView = this.getWidth() - positionXInView - 20;
	        	positionYInView = this.getHeight() - positionYInView;
		        if(bean.eventType == 1) {
		        	bitmap = mOtherMade;
		        } else {
			        bitmap = mOtherMiss;
		        }
	        }
	        canvas.drawBitmap(bitmap, positionXInView, positionYInView, null);
		}
	}
	
	public void setData(ArrayList<GamePlay> beans) {
		this.mBeans = beans;
		invalidate();
	}
}
