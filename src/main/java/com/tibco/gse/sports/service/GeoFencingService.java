/*
 * Handles geofence transition intents from Google Play services' LocationClient. On an enter
 * transition with store alerts switched on, it finds the store for the first triggering geofence
 * and updates arena presence. If the alert interval has passed since the last alert, it checks
 * each of that store's messages against an optional date range, a time window and, for daily
 * messages, a weekday, and posts a notification for each match. Other transitions only update
 * arena presence. The "last_notification_time" preference links the interval check here with
 * generateNotification, which writes it.
 */
package com.tibco.gse.sports.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.AppState;
import com.tibco.gse.sports.model.Store;
import com.tibco.gse.sports.model.Store.StoreMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GeoFencingService extends IntentService {
	
	/**
	 * Worker thread name passed to IntentService.
	 */
	public static final String TRANSITION_INTENT_SERVICE = "ReceiveTransitionsIntentService";
	/**
	 * 12 * 60 * 60 * 1000 = 43,200,000 ms, the default gap between alerts when "fencing_interval"
	 * is not set.
	 */
	private static final long HALF_DAY_IN_MILLISECOND = 12 * 60 * 60 * 1000;

	public GeoFencingService() {
		super(TRANSITION_INTENT_SERVICE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents that carry a location error are dropped without any state change.
		if (!LocationClient.hasError(intent)) {
			int transition = LocationClient.getGeofenceTransition(intent);
			if(transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
				List<Geofence> triggers = LocationClient.getTriggeringGeofences(intent);
				if (triggers != null && triggers.size() > 0) {
					// Only the first triggering geofence is used; its request id is the store id.
					String id = triggers.get(0).getRequestId();
					// Store alerts default to on. When they are off, an enter transition is
					// ignored entirely, including the arena flag.
					boolean isBeaconAlert = PreferencesUtil.getBooleanPreference("store_alerts", true, this);
					if(isBeaconAlert) {
						Store store = AnalyticUtil.getInstance().getStoreById(id);
						// This runs before the null check because updateIsInArena does its own
						// null check.
						updateIsInArena(store, transition);
						if (store != null) {
							//send notification
							//get alert interval setting
							long alertInterval = PreferencesUtil.getLongPreference("fencing_interval", HALF_DAY_IN_MILLISECOND, AppApplication.getInstance());
							//get last alert time
							long lastAlertTime = PreferencesUtil.getLongPreference("last_notification_time", 0, AppApplication.getInstance());
							// The timestamp is saved when an alert is posted.
							if(System.currentTimeMillis() - lastAlertTime > alertInterval) {
								PreferencesUtil.getIntPreference("activity_recognition_type", 3, this);
								// The current instant is taken once and compared against every
								// message's window.
								Date currDate  = new Date();
								// Full date-time format used to build each message's window.
								// curSdf below keeps only the day, for range checks and to build
								// today's prefix.
								SimpleDateFormat sdf  =  new  SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
								TimeZone tz = TimeZone.getDefault();
								sdf.setTimeZone(tz); 
								 SimpleDateFormat curSdf  =  new  SimpleDateFormat( "yyyy-MM-dd");
								 String curYMDString = curSdf.format(new Date());
								List<Store.StoreMessage> messageList = AnalyticUtil.getInstance().getMessagesByStoreId(store.locationId);
			                    // Each message takes one of two paths. With both available dates
			                    // set, it must first fall inside that day range. Without them, it
			                    // goes straight to the time window.
			                    for (StoreMessage bean : messageList) {
			                    		//check message availability
				                    	if(!TextUtils.isEmpty(bean.available_start_date) && !TextUtils.isEmpty(bean.available_end_date)) {
				                    		 try {
													// Every value is parsed at day precision, so the
													// range is inclusive at both ends. A message whose
													// end date is today still qualifies.
													Date availableStartYMD = curSdf.parse(bean.available_start_date);
													Date availableEndYMD = curSdf.parse(bean.available_end_date);
													Date availableCurYMD = curSdf.parse(curYMDString);
													if(!(availableStartYMD.getTime() <= availableCurYMD.getTime() &&
															availableCurYMD.getTime() <= availableEndYMD.getTime())) {
														// When today is outside the range, this message is
														// skipped and the loop moves on to the next one.
														continue;
													}
											}catch (ParseException e) {
												// If a range date cannot be parsed, the message is
												// not skipped and continues to the time-window
												// checks.
												e.printStackTrace();
											}
											//time cycle
											String startDateString = curYMDString;
											// Today's window starts at start_time. A missing
											// start_time means midnight at the start of today.
											if(!TextUtils.isEmpty(bean.start_time)) {
												startDateString = startDateString+" "+bean.start_time;
											}else {
												startDateString = startDateString+" "+"00:00:00"; 
											}
											// If parsing fails, the bound stays at the moment this
											// Date was created.
											Date startDate = new Date();
											try {
												startDate  = sdf.parse(startDateString); 
											} catch (ParseException e) {
												e.printStackTrace();
											}
											
											String endDateString = curYMDString;
											// A missing end_time also gives midnight at the start
											// of today, the same instant as an empty start.
											if(!TextUtils.isEmpty(bean.end_time)) {
												endDateString = endDateString +" "+bean.end_time ;
											}else {
												endDateString = endDateString +" "+"00:00:00";
											}
											
											Date endDate = new Date();
											try {
												endDate = sdf.parse(endDateString);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											// An empty available_date makes the message repeat
											// each day within today's window, subject to a weekday
											// match. A set available_date limits it to that one
											// day's window.
											if(TextUtils.isEmpty(bean.available_date)) {  //everyDay
												// Both ends are inclusive. Example: start_time
												// "18:00:00", end_time "22:00:00" and a current time
												// of 19:30 today give a match.
												if(currDate.getTime() <= endDate.getTime() &&
													   currDate.getTime() >= startDate.getTime()) {	
														// true asks generateNotificationWithStoreAndMessage
														// to also require the message's weekday type to
														// match today.
														generateNotificationWithStoreAndMessage(store, bean,true);
												}
											}else {
												String startPointDateString = "";
												if(!TextUtils.isEmpty(bean.start_time)) {
													// The window is built on the message's own date
													// rather than today's, so it matches only on that
													// date.
													startPointDateString = bean.available_date+" "+bean.start_time;
												}else {
													startPointDateString = bean.available_date+" "+"00:00:00";
												}
												Date startPointDate = new Date();
												try {
													startPointDate  = sdf.parse(startPointDateString); 
												} catch (ParseException e) {
													e.printStackTrace();
												}
												
												String endPointDateString = "";
												if(!TextUtils.isEmpty(bean.end_time)) {
													endPointDateString = bean.available_date+" "+bean.end_time;
												}else {
													endPointDateString = bean.available_date+" "+"00:00:00";
												}
												Date endPointDate = new Date();
												try {
													endPointDate = sdf.parse(endPointDateString);
												} catch (ParseException e) {
													e.printStackTrace();
												}
								
												if(currDate.getTime() <= endPointDate.getTime()
														&& currDate.getTime() >= startPointDate.getTime()) {
														// A one-off date skips the weekday check.
														generateNotificationWithStoreAndMessage(store, bean,false);
												}
											}
									}else {  //no available stage
										// Messages without a full date range follow the same daily
										// and one-off rules as above.
										if(TextUtils.isEmpty(bean.available_date)) {  //everyDay
											String startDateString = curYMDString;
											if(!TextUtils.isEmpty(bean.start_time)) {
												startDateString = startDateString+" "+bean.start_time;
											}else {
												startDateString = startDateString+" "+"00:00:00"; 
											}
											Date startDate = new Date();
											try {
												startDate  = sdf.parse(startDateString); 
											} catch (ParseException e) {
												e.printStackTrace();
											}
											
											String endDateString = curYMDString;
											if(!TextUtils.isEmpty(bean.end_time)) {
												endDateString = endDateString +" "+bean.end_time ;
											}else {
												endDateString = endDateString +" "+"00:00:00";
											}
											
											Date endDate = new Date();
											try {
												endDate = sdf.parse(endDateString);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											if(currDate.getTime() <= endDate.getTime() &&
												   currDate.getTime() >= startDate.getTime()) {	
													generateNotificationWithStoreAndMessage(store, bean,true);
											}
										}else {
											String startPointDateString = "";
											if(!TextUtils.isEmpty(bean.start_time)) {
												startPointDateString = bean.available_date+" "+bean.start_time;
											}else {
												startPointDateString = bean.available_date+" "+"00:00:00";
											}
											Date startPointDate = new Date();
											try {
												startPointDate  = sdf.parse(startPointDateString); 
											} catch (ParseException e) {
												e.printStackTrace();
											}
											
											String endPointDateString = "";
											if(!TextUtils.isEmpty(bean.end_time)) {
												endPointDateString = bean.available_date+" "+bean.end_time;
											}else {
												endPointDateString = bean.available_date+" "+"00:00:00";
											}
											Date endPointDate = new Date();
											try {
												endPointDate = sdf.parse(endPointDateString);
											} catch (ParseException e) {
												e.printStackTrace();
											}
											if(currDate.getTime() <= endPointDate.getTime()
													&& currDate.getTime() >= startPointDate.getTime()) {
													generateNotificationWithStoreAndMessage(store, bean,false);
											}
										}
									}
								
								}
							}
						}
					}
				}
			} else {
				// Exit and any other transition only update arena presence. These are handled
				// whether or not store alerts are on.
				List<Geofence> triggers = LocationClient.getTriggeringGeofences(intent);
				if (triggers != null && triggers.size() > 0) {
					String id = triggers.get(0).getRequestId();
					Store store = AnalyticUtil.getInstance().getStoreById(id);
					updateIsInArena(store, transition);
				}
			}
		}
	}
	
	/**
	 * Changes arena presence only for stores whose category is "stadium", ignoring case. Enter
	 * sets it true; exit and every other transition set it false. Null or other stores leave it
	 * unchanged.
	 */
	private void updateIsInArena(Store store, int transitionType) {
		if (store != null && "stadium".equalsIgnoreCase(store.category)) {
			if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
				AppState.getInstance().isInArena = true;
			} else if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
				AppState.getInstance().isInArena = false;
			} else {
				AppState.getInstance().isInArena = false;
			}
			// the feed requests read the application's copy
			AppApplication.getInstance().isInArena = AppState.getInstance().isInArena;
		}
	}
	
	
	/**
	 * When isJudgeWeekDay is set, a notification is posted only if available_week_day matches
	 * today's type. Otherwise it is posted unconditionally.
	 */
	private void generateNotificationWithStoreAndMessage(Store store, StoreMessage sm, boolean isJudgeWeekDay) {
			if(isJudgeWeekDay) {
				Calendar calendar = Calendar.getInstance();
				// Calendar numbers days from SUNDAY = 1 to SATURDAY = 7. Saturday (7) maps to type
				// 2, Sunday (1) to type 3, and Monday to Friday to type 1. For example, a
				// Wednesday (4) gives type 1.
				int day = calendar.get(Calendar.DAY_OF_WEEK);
				int dayType = 1;
				if(day == 7)
					dayType = 2;
				else if(day == 1)
					dayType = 3;
				else
					dayType = 1;
				if(sm.available_week_day == dayType)
					generateNotification(store, sm);
			}else {
				generateNotification(store, sm);
			}
	}

	private void generateNotification (String title, String content) {
		
        long when =  System.currentTimeMillis();
			
		Intent notifyIntent = new Intent(this, MainActivity.class);
		notifyIntent.putExtra("title", title);
		notifyIntent.putExtra("content", content);
		notifyIntent.putExtra("url", "");
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) when, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
        .setSmallIcon(R.drawable.ic_logo)
        .setContentTitle(title)
		.setContentText(content)
		.setContentIntent(pendingIntent)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND)
        .setWhen(when);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int)when, builder.build());
	}
	
	/*
	 *  url
	 *  dial
	 *  content
	 *  */
	private void generateNotification(Store store, StoreMessage sm) {
        // The post time also serves as the notification id and the PendingIntent request code,
        // cast to int. Alerts posted at different milliseconds therefore get separate entries
        // instead of replacing each other.
        long when =  System.currentTimeMillis();
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
      
        Intent notifyIntent;
		// The tap action is chosen in order. A URL with a title opens the link, a dial number with
		// a title opens the dialer, and anything else opens MainActivity under the store name. A
		// link needs both its fields, or it falls through to the next option.
		if(!TextUtils.isEmpty(sm.url) && !TextUtils.isEmpty(sm.url_title)) {
			notifyIntent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(sm.url); 
			notifyIntent.setData(uri);
			builder.setContentTitle(sm.url_title);
		}else if(!TextUtils.isEmpty(sm.dial_num) && !TextUtils.isEmpty(sm.dial_title)) {
			notifyIntent = new Intent(Intent.ACTION_DIAL);
			// The number is prefixed with the "tel:" scheme, so ACTION_DIAL opens the dialer with
			// it filled in.
			Uri uri = Uri.parse("tel:" + sm.dial_num);
			notifyIntent.setData(uri);
			builder.setContentTitle(sm.dial_title);
		}
		else {
			notifyIntent = new Intent(this, MainActivity.class);
			builder.setContentTitle(store.name);
		}
        // These flags are needed to start an activity from a service context, and they clear any
        // existing task first.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT together with a distinct request code keeps each notification's
        // extras and data separate.
        pendingIntent = PendingIntent.getActivity(this, (int) when, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setSmallIcon(R.drawable.ic_logo)
		.setContentText(sm.message)
		.setContentIntent(pendingIntent)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_SOUND)
        .setWhen(when);
			
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify((int)when, builder.build());
		PreferencesUtil.saveLongPreference("last_notification_time", when, AppApplication.getInstance());
	}
	
}
