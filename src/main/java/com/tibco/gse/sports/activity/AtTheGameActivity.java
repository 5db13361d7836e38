/*
 * Shows two zoomable images, a seating chart and a concession map, with two buttons that each show
 * one image, hide the other and swap the highlight. An intent extra chooses which image starts
 * visible. Each image comes from the image cache under a key read from preferences, otherwise from
 * a bundled drawable decoded at reduced size. The activity can run inside MainActivity or on its
 * own, so title and key handling check getParent() first.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.gestureimageview.GestureImageView;
import com.tibco.gse.sports.imagecache.ImageCache;

public class AtTheGameActivity extends Activity {
	
	/**
	 * This is the intent extra key; GAME_FOOD and GAME_STADIUM are the values it recognises.
	 */
	public static final String GMAE_STATE = "game_state";
	public static final String GAME_FOOD = "game_food";
	public static final String GAME_STADIUM = "game_stadium";
	
	private Button mSeatingButton = null;
	private Button mConcessionButton = null;
	/**
	 * The click listeners reference these views before findViewById assigns them, but clicks can
	 * only arrive after onCreate returns, when both fields are set.
	 */
	private GestureImageView mSeatingImageView = null;
	private GestureImageView mConcessionImageView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_the_game);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mSeatingButton = (Button) findViewById(R.id.button_seating);
		mSeatingButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The other button is reset and its image hidden before this one is highlighted,
				// so both images are never shown at once after a tap.
				setButtonDefault(mConcessionButton);
				mConcessionImageView.setVisibility(View.GONE);
				
				setButtonHighlight(mSeatingButton);
				mSeatingImageView.setVisibility(View.VISIBLE);
			}
		});
		mConcessionButton = (Button) findViewById(R.id.button_concession);
		mConcessionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setButtonDefault(mSeatingButton);
				mSeatingImageView.setVisibility(View.GONE);
				
				setButtonHighlight(mConcessionButton);
				mConcessionImageView.setVisibility(View.VISIBLE);
				
			}
		});
		mSeatingImageView = (GestureImageView) findViewById(R.id.imageview_seating);
		mConcessionImageView = (GestureImageView) findViewById(R.id.imageview_concession);
		
		Intent intent = this.getIntent();
		// A missing, null or empty extra falls back to seating. A value matching neither constant
		// highlights no button and makes no image visible here.
		if (intent != null && intent.getStringExtra(GMAE_STATE) != null && !intent.getStringExtra(GMAE_STATE).equals("")) {
			String gameState = intent.getStringExtra(GMAE_STATE);
			if (gameState.equals(GAME_FOOD)) {
				setButtonHighlight(mConcessionButton);
				mConcessionImageView.setVisibility(View.VISIBLE);
			} else if (gameState.equals(GAME_STADIUM)) {
				setButtonHighlight(mSeatingButton);
				mSeatingImageView.setVisibility(View.VISIBLE);
			}
			
		} else {
			setButtonHighlight(mSeatingButton);
			mSeatingImageView.setVisibility(View.VISIBLE);
		}
		
		// When the cache holds no bitmap for the stored key, the bundled seating chart is decoded
		// instead.
		String imageKey = PreferencesUtil.getStringPreference("arena_map_img", "", this);
		Bitmap cachedBitmap = ImageCache.getInstance().getBitmapFromAllCache(
				imageKey);
		if(cachedBitmap != null) {
			mSeatingImageView.setImageBitmap(cachedBitmap);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			 opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.parking, opts);
			opts.inJustDecodeBounds = false;
			// Asks the decoder to subsample, producing a smaller bitmap than the full-size
			// drawable.
			opts.inSampleSize = 3;
			Bitmap seatingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.at_game_seatingchart, opts);
			// The image is set only when decoding succeeds; otherwise the view keeps whatever the
			// layout gave it.
			if (seatingBitmap != null) {
				mSeatingImageView.setImageBitmap(seatingBitmap);
			}
		}
		
		// The concession map follows the same cache-then-drawable order under its own preference
		// key.
		imageKey = PreferencesUtil.getStringPreference("concoursemap", "", this);
		cachedBitmap = ImageCache.getInstance().getBitmapFromAllCache(imageKey);
		if(cachedBitmap != null) {
			mConcessionImageView.setImageBitmap(cachedBitmap);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			 opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.parking, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 3;
			Bitmap concessionBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.at_game_concession, opts);
			if (concessionBitmap != null) {
				mConcessionImageView.setImageBitmap(concessionBitmap);
			}
		}	
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Started standalone (Home's food and stadium buttons) it has no parent to title.
		if (getParent() != null) {
			((MainActivity) this.getParent()).setTitleAndBanner(R.string.app_at_the_game, true);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// When standalone, the platform's default key handling applies; when hosted, MainActivity
		// decides.
		if (getParent() == null) {
			return super.onKeyUp(keyCode, event);
		}
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}
	
	/**
	 * The unselected style sets both the background colour and the text appearance;
	 * setButtonHighlight mirrors it with the selected resources.
	 */
	private void setButtonDefault(Button button) {
		button.setBackgroundResource(R.color.btn_background_noselected);
		button.setTextAppearance(this, R.style.ButtonNoSelect);
	}
	
	private void setButtonHighlight(Button button) {
		button.setBackgroundResource(R.color.btn_background_selected);
		button.setTextAppearance(this, R.style.ButtonSelect);
	}
}
