/*
 * Fills a fixed-layout game header from a Game: team abbreviations, scores, logos, a result marker
 * and a status line of time or state. init() inflates the layout once and caches its child views
 * in public fields. setGameData() can then be called again and again, and it rewrites every view
 * it touches. game.isHome decides which side gets the fixed home abbreviation. countDown picks the
 * status format: 0 shows quarter and clock, -1 shows the date and "Final", and any other value
 * shows the date and start time with the scores hidden. Logo taps either switch the parent
 * activity to the team menu or open the opponent roster in a web view.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.tibco.gse.sports.R;
import com.tibco.gse.sports.activity.HomeActivity;
import com.tibco.gse.sports.activity.MainActivity;
import com.tibco.gse.sports.activity.TeamMenuActivity;
import com.tibco.gse.sports.activity.WebViewActivity;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.ImageCacheManager;
import com.tibco.gse.sports.util.UIUtil;

import java.util.Date;
import java.util.Locale;

public class HomeCastHeaderView extends FrameLayout {

	/**
	 * Used for asset fonts, toasts and click handlers. The team-menu handler casts it to
	 * HomeActivity; if that cast fails, the ClassCastException is caught and its message is shown
	 * as a toast.
	 */
	private Context mContext = null;

	public HomeCastHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public HomeCastHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init();
	}

	public HomeCastHeaderView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	/**
	 * Tag passed to changeActivity when a tap on the home team's logo switches to
	 * TeamMenuActivity.
	 */
	public static final String TAG_TEAM = "team";

	public TextView hostName, guestName;

	/**
	 * Copied from the last Game given to setGameData and read only when the opponent logo is
	 * tapped, so a tap opens the roster of the most recently set game.
	 */
	public String opponentRosterUrl;

	public NetworkImageView hostLogo, guestLogo;

	public TextView hostScore, guestScore;

	public TextView gameTime, gameQuarter, gamePlace;

	public TextView mGameResultTextView;

	public View dividerGuestView, dividerHostView;

	/**
	 * Must run before setGameData, since setGameData uses every field assigned here. Each
	 * constructor calls it right after super, so the header is inflated straight into this
	 * FrameLayout.
	 */
	private void init() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.homecast_header, this);

		dividerGuestView = findViewById(R.id.view_divider_guest);
		dividerHostView = findViewById(R.id.view_divider_host);
		hostScore = (TextView) findViewById(R.id.tag_host_score);
		// Scores use a medium condensed face, time and place a condensed face, the quarter line a
		// light condensed face, and the team names a separate display face.
		hostScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		guestScore = (TextView) findViewById(R.id.tag_guest_score);
		guestScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTStd-MdCn.otf"));
		hostLogo = (NetworkImageView) findViewById(R.id.img_host_logo);
		guestLogo = (NetworkImageView) findViewById(R.id.img_guest_logo);

		gameTime = (TextView) findViewById(R.id.tag_game_time);
		gameTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));
		gameQuarter = (TextView) findViewById(R.id.tag_game_quarter);
		gameQuarter.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTStd-LtCn.otf"));
		gamePlace = (TextView) findViewById(R.id.tag_game_place);
		gamePlace.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/HelveticaNeueLTStd-Cn.otf"));
		hostName = (TextView) findViewById(R.id.textview_host_name);
		hostName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/DharmaGothicE-Regular.otf"));
		guestName = (TextView) findViewById(R.id.textview_guest_name);
		guestName.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
				"fonts/DharmaGothicE-Regular.otf"));
		
		// Result marker: setGameData hides it first and shows it only when the fixed team's own
		// score is higher in a final game.
		mGameResultTextView = (TextView) findViewById(R.id.game_result);
	}

	public void setGameData(final Game game) {
		// Reset first so a marker left from a previous game does not carry over when the view is
		// reused.
		mGameResultTextView.setVisibility(View.GONE);
		// Home game: the fixed abbreviation and game.score go on the host side and the opponent on
		// the guest side; the else branch mirrors this with the sides swapped.
		if (game.isHome) {
			hostName.setText("SAC");
			guestName.setText(game.opponentAbbr);
			// Scores show only when countDown is 0 or -1, the two states whose status line shows
			// quarter and clock or "Final"; any other value, such as 3600, hides both score views.
			if (game.countDown != 0 && game.countDown != -1) {
				guestScore.setVisibility(View.GONE);
				hostScore.setVisibility(View.GONE);
			} else {
				hostScore.setText(game.score);
				guestScore.setVisibility(View.VISIBLE);
				guestScore.setText(game.opponentScore);
				hostScore.setVisibility(View.VISIBLE);
				// The result marker is evaluated only for a final game with both scores present;
				// otherwise it stays hidden. Both scores must
				// parse as integers, or parseInt throws NumberFormatException.
				if (game.countDown == -1 
						&& !TextUtils.isEmpty(game.score) 
						&& !TextUtils.isEmpty(game.opponentScore)) {
					int myScore = Integer.parseInt(game.score);
					int oppScore = Integer.parseInt(game.opponentScore);
					// Trace: score "102" against opponentScore "98" shows the marker; "98" against
					// "98" hides it, because only a strictly higher own score counts.
					if (myScore > oppScore) {
						mGameResultTextView.setVisibility(View.VISIBLE);
					} else {
						mGameResultTextView.setVisibility(View.GONE);
					}
				}
			}
            // NetworkImageView shows the default drawable while the URL loads and when the URL is
            // empty. The opponent's default comes from its abbreviation; the home team's is a
            // bundled drawable.
            guestLogo.setDefaultImageResId(CommonUtil.getLogoDrawable(game.opponentAbbr));
            guestLogo.setImageUrl(game.opponentIconUrl, ImageCacheManager.getInstance().getImageLoader());
            hostLogo.setDefaultImageResId(R.drawable.logo_sac);
            hostLogo.setImageUrl(game.iconUrl, ImageCacheManager.getInstance().getImageLoader());
			opponentRosterUrl = game.opponentRosterUrl;
			// Listeners are reassigned on every call, replacing those from the previous game. Here
			// the host logo belongs to the home team and leads to the team menu.
			hostLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                    	// Needs the header to sit inside a HomeActivity whose parent is a
                    	// MainActivity. A failed cast or a null parent falls into the catch below
                    	// and is reported as a toast with the exception message.
                    	HomeActivity homeActivity = (HomeActivity) mContext;
                    	MainActivity mainActivity = (MainActivity) homeActivity
                    			.getParent();
                    	mainActivity.setHome(false);
                		mainActivity.changeActivity(TAG_TEAM, TeamMenuActivity.class);
                		
						AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_logo-clk_"); //$NON-NLS-1$
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
			// The guest logo is the opponent's here, so it opens WebViewActivity with
			// opponentRosterUrl as read at tap time.
			guestLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                    	Intent intent = new Intent(mContext,
        						WebViewActivity.class);
        				intent.putExtra("title", "Kings");
        				intent.putExtra("url", opponentRosterUrl);
        				mContext.startActivity(intent);
        				AnalyticUtil.getInstance()
        						.addAnalyticActionItem("kings_home_opponent-logo-clk_");
                    } catch (Exception e) {
                		Toast.makeText(mContext, e.getMessage(),
                				Toast.LENGTH_SHORT).show();
                    }
                }
            });
		} else {
			// Away game: the opponent's abbreviation, score and logo move to the host side, and
			// the two logo handlers swap to match.
			hostName.setText(game.opponentAbbr);
			guestName.setText("SAC");
			if (game.countDown != 0 && game.countDown != -1) {
				guestScore.setVisibility(View.GONE);
				hostScore.setVisibility(View.GONE);
			} else {
				hostScore.setText(game.opponentScore);
				guestScore.setText(game.score);
				guestScore.setVisibility(View.VISIBLE);
				hostScore.setVisibility(View.VISIBLE);
				// Same win rule as the home branch: myScore is always game.score, whichever side
				// shows it, so the marker still means the fixed team scored more.
				if (game.countDown == -1 
						&& !TextUtils.isEmpty(game.score) 
						&& !TextUtils.isEmpty(game.opponentScore)) {
					int myScore = Integer.parseInt(game.score);
					int oppScore = Integer.parseInt(game.opponentScore);
					if (myScore > oppScore) {
						mGameResultTextView.setVisibility(View.VISIBLE);
					} else {
						mGameResultTextView.setVisibility(View.GONE);
					}
				}
			}
            guestLogo.setDefaultImageResId(R.drawable.logo_sac);
            guestLogo.setImageUrl(game.iconUrl, ImageCacheManager.getInstance().getImageLoader());
            hostLogo.setDefaultImageResId(CommonUtil.getLogoDrawable(game.opponentAbbr));
            hostLogo.setImageUrl(game.opponentIconUrl, ImageCacheManager.getInstance().getImageLoader());
			opponentRosterUrl = game.opponentRosterUrl;
			hostLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                    	Intent intent = new Intent(mContext,
        						WebViewActivity.class);
        				intent.putExtra("title", "Kings");
        				intent.putExtra("url", opponentRosterUrl);
        				mContext.startActivity(intent);
        				AnalyticUtil.getInstance()
        						.addAnalyticActionItem("kings_home_opponent-logo-clk_");
                    } catch (Exception e) {
                		Toast.makeText(mContext, e.getMessage(),
                				Toast.LENGTH_SHORT).show();
                    }
                }
            });
			guestLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                    	HomeActivity homeActivity = (HomeActivity) mContext;
                    	MainActivity mainActivity = (MainActivity) homeActivity
                    			.getParent();
                    	mainActivity.setHome(false);
                		mainActivity.changeActivity(TAG_TEAM, TeamMenuActivity.class);
                		
						AnalyticUtil.getInstance()
								.addAnalyticActionItem("kings_home_logo-clk_"); //$NON-NLS-1$
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
		}

		// With countDown 0 and quarter 3, the top line reads "Qtr 3" and the line below shows the
		// clock string as given.
		if (game.countDown == 0) {
			gameTime.setText("Qtr " + game.quarter);
			gameQuarter.setText(game.clock);
			UIUtil.setAbbrSize(hostScore, 39);
			UIUtil.setAbbrSize(guestScore, 39);
		} else if (game.countDown == -1) {
			// %tB gives the full month name and %td the zero-padded day, both in the default
			// locale and from the millisecond value game.time. The leading zero is then dropped,
			// so a day of "05" becomes "5".
			String strTimeMonth = String.format(Locale.getDefault(), "%tB", new Date(game.time));
			String strTimeDay = String.format(Locale.getDefault(), "%td", new Date(game.time));
			 // Relies on %td always producing two characters, so charAt(1) exists.
			 if (strTimeDay.charAt(0) == '0') {
				 strTimeDay = String.valueOf(strTimeDay.charAt(1));
			 }
			gameTime.setText(strTimeMonth + " "+ strTimeDay);
			gameQuarter.setText("Final");
			UIUtil.setAbbrSize(hostScore, 39);
			UIUtil.setAbbrSize(guestScore, 39);
		} else {
			String strTimeMonth = String.format(Locale.getDefault(), "%tB", new Date(game.time));
			String strTimeDay = String.format(Locale.getDefault(), "%td", new Date(game.time));
			if (strTimeDay.charAt(0) == '0') {
				strTimeDay = String.valueOf(strTimeDay.charAt(1));
			}
			gameTime.setText(strTimeMonth + " "+ strTimeDay);
			gameQuarter.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
			UIUtil.setAbbrSize(hostScore, 39);
			UIUtil.setAbbrSize(guestScore, 39);
		}
		gamePlace.setText(game.arenaName);
	}
}
