/*
 * Keeps a local SQLite store for two kinds of data: analytics events (user actions and page stays)
 * waiting to be uploaded, and store locations with their messages. One shared instance, built by
 * getInstance, holds the writable database in a static field that every query method reads, so
 * getInstance must run first. Events go into the actions and pages tables with uploadflag 0. Once
 * a running count reaches a threshold from preferences, or before any successful upload has been
 * recorded, startUpload reads every row, flags the rows as 1 and sends one JSON document from a
 * background task. When the server replies with status "OK", flagged rows are deleted and the
 * count is recomputed from both tables.
 */
package com.tibco.gse.sports.analytic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.Store;
import com.tibco.gse.sports.util.HttpUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticUtil extends SQLiteOpenHelper
{
	/**
	 * Writable handle opened once in getInstance; whether it is null is what getInstance tests
	 * before building the helper.
	 */
	private static SQLiteDatabase mDatabase = null;
	private static AnalyticUtil mInstance = null;
	/**
	 * Running estimate of pending event rows across actions and pages. It is incremented per
	 * recorded item, rebuilt from table counts when it is zero, and rebuilt again after a
	 * successful upload.
	 */
	private static int itemsInSqlite = 0;
	/**
	 * Upload threshold compared against itemsInSqlite. It starts at 100 and is replaced in
	 * getInstance by the "analytics_max_size" preference, with 100 as the fallback.
	 */
	private static long TriggerCount = 100;

	private static String mDatabaseName = "analytic.db";
	
	public static final String TB_NAME_STORE = "stores";
	public static final String TB_NAME_MESSAGE = "store_message";
	
	public static final String COL_ID = "location_id";
	public static final String COL_ADDRESS = "address";
	public static final String COL_CATEGORY = "category";
	public static final String COL_LAT = "latitude";
	public static final String COL_LON = "lognitude";
	public static final String COL_NAME = "name";
	public static final String COL_RADIUS = "radius";
	public static final String COL_MSG1 = "msg1";
	public static final String COL_MSG2 = "msg2";
	public static final String COL_MSG3 = "msg3";
	
	/**
	 * Same column name as COL_ID, so message rows refer to their store through location_id.
	 */
	public static final String COL_STORE_ID = "location_id";
	public static final String COL_AVAILABLE_END_DATE = "available_end_date";
	public static final String COL_AVAILABLE_START_DATE = "available_start_date";
	public static final String COL_AVAILABLE_WEEK_DAY = "available_week_day";
	public static final String COL_AVAILABLE_DATE = "available_date";
	public static final String COL_MESSAGE = "message";
	public static final String COL_START_TIME = "start_time";
	public static final String COL_END_TIME = "end_time";
	public static final String COL_URL = "url";
	public static final String COL_URL_TITLE = "url_title";
	public static final String COL_DIAL_NUM = "dial_num";
	public static final String COL_DIAL_TITLE = "dial_title";
		

	/**
	 * Endpoint that AnalyticUploadTask passes to HttpUtil.putWithString along with the JSON
	 * document.
	 */
	private static final String url = "https://app.analytics.example/log/analytics";


	public static AnalyticUtil getInstance()
	{
		// On the first call, builds the helper at schema version 1 and opens the writable
		// database. Opening it runs onCreate when the database file is new.
		if(mDatabase == null)
		{
			mInstance = new AnalyticUtil(AppApplication.getInstance(), mDatabaseName, null, 1);
			mDatabase = mInstance.getWritableDatabase();
			
			TriggerCount = PreferencesUtil.getLongPreference("analytics_max_size", TriggerCount, AppApplication.getInstance());
		}
		
		return mInstance;
	}
	
	private AnalyticUtil(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	/**
	 * Creates the four tables if absent. An SQLException is printed and swallowed, so a failing
	 * statement also skips the CREATE statements after it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS \"actions\" "
					+ "(\"actionid\" TEXT, \"objectid\" TEXT, "
					+ "\"url\" TEXT, " 
					+ "\"time\" TEXT, " 
					+ "\"uploadflag\" BOOL);");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS \"pages\" " 
					+ "(\"pageid\" TEXT, " 
					+ "\"frompageid\" TEXT, " 
					+ "\"topageid\", " 
					+ "\"entertime\" TEXT, " 
					+ "\"exittime\" TEXT, " 
					+ "\"duration\" TEXT, " 
					+ "\"uploadflag\" BOOL);");	
			
			db.execSQL("CREATE TABLE IF NOT EXISTS stores"+
					" ("+COL_ID+" INTEGER PRIMARY KEY,"+COL_ADDRESS+" TEXT,"+COL_CATEGORY+" TEXT,"
					+COL_LAT+" TEXT,"+COL_LON+" TEXT,"+COL_NAME+" TEXT,"+COL_RADIUS+" TEXT,"+
					COL_MSG1+" TEXT,"+COL_MSG2+" TEXT,"+COL_MSG3+" TEXT)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS store_message"+
					" ("+COL_STORE_ID+" INTEGER,"+COL_AVAILABLE_END_DATE+" TEXT,"+COL_AVAILABLE_START_DATE+" TEXT,"
					+COL_AVAILABLE_WEEK_DAY+" INTEGER,"+COL_AVAILABLE_DATE+" TEXT,"+COL_MESSAGE+" TEXT,"+
					COL_START_TIME+" TEXT,"+COL_END_TIME+" TEXT,"+COL_URL+" TEXT,"+COL_URL_TITLE+" TEXT,"+
					COL_DIAL_NUM+" TEXT,"+COL_DIAL_TITLE+" TEXT)");
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Drops every table, losing pending events and stored stores, then rebuilds them. The version
	 * passed in getInstance is fixed at 1, so this runs only if that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS \"actions\"");
		db.execSQL("DROP TABLE IF EXISTS \"pages\"");
		db.execSQL("DROP TABLE IF EXISTS stores");
		db.execSQL("DROP TABLE IF EXISTS store_message");
		
		onCreate(db);
	}
	
	/**
	 * Reads only the first row whose location_id matches. It returns null when no row matches, and
	 * exceptions are swallowed.
	 */
	public Store getStoreById(String locationId)
	{
		Cursor cursor = null;
    	Store bean = null;

		String sql = "SELECT "+COL_ID+","+COL_ADDRESS+","+COL_CATEGORY
				+","+COL_LAT+","+COL_LON+","+COL_NAME+","+COL_RADIUS+","+
				COL_MSG1+","+COL_MSG2+","+COL_MSG3+" FROM "+
				TB_NAME_STORE+" WHERE "+COL_ID+"=?";
		
		try {	
			cursor = mDatabase.rawQuery(sql, new String[] { locationId });

			if (cursor.moveToNext()) {

				bean = new Store();
				// location_id is read as a long and turned back into text, so a stored 42 becomes
				// "42".
				bean.locationId= String.valueOf(cursor.getLong(0));
				bean.address = cursor.getString(1);
				bean.category=cursor.getString(2);
				// Latitude, longitude and radius are kept as TEXT and parsed here, so a value
				// stored as 12.5 comes back as the double 12.5.
				bean.latitude=Double.valueOf(cursor.getString(3));
				bean.longitude=Double.valueOf(cursor.getString(4));
				bean.name=cursor.getString(5);
				bean.radius=Double.valueOf(cursor.getString(6));
				
				// msg1 to msg3 go into msgMap under keys 1 to 3 only when non-empty, so a missing
				// key means the column was null or empty.
				String msg = cursor.getString(7);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(1, msg);
				}
				
				msg = cursor.getString(8);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(2, msg);
				}
				
				msg = cursor.getString(9);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(3, msg);
				}
				
			}

		} catch (Exception e) {
			

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return bean;
	}
	
	/**
	 * Exact-match lookup on the category column. It returns an empty list, never null, when
	 * nothing matches or a query fails.
	 */
	public ArrayList<Store> getStoreByCategory(String categoryId)
	{
		Cursor cursor = null;
    	Store bean = null;
    	ArrayList<Store> list = new ArrayList<Store>();

		String sql = "SELECT "+COL_ID+","+COL_ADDRESS+","+COL_CATEGORY
				+","+COL_LAT+","+COL_LON+","+COL_NAME+","+COL_RADIUS+","+COL_MSG1+","+COL_MSG2+","+COL_MSG3+" FROM "+
				TB_NAME_STORE+" WHERE "+COL_CATEGORY+"=?";
		
		try {

			cursor = mDatabase.rawQuery(sql, new String[] { categoryId });

			while (cursor.moveToNext()) {

				bean = new Store();
				bean.locationId= String.valueOf(cursor.getLong(0));
				bean.address = cursor.getString(1);
				bean.category=cursor.getString(2);
				bean.latitude=Double.valueOf(cursor.getString(3));
				bean.longitude=Double.valueOf(cursor.getString(4));
				bean.name=cursor.getString(5);
				bean.radius=Double.valueOf(cursor.getString(6));
				
				String msg = cursor.getString(7);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(1, msg);
				}
				
				msg = cursor.getString(8);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(2, msg);
				}
				
				msg = cursor.getString(9);
				if(!TextUtils.isEmpty(msg))
				{
					bean.msgMap.put(3, msg);
				}
				
				list.add(bean);

			}

		} catch (Exception e) {
			
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return list;
	}
	
	/**
	 * Returns every message row for the store, or an empty list when there are none or the query
	 * fails.
	 */
	public ArrayList<Store.StoreMessage> getMessagesByStoreId(String storeId)
	{
		ArrayList<Store.StoreMessage> list = new ArrayList<Store.StoreMessage>();
		Cursor cursor = null;
		
		String sql = "SELECT "+COL_STORE_ID+","+COL_AVAILABLE_END_DATE+","+COL_AVAILABLE_START_DATE
				+","+COL_AVAILABLE_WEEK_DAY+","+COL_AVAILABLE_DATE+","+COL_MESSAGE+","+
				COL_START_TIME+","+COL_END_TIME+","+COL_URL+","+COL_URL_TITLE+","+
				COL_DIAL_NUM+","+COL_DIAL_TITLE+" FROM "+TB_NAME_MESSAGE
				+" WHERE "+COL_STORE_ID+"=?";
		
		try
		{
			cursor = mDatabase.rawQuery(sql, new String[]{storeId});
			while(cursor.moveToNext())
			{
				Store.StoreMessage bean = new Store.StoreMessage();
				bean.storeId = cursor.getInt(0);
				bean.available_end_date = cursor.getString(1);
				bean.available_start_date = cursor.getString(2);
				bean.available_week_day=cursor.getInt(3);
				bean.available_date = cursor.getString(4);
				bean.message = cursor.getString(5);
				bean.start_time = cursor.getString(6);
				bean.end_time = cursor.getString(7);
				bean.url = cursor.getString(8);
				bean.url_title = cursor.getString(9);
				bean.dial_num = cursor.getString(10);
				bean.dial_title = cursor.getString(11);
				
				list.add(bean);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		return list;
	}
	
	/**
	 * A null or empty list does nothing, which also leaves existing messages in place. Otherwise
	 * all messages are deleted first, outside the transaction, and then each store is written with
	 * its own messages.
	 */
	public void insertStore(ArrayList<Store> list)
	{
		if(list == null || list.size()==0)
			return;
		
		//delete store message
		deleteMessages();
		
		//insert		
		String sql = "SELECT * FROM " + TB_NAME_STORE;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		// True when the stores table already holds at least one row. That choice decides between
		// the upsert path and plain inserts.
		boolean needUpdate = cursor.moveToFirst();
		cursor.close();
		
		mDatabase.beginTransaction();
		try
		{
			for (Store item : list)
			{
				ContentValues cv = new ContentValues();
				cv.put(COL_ID, item.locationId);
				cv.put(COL_ADDRESS, item.address);
				cv.put(COL_CATEGORY, item.category);
				cv.put(COL_LAT, item.latitude);
				cv.put(COL_LON, item.longitude);
				cv.put(COL_NAME, item.name);
				cv.put(COL_RADIUS, item.radius);
					
					// Message columns are put only when non-empty. On the update path, an omitted
					// column keeps its previous value.
					String msg = item.msgMap.get(1);
					if(!TextUtils.isEmpty(msg))
					{
						cv.put(COL_MSG1, msg);
					}
					
					msg = item.msgMap.get(2);
					if(!TextUtils.isEmpty(msg))
					{
						cv.put(COL_MSG2, msg);
					}
					
					msg = item.msgMap.get(3);
					if(!TextUtils.isEmpty(msg))
					{
						cv.put(COL_MSG3, msg);
					}
						
					// Once the table holds any row, every item goes through update, and update
					// changes only rows whose location_id already exists. An item whose id matches
					// no row is inserted instead.
					if (needUpdate) // need update
					{
						String whereClause = COL_ID + "=?";
						if (mDatabase.update(TB_NAME_STORE, cv, whereClause, new String[]{item.locationId}) == 0)
						{
							mDatabase.insert(TB_NAME_STORE, null, cv);
						}
					}
					else{mDatabase.insert(TB_NAME_STORE, null, cv);}
					
					// The nested insertMessages call runs inside this method's open transaction,
					// so its rows commit together with the stores.
					insertMessages(item.msgs);	
			
			}
			// Reached only if no exception occurred. Otherwise endTransaction rolls back every
			// store written by this call, but the message delete above has already been committed.
			mDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Log.i("test", "Database insert store failed");
		}
		finally{mDatabase.endTransaction();}	
	}
	
	/**
	 * Appends rows without checking for duplicates. Repeated calls add the same messages again
	 * unless deleteMessages runs first, as insertStore does.
	 */
	public void insertMessages(ArrayList<Store.StoreMessage> list)
	{
		if(list == null || list.size()==0)
			return;
	
		String sql = "SELECT * FROM " + TB_NAME_MESSAGE;
		Cursor cursor = mDatabase.rawQuery(sql, null);
		cursor.moveToFirst();
		cursor.close();
		
		mDatabase.beginTransaction();
		try
		{
			for (Store.StoreMessage item : list)
			{
				ContentValues cv = new ContentValues();
				cv.put(COL_STORE_ID, item.storeId);
				cv.put(COL_AVAILABLE_END_DATE, item.available_end_date);
				cv.put(COL_AVAILABLE_START_DATE, item.available_start_date);
				cv.put(COL_AVAILABLE_WEEK_DAY, item.available_week_day);
				cv.put(COL_AVAILABLE_DATE, item.available_date);
				cv.put(COL_MESSAGE, item.message);
				cv.put(COL_START_TIME, item.start_time);
				cv.put(COL_END_TIME, item.end_time);
				cv.put(COL_URL, item.url);
				cv.put(COL_URL_TITLE, item.url_title);
				cv.put(COL_DIAL_NUM, item.dial_num);
				cv.put(COL_DIAL_TITLE, item.dial_title);
					
				mDatabase.insert(TB_NAME_MESSAGE, null, cv);	
			}
			mDatabase.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Log.i("test", "Database insert store failed");
		}
		finally{mDatabase.endTransaction();}
	}
	
	/**
	 * Removes every row from store_message. Failures are printed and ignored.
	 */
	public void deleteMessages()
	{
		
		try {
			String sql = "DELETE FROM \"" + TB_NAME_MESSAGE + "\"";
			mDatabase.execSQL(sql);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	
		//insert all fields
	 	public boolean addAnalyticItemWithString(String actionid, String objectid, String urlString) {
			boolean ret = true;
			
			// Event time is stored as milliseconds since the epoch, written as decimal text.
			String time = String.valueOf(System.currentTimeMillis());
			// uploadflag 0 marks the row as not yet included in an upload.
			String sql = "INSERT INTO \"actions\" (\"actionid\", \"objectid\", \"url\",  \"time\", \"uploadflag\") VALUES (?, ?, ?, ?, 0)";

			try {
				mDatabase.execSQL(sql, new Object[]{actionid, objectid, urlString, time});			
			} catch (SQLException e) {
				e.printStackTrace();
				ret = false;
			}
			
			return ret;
		}
		
		/**
		 * Counts every action row whatever its flag. Together with the page count, it rebuilds
		 * itemsInSqlite.
		 */
		private int getNumberOfAnalyticItems() 
		{		
			String sql = "SELECT count(*) FROM \"actions\"";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			int totalNum = 0;
			
			if (cursor.moveToNext()) {
				totalNum = cursor.getInt(0);
			}
			
			if (cursor != null)
			{
				cursor.close();
			}
			
			return totalNum;
		}
		
		/**
		 * Selects every action row regardless of flag, so rows flagged by an earlier upload whose
		 * reply was not "OK" are sent again. It then flags remaining 0 rows as 1, so that a later
		 * "OK" reply deletes them. The time column is sent under the key "etimestamp".
		 */
		private JSONArray getAllAnalyticItems() {
			JSONArray ret = new JSONArray();
			JSONObject dic;
			
			Cursor cursor = mDatabase.rawQuery("SELECT \"actionid\", \"objectid\", \"url\", \"time\" FROM \"actions\"", null);
			
			while (cursor.moveToNext()) {
				String actionid = cursor.getString(0);
				String objectid = cursor.getString(1);
				String url = cursor.getString(2);
				String time = cursor.getString(3);
				
				dic =new JSONObject();
				
				try {
					dic.put("actionid", actionid);
					dic.put("objectid", objectid);
					dic.put("etimestamp", time);
					dic.put("url", url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ret.put(dic);
			}
			
			if (cursor != null)
			{
				cursor.close();
			}
			
			String sql = "UPDATE \"actions\" SET uploadflag=1 WHERE uploadflag=0";
			try {
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return ret;
		}		

		/**
		 * Deletes only rows flagged 1, that is, rows already read for an upload. It is called only
		 * after the server replies "OK".
		 */
		private boolean deleteAllUploadedItems() {
			boolean ret = true;
			String sql = "DELETE FROM \"actions\" WHERE uploadflag=1";
			try {
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				ret = false;
			}
			
			return ret;
		}
		
	 	/**
	 	 * Records the stay on currentPage using the shared fields. For example, with entryDate
	 	 * 1000 and a current time of 4500, the row stores enter "1000", exit "4500" and duration
	 	 * "3500".
	 	 */
	 	private boolean addPageItemWithTargetPageId(String targetPageId) {
			boolean ret = true;
			
			long intervalEnter = entryDate;
			String enterTime = String.valueOf(intervalEnter);

			long interval = System.currentTimeMillis();
			String exitTime = String.valueOf(interval);
			String duration = String.valueOf(interval - intervalEnter);
			
			String sql = "INSERT INTO \"pages\" (\"pageid\", \"frompageid\", \"topageid\", \"entertime\", \"exittime\", \"duration\", \"uploadflag\") VALUES (?, ?, ?, ?, ?, ?, 0)";

			try {
				mDatabase.execSQL(sql, new Object[]{currentPage, prevPage, targetPageId, enterTime, exitTime, duration});			
			} catch (SQLException e) {
				e.printStackTrace();
				ret = false;
			}
			
			return ret;
		}
		
		private int getNumberOfAnalyticPageItems() 
		{		
			String sql = "SELECT count(*) FROM \"pages\"";

			Cursor cursor = mDatabase.rawQuery(sql, null);
			int totalNum = 0;

			if (cursor.moveToNext()) {
				totalNum = cursor.getInt(0);
			}
			
			if (cursor != null)
			{
				cursor.close();
			}
			
			return totalNum;
		}
		
	 	/**
	 	 * Same read-then-flag pattern as getAllAnalyticItems. frompageid is sent as "prepageid"
	 	 * and topageid as "nextpageid".
	 	 */
	 	private JSONArray getAllAnalyticPageItems() {
			String pageId;
			String prePageId;
			String nextPageId;
			String duration;
			String enterTime;
			String exitTime;
			
			JSONArray ret = new JSONArray();
			JSONObject dic;
			
			String sql = "SELECT \"pageid\", \"frompageid\", \"topageid\", \"entertime\", \"exittime\", \"duration\" FROM \"pages\"";
			
			Cursor cursor = mDatabase.rawQuery(sql, null);
			
			while (cursor.moveToNext()) {
				pageId = cursor.getString(0);
				prePageId = cursor.getString(1);
				nextPageId = cursor.getString(2);

				enterTime = cursor.getString(3);
				exitTime = cursor.getString(4);
				duration = cursor.getString(5);
				
				dic =new JSONObject();
				
				try {
					dic.put("pageid", pageId);
					dic.put("prepageid", prePageId);
					dic.put("nextpageid", nextPageId);
					dic.put("entertime", enterTime);
					dic.put("exittime", exitTime);
					dic.put("duration", duration);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ret.put(dic);
			}
			
			if (cursor != null)
			{
				cursor.close();
			}
			
			sql = "UPDATE \"pages\" SET uploadflag=1 WHERE uploadflag=0";
			try {
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			return ret;
		}		
		
		/**
		 * Deletes page rows flagged 1 after a confirmed upload.
		 */
		private boolean deleteAllUploadedPageItems() {
			boolean ret = true;
			String sql = "DELETE FROM \"pages\" WHERE uploadflag=1";
			try {
				mDatabase.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				ret = false;
			}
			
			return ret;
		}
		
		/**
		 * Blocks a new upload while set. It is set just before startUpload and cleared in
		 * onPostExecute.
		 */
		private static boolean isLoading = false;
		
	    /**
	     * A null or empty id is ignored. A stay is recorded only when an earlier page exists, its
	     * entry time is set and the id differs. Re-entering the same page just restarts the timer.
	     */
	    public void enterPage(String pageId) {
	    	if(pageId == null || pageId.length() == 0) {
	    		return; //something is wrong
	    	}
	    	
	    	//record the stay history
			if (currentPage != null && 0 != entryDate && !pageId.equals(currentPage)) {		
				addPageItemWithTargetPageId(pageId);
				
				++itemsInSqlite;
				// Shifts the history after the row is written. For the sequence app, A, B:
				// entering A records nothing, and entering B stores page A, previous "app", target
				// B.
				prevPage = currentPage;
				
				boolean isFirstUploaded = PreferencesUtil.getBooleanPreference("app_launch_first", false, AppApplication.getInstance());		
				// Uploads when the count reaches the threshold, or while no upload has yet
				// succeeded, and only when no upload is in flight. With the default of 100, the
				// hundredth pending item triggers it.
				if ((TriggerCount <= itemsInSqlite	|| false == isFirstUploaded) && isLoading == false)
				{
					isLoading = true;
					startUpload();
				} 			
			}
			
			//update current page & date
			currentPage = pageId;
			entryDate = System.currentTimeMillis();
	    }
	    
	    /**
	     * A null actionId drops the event; null objectId and urlString become empty strings.
	     */
	    public void addAnalyticActionItem(String actionId, String objectId, String urlString) {
			if (actionId == null) {
				return; //something is wrong
			}
			
			if (objectId == null) {
				objectId = "";
			}
			
			if (urlString == null) {
				urlString = "";
			}
			
			addAnalyticItemWithString(actionId, objectId, urlString)	;

			// A zero count is rebuilt from both tables, which already include the row just
			// inserted. For example, 5 leftover rows plus this one gives 6. Otherwise the count is
			// simply incremented.
			if (0 == itemsInSqlite) {
				itemsInSqlite = getNumberOfAnalyticItems() + getNumberOfAnalyticPageItems();
			} else {
				++itemsInSqlite;
			}
			boolean isFirstUploaded = PreferencesUtil.getBooleanPreference("app_launch_first", false, AppApplication.getInstance());		
			if ((TriggerCount <= itemsInSqlite	|| false == isFirstUploaded) && isLoading == false) 
			{
				isLoading = true;
				startUpload();
			}   
	    }
	    
	    public void addAnalyticActionItem(String actionId, String objectId) {
	    	addAnalyticActionItem(actionId, objectId, "");
	    }
	    
	    public void addAnalyticActionItem(String actionId) {
	    	addAnalyticActionItem(actionId, "");
	    }    
    
		/**
		 * Runs on the caller's thread: it reads and flags all event rows, builds the payload, then
		 * hands the string to the background task. It returns early when both tables are empty.
		 */
		private void startUpload() {
			JSONArray items = getAllAnalyticItems();
			JSONArray pageItems = getAllAnalyticPageItems();
			
			if ((items.length() + pageItems.length() == 0)) {
				return;
			}
			
			JSONObject dict = new JSONObject();
			
			String lat = "";
			String lon =  "";
			
			// Latitude and longitude are sent as empty strings when no location is known.
			Location location = AppApplication.getInstance().getLocation();
			if(location != null)
			{
				lat = String.valueOf(location.getLatitude());
				lon = String.valueOf(location.getLongitude());
			}
			
			DeviceInfo deviceInfo = DeviceInfo.getInstance();
			
			try {
				
				dict.put("appversion", deviceInfo.getAppVersion()); 
				dict.put("device", deviceInfo.getPlatformString());
				dict.put("latitude", lat); 
				dict.put("longitude", lon);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// The stored email address is sent as "fzid", or an empty string when none is saved.
			String userId = PreferencesUtil.getEmailAddress(AppApplication.getInstance());
			if(userId == null) {
				userId = "";
			}
			
			try {
		        String dToken = PreferencesUtil.getGCMDeviceKey(AppApplication.getInstance());	        
				dict.put("deviceid", dToken); 
				dict.put("fzid", userId); 
				dict.put("gtimestamp", String.valueOf(System.currentTimeMillis()));
				dict.put("network", deviceInfo.getNetworkInfo());
				dict.put("osversion", deviceInfo.getOSVersion()); 
				dict.put("os", "android"); 
				dict.put("uuid", deviceInfo.getDeviceUIID()); 										
				
				//attach all actions
				dict.put("actions", items);
				//attach page stay history
				dict.put("pages", pageItems);			
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
	    	String data = dict.toString();

			new AnalyticUploadTask().execute(new String[]{data});		
		}
		
		/**
		 * doInBackground performs the HTTP call off the main thread; onPostExecute then handles
		 * the reply on the main thread.
		 */
		static class AnalyticUploadTask extends AsyncTask<String, Void, String> {
			@Override
	        protected String doInBackground(String... params)
	        {
				return HttpUtil.putWithString(url, params[0]);
	        }
			
			@Override
		    protected void onPostExecute(String result)
		    {			
				// Cleared whatever the result, so a later event can start a retry. On failure,
				// flagged rows stay in the tables and are sent again next time.
				isLoading = false;
				
				if(result != null)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						
						// Only an exact "OK" status counts. A null reply, a non-JSON body or a
						// missing status field leaves every row in place.
						boolean isUploaded = "OK".equals(status);
						
						if (isUploaded)
						{
							// Records that an upload has succeeded, so later triggers depend on
							// the threshold alone.
							PreferencesUtil.saveBooleanPreference("app_launch_first", true, AppApplication.getInstance());
							
							mInstance.deleteAllUploadedItems();	
							mInstance.deleteAllUploadedPageItems();
							// Recomputes from the tables, which keeps any rows added after the
							// payload was built.
							itemsInSqlite = mInstance.getNumberOfAnalyticItems() + mInstance.getNumberOfAnalyticPageItems();
						}
					}
					
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
		    }
		}
	    
	    /**
	     * Starts as "app", so the first recorded stay lists "app" as its previous page.
	     */
	    private String prevPage = "app";
	    private String currentPage;
		/**
		 * Stays 0 until the first enterPage, and enterPage records no stay while it is 0.
		 */
		private long entryDate;
}
