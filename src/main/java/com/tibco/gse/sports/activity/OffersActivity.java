/*
 * Shows a list of offers fetched from a remote promotions endpoint, opens a detail dialog for a
 * tapped offer, and offers Facebook like and provider sharing. onCreate wires the list, buttons
 * and three SocialAuth adapters, then starts offersTask, whose result replaces offerItems and
 * feeds OfferEntityAdapter. Redeem times are kept in the "redeems" shared preferences keyed by
 * offer id: they are read when a detail dialog opens and written when a redeem is confirmed. An
 * embedded WebView shows a like-button page. Its URL handling switches isLoginOpen and resizes the
 * view between a full-display login page and the small button, which loadLikeButton restores.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.OfferEntity;
import com.tibco.gse.sports.parser.OfferParser;
import com.tibco.gse.sports.service.InteractionEventSender;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.util.MethodType;
import org.brickred.socialauth.util.Response;

public class OffersActivity extends BaseActivity{
	private static final String TAG="OffersActivity";
	/**
	 * Endpoint that offersTask posts the access token to; the response is parsed into offers and
	 * also cached to offers.json.
	 */
	private static final String promotions_url = "https://app.offers.example/app/promotion/livepromotions";
	
	private ListView offersListView = null;
	
	private Button btnLike = null;
	private Button btnShare = null;
	
	private ImageView ivFade = null;
	
	/**
	 * Null until offersTask finishes; the adapter treats null as an empty list, and onPostExecute
	 * replaces the whole reference rather than adding to it.
	 */
	private ArrayList<OfferEntity> offerItems = null;
	private OfferEntityAdapter adapter = null;
	
	private int preSelectIndex = -1;
	private View preSelectedView = null;	// selected view
	
	/**
	 * socialAdapter backs the share button, facebookLike sends a Graph API like after login, and
	 * facebookWebLike reloads the web like button after login.
	 */
	private SocialAuthAdapter socialAdapter = null;
	private SocialAuthAdapter facebookLike = null;
	private SocialAuthAdapter facebookWebLike = null;
	
	public WebView webview_facebook_like;
	public String facebook_like_button_url;
	private DisplayMetrics displayMetrics;
	private float density;
	private int height;
	private int width;
	/**
	 * True while the WebView shows a full-size login page instead of the small button; the back
	 * key and a close_popup redirect reset it through loadLikeButton.
	 */
	public Boolean isLoginOpen = false;	// when facebook login, open this page
	
	/**
	 * Maps each offer id, as a string, to the epoch millis of its last confirmed redeem.
	 */
	private SharedPreferences redeemPrefs = null;
	
	View.OnClickListener likeButtonClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only starts the login; the like request itself is sent from facebookLike's
			// onComplete callback.
			facebookLike.authorize(OffersActivity.this, SocialAuthAdapter.Provider.FACEBOOK);
		}};
	
	View.OnClickListener shareButtonClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
		}};
	
	AdapterView.OnItemClickListener offersListItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Ignores positions outside offerItems before indexing into it.
			if(position <0 || position>=offerItems.size()) return;
			showOfferItemDetailView(position, v);
		}
	};
	
	
	/**
	 * Held outside the task so onDestroy can dismiss a dialog that is still showing when the
	 * activity goes away.
	 */
	private ProgressDialog offersDialog = null;
	/**
	 * A single AsyncTask instance can be executed only once, so the execute call in onCreate is
	 * its only run.
	 */
	AsyncTask<Void, Void, ArrayList<OfferEntity>> offersTask = new AsyncTask<Void, Void, ArrayList<OfferEntity>>(){
		ProgressDialog dialog = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(OffersActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("Loading...");
			dialog.show();
			offersDialog = dialog;
		}

		@Override
		protected ArrayList<OfferEntity> doInBackground(Void... params) {
			String token = PreferencesUtil.getAccessToken(OffersActivity.this);
			// Request body is built by string concatenation as a single-quoted JSON-like object
			// holding the stored access token.
			String param = "{'tibbr_token':'"+token+"'}";
			String result= HttpUtil.postWithString(promotions_url, param);
			ArrayList<OfferEntity> itemlist = OfferParser.getOfferList(result);
			CommonUtil.saveJson(OffersActivity.this, result, "offers.json");
			return itemlist;
		}
		
		@Override
		protected void onPostExecute(ArrayList<OfferEntity> result) {
			super.onPostExecute(result);
			// A null or empty result shows the coming-soon view; the adapter is notified only when
			// there are items to show.
			offerItems = result;
			if(offerItems != null && offerItems.size()>0)
				adapter.notifyDataSetChanged();
			else findViewById(R.id.offer_coming_soon_view).setVisibility(View.VISIBLE);
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("Offers");
		setMenuIconVisibility(false);
		// Mode 0 is Context.MODE_PRIVATE.
		redeemPrefs  = getSharedPreferences("redeems", 0);
		
		ivFade = (ImageView)findViewById(R.id.fade_imageview);
		adapter = new OfferEntityAdapter(this);
		offersListView = (ListView)findViewById(R.id.offers_list);
		offersListView.setAdapter(adapter);
		offersListView.setOnItemClickListener(offersListItemClickListener);
		offersListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The fade overlay is visible whenever the top visible row is not item 0, that is,
				// once the list has scrolled at all.
				if(firstVisibleItem != 0)
					ivFade.setVisibility(View.VISIBLE);
				else ivFade.setVisibility(View.INVISIBLE);
			}
		});
		
		btnLike = (Button)findViewById(R.id.like_button);
		btnLike.setOnClickListener(likeButtonClickListener);
		
		btnShare = (Button)findViewById(R.id.share_button);
		socialAdapter = new SocialAuthAdapter(new ResponseListener());
		socialAdapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
		socialAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
		// Enable providers on the share button
		socialAdapter.enable(btnShare);
		
		facebookLike = new SocialAuthAdapter(new DialogListener(){

			@Override
			public void onError(SocialAuthError arg0) {
			}

			@Override
			public void onComplete(Bundle arg0) {
				// Sends the like off the UI thread, using the provider that facebookLike has just
				// signed in.
				AsyncTask<Void, Void, String> task = 
						new AsyncTask<Void, Void, String>(){

							@Override
							protected String doInBackground(Void... params) {
								Map<String, String> dicParam = new HashMap<String, String>();
								dicParam.put("object", "http://www.team.example");
								String result = null;
								try{
									AuthProvider provider = facebookLike.getCurrentProvider();
									Profile pf = provider.getUserProfile();
									// POSTs to the og.likes edge of the signed-in user, whose id
									// comes from the validated profile.
									Response response = provider.api("https://graph.facebook.com/"+pf.getValidatedId()+"/og.likes", MethodType.POST.toString(), dicParam, null, null);
									// Reads the private _connection field of Response by
									// reflection and touches the message and status before the
									// body is read; any exception, including a missing field,
									// leaves result null.
									Field name = Response.class.getDeclaredField("_connection");
									name.setAccessible(true);
									HttpURLConnection huc = (HttpURLConnection)name.get(response);
									huc.getResponseMessage();
									response.getStatus();
									result = response.getResponseBodyAsString("UTF-8");
								}catch(Exception e){
									e.printStackTrace();
								}
								return result;
							}

							@Override
							protected void onPostExecute(String result) {
								// Null only when the try block threw; a non-null body is not
								// checked for an API error.
								if(result == null)
									Toast.makeText(OffersActivity.this, "Like failed, please try again.", Toast.LENGTH_SHORT).show();
							}
					
				};
				task.execute();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onBack() {
			}
		});
		facebookWebLike = new SocialAuthAdapter(new DialogListener(){

			@Override
			public void onError(SocialAuthError arg0) {
			}

			@Override
			public void onComplete(Bundle arg0) {
				// After the web login completes, reloads the like button page so it reflects the
				// signed-in session.
				webview_facebook_like.loadUrl(facebook_like_button_url);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onBack() {
			}
			
		});
		
		// onPostExecute is posted to the UI thread, so it runs only after onCreate returns and the
		// rest of the setup below is done.
		offersTask.execute();
		
		facebook_like_button_url = "http://www.facebook.com/plugins/like.php?href=http%3A%2F%2Fwww.facebook.com%2FExampleTeam&send=false&layout=button_count&width=100&show_faces=true&font&colorscheme=light&action=like&height=21";
			
		// System metrics describe the whole display, not this window; width and height later
		// stretch the WebView for the login page.
		displayMetrics = Resources.getSystem().getDisplayMetrics();
		density = displayMetrics.density;
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;
		
		webview_facebook_like = (WebView)findViewById(R.id.webview_facebook_like);
		initWebView(webview_facebook_like, facebook_like_button_url);
		
		webview_facebook_like.setOnKeyListener(new View.OnKeyListener(){  
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flg=false;
				if((keyCode == KeyEvent.KEYCODE_BACK)){
					Log.i("OffersActivity", "on back...");
					// Back is consumed only while the login page is open: the small button is
					// restored and the key stops here. Otherwise it passes on.
					if(isLoginOpen==true) {
						loadLikeButton();
						isLoginOpen = false;
						flg = true;
					}
				}
				return flg;
			}      
		});  
		
		webview_facebook_like.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		
		webview_facebook_like.setWebViewClient(new WebViewClient() {

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	boolean flg = false;
		    	// The mobile login page is not loaded in the WebView. Login runs through
		    	// SocialAuth, and facebookWebLike reloads the button when it completes.
		    	if(url.startsWith("http://m.facebook.com/login.php")){
		    		facebookWebLike.authorize(OffersActivity.this, SocialAuthAdapter.Provider.FACEBOOK);
		    		flg = true;
		    	}else{
		    		Log.i(TAG, "url:"+url);
		    		// Any other page without like.php is treated as part of the login flow. The
		    		// WebView is stretched to full display size, and flg stays false, so the page
		    		// still loads.
		    		if(!url.contains("like.php")) {
		    			Log.i(TAG, "Go to the login screen");
		    			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						        width,
						        height);
						webview_facebook_like.setLayoutParams(params);
						isLoginOpen = true;
		    		} else if(url.contains("close_popup")) {
		    			String s = url.substring(url.indexOf("reload=")+7);
		    			try {
		    				String redirectURL = URLDecoder.decode(s,"utf-8"); 
		    				webview_facebook_like.loadUrl(redirectURL);
		    				Log.i(TAG, "reload url after like:"+ redirectURL);
		    				loadLikeButton();
		    				isLoginOpen = false;
		    			} catch (UnsupportedEncodingException e) {
		    				e.printStackTrace();
		    			}
		    		}
		    	}
		    	return flg;
		    }

		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        view.setVisibility(View.VISIBLE);
		    }
		});
		
		webview_facebook_like.loadUrl(facebook_like_button_url);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.offers;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts doInBackground if it is still running. A cancelled task never
		// reaches onPostExecute, so its dialog is dismissed here instead.
		offersTask.cancel(true);
		if(offersDialog != null && offersDialog.isShowing())
			offersDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * Builds and shows a dialog for offerItems[position]; view is the tapped list row, and its
	 * icon drawable supplies the aspect ratio for the detail image.
	 */
	private void showOfferItemDetailView(int position, final View view){
		final OfferEntity entity = offerItems.get(position);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View sv = inflater.inflate(R.layout.offer_item_detail, null);
	    TextView tvTitle = (TextView)sv.findViewById(R.id.offer_item_title_textview);
	    TextView tvContent = (TextView)sv.findViewById(R.id.offer_item_content_textview);
	    final Button redeemButton = (Button)sv.findViewById(R.id.offer_item_redeem_view);
	    ImageView ivImage = (ImageView)sv.findViewById(R.id.offer_item_imageview);
	    TextView tvTerms = (TextView)sv.findViewById(R.id.offer_item_terms_textview);
	    
	    tvTitle.setText(entity.title);
		tvContent.setText(entity.content);
		ImageLoader.loadImage(entity.image, ivImage, R.drawable.placeholder);
		tvTerms.setText(entity.terms);
		
		if(entity.redeemable){
			long now = System.currentTimeMillis();
			// The button is hidden until 24 whole hours have passed since the stored redeem time.
			// Integer division means 23.9 hours gives 23, which hides it, while 24.0 hours shows
			// it; an offer never redeemed always shows it.
			if(redeemPrefs.contains(entity.offerid+"")){
				long offerTime = redeemPrefs.getLong(entity.offerid+"", 0);
				// elapsed hours since the last redeem
				long timespace = (now-offerTime)/(3600000L);
				// if time space is less than 24 hours, then hide button
				if(timespace >= 24)redeemButton.setVisibility(View.VISIBLE);
				else redeemButton.setVisibility(View.INVISIBLE);
			}else redeemButton.setVisibility(View.VISIBLE);
			
		}else{
			redeemButton.setVisibility(View.INVISIBLE);
		}
		redeemButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs the click even if the user then declines the confirmation.
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_offerdetail_redeem-clk_",entity.offerid+"");
				AlertDialog.Builder builder = new AlertDialog.Builder(OffersActivity.this);
				builder.setMessage("Do you want to redeem this offer?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int id) {  
						// On confirm, the server is notified, now is stored as the start of the
						// 24-hour window, and the button is hidden in this open dialog; commit
						// writes the preference synchronously.
						InteractionEventSender.getInstance().sendEventToServer("redeem_"+entity.offerid);
						redeemPrefs.edit().putLong(entity.offerid+"", System.currentTimeMillis()).commit();
						redeemButton.setVisibility(View.INVISIBLE);
						dialog.cancel();
					}				
				});
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {  
						dialog.cancel();
					}			
				});
				AlertDialog alert = builder.create();
				alert.show();	
			}		
		});
		
		final Dialog dialog = new Dialog(this, R.style.offer_item_dialog);
		dialog.setContentView(sv);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		Display d = window.getWindowManager().getDefaultDisplay();
		// The dialog takes 90% of display width and 80% of its height and is shifted down by 2% of
		// the height; e.g. 1080x1920 gives 972x1536 with y=38.
		lp.width = (int) (d.getWidth() * 0.9f);
		lp.height = (int) (d.getHeight() * 0.8f);
		lp.y = (int) (d.getHeight() * 0.02f);
		window.setAttributes(lp);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		  @Override
		  public void onShow(DialogInterface dialog) {
			  // scale the detail image height to the list icon's aspect ratio
			  int width = ivImage.getWidth();
			  ImageView iv = (ImageView)view.findViewById(R.id.icon);
			  // Runs on show so ivImage already has a measured width. E.g. a 200x100 icon and a
			  // 600 px wide image view give 100*600/200 = 300 px height.
			  int height = (int)((float)iv.getDrawable().getIntrinsicHeight()*width/iv.getDrawable().getIntrinsicWidth());
			  ViewGroup.LayoutParams lps = ivImage.getLayoutParams();
			  lps.height = height;
			  ivImage.setLayoutParams(lps);
		  }
		});
	    dialog.show();
	    AnalyticUtil.getInstance().addAnalyticActionItem("kings_offer_offer-clk_offerdetail",""+entity.offerid);
	}
	
	/**
	 * Callbacks for the share button's provider login; on success a fixed status text is posted
	 * through socialAdapter and a toast is shown.
	 */
	private final class ResponseListener implements DialogListener {
		public void onComplete(Bundle values) {
			socialAdapter.updateStatus("social test!");
			Toast.makeText(OffersActivity.this, "Share successfully!", Toast.LENGTH_SHORT).show();
			Log.d("ShareButton","Authentication Successful");
		}
		public void onBack(){
			Log.d("Share-Button","Dialog Closed by pressing Back Key");
		}
		public void onError(SocialAuthError error) {
			Log.d("ShareButton","Authentication Error: " + error.getMessage());
		}
		public void onCancel() {
			Log.d("ShareButton","Authentication Cancelled");
		}
	}
	
	/**
	 * Reads the activity's offerItems directly, so calling notifyDataSetChanged after offersTask
	 * replaces the list is enough to refresh the rows.
	 */
	public class OfferEntityAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater = null;

		public OfferEntityAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return offerItems == null ? 0 : offerItems.size();
		}

		public Object getItem(int arg0) {
			return offerItems == null ? null : offerItems.get(arg0);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; the holder stored as the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.offer_item,
						null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OfferEntity entity = offerItems.get(position);
	
			// Clears a recycled row's old image before the loader fills it, so the row does not
			// show the previous offer's picture in the meantime.
			holder.icon.setImageDrawable(null);
			ImageLoader.loadImage(entity.image, holder.icon, R.drawable.placeholder);
			holder.title.setText(entity.title);
			holder.content.setText(entity.content);
			
			// A TextView starts a marquee only while selected, when its layout uses marquee
			// ellipsizing.
			holder.title.setSelected(true);
			TextPaint tp = holder.title.getPaint();
			tp.setFakeBoldText(true);
			holder.content.setSelected(true);
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
			TextView title;
			TextView content;
		}
	}
	
	/**
	 * used after run into the login screen
	 */
	private void loadLikeButton() {
		 // Shrinks the WebView back to a 44x21 dp button, e.g. 88x42 px at density 2. The margin
		 // is 7 dp at densities 1, 2 and 3 and 8 dp at any other; the button page is then loaded
		 // again.
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			       (int)(44 * density),
			       (int)(21 * density));
		 		
			if(density == 1|| density == 2|| density==3)
 			    params.setMargins((int)(7 * density), (int)(7 * density), 0, 0);
			else params.setMargins((int)(8 * density), (int)(8 * density), 0, 0);
		 
		 webview_facebook_like.setLayoutParams(params);
		 webview_facebook_like.loadUrl(facebook_like_button_url);
	}
	/**
	 * facebook like button
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebView(WebView webView, String url) {

		// JavaScript and DOM storage are enabled for the like button page. The url argument is not
		// loaded here; onCreate loads it after installing its own clients, which replace the
		// chrome client set below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); 
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		webView.setVerticalScrollBarEnabled(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		// A cached copy is used only while it is fresh; otherwise the network is used.
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Transparent background lets the small button blend with the layout behind it.
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
	}
}
