/*
 * Runs the At the Game tab inside MainActivity. It reads label and icon names from resources,
 * drops entries whose feature preference is off, and maps each label's text to a Runnable that
 * starts the matching screen. setupView fills the action map before the list gets its click
 * listener, and onItemClick looks actions up by the label at the tapped position. onResume and
 * onKeyUp cast getParent() to MainActivity, so this activity expects to be hosted by one.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.AtGameAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AtGameActivity extends Activity implements AdapterView.OnItemClickListener {

	public ListView mListView;
	private String[] mStrings;
	private String[] mIcons;

	/**
	 * Actions are keyed by label text rather than position, so hiding items does not change which
	 * action a label runs.
	 */
	private HashMap<String, Runnable> actions = new HashMap<String, Runnable>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_at_the_game);
		// While this screen is in front, the hardware volume keys control media volume.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		((MainActivity) this.getParent()).setTitleAndBanner(R.string.app_at_the_game, true);
		// The background is replaced only when a cached bitmap exists; otherwise the layout's
		// image stays.
		Bitmap cachedImage = CommonUtil.getCachedBitmap("backgroundatgame",this);
		if (cachedImage != null)
			((ImageView) findViewById(R.id.img_nation_bg))
			.setImageBitmap(cachedImage);
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
		// The adapter is rebuilt on every resume from the filtered arrays that setupView produced.
		mListView.setAdapter( new AtGameAdapter(this, mStrings, mIcons));
	}

	private void setupActions() {
		actions.put(getResources().getString(R.string.at_game_pogo_seat),
				new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_updateseat_pogoseat");
				if (CommonUtil.isNetworkConnected(AtGameActivity.this)) {
					String url = PreferencesUtil.getStringPreference("new_pogoseat_url", "https://team.pogoseat.example", AtGameActivity.this);
					if(!url.startsWith("http://") && !url.startsWith("https://")){
						url = "https://" + url;
					}
					Log.e(AtGameActivity.class.getSimpleName(),url);

					Intent intent = new Intent(AtGameActivity.this,PogoWebViewActivity.class);
					intent.putExtra("title", AtGameActivity.this.getResources()
							.getString(R.string.at_game_pogo_seat));
					intent.putExtra("url", url);
					startActivity(intent);
				}else{
					// When offline, the user is asked before the system Settings app opens; Cancel
					// just closes the dialog.
					new AlertDialog.Builder(AtGameActivity.this).setMessage("Open net connection?")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent wifiSettings = new Intent();   
							// Launches the system Settings app through an explicit component with
							// ACTION_VIEW.
							ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings");  
							wifiSettings.setComponent(cn);   
							wifiSettings.setAction(Intent.ACTION_VIEW);   
							AtGameActivity.this.startActivity(wifiSettings);  
						}
					}).setNegativeButton("Cancel", null).show();
				}

			}
		});

		actions.put(getResources()
				.getString(R.string.at_game_bring_me_food), new Runnable() {
					@Override
					public void run() {					
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_bringmefood_bypasslane");
						Intent i = new Intent();
						i.setClass(getApplicationContext(), com.bypasslane.bypasslane.MainActivity.class);
						startActivity(i);
					}

				});

		actions.put(
				getResources().getString(R.string.at_game_arena_map),
				new Runnable() {
					@Override
					public void run() {						
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_arenamap_arenamap");
						Intent intent = new Intent();
						intent.setClass(AtGameActivity.this,
								StadiumSingleMapActivity.class);
						startActivity(intent);
					}
				});
		actions.put(
				getResources().getString(R.string.at_game_arena_directions), new Runnable() {
					@Override
					public void run() {						
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_arenadirection_arenadirection");
						Intent intent = new Intent();
						intent.setClass(AtGameActivity.this, ArenaMapActivity.class);
						startActivity(intent);
					}
				});
		
		actions.put(getResources()
				.getString(R.string.at_game_arena_concession_map), new Runnable() {
					@Override
					public void run() {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_arenaconcessionmap_arenaconcessionmap");
						Intent intent = new Intent();
						intent.setClass(AtGameActivity.this, WebViewActivity.class);
						String defaultUrl = "http://www.team.example/";
						// The concession map URL comes from the "arena_map" preference, falling
						// back to the site root.
						String tmpUrl = PreferencesUtil.getStringPreference("arena_map",defaultUrl,AtGameActivity.this);
						intent.putExtra("title", getString(R.string.at_game_arena_concession_map));
						intent.putExtra("url", tmpUrl);
						startActivity(intent);
					}
				});
		
		actions.put(
				getResources().getString(R.string.at_game_parking_map),
				new Runnable() {
					@Override
					public void run() {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_atthegame_parkingmap_parkingmap");
						Intent intent = new Intent();
						intent.setClass(AtGameActivity.this,
								ParkingMapActivity.class);
						startActivity(intent);
						
					}
		});
		
		actions.put(getResources().getString(R.string.at_game_fun_stuff), new Runnable() {

			@Override
			public void run() {
				// This is the only action that logs no analytics event.
				startActivity(new Intent(AtGameActivity.this,FunStuffActivity.class));
				
			}});
	}

	private void setupView() {
		setupActions();
		mStrings = getResources().getStringArray(R.array.at_the_game_item);
		mIcons = getResources().getStringArray(R.array.at_the_game_icon_item);		
		ArrayList<String> lsString = new ArrayList<String>();
		lsString.addAll(Arrays.asList(mStrings));
		ArrayList<String> lsIcon = new ArrayList<String>();
		lsIcon.addAll(Arrays.asList(mIcons));			
		// Features default to hidden. A missing preference reads as "false", and the
		// case-insensitive check means "FALSE" also hides the feature.
		String FALSE_VALUE = "false";
		String pogoseat = PreferencesUtil.getStringPreference("upgrade_seats",
				FALSE_VALUE, this);
		String bringmefood = PreferencesUtil.getStringPreference("bring_me_food",
				FALSE_VALUE, this);
		String funstuff = PreferencesUtil.getStringPreference("fun_stuff",
				FALSE_VALUE, this);
		if(FALSE_VALUE.equalsIgnoreCase(pogoseat)){
			// ArrayList.remove(Object) drops only the first equal element and does nothing if it
			// is absent. Each label is removed together with its icon name so the two lists keep
			// matching positions.
			lsString.remove(getResources().getString(R.string.at_game_pogo_seat));
			lsIcon.remove("ic_pogo_seat");
		}
		if(FALSE_VALUE.equalsIgnoreCase(bringmefood)){
			lsString.remove(getResources().getString(R.string.at_game_bring_me_food));
			lsIcon.remove("ic_bring_me_food");
		}
		if(FALSE_VALUE.equalsIgnoreCase(funstuff)){
			lsString.remove(getResources().getString(R.string.at_game_fun_stuff));
			lsIcon.remove("ic_fun_stuff");
		}
		mStrings = lsString.toArray(new String[lsString.size()]);
		mIcons = lsIcon.toArray(new String[lsString.size()]);
		mListView = (ListView) findViewById(R.id.list_at_the_game);
		mListView.setAdapter(new AtGameAdapter(this, mStrings, mIcons));		
		mListView.setOnItemClickListener(this);
		// The brand logo opens a web page whose URL comes from a preference with a fallback; this
		// tap is not logged.
		findViewById(R.id.ic_tibco_logo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = PreferencesUtil.getStringPreference("tibco_url", "http://www.vendor.example", AtGameActivity.this);
				
				Intent intent=new Intent(AtGameActivity.this,WebViewActivity.class);
				intent.putExtra("title", getString(R.string.tibcoSoft));
				intent.putExtra("url", url);
				startActivity(intent);
			
			}
		});
		
		}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// pos indexes the filtered mStrings, which matches the order the adapter shows.
		String actionKey = mStrings[pos];
		Runnable action = actions.get(actionKey);
		action.run();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key-up is handed to the parent's handler, which decides the return value.
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}
}
