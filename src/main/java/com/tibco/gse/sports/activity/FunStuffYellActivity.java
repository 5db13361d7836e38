/*
 * Plays a video packaged with the app in a VideoView with playback controls, starting at once in
 * onCreate, and keeps the screen on while it is shown.
 */
package com.tibco.gse.sports.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tibco.gse.sports.R;

public class FunStuffYellActivity extends BaseActivity {

	private VideoView mVideoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only works before the content view is set, so both window settings
		// come before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setTitleText("Epic Yell");
		
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setBackgroundColor(Color.TRANSPARENT);
		mVideoView.setBackgroundDrawable(null);
		
		// The android.resource scheme finds a resource packaged with this app by package name and
		// numeric id.
		String uriPath ="android.resource://" + getPackageName() + "/2131099658";
		Uri uri = Uri.parse(uriPath);
		mVideoView.setVideoURI(uri);
		
		MediaController mc=new MediaController(this);
	    // The controller's background is cleared so the video shows through it.
	    mc.setBackgroundColor(Color.TRANSPARENT);
	    mc.setBackgroundDrawable(null);
		mVideoView.setMediaController(mc);
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fun_stuff_yell;
	}
	
	@Override
	protected void backIconClicked() {
		finish();
	}

}
