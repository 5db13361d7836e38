/*
 * Media tab screen that lists entries from the media_item and media_icon_item string arrays
 * through MediaAdapter. Tapping a row maps its position to a target activity, and most targets
 * also record an analytics action. The screen runs inside a MainActivity parent: onResume sets the
 * parent's title and banner, and onKeyUp forwards key events to the parent. Tapping the logo opens
 * WebViewActivity with a URL read from the "tibco_url" preference, or a fixed default.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.MediaAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;

/**
 * Media tab: lists the news, video, audio, photo and social entries.
 */
public class MediaActivity extends Activity implements AdapterView.OnItemClickListener {

	public ListView mListView;
	private String[] mStrings;
	private String[] mIcons;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media);
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setupView();
	}

	private void setupView() {
		mStrings = getResources().getStringArray(R.array.media_item);
		mIcons = getResources().getStringArray(R.array.media_icon_item);
		mListView = (ListView) findViewById(R.id.list_sports_nation);
		mListView.setAdapter(new MediaAdapter(this, mStrings, mIcons));
		mListView.setOnItemClickListener(this);

		findViewById(R.id.ic_tibco_logo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = PreferencesUtil.getStringPreference(
								"tibco_url",
								"http://www.vendor.example", MediaActivity.this);
						Intent intent = new Intent(MediaActivity.this,
								WebViewActivity.class);
						intent.putExtra("title",
								MediaActivity.this.getString(R.string.tibcoSoft));
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
	};

	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity) this.getParent()).setTitleAndBanner(R.string.app_media,
				true);
		
		// A cached "backgroundmedia" bitmap replaces the background only when one exists.
		Bitmap bitmap = CommonUtil.getCachedBitmap("backgroundmedia", this);
		if (bitmap != null) {
			((ImageView) findViewById(R.id.img_nation_bg)).setImageBitmap(bitmap);
		}
		
		// Page entry is logged under the id mapped from this class's simple name.
		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						this.getClass().getSimpleName()));
		// A fresh adapter is set on every resume, rebuilt from the arrays loaded in onCreate.
		mListView.setAdapter(new MediaAdapter(this, mStrings, mIcons));
	}

	/**
	 * Opens the page for the selected media item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Row positions are tied to pages here: 0 is news, 1 is the web video page, 2 is audio, 3
		// is photos, 4 is social and 5 is video.
		switch (position) {
		case 0:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_media_news_news");
			intent.setClass(MediaActivity.this, NewsActivity.class);
			break;
		case 1:
			// This is the only target that records no analytics action.
			intent.setClass(MediaActivity.this, MyNBAVideoWebActivity.class);
			break;
		case 2:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_media_audio_audio");
			intent.setClass(MediaActivity.this, AudioGroupActivity.class);
			break;
		case 3:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_media_photo_photo");
			intent.setClass(MediaActivity.this, PhotoActivity.class);
			break;
		case 4:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_media_social_social");
			intent.setClass(MediaActivity.this, SocialActivity.class);
			break;
		case 5:
			AnalyticUtil.getInstance().addAnalyticActionItem(
					"kings_media_video_video");
			intent.setClass(MediaActivity.this, VideoActivity.class);
			break;
		default:
			break;
		}
		// Items without a target page open nothing
		if (intent.getComponent() != null) {
			MediaActivity.this.startActivity(intent);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// This works only when the activity is hosted by a MainActivity parent.
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}
}
