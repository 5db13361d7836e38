/*
 * Shows who is going to one game and lets a logged-in user mark themselves as going or not going.
 * loadData fetches the attendee list for mGameID, then refreshes the count, the toggle label and
 * the list drawn by GoingAdapter. onClick posts to the go or notgo endpoint, and GoingTask calls
 * loadData when the post finishes. A user who isn't logged in is offered the login screen, and
 * onActivityResult reloads on return.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a BuyTicketActivity, since onCreateView and onResume set the title
 * through that cast.
 */
public class GoingFragment extends Fragment implements View.OnClickListener {
	/**
	 * These labels are also what onClick compares the button text against, so changing one changes
	 * both the display and the endpoint chosen.
	 */
	private static final String GOING = "I'm Going";
	private static final String NOTGOING = "Not Going";
	
	private Activity mContext;
	private TextView mPeopleSum;
	private Button mGoingAction;  // shows GOING or NOTGOING
	private ListView mListView;
	private GoingAdapter mAdapter;
	/**
	 * Read directly by GoingAdapter; only loadData's post step changes it.
	 */
	private List<JoinGamePeople> mDataList = new ArrayList<JoinGamePeople>();
	private String mGameID;
	/**
	 * Recomputed by joinedGame after each successful load and picks the toggle label.
	 */
	private boolean mJoinedGame = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.going_layout, null);
		mPeopleSum = (TextView)view.findViewById(R.id.people_sum);
		mGoingAction = (Button)view.findViewById(R.id.going_action);
		mGoingAction.setOnClickListener(this);
		mListView = (ListView)view.findViewById(R.id.list_going);
		mAdapter = new GoingAdapter(mContext);
		mListView.setAdapter(mAdapter);
		
		((BuyTicketActivity) mContext).setActionTitle("My Games");  
		
		// A gameID argument is required; the whogo, go and notgo URLs all end with it.
		mGameID = getArguments().getString("gameID"); 
		loadData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set before onCreateView runs, which uses it for the adapter and the title cast.
		mContext = activity;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 ((BuyTicketActivity) mContext).setActionTitle("My Games");  
	}
	
	/**
	 * Reloads on any result, including a return from the login screen opened with
	 * LoginActivity.GOING_REQUEST_CODE.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		loadData();
	}
	
	/**
	 * action fetches and parses, and postAction applies the result and updates the views; both go
	 * to UIUtil.runWithoutMessage. The loaded list and the one-element hasResult array carry data
	 * from action to postAction, because anonymous classes can only capture final locals.
	 */
	private void loadData() {
		final List<JoinGamePeople> loaded = new ArrayList<JoinGamePeople>();
		final boolean[] hasResult = new boolean[1];
		Runnable action = new Runnable() {
			
			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(mContext)) {
					String url = "https://app.team.example/team/games/gogame/whogo/" + mGameID;
					String result = HttpUtil.get(url);
					List<JoinGamePeople> tmpList = getDataList(result);
					// A null list, from no network or an empty or unreadable response, leaves the
					// previous list and joined state as they were.
					if (tmpList != null) {
						loaded.addAll(tmpList);
						hasResult[0] = true;
					}
				}
			}
		};
		Runnable postAction = new Runnable() {
			
			@Override
			public void run() {
				if (hasResult[0]) {
					if (mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(loaded);
					mJoinedGame = joinedGame();
				}
				// Re-enabled on every outcome, including a failed reload, after onClick disabled
				// it.
				mGoingAction.setEnabled(true);
				// 0 or 1 reads as singular, e.g. "1 fan going", while 2 reads "2 fans going".
				if (mDataList.size() <= 1) {
					mPeopleSum.setText(mDataList.size() + " fan going");
				} else {
					mPeopleSum.setText(mDataList.size() + " fans going");
				}
				if (mJoinedGame) {
					mGoingAction.setText(NOTGOING);
				} else {
					mGoingAction.setText(GOING);
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * True when the stored email equals any attendee's email exactly; an empty stored email gives
	 * false without scanning.
	 */
	public boolean joinedGame() {
		boolean isJoined = false;
		String email_address = PreferencesUtil.getEmailAddress(mContext);
		if (!TextUtils.isEmpty(email_address)) {
			for (int i = 0; i < mDataList.size(); i++) {
				if (email_address.equals(mDataList.get(i).email)) {
					isJoined = true;
					break;
				}
			}
		}
		return isJoined;
	}
	
	/**
	 * Returns null for empty input. If "values" is missing or malformed, it also returns null.
	 * Missing fields become "".
	 */
	private static List<JoinGamePeople> getDataList(String json) {
		List<JoinGamePeople> mDataList;
		if (TextUtils.isEmpty(json)) {
			mDataList = null;
		} else {
			mDataList = new ArrayList<JoinGamePeople>();
			
			try {
				JSONObject obj = new JSONObject(json);
				JSONArray dataArr = obj.getJSONArray("values");
				int len = dataArr.length();
				// An empty values array yields an empty, non-null list, so loadData counts it as a
				// result and clears the shown list.
				if (len  > 0) {
					for (int i = 0; i < len; i++) {
						JSONObject gameObj = dataArr.getJSONObject(i);
						JoinGamePeople people = new JoinGamePeople();
						people.imgURL = gameObj.optString("imgURL", "");
						people.email = gameObj.optString("email", "");
						people.firstname = gameObj.optString("firstname", "");
						people.lastname = gameObj.optString("lastname", "");
						mDataList.add(people);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mDataList = null;
			}
		}

		return mDataList;
	}
	
	@Override
	public void onClick(View v) {
		// Only logged-in users post; others get the login prompt.
		if (CommonUtil.checkUserLogin(mContext)) {
			String serviceUrl = null;
			// The button's current label, not mJoinedGame, decides which endpoint is posted to.
			String txt = (String)((TextView)v).getText();
			String tokenParams = "{'token':'" + PreferencesUtil.getAccessToken(mContext) + "'}";
			if (GOING.equals(txt)) {
				serviceUrl = "games/gogame/go/";
				AnalyticUtil.getInstance().addAnalyticActionItem(  
						"kings_buyticket_iamgoing-clk_", "",
						"" + mGameID);  
			} else if (NOTGOING.equals(txt)) {
				serviceUrl = "games/gogame/notgo/";
				AnalyticUtil.getInstance().addAnalyticActionItem(  
						"kings_buyticket_notgoing-clk_", "",
						"" + mGameID);  
			}
			// Disabled until loadData's post step re-enables it, so a second post can't start
			// meanwhile.
			mGoingAction.setEnabled(false);
			new GoingTask().execute("https://app.team.example/team/" + serviceUrl + mGameID, tokenParams);
		} else {
			new AlertDialog.Builder(mContext)
			.setMessage("Join the team?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("position", LoginActivity.GOING_REQUEST_CODE);
					// The request code brings the result back to onActivityResult, which reloads
					// whatever the result is.
					startActivityForResult(intent, LoginActivity.GOING_REQUEST_CODE);
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
		}
	}

	/**
	 * Posts off the UI thread and then reloads, ignoring the response, so the label follows the
	 * server's list rather than the post result.
	 */
	private class GoingTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return HttpUtil.postWithString(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			loadData();
		}
	}
	
	class GoingAdapter extends BaseAdapter {
		private LayoutInflater mInflater;  
		private Context mContext;
		public GoingAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);  
		}

		@Override
		public int getCount() {
			// Returns 0 when the list is null.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's ViewHolder from the view tag; each row shows only the first name and
		 * the profile image, with a placeholder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			JoinGamePeople people = mDataList.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.going_item, null);
				viewHolder = new ViewHolder();
				viewHolder.profile = (ImageView)convertView.findViewById(R.id.profile);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ImageLoader.loadImage(people.imgURL, viewHolder.profile, R.drawable.placeholder);
			viewHolder.name.setText(people.firstname);
			return convertView;
		}
		
		class ViewHolder {
			ImageView profile;
			TextView name;
		}
	}

}
