/*
 * Builds a compound view by inflating a game button layout into a horizontal LinearLayout. It
 * exposes the button, text and image children so that callers can set the text and typeface and
 * attach click handlers. Each constructor stores an inflater for the context before calling
 * initView, which needs that inflater to be set.
 */
package com.tibco.gse.sports.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;

public class GameStateButton extends LinearLayout {
	
	private LayoutInflater mLayoutInflater;
	
	private View mView;
	private Button mButton;
	private TextView mTextView;
	private TextView mAreaTextView;
	private ImageView mFoodButton;
	private ImageView mStadiumButton;
	
	public GameStateButton(Context context) {
		super(context);
		mLayoutInflater = LayoutInflater.from(context);
		
		initView();
	}
	
	public GameStateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayoutInflater = LayoutInflater.from(context);
        
        initView();
    }
	
	public GameStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.HORIZONTAL);
		
		// The layout is inflated with a null parent and then added as this view's only child, and
		// its child views are cached here once for the getters.
		mView = mLayoutInflater.inflate(R.layout.game_button_view, null);
		
		addView(mView);
		
		mButton = (Button)mView.findViewById(R.id.game_button);
		mTextView = (TextView)mView.findViewById(R.id.go_to_game_text);
		mFoodButton = (ImageView)mView.findViewById(R.id.btn_food);
		mStadiumButton = (ImageView)mView.findViewById(R.id.btn_stadium);
		mAreaTextView = (TextView)mView.findViewById(R.id.at_the_area);
	}
	
	public void setTypeFace(Typeface typeFace) {
        mTextView.setTypeface(typeFace);
    }
	
	/**
	 * The text is made visible before it is set, so it appears even if the layout starts it hidden
	 * or gone.
	 */
	public void setText(String text) {
			mTextView.setVisibility(View.VISIBLE);
			mTextView.setText(text);
	}
	public Button getButton() {
		return mButton;
	}
	
	public ImageView getFoodButton() {
		return mFoodButton;
	}
	
	public ImageView getStadiumButton() {
		return mStadiumButton;
	}
	
	public TextView getAreaTextView() {
		return mAreaTextView;
	}
}
