/*
 * Shows a season's games as a vertical stack of month calendars and can copy the schedule into the
 * device calendar. onResume calls loadData, which gets the current game and the full game list
 * from the network, then the disk cache, then bundled assets. It parses them into months and marks
 * the live game with mergeDataList; setupView then inflates one month view per GameMonthly, each
 * with a GameCalendarAdapter grid. A self-rescheduling Handler calls refreshScore every 30 seconds
 * while stopRefresh is false, and the lifecycle methods clear its queue. The add-to-calendar
 * button runs addCalendar, which replaces this app's earlier device-calendar events with events
 * built from an iCalendar file.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.calendar.CalendarActivity;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameMonthly;
import com.tibco.gse.sports.parser.GameParser;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;
import com.tibco.gse.sports.view.FixedHeightListView;
import com.tibco.gse.sports.view.PositionScrollView;
import com.tibco.gse.sports.view.TicketView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;

/**
 * The game fields below are written by the load and refresh actions and read by setupView, the
 * month views and the adapters. Treat them as one shared state: mergeDataList edits the month
 * lists in place, and the adapters hold those same list objects.
 */
@SuppressLint("NewApi")
public class GamesActivity extends Activity implements OnClickListener{

	private GamesAdapter mAdapter;
	/**
	 * Milliseconds between refresh-loop messages: 30000 ms is 30 seconds.
	 */
	private static final int LIVE_REFRESH_INTERVAL = 30000;
	/**
	 * Game parsed from the current-game feed; mergeDataList puts this object into the month list,
	 * replacing the entry with the same gameID.
	 */
	private Game mLiveGame = null;
	/**
	 * Flat list of every game, handed as-is to CalendarActivity when the subscribe-all button is
	 * tapped.
	 */
	private ArrayList<Game> mDataList = null;
	/**
	 * Games grouped by month in display order. Each entry becomes one child of mListView at the
	 * same index, so month indexes, child indexes, current and mCurrentIndex all refer to this
	 * list.
	 */
	private List<GameMonthly> mGameMonthlyList = null;
	/**
	 * Set by onPause and cleared in refreshScore's post action.
	 */
	private boolean mSetCurrentGame = false;
	/**
	 * Month index of the live game returned by mergeDataList, or -1 when there is none; setupView
	 * scrolls by it.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Becomes true once setupView has built the views, so onResume restarts the refresh loop only
	 * after a successful first load.
	 */
	private boolean shouldRefreshHandler = false;
	/**
	 * Checked by the handler on each tick. When true, the tick skips refreshScore but still
	 * schedules the next tick.
	 */
	private boolean stopRefresh = false;
	protected ProgressDialog mLoadingDialog = null;
	/**
	 * Holds one child view per month in mGameMonthlyList order; the scroll listener looks up the
	 * child at index current.
	 */
	private LinearLayout mListView ;
	private PositionScrollView scrollview;
	/**
	 * Year label at the top. setupView sets it to the first month's year, and the scroll listener
	 * switches it when the new year's first month passes mid-screen.
	 */
	private TextView txt_year;
	private DisplayMetrics displayMetrics;
	private TextView calendar_add;
	/**
	 * Holds the GameCalendarAdapter most recently created; it is overwritten for every month that
	 * is bound.
	 */
	private GameCalendarAdapter adpter;
	/**
	 * iCalendar data parsed by insertIcsFile, either from the cache folder or from the assets.
	 */
	Calendar calendar;
	/**
	 * The three provider URIs are filled by initCalendarId; insertCalendar posts event rows to
	 * calanderEventURL.
	 */
	String calanderURL = "";
	String calanderEventURL = "";
	String calanderRemiderURL = "";
	/**
	 * _id of the first row in the calendars table, or "" if no row has been found yet; onDeleted
	 * and insertCalendar use it to pick the target calendar.
	 */
	String calId="";
	
	/**
	 * Index of the first month whose year differs from the month before it, set in getItemView
	 * while months are inflated. For a list running from October to May, January's index 3 is
	 * stored here.
	 */
	private int current = -1;
	/**
	 * -1 until setupView first runs. The first build schedules the initial scroll and then moves
	 * pos to 0, so later rebuilds on each resume do not jump back.
	 */
	int pos = -1;

	/**
	 * Refresh loop. Every message triggers refreshScore unless stopRefresh is set, then posts the
	 * next message 30 s later. The loop only ends when removeCallbacksAndMessages(null) clears the
	 * queue, which onPause, onDestroy, onResume and setupView each do. The Handler is bound to the
	 * thread that builds the activity, so handleMessage runs there.
	 */
	private Handler mRefreshHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(!stopRefresh)
				refreshScore();
			// The message is re-posted even when the refresh was skipped, so a stopped loop keeps
			// ticking until its queue is cleared.
			sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
		}
		
	};

	/**
	 * Binds the views and wires the calendar button and the scroll listener. Data is not loaded
	 * here: onResume calls loadData on every return to the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		// Makes the volume keys change the media stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The screen height from these metrics sets the mid-screen line the scroll listener
		// compares against.
		displayMetrics = CommonUtil.getDisplayMetric(this);
		
		mListView = (LinearLayout) findViewById(R.id.list_game);
		txt_year  = (TextView) findViewById(R.id.txt_year);
		calendar_add = (TextView) findViewById(R.id.calendar_add);
		calendar_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_calender-clk_");
				// Any exception from addCalendar, including a missing calendar provider, a failed
				// file read or a failed provider insert, ends in this toast.
				try {
					addCalendar();
				} catch (Exception e) {
					Toast.makeText(GamesActivity.this, "Please check whether installed calendar application or login account", Toast.LENGTH_SHORT).show();
				}
			}
		});

		scrollview = (PositionScrollView) findViewById(R.id.scrollview);
		scrollview.setScrollViewListener(new PositionScrollView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y,
					int oldx, int oldy) {

				// A season within one calendar year has no year-change month (current -1): the first
				// month's year that setupView shows stays.
				if (current == -1)
					return;
				// On-screen position of the first month of the later year; index 1 of the array is
				// its top edge in pixels.
				int[] location = new int[2];  
				mListView.getChildAt(current).getLocationOnScreen(location);
				int i = location[0];
				int yy = location[1];
				// The year label follows whichever year owns the upper half of the screen. With
				// heightPixels 1920 the line is 960: if the new year's month starts at y = 800,
				// its year is shown; at y = 1200 the first month's year is shown again.
				if(yy < displayMetrics.heightPixels/2){
					txt_year.setText("" + mGameMonthlyList.get(current).year);
				}else{
					txt_year.setText("" + mGameMonthlyList.get(0).year);
				}
			}
		}); 
	}

	/**
	 * The order matters: find the calendar id, delete the events this app added to that calendar,
	 * then insert the schedule. Running it again replaces the events rather than adding copies.
	 * Exceptions reach the click handler, which shows the toast.
	 */
	private void addCalendar() throws Exception{
		// The catch rethrows the same exception, so the caller still gets the original failure.
		try {
			
			
			// The steps run one after another on the calling thread; the success toast appears
			// only if the delete and every insert finished without throwing.
			showLoadingDialog("Loading...");
			initCalendarId();
			onDeleted();
			insertIcsFile();
			dismissLoadingDialog();
			Toast.makeText(this, "add calendar success!", Toast.LENGTH_SHORT).show();;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Chooses the calendar provider authority by API level: level 8 and above use the
	 * com.android.calendar authority, older levels use the legacy one. It then reads the _id of
	 * the first calendar row. Build.VERSION.SDK is a string, hence the parse.
	 */
	private void initCalendarId() {
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";

		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
		}

		Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL),
				null, null, null, null);
		// With no calendar rows, calId keeps its earlier value, which is "" on the first call.
		if (userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calId = userCursor.getString(userCursor
					.getColumnIndex("_id"));
		}
	}

	/**
	 * Removes the events of this calendar that this app added (marked with its package name).
	 */
	private void onDeleted() throws Exception {
		// Deletes through Events.CONTENT_URI, matching the calendar id and the package name that
		// insertCalendar writes into CUSTOM_APP_PACKAGE, so only rows this app inserted are
		// removed. A count of 0, as on a first import, only shows a toast and does not throw, so
		// the insert still runs.
		int resultId = 0;
		try {
			resultId = getContentResolver().delete(Events.CONTENT_URI,
					Events.CALENDAR_ID + "=? AND " + Events.CUSTOM_APP_PACKAGE + "=?",
					new String[] { calId + "", getPackageName() });
			if (resultId > 0) {
				Toast.makeText(this, "delete success", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "delete failed", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Cache folder under the external storage root. It ends with a slash so a file name can be
	 * appended directly.
	 */
	private String initCachePath() {
		File cDir = Environment.getExternalStorageDirectory();
		String path = cDir.getPath() + "/kings/";
		return path;
	}

	/**
	 * Builds the calendar from the cached .ics file if it can be read and parsed; any exception
	 * there falls back to the asset of the same name. The finally block then turns the components
	 * of the parsed calendar into provider events.
	 */
	private void insertIcsFile() throws Exception{
		InputStream fin = null;
		try {
			String icalURl = initCachePath() + "KingsSchedule2014_2015.ics";
			File file = new File(icalURl);
			FileInputStream fis = new FileInputStream(file);
			CalendarBuilder builder = new CalendarBuilder();
			calendar = builder.build(fis);
		} catch (Exception e) {
			// Fall back to the schedule bundled in the assets
			e.printStackTrace();
			fin = getAssets().open("KingsSchedule2014_2015.ics");
			CalendarBuilder builder = new CalendarBuilder();
			calendar = builder.build(fin);
		}finally{
			String summary = "";
			String description = "";
			long startTime = 0;
			long endTime = 0;

			// The four values are reset for every component so that a field missing from one event
			// does not inherit the previous event's value.
			for (Iterator i = calendar.getComponents().iterator(); i.hasNext();) {
				Component component = (Component) i.next();
				System.out.println("Component ["
						+ component.getName() + "]");
				summary = "";
				description = "";
				startTime = 0;
				endTime = 0;
				// Properties are matched by exact name. If a component repeats a property, the
				// last one read wins.
				for (Iterator j = component.getProperties().iterator(); j.hasNext();) {
					Property property = (Property) j.next();
					System.out.println("Property ["
							+ property.getName() + ", "
							+ property.getValue() + "]");				
					if (property.getName().equals("SUMMARY")){
						summary = property.getValue();
					}
					if (property.getName().equals("DESCRIPTION")){
						description = property.getValue();
					}
					if (property.getName().equals("DTSTART")){
						startTime = getLocalTimeFromUTC(property.getValue());
					}
					if (property.getName().equals("DTEND")){
						endTime = getLocalTimeFromUTC(property.getValue());
					}
				}
				// A component becomes an event if at least one of title, description, start or end
				// was found; components with none of them are skipped.
				if(!TextUtils.isEmpty(summary)||!TextUtils.isEmpty(description)
						||startTime!=0||endTime!=0){
					insertCalendar(summary, description, startTime, endTime);
				}
			}
		}
	}
	/**
	 * Inserts one event row and then one reminder row linked to it. The event carries this app's
	 * package name so that the next onDeleted can find and remove it. The provider expects a time
	 * zone on each event insert, so the device default zone is stored.
	 */
	private void insertCalendar(String summary,String description,long startTime,long endTime) throws Exception{
		try {
			final ContentValues event = new ContentValues();
			event.put("title", summary);
			event.put("description", description);
			event.put("calendar_id", calId);
			event.put(Events.CUSTOM_APP_PACKAGE, getPackageName());
			event.put(Events.DTSTART, startTime);
			event.put(Events.DTEND, endTime);
			event.put(Events.HAS_ALARM, 1);
			event.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID()
					.toString());
			Uri newEvent = getContentResolver().insert(
					Uri.parse(calanderEventURL), event);
			// The provider returns the new row's URI; its last path segment is the event id that
			// the reminder row must reference.
			long id = Long.parseLong(newEvent.getLastPathSegment());
			ContentValues values = new ContentValues();
			// Remind 10 minutes in advance
			values.put(Reminders.MINUTES, 10);
			values.put(Reminders.EVENT_ID, id);
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			ContentResolver cr1 = getContentResolver();
			cr1.insert(Reminders.CONTENT_URI, values);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	/**
	 * Parses the basic iCalendar form digits-T-digits, for example a value made of eight date
	 * digits, T, and six time digits. The parse uses the device's default time zone and returns
	 * epoch milliseconds. SimpleDateFormat.parse(String) stops at the end of the pattern, so a
	 * trailing Z on the value is not read.
	 */
	public long getLocalTimeFromUTC(String UTCTime) {
		java.util.Date UTCDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		try {
			format.setTimeZone(TimeZone.getDefault());
			UTCDate = format.parse(UTCTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return UTCDate.getTime();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();

		((MainActivity)getParent()).setTitleAndBanner(R.string.app_game, true);
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(this.getClass().getSimpleName()));
		// Once views exist, the queue is cleared and one message is sent at once. Because
		// stopRefresh was just set, that tick only reschedules the loop. loadData then reloads
		// everything and setupView restarts the loop.
		if (shouldRefreshHandler){
			stopRefresh = true;
			mRefreshHandler.removeCallbacksAndMessages(null);
			mRefreshHandler.sendEmptyMessage(1);
		}
		loadData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops refreshes and drops queued ticks so no refresh runs while the screen is hidden.
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
		mSetCurrentGame = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the queue removes pending messages that would otherwise reach this activity
		// after it is destroyed.
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Handles only the subscribe-all button: the full game list goes to CalendarActivity as a
	 * parcelable list extra.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.subscribeAll:
			Intent intent = new Intent(this, CalendarActivity.class);
			intent.putParcelableArrayListExtra("games", mDataList);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * action fetches and parses the data and fills the shared fields; postAction builds the views
	 * from them. Both are handed to UIUtil.runWithoutMessage.
	 */
	private void loadData() {
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				String gameJson = null;
				String allGameJson = null;
				if (CommonUtil.isNetworkConnected(GamesActivity.this)) {
					// Each source is tried only while the JSON is still empty: network first (only
					// when connected), then the disk cache, then the text files bundled in assets.
					if (TextUtils.isEmpty(gameJson)) {
						gameJson = HttpUtil.get("https://app.team.example/team/games/current");
					}
					if (TextUtils.isEmpty(allGameJson)) {
						allGameJson = HttpUtil.get("https://app.team.example/team/games/all");
					}
				}
				
				if (TextUtils.isEmpty(gameJson)) {
					gameJson = getJsonFromDisk("game.json");
				}
				if (TextUtils.isEmpty(allGameJson)) {
					allGameJson = getJsonFromDisk("gameall.json");
				}
				if (TextUtils.isEmpty(gameJson)) {
					gameJson = FileUtil.readFromAssets(GamesActivity.this, "game.txt");
				}
				if (TextUtils.isEmpty(allGameJson)) {
					allGameJson = FileUtil.readFromAssets(GamesActivity.this, "gameall.txt");
				}
				
				// Order matters: the month list is built from mDataList, and mergeDataList then
				// replaces the live game inside that month list and returns its month index.
				mLiveGame = GameParser.getLiveGame(gameJson);
				mDataList = GameParser.getGameListNoGroup(allGameJson);
				mGameMonthlyList = GameParser.getGamesMonthly(mDataList, false);
				mCurrentIndex = mergeDataList(mLiveGame, mGameMonthlyList);
			}
		};
		
		Runnable postAction = new Runnable() {
			
			@Override
			public void run() {
				// The views are built only when both the live game and the month list were parsed;
				// otherwise the empty view set by the layout stays visible.
				if (mLiveGame != null && mGameMonthlyList != null) {
					setupView();
				}
			}
			
		};
		
		UIUtil.runWithoutMessage(action, postAction);
	}
	
	/**
	 * Looks in the FileCache data directory. It returns null when the file does not exist, which
	 * lets loadData fall through to the bundled assets.
	 */
	private String getJsonFromDisk(String name) {
		String filePath = FileCache.getDataCacheDirectory(this) + name;
		File file = new File(filePath);
		if (file.exists()) {
			return FileUtil.readFromFile(filePath);
		}
		return null;
	}

	/**
	 * Inflates one month block: the month name as title and a 6-row grid below it.
	 * GameMonthly.month is 0-based, used to index months, while the adapter takes a 1-based month,
	 * so month 0 shows "January" and builds a grid for month 1.
	 */
	public View getItemView(int position,List<GameMonthly> mGameMonthlyList){
		String[] months = new String[] { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		View convertView = LayoutInflater.from(this).inflate(R.layout.game_item, null);
		FixedHeightListView listview = (FixedHeightListView) convertView.findViewById(R.id.listView);
		TextView list_title = (TextView) convertView.findViewById(R.id.list_title);
		GameMonthly gameMonthly = mGameMonthlyList.get(position);
		adpter = new GameCalendarAdapter(this, gameMonthly.year, gameMonthly.month + 1,gameMonthly.gameList);
		listview.setAdapter(adpter);
		list_title.setText(months[gameMonthly.month]);
		// Remember the first month of the following year
		if(position != mGameMonthlyList.size()-1){
			int years = mGameMonthlyList.get(position).year;
			int years_next = mGameMonthlyList.get(position+1).year;
			if( years != years_next){
				current = position + 1;
			}
		}

		return convertView;
	}

	/**
	 * Rebuilds the whole month stack from mGameMonthlyList, sets the year label to the first
	 * month, scrolls to the live game's month on the first build only, and then restarts the
	 * refresh loop.
	 */
	private void setupView() {
		shouldRefreshHandler = true;
		findViewById(R.id.empty_view).setVisibility(View.GONE);
		findViewById(R.id.game_view).setVisibility(View.VISIBLE);
		findViewById(R.id.subscribeAll).setOnClickListener(this);
		// Clearing first keeps repeated resumes from stacking duplicate month views.
		mListView.removeAllViews();
		if(mGameMonthlyList != null && mGameMonthlyList.size() > 0){
			for (int i = 0; i < mGameMonthlyList.size(); i++) {
				mListView.addView(getItemView(i,mGameMonthlyList));
			}
			txt_year.setText(""+mGameMonthlyList.get(0).year);

		}

		if(pos == -1){
			scrollview.post(new Runnable() {  
				public void run() {  
					// Posted so it runs after layout, when the content height is known. The target
					// is a proportion of the content height: with 8 months, 8000 px of content and
					// the live game in month 3, y = 8000*3/8 = 3000. The multiplication happens
					// before the division so integer math does not round early.
					scrollview.scrollTo(0, scrollview.getChildAt(0).getHeight()*mCurrentIndex/mGameMonthlyList.size());  
				}  
			});  
			pos++;
		}

		// Removing first leaves exactly one pending tick, 30 s from now.
		mRefreshHandler.removeCallbacksAndMessages(null);
		mRefreshHandler.sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
	}
	
	/**
	 * Fetches only the current game. An empty response keeps the previous mLiveGame. It then
	 * merges again; the month grids hold the same game lists, so they show the updated game the
	 * next time they bind, without a view rebuild.
	 */
	private void refreshScore() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				String gameJson = HttpUtil.get("https://app.team.example/team/games/current");
				if (!TextUtils.isEmpty(gameJson)) {
					mLiveGame = GameParser.getLiveGame(gameJson);
				}
				mCurrentIndex = mergeDataList(mLiveGame, mGameMonthlyList);
			}	
		};

		Runnable postAction = new Runnable() {
			
			@Override
			public void run() {
				if (mSetCurrentGame){
					mSetCurrentGame = false;
				}
			}
			
		};

		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Reads the mLiveGame and mGameMonthlyList fields directly. It scans the months in order for
	 * the first game with the live game's gameID, flags the live game goLive, puts it into that
	 * slot and returns the month index. It returns -1 when there is no live game or no match.
	 */
	private int mergeDataList(Game game, List<GameMonthly> list) {
		int count = -1;
		int liveGameMonth = -1;
		boolean isBreak = false;
		if (mLiveGame != null) {
			String gameId = mLiveGame.gameID;
			for(int i = 0; i < mGameMonthlyList.size(); i++) {
				count++;
				List<Game> gameList = mGameMonthlyList.get(i).gameList;
				if (gameList != null) {
					for(int j = 0; j < gameList.size(); j++) {
						if (gameList.get(j).gameID.equals(gameId)) {
							liveGameMonth = i;
							mLiveGame.goLive = true;
							gameList.set(j, mLiveGame);
							isBreak = true;
							break;
						}
						count++;
					}
				}
				if (isBreak)
					return liveGameMonth;
			}
			return liveGameMonth;
		}
		return liveGameMonth;
	}

	/**
	 * Only result code 3 is acted on: it switches the parent screen to the spotlight page. The
	 * request code is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 3:
			((MainActivity)getParent()).changeActivity("spotlight", SpotlightActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Every key-up event is decided by the parent MainActivity.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return ((MainActivity) getParent()).handleKeyUpEvent(keyCode);
	}
	
	/**
	 * A new dialog is created only when none is showing, so repeated calls do not stack dialogs.
	 * API 11 and above get the Holo light dialog theme through a theme wrapper.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showLoadingDialog(String msg) {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mLoadingDialog = new ProgressDialog(new ContextThemeWrapper(this,
						android.R.style.Theme_Holo_Light_Dialog));
			} else {
				mLoadingDialog = new ProgressDialog(this);
			}
			mLoadingDialog.setMessage(msg);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.show();
		}
	}
	
	public void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * List-adapter form of the month stack. Each row is the same game_item layout as in
	 * getItemView, with a fresh GameCalendarAdapter and its height set to fit all rows.
	 */
	public class GamesAdapter extends BaseAdapter {

		public final String[] months = new String[] { "January", "February",
				"March", "April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		ViewHolder holder;
		private Context context;
		private List<GameMonthly> mGameMonthlyList;

		public GamesAdapter(Context context, List<GameMonthly> mGameMonthlyList) {
			this.context = context;
			this.mGameMonthlyList = mGameMonthlyList;
		}

		@Override
		public int getCount() {
			return mGameMonthlyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGameMonthlyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view through its ViewHolder but builds a new grid adapter on every bind.
		 * It also stores that adapter in the outer adpter field.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.game_item, null);
				holder.listview = (FixedHeightListView) convertView
						.findViewById(R.id.listView);
				holder.list_title = (TextView) convertView.findViewById(R.id.list_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			GameMonthly gameMonthly = (GameMonthly) getItem(position);
			adpter = new GameCalendarAdapter(context, gameMonthly.year,
					gameMonthly.month + 1, gameMonthly.gameList);
			holder.listview.setAdapter(adpter);
			// Must run after setAdapter because it measures the rows of the adapter just set.
			setListViewHeight(holder.listview);
			holder.list_title.setText(months[gameMonthly.month]);
			return convertView;
		}

		/**
		 * Sizes a list to show every row without scrolling: the sum of every row's measured height
		 * plus the dividers between rows. For 6 rows of 80 px and a 1 px divider: 480 + 5*1 = 485
		 * px. measure(0, 0) measures with both dimensions unspecified.
		 */
		public void setListViewHeight(ListView listView){
			// Get the adapter of the ListView
			ListAdapter listAdapter = listView.getAdapter();
			if (listAdapter == null)
				return;
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // measure the item view
				totalHeight += listItem.getMeasuredHeight(); // sum up the item heights
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}

		class ViewHolder {
			TextView list_title;
			FixedHeightListView listview;
		}
	}
	
	/**
	 * Grid for one month of games. selectedGame is the game the user tapped, selectedGameIndex is
	 * its position in games, and selectedWeekRow is the week row under which its TicketView is shown.
	 */
	public class GameCalendarAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * 42 cells, six weeks of seven days starting on Sunday; a cell holds the day of the month,
		 * or 0 outside the month.
		 */
		public  int[] daysList;
		private Context context;
		/**
		 * Day of the month for each entry of games, same order and same length as games.
		 */
		private int[] index;
		/**
		 * Leading blank cells plus days in the month, as counted by getDaysList.
		 */
		private int total = 0;
		private Game selectedGame;
		private int selectedGameIndex = -1;
		private int selectedWeekRow  = -1;
		/**
		 * Number of blank cells before day 1, which is also the weekday column of day 1 (0 =
		 * Sunday).
		 */
		private int emptyDay;
		private List<Game> games;
		ViewHolder holder ;
		/**
		 * month is 1-based. daysList must be built before emptyDay is counted from it, and games
		 * before index is built from it.
		 */
		public GameCalendarAdapter(Context context,int years,int month,List<Game> games) {
			this.context = context;  
			this.inflater = LayoutInflater.from(context);
			daysList = getDaysList(years,month);
			emptyDay = getEmptyDay(daysList);
			this.games = games;
			index = sortList(games,daysList);
		}

		/**
		 * Counts zeros from the start until the first day number. If the 1st falls on a Wednesday
		 * the grid starts 0,0,0,1, so the count is 3.
		 */
		private int getEmptyDay(int[] daysList2) {
			int emptyDay_count = 0;
			for (int i=0; i<daysList2.length; i++) {
				if(daysList2[i]!=0) break;
				emptyDay_count++;			
			}
			return emptyDay_count;
		}

		/**
		 * Always six week rows, matching the 42 cells of daysList; row r shows cells r*7 to r*7+6.
		 */
		@Override
		public int getCount() {
			return 6;
		}
		
		@Override
		public Object getItem(int position) {
			return daysList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one week row. A reused row is first cleared of W/L text, opponent text and cell
		 * backgrounds, because a cell in the new row may have no game. Day numbers are then
		 * written for all seven cells, and each cell holding a game is filled and made tappable.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.adapter_game_calendar, null);
				holder.day_time_0 = (TextView) convertView.findViewById(R.id.day_time_0);
				holder.day_time_1 = (TextView) convertView.findViewById(R.id.day_time_1);
				holder.day_time_2 = (TextView) convertView.findViewById(R.id.day_time_2);
				holder.day_time_3 = (TextView) convertView.findViewById(R.id.day_time_3);
				holder.day_time_4 = (TextView) convertView.findViewById(R.id.day_time_4);
				holder.day_time_5 = (TextView) convertView.findViewById(R.id.day_time_5);
				holder.day_time_6 = (TextView) convertView.findViewById(R.id.day_time_6);
				holder.host_guest_0 = (TextView) convertView.findViewById(R.id.host_guest_0);
				holder.host_guest_1 = (TextView) convertView.findViewById(R.id.host_guest_1);
				holder.host_guest_2 = (TextView) convertView.findViewById(R.id.host_guest_2);
				holder.host_guest_3 = (TextView) convertView.findViewById(R.id.host_guest_3);
				holder.host_guest_4 = (TextView) convertView.findViewById(R.id.host_guest_4);
				holder.host_guest_5 = (TextView) convertView.findViewById(R.id.host_guest_5);
				holder.host_guest_6 = (TextView) convertView.findViewById(R.id.host_guest_6);
				holder.lay0 = (LinearLayout) convertView.findViewById(R.id.lay0);
				holder.lay1 = (LinearLayout) convertView.findViewById(R.id.lay1);
				holder.lay2 = (LinearLayout) convertView.findViewById(R.id.lay2);
				holder.lay3 = (LinearLayout) convertView.findViewById(R.id.lay3);
				holder.lay4 = (LinearLayout) convertView.findViewById(R.id.lay4);
				holder.lay5 = (LinearLayout) convertView.findViewById(R.id.lay5);
				holder.lay6 = (LinearLayout) convertView.findViewById(R.id.lay6);
				holder.win_los_0 = (TextView) convertView.findViewById(R.id.win_los_0);
				holder.win_los_1 = (TextView) convertView.findViewById(R.id.win_los_1);
				holder.win_los_2 = (TextView) convertView.findViewById(R.id.win_los_2);
				holder.win_los_3 = (TextView) convertView.findViewById(R.id.win_los_3);
				holder.win_los_4 = (TextView) convertView.findViewById(R.id.win_los_4);
				holder.win_los_5 = (TextView) convertView.findViewById(R.id.win_los_5);
				holder.win_los_6 = (TextView) convertView.findViewById(R.id.win_los_6);
				
				holder.divider0 = (TextView) convertView.findViewById(R.id.divide0);
				holder.divider1 = (TextView) convertView.findViewById(R.id.divide1);
				holder.divider2 = (TextView) convertView.findViewById(R.id.divide2);
				holder.divider3 = (TextView) convertView.findViewById(R.id.divide3);
				holder.divider4 = (TextView) convertView.findViewById(R.id.divide4);
				holder.divider5 = (TextView) convertView.findViewById(R.id.divide5);
				holder.divider6 = (TextView) convertView.findViewById(R.id.divide6);
				
				holder.view_game = (TicketView) convertView.findViewById(R.id.view_game);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
				holder.win_los_0.setText("");
				holder.win_los_1.setText("");
				holder.win_los_2.setText("");
				holder.win_los_3.setText("");
				holder.win_los_4.setText("");
				holder.win_los_5.setText("");
				holder.win_los_6.setText("");
				
				holder.host_guest_0.setText("");
				holder.host_guest_1.setText("");
				holder.host_guest_2.setText("");
				holder.host_guest_3.setText("");
				holder.host_guest_4.setText("");
				holder.host_guest_5.setText("");
				holder.host_guest_6.setText("");
				
				holder.lay0.setBackgroundColor(Color.TRANSPARENT);
				holder.lay1.setBackgroundColor(Color.TRANSPARENT);
				holder.lay2.setBackgroundColor(Color.TRANSPARENT);
				holder.lay3.setBackgroundColor(Color.TRANSPARENT);
				holder.lay4.setBackgroundColor(Color.TRANSPARENT);
				holder.lay5.setBackgroundColor(Color.TRANSPARENT);
				holder.lay6.setBackgroundColor(Color.TRANSPARENT);
				
			}
			
			// A zero cell, outside the month, shows no number.
			holder.day_time_0.setText(daysList[position*7+0] == 0?"":""+daysList[position*7+0]);
			holder.day_time_1.setText(daysList[position*7+1] == 0?"":""+daysList[position*7+1]);
			holder.day_time_2.setText(daysList[position*7+2] == 0?"":""+daysList[position*7+2]);
			holder.day_time_3.setText(daysList[position*7+3] == 0?"":""+daysList[position*7+3]);
			holder.day_time_4.setText(daysList[position*7+4] == 0?"":""+daysList[position*7+4]);
			holder.day_time_5.setText(daysList[position*7+5] == 0?"":""+daysList[position*7+5]);
			holder.day_time_6.setText(daysList[position*7+6] == 0?"":""+daysList[position*7+6]);
			
			// The ticket view appears only under the week row that was tapped last.
			holder.view_game.setVisibility(selectedWeekRow == position?View.VISIBLE:View.GONE);
			// All seven dividers are reset to the grid colour, then, on the selected row, the
			// divider of the selected day's column is turned white.
			holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
			if(selectedWeekRow == position&&selectedGame!=null){
				// Column of the selected game within its week row
				int selectedWeekday = (index[selectedGameIndex]+emptyDay-1)%7;
				holder.view_game.setGameData(selectedGame);
				switch (selectedWeekday) {
				case 0:
					holder.divider0.setBackgroundColor(Color.WHITE);
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 1:
					holder.divider1.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 2:
					holder.divider2.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 3:
					holder.divider3.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 4:
					holder.divider4.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 5:
					holder.divider5.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider6.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;
				case 6:
					holder.divider6.setBackgroundColor(Color.WHITE);
					holder.divider0.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider1.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider2.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider3.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider4.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					holder.divider5.setBackgroundColor(getResources().getColor(R.color.grid_divider));
					break;	

				default:
					break;
				}
				// Both listeners are bound again on every bind of the selected row, so they always
				// refer to the game selected now.
				setupTicketListener(selectedGame, holder.view_game.getBuyTicket());
				setupItemListener(selectedGame, holder.view_game);
			}

			// -1 means no game falls on this cell; a zero cell never matches because no game has
			// day 0. If two games share a day, the first in the list is used.
			final int num0 = isGameDay(index,daysList[position*7+0]);
			Game game;
			if(num0!=-1){
				holder.lay0.setBackgroundColor(Color.WHITE);
				game = games.get(num0);
				// W/L is shown only for games already played (countDown < 0), and not in the
				// selected game's own cell, which is matched by time. The scores are parsed as
				// integers: 102 against 98 gives W, and a tie gives L.
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_0.setText("W");
						else
							holder.win_los_0.setText("L");
					}
				}
				// A tap records the game, its index and this week row, then redraws every row so
				// the ticket view moves under this week.
				holder.lay0.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num0);
						selectedGameIndex = num0;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				// Home games show the opponent's short name in team blue; away games get an "@"
				// prefix in grey. The selected game's own cell is left blank because the ticket
				// view shows that game.
				if(games.get(num0).isHome){
					if(selectedGame!=null){
						holder.host_guest_0.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_0.setText(game.opponentAbbr);
					holder.host_guest_0.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_0.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_0.setText("@"+game.opponentAbbr);
					holder.host_guest_0.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}

			// Columns 1 to 6 repeat the column-0 steps, each using its own cell from daysList and
			// its own views.
			final int num1 = isGameDay(index,daysList[position*7+1]);
			if(num1!=-1){
				holder.lay1.setBackgroundColor(Color.WHITE);
				game=games.get(num1);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_1.setText("W");
						else
							holder.win_los_1.setText("L");
					}
				}
				holder.lay1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num1);
						selectedGameIndex = num1;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_1.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_1.setText(game.opponentAbbr);
					holder.host_guest_1.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_1.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_1.setText("@"+game.opponentAbbr);
					holder.host_guest_1.setTextColor(getResources().getColor(android.R.color.darker_gray));		
				}
			}

			final int num2 = isGameDay(index,daysList[position*7+2]);
			if(num2!=-1){
				holder.lay2.setBackgroundColor(Color.WHITE);
				game = games.get(num2);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_2.setText("W");
						else
							holder.win_los_2.setText("L");
					}
				}
				holder.lay2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num2);
						selectedGameIndex = num2;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_2.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_2.setText(game.opponentAbbr);
					holder.host_guest_2.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_2.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_2.setText("@"+game.opponentAbbr);
					holder.host_guest_2.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}

			final int num3 = isGameDay(index,daysList[position*7+3]);
			if(num3!=-1){
				holder.lay3.setBackgroundColor(Color.WHITE);
				game = games.get(num3);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_3.setText("W");
						else
							holder.win_los_3.setText("L");
					}
				}
				holder.lay3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num3);
						selectedGameIndex = num3;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_3.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_3.setText(game.opponentAbbr);
					holder.host_guest_3.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_3.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_3.setText("@"+game.opponentAbbr);
					holder.host_guest_3.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}

			final int num4 = isGameDay(index,daysList[position*7+4]);
			if(num4!=-1){
				holder.lay4.setBackgroundColor(Color.WHITE);
				game = games.get(num4);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_4.setText("W");
						else
							holder.win_los_4.setText("L");
					}
				}
				holder.lay4.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num4);
						selectedGameIndex = num4;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_4.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_4.setText(game.opponentAbbr);
					holder.host_guest_4.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_4.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_4.setText("@"+game.opponentAbbr);
					holder.host_guest_4.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}

			final int num5 = isGameDay(index,daysList[position*7+5]);
			if(num5!=-1){
				holder.lay5.setBackgroundColor(Color.WHITE);
				game = games.get(num5);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_5.setText("W");
						else
							holder.win_los_5.setText("L");
					}
				}
				holder.lay5.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num5);
						selectedGameIndex = num5;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_5.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_5.setText(game.opponentAbbr);
					holder.host_guest_5.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_5.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_5.setText("@"+game.opponentAbbr);
					holder.host_guest_5.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}

			// Last column, Saturday, handled like column 0.
			final int num6 = isGameDay(index,daysList[position*7+6]);
			if(num6!=-1){
				holder.lay6.setBackgroundColor(Color.WHITE);
				game = games.get(num6);
				if(selectedGame==null||selectedGame.time!=game.time){
					if(game.countDown<0){
						if(Integer.parseInt(game.score)>Integer.parseInt(game.opponentScore))
							holder.win_los_6.setText("W");
						else
							holder.win_los_6.setText("L");
					}
				}
				holder.lay6.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_schedule_day-clk_");
						selectedGame = games.get(num6);
						selectedGameIndex = num6;
						selectedWeekRow  = position;
						notifyDataSetChanged();
					}
				});
				if(game.isHome){
					if(selectedGame!=null){
						holder.host_guest_6.setText(selectedGame.time==game.time?"":game.opponentAbbr);
					}else holder.host_guest_6.setText(game.opponentAbbr);
					holder.host_guest_6.setTextColor(getResources().getColor(R.color.team_blue));
				}else{
					if(selectedGame!=null){
						holder.host_guest_6.setText(selectedGame.time==game.time?"":"@"+game.opponentAbbr);
					}else holder.host_guest_6.setText("@"+game.opponentAbbr);
					holder.host_guest_6.setTextColor(getResources().getColor(android.R.color.darker_gray));
				}
			}
			return convertView;
		}
		
		/**
		 * Tapping the ticket view opens the game details. Games with countDown > 0 open the
		 * preview screen, and only when a preview title or preview content exists. All other
		 * games, countDown 0 included, open the stats page with the game's stats URL, page id and
		 * the game as a parcelable.
		 */
		private void setupItemListener(final Game game, View view) {
			view.setOnClickListener(new View.OnClickListener() {							
				@Override
				public void onClick(View v) {																		
					if (game.countDown > 0) {
						if (!TextUtils.isEmpty(game.previewTitle)
								|| !TextUtils.isEmpty(game.previewContent)) {
							String actionId = "kings_game_buyticket-clk_buyticket";
							AnalyticUtil.getInstance().addAnalyticActionItem(actionId,"",""+game.gameID);
							Intent intent = new Intent(GamesActivity.this,
									GameNotStartActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("gameinfo", game);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					} else {
						String actionId = "kings_game_stats-clk_gamestats";
						AnalyticUtil.getInstance().addAnalyticActionItem(actionId,"",""+game.gameID);
						Intent intent = new Intent(GamesActivity.this,
								GameStatesActivity.class);
						intent.putExtra("title", "Past Game Stats");
						intent.putExtra("url", game.statsurl);
						intent.putExtra("page_id",TraceItems.getInstance().getWebPageidFromActionId(actionId));
						Bundle bundle = new Bundle();
						bundle.putParcelable("gameinfo", game);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				
				}
			});
		}
		
		/**
		 * Ticket button: with no ticket URL the parent switches to its tickets screen and
		 * refreshes its menu; otherwise a web view opens the game's ticket URL.
		 */
		private void setupTicketListener(final Game game, View view) {
			view.setOnClickListener(new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
					AnalyticUtil.getInstance().addAnalyticActionItem("kings_game_ticket-clk_ticketwv","",""+game.gameID);
					if (TextUtils.isEmpty(game.ticketurl)) {
						MainActivity.getMainActivity().changeActivity("tickets",NavTicketsActivity.class);
						MainActivity.getMainActivity().menuAdapterChanged();
					} else {
						Intent intent = new Intent(GamesActivity.this,WebViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", "TICKETS");
						bundle.putString("url", game.ticketurl);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
		
		/**
		 * Linear search for the first position in index whose day equals pos; returns -1 if none
		 * matches.
		 */
		private int isGameDay(int[] index,int pos) {
			int num = -1;
			for(int i=0; i<index.length; i++) {
				if (pos == index[i]) {
					num = i;
					break;
				}
			}

			return num;
		}
		
		/**
		 * Returns an array parallel to games holding each game's day of the month. The game's
		 * epoch ms are formatted as year-month-day in the default time zone and the third part is
		 * kept: a game formatted as ...-07 gives 7.
		 */
		private int[] sortList(List<Game> games , int[] daysList) {
			int[] index = new int[games.size()];
			for(int i =0;i<games.size();i++){
				long times = games.get(i).time;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd") ;
				String time = format.format(new Date(times));
				index[i]=Integer.parseInt(time.split("-")[2]);
			}
			return index;
		}
		
		/**
		 * month is 1-based; a month outside 1 to 12 gives 0 days.
		 */
		private int getMounthDays(int year, int mounth) {
			int days = 0;
			switch (mounth) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days = 31;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				days = 30;
				break;
			case 2:
				days = ((year % 4 == 0) && ((year % 100 != 0) || (year % 100 == 0))) ? 29
						: 28;
				break;
			default:
				days = 0;
				break;
			}
			return days;
		}
		
		/**
		 * Lays out one month in 42 cells. Calendar months are 0-based, hence mouth - 1.
		 * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the loop adds weekday - 1 blank
		 * cells. For a 31-day month starting on Saturday: 6 blanks, then days 1 to 31 (37 cells),
		 * then 5 trailing zeros.
		 */
		private int[] getDaysList(int year,int mouth){
			int[] date = new int[6*7];
			int mounthDays = getMounthDays(year, mouth);
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			calendar.set(year, mouth - 1, 1);
			int weekday = calendar.get(java.util.Calendar.DAY_OF_WEEK);
			int preMounthDays = mouth > 2 ? getMounthDays(year, mouth - 1) : getMounthDays(year - 1, 12);
			int nextMounthDays = mouth < 12 ? getMounthDays(year, mouth + 1) : getMounthDays(year + 1, 1);
			int item_count = 0;
			for (int i = weekday; i > 1; i--) {
				date[item_count] = 0;
				item_count++;
			}
			for (int i = 0; i < mounthDays; i++) {
				date[item_count] = i + 1;
				item_count++;
			}
			// total counts the blank cells plus the days, 37 in that example; the loop below pads
			// the rest of the 42 cells with zeros.
			total = item_count;
			for (int i=0; i<6*7-total; i++) {
				date[item_count] = 0;
				item_count++;
			}
			return date;
		}
		
		/**
		 * Views for one week row: each of the seven cells has a day number, an opponent label, a
		 * W/L label, a divider and a tappable layout, and the row has one TicketView shown when a
		 * game in it is selected.
		 */
		class ViewHolder{
			TextView day_time_0,day_time_1,day_time_2,day_time_3,day_time_4,day_time_5,day_time_6;
			TextView host_guest_0,host_guest_1,host_guest_2,host_guest_3,host_guest_4,host_guest_5,host_guest_6;
			TextView win_los_0,win_los_1,win_los_2,win_los_3,win_los_4,win_los_5,win_los_6;
			TextView divider0,divider1,divider2,divider3,divider4,divider5,divider6;
			TicketView view_game;
			LinearLayout lay0;
			LinearLayout lay1;
			LinearLayout lay2;
			LinearLayout lay3;
			LinearLayout lay4;
			LinearLayout lay5;
			LinearLayout lay6;
			
		}
	}
}
