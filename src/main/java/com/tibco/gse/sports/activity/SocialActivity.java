/*
 * Shows a pull-to-refresh list of social feed items above two embedded web buttons: one likes a
 * Facebook page, the other follows or unfollows a Twitter account. onCreate builds every view and
 * auth adapter in setupView, then loadData fills mDataList from a cached JSON file or a bundled
 * asset. Later pulls fetch from the feed endpoint, either the first page on pull-down or the next
 * page on pull-up. The follow state lives in isfollowed, is kept in a boolean preference, and
 * picks which bundled button page is shown. Both SocialAuthAdapter instances get their manager
 * replaced by loadAuthConfig, and the Twitter flow reuses the provider's tokens to call twitter4j.
 */
package com.tibco.gse.sports.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.adapter.SocialFeedAdapter;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.base.FileCache;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.model.SocialFeed;
import com.tibco.gse.sports.parser.SocialFeedParser;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshBase;
import com.tibco.gse.sports.pulltorefresh.PullToRefreshListView;
import com.tibco.gse.sports.service.InteractionEventSender;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.FileUtil;
import com.tibco.gse.sports.util.HttpUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.brickred.socialauth.AuthProvider;
import org.brickred.socialauth.SocialAuthConfig;
import org.brickred.socialauth.SocialAuthManager;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.provider.TwitterImpl;
import org.brickred.socialauth.util.OAuthConfig;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;

public class SocialActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2 {
	/**
	 * Number of feed items asked for per request, sent as the c query parameter.
	 */
	private static final int PAGE_SIZE = 10;

	private String TAG = SocialActivity.class.getSimpleName();
	private PullToRefreshListView mRefreshListView;
	private SocialFeedAdapter mAdapter;
	private View mEmptyView;
	/**
	 * List scroll state saved in onPause and reapplied in onResume once the adapter is attached
	 * again, so the position survives leaving the screen.
	 */
	private Parcelable listState;
	/**
	 * Backing list shared with mAdapter; the background load reads its size to pick the data
	 * source and page cursor, and in this class only the load's post action changes it.
	 */
	private ArrayList<SocialFeed> mDataList = new ArrayList<SocialFeed>();

	private Button btnTwitterFollow = null;
	private SocialAuthAdapter socialAuth = null;
	private SocialAuthAdapter facebookLike = null;
	/**
	 * Set true when the Facebook view is stretched to full screen for a login page, and false
	 * again once the like popup closes.
	 */
	public Boolean isLoginOpen = false;
	private String url = "";
	/**
	 * Starts from the "social_twitter_is_follow" preference and flips only after a successful
	 * friendship call; it chooses both the twitter4j call and the button page.
	 */
	public Boolean isfollowed = false;
	private DisplayMetrics displayMetrics;
	public String twitter_follow_button_url;
	public String facebook_like_button_url;
	public WebView webview_facebook_like;
	public WebView webview_twitter_follow;
	/**
	 * Cached from the system display metrics in setupView; width and height size the Facebook view
	 * for login, and density scales the like button in loadLikeButton.
	 */
	private float density;
	private int height;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("Social");

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);// volume keys control media volume

		setupView();
		// The list is still empty here, so this first load reads the cache file or asset rather
		// than the network.
		loadData(true);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.social;
	}

	@Override
	protected void backIconClicked() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is set again before the saved state is restored, so the restored position
		// applies to a list that has its rows.
		mRefreshListView.getRefreshableView().setAdapter(mAdapter);
		if (listState != null) {
			mRefreshListView.getRefreshableView().onRestoreInstanceState(
					listState);
		}
		webview_facebook_like.loadUrl(facebook_like_button_url);

		AnalyticUtil.getInstance().enterPage(
				TraceItems.getInstance().getPageidFromClass(
						this.getClass().getSimpleName()));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		listState = mRefreshListView.getRefreshableView()
				.onSaveInstanceState();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// With items present, this fetches the first page without a cursor, replaces the list on
		// success and rewrites the cache file.
		loadData(true);
		AnalyticUtil.getInstance().addAnalyticActionItem(
				"kings_social_refresh_");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Appends the next page using the last item's time as the cursor; if the list is still
		// empty, it reads the cache again instead.
		loadData(false);
		AnalyticUtil.getInstance()
				.addAnalyticActionItem("kings_social_more_");
	}

	private void setupView() {
		mAdapter = new SocialFeedAdapter(this, mDataList);
		mEmptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout,
				null);
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.list_social_feed);
		ListView actualListView = mRefreshListView.getRefreshableView();
		((ViewGroup) actualListView.getParent())
				.addView(mEmptyView);
		actualListView.setEmptyView(mEmptyView);

		actualListView.setAdapter(mAdapter);
		actualListView.setOnItemClickListener(this);
		mRefreshListView.setOnRefreshListener(this);

		// follow twitter.
		isfollowed = PreferencesUtil.getBooleanPreference(
				"social_twitter_is_follow", false, this);
		// Each callback re-enables the native follow button, which onClick disables when
		// authorization starts; onComplete also runs the follow or unfollow call in the
		// background.
		socialAuth = new SocialAuthAdapter(new DialogListener() {
			@Override
			public void onError(SocialAuthError error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnTwitterFollow.setEnabled(true);
					}
				});
			}

			@Override
			public void onComplete(Bundle values) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnTwitterFollow.setEnabled(true);
					}
				});
				new AsyncTask<Void, Void, User>() {
					@Override
					protected User doInBackground(Void... params) {
						User user = null;
						try {
							AuthProvider provider = socialAuth
									.getCurrentProvider();
							// read the consumer key and secret from the provider's private config
							Field configField = TwitterImpl.class
									.getDeclaredField("config");
							// The field is read from TwitterImpl.class, so get(provider) throws
							// IllegalArgumentException when the current provider is not a
							// TwitterImpl; that is caught below and user stays null.
							configField.setAccessible(true);
							OAuthConfig oauthConfig = (OAuthConfig) configField
									.get(provider);
							String consumerKey = oauthConfig.get_consumerKey();
							String consumerSecret = oauthConfig
									.get_consumerSecret();
							configField.setAccessible(false);

							ConfigurationBuilder cb = new ConfigurationBuilder();
							// Joins the consumer key and secret with the access grant from the
							// finished authorization, so twitter4j acts as the same signed-in
							// user.
							cb.setDebugEnabled(true)
									.setOAuthConsumerKey(consumerKey)
									.setOAuthConsumerSecret(consumerSecret)
									.setOAuthAccessToken(
											provider.getAccessGrant().getKey())
									.setOAuthAccessTokenSecret(
											provider.getAccessGrant()
													.getSecret());

							TwitterFactory tf = new TwitterFactory(cb.build());
							Twitter twitter = tf.getInstance();
							try {
								// The value of isfollowed when the call starts decides whether to
								// create or destroy the friendship; a TwitterException leaves user
								// null, so the state does not change.
								if (!isfollowed)
									user = twitter
											.createFriendship(16332223L);
								else
									user = twitter
											.destroyFriendship(16332223L);
							} catch (TwitterException e) {
								e.printStackTrace();
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}

						return user;
					}

					@Override
					protected void onPostExecute(User user) {
						// The state flips only when a user came back; the button page is reloaded
						// and the preference saved in every case, so a failed call saves the
						// unchanged value again.
						if (user != null) {
							if (!isfollowed) {
								isfollowed = true;

								// Only a follow reports an event to the server; an unfollow just
								// shows a toast.
								InteractionEventSender
										.getInstance()
										.sendEventToServer("following");

								Toast.makeText(SocialActivity.this,
										"Follow successfully!",
										Toast.LENGTH_SHORT).show();
							} else {
								isfollowed = false;
								Toast.makeText(SocialActivity.this,
										"Unfollow successfully!",
										Toast.LENGTH_SHORT).show();
							}
						}
						webview_twitter_follow.loadUrl(getTwitterButtonUrl());

						PreferencesUtil.saveBooleanPreference(
								"social_twitter_is_follow", isfollowed,
								SocialActivity.this);
					}
				}.execute();
			}

			@Override
			public void onCancel() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnTwitterFollow.setEnabled(true);
					}
				});
			}

			@Override
			public void onBack() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btnTwitterFollow.setEnabled(true);
					}
				});
			}
		});
		loadAuthConfig(socialAuth);
		
		// On completion this adapter reloads the like button and reports "liking";
		// shouldOverrideUrlLoading later replaces it with one that only reloads.
		facebookLike = new SocialAuthAdapter(new DialogListener() {
			@Override
			public void onError(SocialAuthError error) {
			}

			@Override
			public void onComplete(Bundle values) {
				webview_facebook_like.loadUrl(facebook_like_button_url);
				InteractionEventSender.getInstance().sendEventToServer(
						"liking");
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onBack() {
			}
		});
		loadAuthConfig(facebookLike);
		
		btnTwitterFollow = (Button) findViewById(R.id.follow_button);
		// Starts Twitter authorization and disables the button until one of the socialAuth
		// callbacks enables it again.
		btnTwitterFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				socialAuth.authorize(SocialActivity.this,
						SocialAuthAdapter.Provider.TWITTER);
				btnTwitterFollow.setEnabled(false);
			}
		});

		// facebook like button.
		facebook_like_button_url = "http://www.facebook.com/plugins/like.php?locale=en_US&href=http%3A%2F%2Fwww.facebook.com%2FExampleTeam&send=false&layout=button_count&width=100&show_faces=true&font&colorscheme=light&action=like&height=21";
		// Resources.getSystem() gives the metrics of the whole screen, not of this activity's
		// resources.
		displayMetrics = Resources.getSystem().getDisplayMetrics();
		density = displayMetrics.density;
		height = displayMetrics.heightPixels;
		width = displayMetrics.widthPixels;

		webview_facebook_like = (WebView) findViewById(R.id.webview_facebook_like);
		initWebView(webview_facebook_like, facebook_like_button_url);

		webview_facebook_like.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});

		// android pop up dialog.
		webview_facebook_like.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		webview_facebook_like.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				SocialActivity.this.url = url;
				boolean flag = false;

				if (url.startsWith("http://m.facebook.com/login.php")) {// login.
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_social_like_");
					// A fresh adapter is built for each login redirect and replaces the field; its
					// onComplete only reloads the button and sends no event.
					facebookLike = new SocialAuthAdapter(new DialogListener() {
						@Override
						public void onError(SocialAuthError error) {
						}

						@Override
						public void onComplete(Bundle values) {
							webview_facebook_like.loadUrl(facebook_like_button_url);
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onBack() {
						}
					});
					loadAuthConfig(facebookLike);
					facebookLike.authorize(SocialActivity.this, SocialAuthAdapter.Provider.FACEBOOK);
					flag = true;
				} else {
					Log.i(TAG, "url:" + url);
					if (!url.contains("like.php")) {
						Log.i(TAG, "Go to the login screen");
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
						webview_facebook_like.setLayoutParams(params);
						isLoginOpen = true;
					} else {
						if (url.contains("close_popup")) {
							// Takes everything after "reload=", for example "a%2Fb" decodes to
							// "a/b"; if "reload=" is absent, indexOf gives -1 and the text starts
							// at index 6.
							String s = url.substring(url.indexOf("reload=") + 7);
							try {
								String redirectURL = URLDecoder
										.decode(s, "utf-8");
								webview_facebook_like.loadUrl(redirectURL);
								Log.i(TAG, "reload url after like:" + redirectURL);
								// loadLikeButton restores the small button size and itself loads
								// the like URL right after redirectURL.
								loadLikeButton();
								isLoginOpen = false;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					}
				}
				// False lets the web view load the URL itself; only the login redirect returns
				// true.
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the content with an empty black page.
				view.loadData("<body bgcolor=\"#000000\"></body>", "text/html",
						"UTF-8");
			}
		});

		// consume move events so the button view does not scroll.
		webview_facebook_like.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					flag = true;
				}
				return flag;
			}
		});

		webview_facebook_like.loadUrl(facebook_like_button_url);

		webview_twitter_follow = (WebView) findViewById(R.id.webview_twitter_follow);
		initWebView(webview_twitter_follow, getTwitterButtonUrl());
		webview_twitter_follow.setWebViewClient(new WebViewClient() {
		});

		webview_twitter_follow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both branches below make the same authorize call; the choice between follow and
				// unfollow is made later in onComplete from isfollowed. Returning false keeps the
				// tap reaching the page.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					AnalyticUtil.getInstance().addAnalyticActionItem(
							"kings_social_follow_");

					if (!isfollowed) {
						socialAuth.authorize(SocialActivity.this,
								SocialAuthAdapter.Provider.TWITTER);
					} else {
						socialAuth.authorize(SocialActivity.this,
								SocialAuthAdapter.Provider.TWITTER);
					}
					break;
				}
				return false;
			}
		});
		webview_twitter_follow.loadUrl(getTwitterButtonUrl());

	}

	/**
	 * Picks the bundled page from isfollowed and also stores it in twitter_follow_button_url.
	 */
	private String getTwitterButtonUrl() {
		if (!isfollowed)
			twitter_follow_button_url = "file:///android_asset/resources/twitterFollowButtonClickable.html";
		else
			twitter_follow_button_url = "file:///android_asset/resources/twitterFollowButtonUnclickable.html";
		return twitter_follow_button_url;
	}

	private void loadLikeButton() {
		// Size is 44 by 21 density-independent units truncated to pixels; at density 2 that gives
		// 88 by 42 with 14-pixel margins, and at 1.5 it gives 66 by 31 with 12-pixel margins.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (44 * density),
				(int) (21 * density));
		// Exact float equality, so only whole densities 1, 2 and 3 get the 7-unit margin, and
		// every other density gets 8.
		if (density == 1 || density == 2 || density == 3) {
			params.setMargins((int) (7 * density), (int) (7 * density), 0, 0);
		} else {
			params.setMargins((int) (8 * density), (int) (8 * density), 0, 0);
		}
		webview_facebook_like.setLayoutParams(params);
		webview_facebook_like.loadUrl(facebook_like_button_url);
	}

	@SuppressLint("JavascriptInterface") private void initWebView(WebView webView, String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// set render priority.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(false);
		// Only a view set up with a bundled asset URL gets this activity as the "Android" script
		// object; here that is the Twitter view, since the Facebook view starts with a remote URL.
		if (url != null && url.startsWith("file:///android_asset/")) {
			webView.addJavascriptInterface(this, "Android");// expose this activity to javascript of bundled pages.
		}
		
		// cache.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});// android pop up dialog.
		
	}

	/**
	 * The two runnables handed to UIUtil.runWithoutMessage share loaded: action only fills it, and
	 * postAction moves it into mDataList and ends the refresh indicator.
	 */
	private void loadData(final boolean refresh) {
		final ArrayList<SocialFeed> loaded = new ArrayList<SocialFeed>();
		Runnable action = new Runnable() {
			@Override
			public void run() {
				String result;
				String videoPath;
				int size = mDataList.size();
				// An empty list reads the cached social.json and falls back to the bundled
				// social.txt when that is empty; only a non-empty list goes to the network.
				if (size == 0) { // get the first time data
					videoPath = FileCache.getDataCacheDirectory(SocialActivity.this)
							+ "social.json";
					result = FileUtil.readFromFile(videoPath);
					if (TextUtils.isEmpty(result)) {
						result = FileUtil.readFromAssets(SocialActivity.this,
								"social.txt");
					}
				} else {
					// With PAGE_SIZE 10 and a last item time of 1500, a pull-up sends the query
					// c=10&b=1500, while a refresh sends only c=10.
					String last_id = refresh ? "" : String
							.valueOf(mDataList.get(size - 1).time);
					String url = String
							.format("%sfeeds/social?c=%d", "https://app.team.example/team/", PAGE_SIZE);
					if (last_id.length() > 0) {
						url = url + "&b=" + last_id;
					}
					result = HttpUtil.get(url);
					// Only a non-empty first-page refresh overwrites the cache, so a cold start
					// shows the latest first page that was fetched.
					if (refresh && (!TextUtils.isEmpty(result))) {
						CommonUtil.saveJson(SocialActivity.this, result,
								"social.json");
					}
				}
				ArrayList<SocialFeed> tmpList = SocialFeedParser
						.getSocialFeedList(result);
				// A null or empty parse result leaves loaded empty, which postAction treats as
				// nothing to merge.
				if (tmpList != null && tmpList.size() > 0) {
					loaded.addAll(tmpList);
				}
			}
		};

		Runnable postAction = new Runnable() {
			@Override
			public void run() {
				// When nothing loaded, the old items stay; otherwise a refresh replaces the list
				// and a pull-up appends to it, and the indicator is stopped either way.
				if (loaded.size() > 0) {
					if (refresh && mDataList.size() > 0) {
						mDataList.clear();
					}
					mDataList.addAll(loaded);
				}
				mRefreshListView.onRefreshComplete();
				if (mDataList.size() > 0) {
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		UIUtil.runWithoutMessage(action, postAction);
	}

	/**
	 * Swaps the adapter's private socialAuthManager for a new one and gives it the config from the
	 * app-private file oauth_consumer.properties. Every exception is only printed; if the file is
	 * missing, the new manager is already installed but has no config.
	 */
	private void loadAuthConfig(SocialAuthAdapter adapter) {
		try {
			// replace the adapter's private manager with one using the stored consumer config
			Field managerField = SocialAuthAdapter.class.getDeclaredField("socialAuthManager");
			managerField.setAccessible(true);
			SocialAuthManager manager = (SocialAuthManager) managerField.get(adapter);

			SocialAuthManager sam = new SocialAuthManager();
			managerField.set(adapter, sam);
			SocialAuthManager socialAuthManager = (SocialAuthManager) managerField
					.get(adapter);

			final SocialAuthConfig config = new SocialAuthConfig();

			InputStream in = openFileInput("oauth_consumer.properties");
			try {
				config.load(in);
			} finally {
				// Closing in finally releases the stream even when config.load throws.
				in.close();
			}
			socialAuthManager.setSocialAuthConfig(config);

			managerField.setAccessible(false);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
