/*
 * Hosts the app's main screen as an activity group: a sliding right-hand menu picks which child
 * activity is embedded in the container, and the action-bar buttons, back key and ad banner also
 * switch children. The menu highlight, whether home is showing and a pending post-login
 * destination are shared fields, read and updated by changeActivity, key handling and the menu
 * adapter. On start it connects a location client. Once connected, it requests periodic location
 * updates, delivered to a service, and registers geofences from the launch extras. Launch or new
 * intents can raise a notification dialog, and a menu row opens an email sign-up dialog whose
 * request is posted in the background.
 */
package com.tibco.gse.sports.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationClient.OnAddGeofencesResultListener;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.Store;
import com.tibco.gse.sports.service.GeoFencingService;
import com.tibco.gse.sports.service.ImageDownloadService;
import com.tibco.gse.sports.service.LocationUpdateService;
import com.tibco.gse.sports.slidemenu.SlidingMenu;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.LatLonHandler;
import com.tibco.gse.sports.util.SoundManager;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.FixedHeightListView;
import com.tibco.tibbr.Tibbr;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * Implements its own click, list-item and Play services callback interfaces, so this one instance
 * is passed as both callback arguments when the location client is created.
 */
public class MainActivity extends ActivityGroup implements OnClickListener, OnItemClickListener,
						GooglePlayServicesClient.ConnectionCallbacks,
						GooglePlayServicesClient.OnConnectionFailedListener, OnAddGeofencesResultListener, LocationListener{
	/**
	 * Tags name embedded children in the LocalActivityManager; changeActivity also maps most of
	 * them to a menu row to highlight, e.g. TAG_GAME to row 2.
	 */
	public static final String TAG_HOME = "home"; //$NON-NLS-1$
	public static final String TAG_SPORTS_NATION = "sports_nation"; //$NON-NLS-1$
	public static final String TAG_TICKETS = "tickets"; //$NON-NLS-1$
	public static final String TAG_GAME = "game"; //$NON-NLS-1$
	public static final String TAG_SPOTLIGHT = "spotlight"; //$NON-NLS-1$
	public static final String TAG_MEDIA = "media"; //$NON-NLS-1$
	public static final String TAG_TRANSPORT = "transport"; //$NON-NLS-1$
	public static final String TAG_AT_THE_GAME = "at_the_game"; //$NON-NLS-1$
	public static final String TAG_STH = "sth"; //$NON-NLS-1$
	public static final String TAG_AT_THE_EVENT="event";
	public static final String TAG_SETTINGS = "settings"; //$NON-NLS-1$
	public static final String TAG_LOGIN = "login"; //$NON-NLS-1$ 
	public static final String TAG_GAMESTATES = "gamestatus"; //$NON-NLS-1$
	public static final String TAG_TEAM = "team"; //$NON-NLS-1$
	public static final String TAG_STANDINGS = "standings"; //$NON-NLS-1$
	public static final String TAG_FAN_WALL = "fan_wall"; //$NON-NLS-1$
	public static final String TAG_TEAMSTORE = "teamstore"; //$NON-NLS-1$
	public static final String TAG_PROMOTIONS = "promotions"; //$NON-NLS-1$
	
	public static final String TAG_REPLYSCREEN = "replyScreen"; //$NON-NLS-1$
	public static final String TAG_USERWALLCREEN = "userWallScreen"; //$NON-NLS-1$
	public static final String TAG_IMAGEPREVIEWSCREEN = "imagePreviewScreen"; //$NON-NLS-1$
	
	
	/**
	 * Set in onCreate so other screens can reach this host through getMainActivity; it holds null
	 * until the first onCreate runs.
	 */
	private static MainActivity mInstance;
	/**
	 * Index of the highlighted menu row, compared against each position in MenuAdapter.getView; -1
	 * matches no position, so no row is highlighted until highLightSlidingMenuItem runs.
	 */
	public int selectedSlidingMenu = -1;
	/**
	 * True while the home child is shown; the back key finishes the activity only when this is
	 * true and otherwise returns to home.
	 */
	private boolean isHome = false;
	/**
	 * Tag stored by showLoginAlert and consumed once by isChangeActivityWhenLogin.
	 */
	private String loginToGo;
	
	private Button mBackButton;
	private Button mMenuButton;
	private ImageView mHomeButton;
	
	public static MainActivity getMainActivity() {
		return mInstance;
	}
	
	private MenuAdapter mSlideMenuAdapter;
	public SlidingMenu mSlideMenu;
	private LinearLayout mContainer;
	private ImageView mNewTopic;
	private ImageView mTitleArrow;
	private ImageView mBannerImage;
	private ImageView home_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create a new location client, using the enclosing class to handle callbacks.
		locationClient = new LocationClient(this, this, this);
		
		// Published before any child is started, so children created by changeActivity below can
		// already call getMainActivity.
		mInstance = this;
		setContentView(R.layout.main);
		// Must run before the first changeActivity call, because changeActivity touches
		// mBackButton, which this method assigns.
		setupNavigationView();
		// Makes the hardware volume keys adjust the music stream, which is the stream used for the
		// navigation click sounds.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DharmaGothicM-Bold.otf");
		TextView titleView=(TextView)findViewById(R.id.tag_actionbar_title);
		titleView.setTypeface(typeFace);
		
		home_icon=(ImageView)findViewById(R.id.home_icon);
		home_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = getCurrentFocus(); 
				if(view != null) { 
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				}
				changeActivity("home", HomeActivity.class);
				isHome = true;
			}
		});

		mSlideMenu = new SlidingMenu(this);

		mSlideMenu.setMode(SlidingMenu.RIGHT);
		mSlideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlideMenu.setBehindOffsetRes(R.dimen.slide_menu_offset);
		mSlideMenu.setFadeDegree(1.f);
		mSlideMenu.setBehindScrollScale(0.5f);

		// setMenu inflates the menu layout into the window after attaching, which is why
		// slide_menu_list can be found with findViewById further down.
		mSlideMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlideMenu.setMenu(R.layout.slide_menu);
		
		mContainer = (LinearLayout) findViewById(R.id.container);
		
		LinearLayout menu = (LinearLayout) findViewById(R.id.icon_menu);
		menu.setVisibility(View.VISIBLE);

		menu.setOnClickListener(this);
		
		mNewTopic = (ImageView) findViewById(R.id.ic_menu_topic);
		mTitleArrow = (ImageView) findViewById(R.id.main_title_arrow);
		mBannerImage = (ImageView)findViewById(R.id.ad_zone);
		mBannerImage.setOnClickListener(this);
		
		// Shows the last banner cached under the "adbanner" key, if there is one; otherwise the
		// layout's own image stays.
		Bitmap bitmap = CommonUtil.getCachedBitmap("adbanner", this);
		if( null != bitmap ) {
			mBannerImage.setImageBitmap(bitmap);
		}
		
		mSlideMenuAdapter = new MenuAdapter(this);
		FixedHeightListView slideMenuList = (FixedHeightListView) findViewById(R.id.slide_menu_list);
		slideMenuList.setOnItemClickListener(this);
		slideMenuList.setAdapter(mSlideMenuAdapter);
		
		// Home is always the first embedded child.
		changeActivity(TAG_HOME, HomeActivity.class);
		isHome = true;
		home_icon.setVisibility(View.INVISIBLE);
		// Launch extras from a notification: a dialog appears only when content is non-empty,
		// while the title, link and button labels are optional.
		Bundle bundle=getIntent().getExtras();
		if (null != bundle) {
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			String url = bundle.getString("url");
			String confirm = bundle.getString("notification_left");
			String cancel = bundle.getString("notification_right");
			if (!TextUtils.isEmpty(content)) {
				showNotificationDialog(title, content, url, confirm, cancel);
			}
		}
		checkLocationStatus();
	}

	/**
	 * Checks only the network provider. When it is off, a dialog offers to open the system
	 * location settings. When it is on and Play services report SUCCESS, it connects the location
	 * client, whose onConnected then sets up updates and geofences. onStart also connects.
	 */
	private void checkLocationStatus() {
		LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        
        if (!networkEnabled){
        	 new AlertDialog.Builder(this).setMessage(R.string.location_not_enabled).setPositiveButton(
 					R.string.dialog_settings, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int which) {
                        	 startActivity(new Intent(
 									Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                         }
                     }).setNegativeButton(R.string.dialog_cancel, null).show();
        }
        else{
        	int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        	if (resp == ConnectionResult.SUCCESS) {
        		locationClient.connect();
        	}       	
        }
   }
	
	/**
	 * Lets other screens redraw the menu rows, e.g. after the signed-in name changes; does nothing
	 * before the adapter exists.
	 */
	public void menuAdapterChanged() {
		if (mSlideMenuAdapter != null) {
			mSlideMenuAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A null or empty message leaves the badge unchanged, "-1" hides it, and any other text is
	 * shown in the condensed font; any exception is printed and ignored.
	 */
	public void setMenuNotice(String message){
		try{
			TextView text_activite = (TextView)findViewById(R.id.text_activite_menu);
			if (!TextUtils.isEmpty(message)) {
				if(message.equals("-1")){
					text_activite.setVisibility(View.GONE);
				}else{
					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
					text_activite.setVisibility(View.VISIBLE);
					text_activite.setTypeface(tf);
					text_activite.setText(message);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void setNewTopicVisible(int visible) {
		mNewTopic.setVisibility(visible);
	}
	
	/**
	 * Sets the action-bar title from a string resource and resets the container padding to zero,
	 * whatever showBanner holds.
	 */
	public void setTitleAndBanner(int resId, boolean showBanner) {
		String title = getString(resId);
		TextView tvTitle = (TextView) findViewById(R.id.tag_actionbar_title);
		tvTitle.setText(title);
		
		int height = (int)getResources().getDimension(R.dimen.ad_banner_height);
		mContainer.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Same as the resource form, but takes the title text directly.
	 */
	public void setTitleAndBanner(String sTitle, boolean showBanner) {
		TextView tvTitle = (TextView) findViewById(R.id.tag_actionbar_title);
		tvTitle.setText(sTitle);
		
		int height = (int)getResources().getDimension(R.dimen.ad_banner_height);
		mContainer.setPadding(0, 0, 0, 0);
	}

	public void setAdBannerBitmap(Bitmap bitmap){
		mBannerImage.setImageBitmap(bitmap);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Delegates to handleKeyUpEvent, which is public so the same key handling can be invoked
		// from elsewhere.
		return handleKeyUpEvent(keyCode);
	}
	
	/**
	 * Lets a caller say whether the current child counts as home, which decides what the back key
	 * does.
	 */
	public void setHome(boolean isHome){
		this.isHome = isHome;
	}
	
	/**
	 * Returns true when the key is consumed. Menu toggles the sliding menu. Back first closes an
	 * open menu; otherwise it returns to home from any other child and logs it, or finishes the
	 * activity when already home. Any other key returns false, so normal handling continues.
	 */
	public boolean handleKeyUpEvent(int keyCode) {
		boolean result = true;
		
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			mSlideMenu.toggle();
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mSlideMenu.isMenuShowing()) {
				mSlideMenu.toggle();
			} else {
				if(!isHome){
					changeActivity("home",HomeActivity.class);
					isHome = true;
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_home-clk_home");
				}else{
					finish();
				}
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Handles the two views registered with this listener: the menu icon area and the ad
		// banner.
		switch (v.getId()) {
			case R.id.icon_menu:
				// Hides the soft keyboard before the menu opens, so the keyboard does not cover
				// the list.
				InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow( getWindow().peekDecorView().getWindowToken(), 0 );
				SoundManager.getInstance().play(R.raw.navclick);
				mSlideMenu.toggle();
				break;
			case R.id.ad_zone:
				// Derives a tracking id from the file name of the stored banner URL:
				// ".../ads/promo12.png" gives the last segment "promo12.png" and the id "promo12".
				// It is paired with a request id looked up by the current child's simple class
				// name. If the name has no dot, substring throws and the catch swallows it, so
				// only the analytics entry is skipped and the spotlight still opens.
				String url = "";
				String clazzName=getLocalActivityManager().getCurrentActivity().getClass().getSimpleName();
				try {
					url =  PreferencesUtil.getStringPreference("adbanner", "", AppApplication.getInstance());
					String[] strArr = url.split("/");
					String imageStr = strArr[strArr.length - 1];
					String trackingID = imageStr.substring(0, imageStr.indexOf("."));
					String requestID = TraceItems.getInstance().getAdbannerClickIdFromClass(clazzName);
					AnalyticUtil.getInstance().addAnalyticActionItem(requestID, trackingID);
				} catch (Exception e) {
				}
				
				changeActivity(TAG_SPOTLIGHT,SpotlightActivity.class);
				isHome = false;
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of R.array.menu_text, and the same numbers are used by
		// changeActivity's highlighting and by MenuAdapter's login row 9. Every case except 11
		// falls through to the code after the switch, which marks the screen as not home and
		// toggles the menu.
		SoundManager.getInstance().play(R.raw.navclick);
		switch (position) {
		case 0:
			changeActivity(TAG_FAN_WALL,FanWallActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_fanzone-clk_fanzone");
			break;
		case 1:
			changeActivity(TAG_TICKETS,NavTicketsActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_ticket-clk_ticket");
			break;
		case 2:
			changeActivity(TAG_GAME, GamesActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_schedule-clk_schedule");
			break;
		case 3:
			changeActivity(TAG_STANDINGS, StandingsActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_standings-clk_standings");
			break;
		case 4:
			changeActivity(TAG_TEAM, TeamMenuActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_team-clk_team");
			break;
		case 5:
			changeActivity(TAG_TRANSPORT, TransportationActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_transportation-clk_transportation");
			break;
		case 6:
			changeActivity(TAG_AT_THE_GAME,AtGameActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_atthegame-clk_atthegame");
			break;
		case 7:
			changeActivity(TAG_STH,MerchandiseActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_merchandise-clk_merchandise");
			break;
		case 8:
			changeActivity(TAG_SETTINGS,SettingsActivity.class);
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_about-clk_about");
			break;
		case 9:
			// With no stored email, the login screen starts as a separate activity on top; once
			// signed in, this row embeds the profile instead.
			if(TextUtils.isEmpty(PreferencesUtil.getEmailAddress(this))) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_login-clk_login");
				Intent it = new Intent(this,LoginActivity.class);
				startActivity(it);		
			} else {
				changeActivity(TAG_LOGIN,ProfileActivity.class);
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_userprofile-clk_userprofile");
			}
			break;
		case 10:
			// The store map is embedded first; if Play services are unavailable, the platform's
			// error dialog for that code is shown over it, when one exists.
			changeActivity(TAG_TEAMSTORE, TeamStoreMapActivity.class);
			int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if(resp != ConnectionResult.SUCCESS) {
				Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resp, this, 0);
				if (dialog != null) {
					dialog.show();
				}
			}			
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_teamstorelocations-clk_teamstorelocations");
			break;
		case 11:
			// Returns early: the sign-up dialog opens over the current screen, so isHome and the
			// menu state stay as they are.
			showSignup();	
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_signupemail-clk_signupemail");
			return;
		case 12:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_spotlight-clk_spotlight");
			changeActivity(TAG_SPOTLIGHT,SpotlightActivity.class);
			break;
		case 13:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_setting-clk_setting");
			changeActivity(TAG_SETTINGS,SettingsActivity.class);
			break;
		case 14:
			changeActivity(TAG_SPORTS_NATION, SportsNationActivity.class);
			break;
		case 15:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_media-clk_media");
			changeActivity(TAG_MEDIA, MediaActivity.class);
			break;
		case 16:
			AnalyticUtil.getInstance().addAnalyticActionItem("kings_nav_events-clk_events");
			changeActivity(TAG_AT_THE_EVENT, EventActivity.class);
			break;
		case 17:
			// The ticket plans list opens on its own, as the login screen of row 9 does.
			startActivity(new Intent(this, TicketActivity.class));
			break;
		case 18:
			changeActivity(TAG_PROMOTIONS, PromotionsWebViewActivity.class);
			break;
								
		}
		// Toggling here closes the menu, since a row can only be tapped while the menu is open.
		isHome = false;
		mSlideMenu.toggle();
	}


	/**
	 * The field starts with placeholder text in gray and no cursor. The first touch while it still
	 * holds that text clears it and turns on black text and the cursor. The touch listener returns
	 * false, so the field still gets the touch and focus. OK hands the text, exactly as entered,
	 * to SignupTask.
	 */
	private void showSignup() {
		final EditText mailText = new EditText(this);
		mailText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mailText.setText("Input your email here");
		mailText.setTextColor(Color.GRAY);
		mailText.setCursorVisible(false);
		mailText.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(String.valueOf(mailText.getText()).equals("Input your email here")){
					mailText.setText("");
					mailText.setCursorVisible(true);mailText.setTextColor(Color.BLACK);
				}
				return false;
			}});
		new AlertDialog.Builder(this).setMessage("Sign Up for Alerts").setView(mailText).setNegativeButton("Cancel", null)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
	                new SignupTask().execute((mailText.getText()).toString());
                }
            }).show();
	}
	
	/**
	 * Validation and the POST run off the UI thread; the resulting message is shown on the UI
	 * thread in onPostExecute.
	 */
	private class SignupTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String email = params[0];
			String msg;
			// Invalid addresses never reach the network. The body is built by string
			// concatenation, so the address is inserted exactly as typed.
			if (CommonUtil.isEmail(email)) {		
				String resust = HttpUtil.postWithString("https://app.example/app/log/singup4ticketalerts", "{'msg':'" + email + "'}");
				String statusCode = CommonUtil.parseStatus(resust);
				// Only a parsed status of exactly "OK" counts as success; a null status or any
				// other value gives the network error text.
				if (statusCode != null && "OK".equals(statusCode)) {
					msg = "Sign Up Successfully";
				} else {
					msg = "Network error, please try later";
				}
			} else {
				msg = "That is not a valid email address";
			}
			return msg;
		}
		
		@Override
		protected void onPostExecute(String msg) {
			UIUtil.showMsg(MainActivity.this, msg);
		}	
		
	}
	
	/**
	 * Opens a child for one game's stats. The back button is shown, and setupNavigationView wires
	 * it to return to the games list. The game's stats URL and the game itself are passed as
	 * extras, so game must not be null. Unlike the two-argument form, it leaves the title arrow,
	 * home icon and menu highlight unchanged.
	 */
	public void changeActivity(String tag, Class<?> cls, Game game) {
		mBackButton.setVisibility(View.VISIBLE);
		mContainer.removeAllViews();
		
		Intent intent = new Intent(this, cls);
		intent.putExtra("title", "Past Game Stats");
		intent.putExtra("url", game.statsurl);
		intent.putExtra("gameinfo", game);
		
		// The tag identifies the child in the LocalActivityManager; the child's decor view is what
		// gets embedded, sized to fill the container.
		View myView = getLocalActivityManager().startActivity(tag, intent).getDecorView();					        
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	            
	    mContainer.addView(myView,params);
	}
	
	/**
	 * Main way to switch the embedded child. It hides the back button, clears the container,
	 * starts the child under tag and embeds its window. It then updates the title arrow, the home
	 * icon and the highlighted menu row for that tag.
	 */
	public void changeActivity (String tag, Class<?> cls){
		mBackButton.setVisibility(View.GONE);
		mContainer.removeAllViews();
		
		Intent intent = new Intent(this, cls);
		// The promotions page receives its URL from a stored preference, or an empty string when
		// none is stored.
		if (cls == PromotionsWebViewActivity.class) {
			intent.putExtra("detailUrl", PreferencesUtil.getStringPreference(
					"Kings20Promotion", "", this));
		} 
	    	        
	    View myView = getLocalActivityManager().startActivity(tag, intent).getDecorView();
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    
	    if (cls == GamesActivity.class) {
	    	mContainer.removeView(myView);
	    }
	            
	    mContainer.addView(myView,params);        
	    
	    // Home hides the arrow and home icon, and every other tag shows them. Highlighted rows
	    // match the onItemClick positions, e.g. TAG_MEDIA→15 and TAG_SETTINGS→8. Tags with no
	    // branch, such as TAG_SPOTLIGHT, TAG_TEAMSTORE or TAG_GAMESTATES, keep the previous
	    // highlight.
	    if (TAG_HOME.equals(tag)) {
	    	mTitleArrow.setVisibility(View.INVISIBLE);
	    	home_icon.setVisibility(View.INVISIBLE);
	    } else {
	    	mTitleArrow.setVisibility(View.VISIBLE);
	    	home_icon.setVisibility(View.VISIBLE);
	    	if (TAG_FAN_WALL.equals(tag)) {
	    		highLightSlidingMenuItem(0);
	    	}else if(TAG_TICKETS.equals(tag)){
	    		highLightSlidingMenuItem(1);
	    	} else if(TAG_GAME.equals(tag)){
	    		highLightSlidingMenuItem(2);
	    	}  else if (TAG_STANDINGS.equals(tag)) {
	    		highLightSlidingMenuItem(3);
	    	} else if (TAG_TEAM.equals(tag)) {
	    		highLightSlidingMenuItem(4);
	    	}  else if (TAG_TRANSPORT.equals(tag)) {
	    		highLightSlidingMenuItem(5);
	    	} else if (TAG_AT_THE_GAME.equals(tag)) {
	    		highLightSlidingMenuItem(6);
	    	} else if (TAG_STH.equals(tag)) {
	    		highLightSlidingMenuItem(7);
	    	} else if (TAG_SPORTS_NATION.equals(tag)) {
	    		highLightSlidingMenuItem(14);
	    	} else if (TAG_MEDIA.equals(tag)) {
	    		highLightSlidingMenuItem(15);
	    	} else if (TAG_AT_THE_EVENT.equals(tag)) {
	    		highLightSlidingMenuItem(16);
	    	} else if (TAG_PROMOTIONS.equals(tag)) {
	    		highLightSlidingMenuItem(18);
	    	}else if (TAG_SETTINGS.equals(tag)) {
	    		highLightSlidingMenuItem(8);
	    	} else if (TAG_LOGIN.equals(tag)) {
	    		highLightSlidingMenuItem(9);
	    	} else if (TAG_GAMESTATES.equals(tag)) {
	    		
	    	}
	    }
	}

	/**
	 * Embeds a child described by a caller-built intent whose "tag" extra names it. The intent
	 * must carry extras, because getExtras() is dereferenced. A null or empty tag leaves the
	 * current child in place. Buttons and highlight are not touched.
	 */
	public void changeActivity(Intent intent) {
		String tag = intent.getExtras().getString("tag");
		if (tag != null && !TextUtils.isEmpty(tag)) {
			mContainer.removeAllViews(); 
			View myView = getLocalActivityManager().startActivity(tag, intent).getDecorView();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			                            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);	    
			mContainer.addView(myView,params);        
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (locationClient != null) {
			locationClient.connect();
		}
		
		boolean isWifi = CommonUtil.isWifiConnected(this);
		if (isWifi) {
			startService(new Intent(this,ImageDownloadService.class));
		}	
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (locationClient != null) {
			locationClient.disconnect();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AnalyticUtil.getInstance().addAnalyticActionItem("kings_app_exit_");
		stopService(new Intent(this,ImageDownloadService.class));
		if (locationClient != null) {
			locationClient.disconnect();
		}
		destroy(TAG_HOME);
	}
	
	
	/**
	 * Backs the slide menu list with the menu_text string array; getView draws each row from the
	 * shared selectedSlidingMenu value and the login state.
	 */
	class MenuAdapter extends BaseAdapter {
		String[] menuItems;
		Context context;
		LayoutInflater inflater;
		public MenuAdapter(Context context) {
			this.context = context;
			menuItems = MainActivity.this.getResources().getStringArray(R.array.menu_text);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return menuItems.length;
		}

		@Override
		public Object getItem(int position) {
			return menuItems[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so a reused convertView may carry another position's state; each
			// branch below therefore resets the background, text, color and icon visibility.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.menu_item, null);
			}
			RelativeLayout sliding_menu_item = (RelativeLayout)convertView.findViewById(R.id.sliding_menu_item);
			NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.ic_menu_item);
			TextView tag_menu_text = (TextView) convertView.findViewById(R.id.tag_menu_text);
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
			tag_menu_text.setTypeface(tf);
	        
			if (position == selectedSlidingMenu) {
				sliding_menu_item.setBackgroundColor(getResources().getColor(R.color.list_item_press));
				tag_menu_text.setTextColor(getResources().getColor(R.color.list_text_color));
			} else {
				sliding_menu_item.setBackgroundColor(getResources().getColor(R.color.list_item_unpress));
				tag_menu_text.setTextColor(getResources().getColor(R.color.list_text_color));
			}
			
			// The login row (onItemClick case 9) shows the signed-in user.
			if (9 == position && PreferencesUtil.isUserLoged(context)) { // User is logged in
				// The text shown is the stored first name. When it is non-blank it is upper-cased
				// and, if it contains "@", cut before the first one, e.g. "fan@host" → "FAN". A
				// null value reaches setText unchanged.
				String emailAddress = PreferencesUtil.getFirstName(context);
				if (null != emailAddress && !emailAddress.trim().equals("")) {
					emailAddress = emailAddress.toUpperCase();
					if (emailAddress.contains("@")) {
						emailAddress = emailAddress.split("@")[0];
					}
				}
				tag_menu_text.setText(emailAddress);
				tag_menu_text.setTextColor(getResources().getColor(R.color.gray_1));
				
				icon.setVisibility(View.VISIBLE);
				
				// The profile picture loads through Volley's NetworkImageView with the shared
				// image loader; without a URL, a placeholder drawable is shown.
				String imgUrl = Tibbr.getInstance(context).getLoggedInUserProfileImageUrl(Tibbr.ProfileImageSize.IMAGE_LARGE);
				if (!TextUtils.isEmpty(imgUrl)) {
					icon.setImageUrl(imgUrl, ImageCacheManager.getInstance().getImageLoader());
				} else {
					icon.setImageResource(R.drawable.missing_small);
				}
			} else {
				// All other rows show their array text and hide the icon view.
				tag_menu_text.setText(menuItems[position]);
				tag_menu_text.setTextColor(getResources().getColor(R.color.list_text_color));
				
				icon.setVisibility(View.GONE);
				
				int resId = getResources().getIdentifier(String.format("ic_menu%d", position), "drawable", getPackageName());
			}
		
			return convertView;
		}
		
	}
	
	/**
	 * Destroys the child under id, then uses reflection to remove its record from
	 * LocalActivityManager's private mActivities map and mActivityArray list. After that, a later
	 * startActivity with the same id creates a new child instead of finding the old one. A
	 * reflection failure is printed and the method still returns true; it returns false only when
	 * there is no activity manager.
	 */
	public boolean destroy(String id) {
		boolean result = true;
		// Destroy the activity with this id
		LocalActivityManager mgr = getLocalActivityManager();	
		if (mgr != null) {
			mgr.destroyActivity(id, false);
			// Remove its records from the activity group's internal state
			try {
				Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
				if (mActivitiesField != null) {
					mActivitiesField.setAccessible(true);
					 @SuppressWarnings("unchecked")
					Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(mgr);
					if (mActivities != null) {
						mActivities.remove(id);
					}
					Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if (mActivityArrayField != null) {
						mActivityArrayField.setAccessible(true);
						@SuppressWarnings("unchecked")
						ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(mgr);
						if (mActivityArray != null) {
							// Stops at the first record whose private id field equals id; the
							// break right after remove ends the loop before the changed list is
							// iterated further.
							for (Object record : mActivityArray) {							
								Field idField = record.getClass().getDeclaredField("id");
								if (idField != null) {
									idField.setAccessible(true);
									String _id = (String) idField.get(record);
									if (id.equals(_id)) {
										mActivityArray.remove(record);
										break;
									}
								}
							}
						}
					}
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
			
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle=intent.getExtras();
		if (null != bundle) {
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			String url = bundle.getString("url");
			String confirm = bundle.getString("notification_left");
			String cancel = bundle.getString("notification_right");
			if (!TextUtils.isEmpty(content)) {
				showNotificationDialog(title, content, url, confirm, cancel);
			}
		}
		
	}
	
	
	/**
	 * Receives the "fanWall" broadcast while the activity is resumed and highlights the login row
	 * again.
	 */
	BroadcastReceiver fanWallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			changeLoginStatus();
		}
	};
	@Override
	protected void onResume() {
		// Re-initialises the social client with the stored schema and host on every resume. A
		// stored one-shot flag jumps to the spotlight and is cleared, so the jump happens once.
		// The receiver registered here is unregistered in onPause, keeping the two calls paired.
		super.onResume();
		Tibbr.init(PreferencesUtil.getDefaultSchema(this), PreferencesUtil.getDefaultHostName(this));
		boolean needJump = PreferencesUtil.getBooleanPreference("jumptospotlight", false, this);
		if (needJump) {
			changeActivity(TAG_SPOTLIGHT, SpotlightActivity.class);
			isHome = false;
			PreferencesUtil.saveBooleanPreference("jumptospotlight", false, this);
		}
		IntentFilter intentFilter = new IntentFilter("fanWall");
		registerReceiver(fanWallReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(fanWallReceiver);
	}

	private LocationClient locationClient;
	private LocationRequest locationRequest;
	/**
	 * 3,600,000 ms; the default both for the update intervals and for the game preparation window.
	 */
	private static final long ONE_HOUR_IN_MILLISECONDS = 1000 * 60 * 60;
	

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle bundle) {
		// Builds one location request whose interval depends on the launch extra "gamecountdown".
		// With prepareTime at one hour, a countdown of 0 or of 30 minutes uses the game-day
		// interval, while 2 hours or a negative value keeps the normal one. Missing extras count
		// as 0. Updates go to LocationUpdateService through a pending intent, and the fastest
		// interval equals the interval.
		locationRequest = LocationRequest.create();
		long interval = PreferencesUtil.getLongPreference("location_interval", ONE_HOUR_IN_MILLISECONDS, this);
		long prepareTime = PreferencesUtil.getLongPreference("game_prepareTime", ONE_HOUR_IN_MILLISECONDS, this);
		Bundle extras = getIntent().getExtras();
		long gamecountdown = extras != null ? extras.getLong("gamecountdown") : 0;
		if (gamecountdown == 0 || (gamecountdown > 0 && gamecountdown <= prepareTime)) {
			interval = PreferencesUtil.getLongPreference("location_interval_gameday", ONE_HOUR_IN_MILLISECONDS, this);
		}
		
		locationRequest.setInterval(interval);
		locationRequest.setFastestInterval(interval);
		locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		Intent intent=new Intent(this,LocationUpdateService.class);
		PendingIntent locationUpdatesIntent = PendingIntent.getService(this, 1, intent, 0);
		locationClient.requestLocationUpdates(locationRequest, locationUpdatesIntent);
		// Geofences are registered only when the launch extras carry a non-empty "stores" list;
		// each store becomes a circular fence around its coordinates, keyed by locationId, that
		// never expires.
		ArrayList<Store> list = extras != null ? extras.<Store>getParcelableArrayList("stores") : null;
		if( list != null && list.size() > 0){
			ArrayList<Geofence> geofences = new ArrayList<Geofence>();
			for (Store store : list) {
				float radius = (float) store.radius;
				// Every fence reports entering; stores whose category is "stadium", ignoring case,
				// also report leaving.
				int transitionType = Geofence.GEOFENCE_TRANSITION_ENTER;
				if (store != null && "stadium".equalsIgnoreCase(store.category)) {
					transitionType |= Geofence.GEOFENCE_TRANSITION_EXIT;
				} 
				Geofence geofence = new Geofence.Builder()
						.setRequestId(store.locationId)
						.setTransitionTypes(transitionType)
						.setCircularRegion(store.latitude, store.longitude, radius)
						.setExpirationDuration(Geofence.NEVER_EXPIRE)
						.build();
				geofences.add(geofence);
			}
			
			// The same request code and FLAG_UPDATE_CURRENT reuse one pending intent for
			// GeoFencingService; the add result comes back to onAddGeofencesResult.
			PendingIntent geofenceIntent = PendingIntent.getService(this, 0, new Intent(this, GeoFencingService.class), PendingIntent.FLAG_UPDATE_CURRENT);
			locationClient.addGeofences(geofences, geofenceIntent, this);
		}
	}

	@Override
	public void onDisconnected() {

	}


	@Override
	public void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}
	
	
	/**
	 * The positive button is labelled "Close" unless confirm is set, and it only dismisses the
	 * dialog. A second button appears only when url is non-empty. It is labelled from cancel or
	 * "Open" and opens the url in a web view titled with the app name.
	 */
	private void showNotificationDialog (String title, String desc, final String url, String confirm,
			String cancel) {
		AlertDialog.Builder notifyDialog = new AlertDialog.Builder(this);
		notifyDialog.setTitle(title);
		notifyDialog.setMessage(desc);
		notifyDialog.setPositiveButton(
				TextUtils.isEmpty(confirm) ? "Close" : confirm, null);
		if (!TextUtils.isEmpty(url)) {
			notifyDialog.setNegativeButton(TextUtils.isEmpty(cancel) ? "Open"
					: cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MainActivity.this,
							NotificationWebViewActivity.class);
					intent.putExtra("title", getString(R.string.application_name));
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
		}
		notifyDialog.show();
	}
	
	/**
	 * Stores loginToGoTag before asking, so after login isChangeActivityWhenLogin can return to
	 * it; OK embeds the login screen as a child.
	 */
	public void showLoginAlert (String loginToGoTag) {
		loginToGo = loginToGoTag;
		new AlertDialog.Builder(this).setMessage("Join the Raider Nation?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               	changeActivity(TAG_LOGIN,LoginActivity.class);
               }
        }).setNegativeButton("Cancel", null).show();
	}
	
	/**
	 * Consumes the pending tag once. With none stored it returns false. Otherwise it clears the
	 * tag and returns true, switching back to the fan wall only when that was the stored tag.
	 */
	public boolean isChangeActivityWhenLogin () {
		boolean result = false;
		
		if (TextUtils.isEmpty(loginToGo)) {
			result = false;
		} else {
			if (TAG_FAN_WALL.equals(loginToGo)) {
				changeActivity(TAG_FAN_WALL, FanWallActivity.class);
			}
			
			loginToGo = null;
			result = true;
		}
		
		return result;
	}
	/**
	 * Highlights the login row (position 9); the redraw also lets getView pick up the current name
	 * and picture.
	 */
	public void changeLoginStatus() {
        highLightSlidingMenuItem(9);
    }
	
	/**
	 * Every change redraws the whole list, because getView compares each position with
	 * selectedSlidingMenu.
	 */
	private void highLightSlidingMenuItem(int value) {
		selectedSlidingMenu = value;
		mSlideMenuAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Switches the embedded child to home, then relaunches this activity with CLEAR_TOP and
	 * SINGLE_TOP. That closes activities stacked above it and delivers the intent to this instance
	 * through onNewIntent instead of creating a new instance.
	 */
	public void navigationToHomeActivity() {
				this.changeActivity(TAG_HOME, HomeActivity.class);
				isHome = true;
				Intent mainIntent = new Intent();
				mainIntent.setClass(this, MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mainIntent);
	}
	
	
	 /**
	  * Wires the three action-bar buttons. The home button hides the keyboard and returns home,
	  * and the menu button also refreshes the stored location before toggling the menu. The back
	  * button returns to the games list left through the stats form of changeActivity.
	  */
	 private void setupNavigationView() {
	        mHomeButton = (ImageView) findViewById(R.id.button_action_bar_home);
	        mHomeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					View view = getCurrentFocus(); 
					if(view != null) { 
				        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					}
					changeActivity("home", HomeActivity.class);
					isHome = true;
					
				}
			});

	        mMenuButton = (Button) findViewById(R.id.button_action_bar_menu);
	        mMenuButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	getCurLocation();
	                InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
	                imm.hideSoftInputFromWindow( getWindow().peekDecorView().getWindowToken(), 0 );
	                SoundManager.getInstance().play(R.raw.navclick);
	                mSlideMenu.toggle();
	               
	            }
	        });

	        mBackButton = (Button) findViewById(R.id.button_action_bar_back);
	        mBackButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeActivity(TAG_GAME, GamesActivity.class);
				}
			});
	    }
	 /**
	  * Last known coordinates; they stay 0 until getCurLocation finds a location.
	  */
	 private double latitude=0;

	 private double longitude=0;
	/**
	 * True only when Play services report SUCCESS.
	 */
	private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            return false;
        }
    }
	 /**
	  * Reads the client's last known location, which can be null, e.g. before any fix is
	  * available; when present, it is kept in these fields and stored as floats in LatLonHandler.
	  */
	 private void getCurLocation() {
	        // Get the current location
	        Location currentLocation;

	        if (servicesConnected()) {
	            if(locationClient !=null){
	            	currentLocation = locationClient.getLastLocation();
	            	if(currentLocation!=null){
	            		latitude= currentLocation.getLatitude();
			            longitude=currentLocation.getLongitude();
			            LatLonHandler.getInstans(MainActivity.this).setLat((float)latitude);
			            LatLonHandler.getInstans(MainActivity.this).setLon((float)longitude);
			            Log.e("==", latitude+ "" + longitude+"");
	            	}
				}
	            }
	    }
}
