/*
 * Shows a full-screen popup over a dark translucent backdrop with two buttons. The about button
 * opens AboutActivity, and a tap on either button dismisses the popup. A release above the panel
 * also dismisses it, because onTouch compares the release point with the panel's top edge.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.AboutActivity;

public class LogoutPopupWindow extends PopupWindow implements View.OnTouchListener, View.OnClickListener{
	
	private Context mContext;
	
	public LogoutPopupWindow(Context context){
		super(context);
		mContext=context;
		setAnimationStyle(R.style.MyDialogStyleBottom);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// The alpha byte 0xb0 (176 of 255) dims whatever lies behind the full-screen window.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		View content=LayoutInflater.from(mContext).inflate(R.layout.alert_dialog, null);
		content.setOnTouchListener(this);
		content.findViewById(R.id.btn_about).setOnClickListener(this);
		content.findViewById(R.id.btn_cancel).setOnClickListener(this);
		setContentView(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_about:
				mContext.startActivity(new Intent(mContext, AboutActivity.class));
				break;
			default:
				break;
		}
		dismiss();		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch is consumed; only an ACTION_UP above the top of pop_layout, in the backdrop
		// area, closes the popup.
		int height=getContentView().findViewById(R.id.pop_layout).getTop();
		int y=(int) event.getY();
		if(event.getAction()==MotionEvent.ACTION_UP){
			if(y<height){
				dismiss();
			}
		}
		return true;
	}
}
