/*
 * Shows the fan-zone menu as a list and runs a different screen launch for each row. setupActions
 * fills the actions map, keyed by each row's label. onItemClick looks up the label at the tapped
 * position in mStrings and runs the matching Runnable. Login state decides whether a login row
 * sits first or a profile row sits last, and onResume rebuilds the list every time the screen
 * returns. Rows that need a signed-in user open LoginActivity for a result. onActivityResult then
 * replays the tapped row once login succeeds. Title, banner and key handling go through the parent
 * MainActivity.
 */
package com.tibco.gse.sports.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.TicketsAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SportsNationActivity extends Activity implements AdapterView.OnItemClickListener {
	public ListView mListView;
	/**
	 * Row label to action. Filled once by setupActions before the list is first shown. Every label
	 * that can appear in mStrings needs an entry here, because onItemClick calls run on whatever
	 * get returns.
	 */
	private HashMap<String, Runnable> actions = new HashMap<String, Runnable>();
	/**
	 * Offset added to row positions to form request codes: the login row uses 10000 itself, and
	 * showLoginAlert uses 10000 + position.
	 */
	private final int BASE_REQUEST_CODE = 10000;
	/**
	 * Labels currently shown, in list order, so a row index maps straight to an actions key.
	 * Replaced on every rebuild together with mIcons.
	 */
	private String[] mStrings ;
	private String[] mIcons;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_nation);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setupView();
	}
	 
	@Override
	protected void onResume(){
		super.onResume();
		((MainActivity)getParent()).setTitleAndBanner(R.string.app_sports_nation, true);
		
		// The cached background, if any, replaces the layout's image. Otherwise the layout default
		// stays.
		Bitmap backgroundBitmap = CommonUtil.getCachedBitmap("backgroundcapcity", SportsNationActivity.this);
		if(backgroundBitmap != null){
			((ImageView)findViewById(R.id.img_nation_bg)).setImageBitmap(backgroundBitmap);
		}
		
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance().getPageidFromClass(getClass().getSimpleName()));
		
		// Rebuilds from the previous mStrings rather than the resource array, because login state
		// may have changed while this screen was paused, for example after returning from
		// LoginActivity.
		ArrayList<String> lsString = new ArrayList<String>();
		lsString.addAll(Arrays.asList(mStrings));
		ArrayList<String> lsIcon = new ArrayList<String>();
		lsIcon.addAll(Arrays.asList(mIcons));
		if(CommonUtil.checkUserLogin(this)){
			// Both the login and the profile rows are dropped first, each with one "ic_login" icon
			// (List.remove takes the first match). Only one of them is re-added, so repeated
			// resumes never show duplicates.
			if(lsString.contains(getResources().getString(R.string.fan_login))){
				lsString.remove(getResources().getString(R.string.fan_login));
				lsIcon.remove("ic_login");
			}
			if(lsString.contains(getResources().getString(R.string.fan_profile))){
				lsString.remove(getResources().getString(R.string.fan_profile));
				lsIcon.remove("ic_login");
			}
			// Signed in: the profile row goes at the end.
			lsString.add(getResources().getString(R.string.fan_profile));
			lsIcon.add("ic_login");
		}else{
			if(lsString.contains(getResources().getString(R.string.fan_login))){
				lsString.remove(getResources().getString(R.string.fan_login));
				lsIcon.remove("ic_login");
			}
			if(lsString.contains(getResources().getString(R.string.fan_profile))){
				lsString.remove(getResources().getString(R.string.fan_profile));
				lsIcon.remove("ic_login");
			}
			// Signed out: the login row goes back to the top, index 0.
			lsString.add(0, getResources().getString(R.string.fan_login));
			lsIcon.add(0, "ic_login");
		}
		mStrings = lsString.toArray(new String[lsString.size()]);
		mIcons = lsIcon.toArray(new String[lsString.size()]);
		// A fresh adapter is set because mStrings and mIcons are new arrays.
		mListView.setAdapter(new TicketsAdapter(this, mStrings,mIcons));
	}

	private void setupActions(){
		actions.put(getResources().getString(R.string.fan_login),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_fanlogin-clk_fanlogin");
				Intent intent = new Intent(SportsNationActivity.this,LoginActivity.class);
				// The login row uses the bare base code, so onActivityResult sees offset 0 and
				// does not replay a click.
				intent.putExtra("position", BASE_REQUEST_CODE);
				startActivityForResult(intent, BASE_REQUEST_CODE);
			}
		});
		
		actions.put(getResources().getString(R.string.nation_exclusive_offers),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_offers-clk_offer");
				Intent intent = new Intent();
				if (CommonUtil.checkUserLogin(SportsNationActivity.this)) {
					intent.setClass(SportsNationActivity.this, OffersActivity.class);
					startActivity(intent);
					// Clears the value stored under the sports nation title key and asks the
					// parent to refresh its menu adapter.
					AppApplication.getInstance().removeValue(getString(R.string.app_sports_nation));
					MainActivity mainActivity = (MainActivity) getParent();
				    mainActivity.menuAdapterChanged();
				} else {
					// The number is the list row replayed after login, through request code 10001.
					showLoginAlert(OffersActivity.class.getSimpleName(), 1);
				}
			}
		});
		
		actions.put(getResources().getString(R.string.nation_fan_voting),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_voting-clk_voting");
				Intent intent = new Intent();
				if (CommonUtil.checkUserLogin(SportsNationActivity.this)) {
					intent.setClass(SportsNationActivity.this, FanVotingActivity.class);
					startActivity(intent);
				} else {
					showLoginAlert(FanVotingActivity.class.getSimpleName(), 2);
				}
			}
		});
		
		actions.put("Dancers",new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_dancer-clk_dancer");
				Intent intent = new Intent();
				if (CommonUtil.checkUserLogin(SportsNationActivity.this)) {
					intent.setClass(SportsNationActivity.this, CheerLeaderActivity.class);
					startActivity(intent);
				} else {
					showLoginAlert(FanVotingActivity.class.getSimpleName(), 3);
				}
			}
		});
		
		actions.put(getResources().getString(R.string.about_royal_circle),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_aboutroyalcircle-clk_aboutroyalcirclewv");
				Intent intent = new Intent();
				intent.setClass(SportsNationActivity.this, WebViewActivity.class);
				// getUrl returns the default site address when no preference is stored, and that
				// is used unchanged. A stored value is treated as a path and appended to the app
				// base. For example, "fanzone/about.html" becomes the app base followed by
				// "fanzone/about.html".
				String tmpAboutUrl = getUrl("royalcircle_about");
				if(!"http://www.team.example/".equals(tmpAboutUrl))
					tmpAboutUrl = "https://app.team.example/app/" + tmpAboutUrl;
				intent.putExtra("title", getString(R.string.about_royal_circle));
				intent.putExtra("url", tmpAboutUrl);
				startActivity(intent);
			}
		});
		
		actions.put(getResources().getString(R.string.redeem_points),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_redeempoint-clk_redeempointwv");
				Intent intent = new Intent();
				intent.setClass(SportsNationActivity.this, WebViewActivity.class);
				String tmpRedeemUrl = getUrl("royalcircle_redeem");
				// Unlike about and FAQ, a missing preference here falls back to the fixed
				// royalcircleredeem.html page under the app base, not the default site address.
				if(!"http://www.team.example/".equals(tmpRedeemUrl))
					tmpRedeemUrl = "https://app.team.example/app/" + tmpRedeemUrl;
				else
					tmpRedeemUrl = "https://app.team.example/app/fanzone/royalcircleredeem.html";
				
				intent.putExtra("title", getString(R.string.redeem_points));
				intent.putExtra("url", tmpRedeemUrl);
				startActivity(intent);
			}
		});
		
		actions.put(getResources().getString(R.string.nation_faq),new Runnable() {
			@Override
			public void run() {
				String actionId="kings_fanzone_faq-clk_faqwv";
				AnalyticUtil.getInstance().addAnalyticActionItem(actionId);
				Intent intent = new Intent();
				intent.setClass(SportsNationActivity.this, WebViewActivity.class);
				String tmpFaqUrl = getUrl("royalcircle_faq");
				if(!"http://www.team.example/".equals(tmpFaqUrl))
					tmpFaqUrl = "https://app.team.example/app/" + tmpFaqUrl;
				intent.putExtra("title", getString(R.string.nation_faq));
				intent.putExtra("url", tmpFaqUrl);
				// The web page id is derived from the same action id just logged, tying the web
				// view's analytics to this click.
				intent.putExtra("page_id", TraceItems.getInstance().getWebPageidFromActionId(actionId));
				startActivity(intent);
			}
		});
		
		actions.put(getResources().getString(R.string.nation_notification_list),new Runnable() {
			@Override
			public void run() {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_fanzone_notification-clk_notifications");
				Intent intent = new Intent();
				intent.setClass(SportsNationActivity.this, FaqActivity.class);
				
				startActivity(intent);
			}
		});

		actions.put(getResources().getString(R.string.nation_loyalty), new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SportsNationActivity.this, LoyaltyActivity.class));
			}
		});

		actions.put(getResources().getString(R.string.fan_profile), new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(SportsNationActivity.this, UserWallActivity.class);
				// The stored user id must parse as an integer, or Integer.valueOf throws
				// NumberFormatException.
				intent.putExtra("userId", Integer.valueOf(PreferencesUtil.getTibbrUserId(SportsNationActivity.this)));
				intent.putExtra("userName", PreferencesUtil.getFirstName(SportsNationActivity.this) + " "
						+ PreferencesUtil.getLastName(SportsNationActivity.this));
				startActivity(intent);
			}
		});
	}
	
	private void setupView(){
		// Actions must exist before the list can be tapped, so they are registered first.
		setupActions();
		mStrings = getResources().getStringArray(R.array.sports_nation_item);
		mIcons = getResources().getStringArray(R.array.sports_nation_icon_item);
		ArrayList<String> lsString = new ArrayList<String>();
		lsString.addAll(Arrays.asList(mStrings));
		ArrayList<String> lsIcon = new ArrayList<String>();
		lsIcon.addAll(Arrays.asList(mIcons));
		// Only the signed-in case is adjusted here; a signed-out user sees the resource array as
		// is. onResume then applies the full add or remove rule right after creation.
		if(CommonUtil.checkUserLogin(this)){
			lsString.remove(getResources().getString(R.string.fan_login));
			lsIcon.remove("ic_login");
			lsString.add(getResources().getString(R.string.fan_profile));
			lsIcon.add("ic_login");
		}
		mStrings = lsString.toArray(new String[lsString.size()]);
		mIcons = lsIcon.toArray(new String[lsString.size()]);
		mListView = (ListView) findViewById(R.id.list_sports_nation);
		mListView.setAdapter(new TicketsAdapter(this, mStrings,mIcons));
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.ic_tibco_logo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Falls back to the vendor's home page when no "tibco_url" preference is stored.
				String tmpWbUrl = PreferencesUtil.getStringPreference("tibco_url", "http://www.vendor.example", SportsNationActivity.this);
				Intent intent = new Intent(SportsNationActivity.this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.tibcoSoft));
				intent.putExtra("url", tmpWbUrl);
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the same array the adapter was built from, so the label always
		// matches the shown row.
		String actionKey = mStrings[position];
		actions.get(actionKey).run();
	}
	/**
	 * Builds a one-field email dialog. On OK it posts the address to the ticket-alert sign-up
	 * endpoint and thanks the user, or shows an error if CommonUtil.isEmail rejects it.
	 */
	private void showSignup(){
		final EditText mailText = new EditText(this);
		mailText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mailText.setText("Input your email here");
		mailText.setTextColor(Color.GRAY);
		mailText.setCursorVisible(false);
		
		mailText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The gray placeholder text is cleared only while it is still present, so real
				// input is never wiped by later touches.
				if(String.valueOf(mailText.getText()).equals("Input your email here")){
					mailText.setText("");
					mailText.setCursorVisible(true);
					mailText.setTextColor(Color.BLACK);
				}
				// Returning false lets the EditText still handle the touch itself, for focus and
				// cursor placement.
				return false;
			}
		});
		
		new AlertDialog.Builder(this).setMessage("Sign Up for Alerts").setView(mailText)        
			.setNegativeButton("Cancel", null)  
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which) {  
					if(CommonUtil.isEmail(mailText.getText().toString())){
						Runnable action = new Runnable() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("msg", mailText.getText().toString());
								HttpUtil.post("https://app.team.example/app/log/singup4ticketalerts", params);
							}
						};
						Runnable postAction = new Runnable() {
							
							@Override
							public void run() {
								UIUtil.showMsg(SportsNationActivity.this, "Signed up, Thanks!");
							}
						};
						 
						// The HTTP post is the main action and the thank-you message is the
						// follow-up, both handed to UIUtil.runWithoutMessage.
						UIUtil.runWithoutMessage(action, postAction);
						
					} else {
						String msg = "Email submission failed. Please check your email and try again.";
						UIUtil.showMsg(SportsNationActivity.this, msg);
					}
				}  
			}).show();
	}
	
	/**
	 * Callers compare against this same default string to tell "no preference stored" apart from a
	 * stored path.
	 */
	private String getUrl(String key){
		String defaultUrl = "http://www.team.example/";
		return PreferencesUtil.getStringPreference(key, defaultUrl, SportsNationActivity.this);
	}
	

	private void showLoginAlert(final String togo, final int position) {
		new AlertDialog.Builder(this).setMessage("Join the Team?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(SportsNationActivity.this,LoginActivity.class);
						// The request code encodes the row to replay. For example, position 2
						// gives 10002, which onActivityResult maps back to row 2.
						intent.putExtra("position", position+BASE_REQUEST_CODE);
						startActivityForResult(intent, position + BASE_REQUEST_CODE);
					}
				}).setNegativeButton("Cancel", null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login replays nothing, so the user stays on the list.
		if (resultCode == RESULT_CANCELED)
			return;
		// Subtracting the base restores the row index. 0 (the login row) and unknown codes fall to
		// default and do nothing.
		switch (requestCode - BASE_REQUEST_CODE) {
			case 1:
				// Simulates a tap on row 1, which runs whatever action is now keyed by
				// mStrings[1].
				mListView.performItemClick(null, 1, 0);
				break;
			case 2:
				mListView.performItemClick(null, 2, 0);
				break;
			case 3:
				mListView.performItemClick(null, 3, 0);
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key handling is delegated entirely to the parent MainActivity.
		return ((MainActivity)getParent()).handleKeyUpEvent(keyCode);
	}
}
