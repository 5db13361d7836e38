/*
 * Shows the featured game in a header view. The constructors inflate the header layout, and init
 * looks up every child once and sets its font, so setGameData can run repeatedly on the same
 * views. setGameData chooses sides from isHome, shows or hides the scores and a result label from
 * countDown and the parsed scores, loads both logos through a shared Volley image loader, and
 * installs click listeners. The own team's logo switches the parent activity to the team menu, and
 * the opponent's logo opens opponentRosterUrl in a web view. It finishes by writing the status
 * lines and the arena name.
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

public class HeaderGameView extends FrameLayout {
    /**
     * Tag passed to MainActivity.changeActivity when the own team's logo is clicked.
     */
    public static final String TAG_TEAM = "team";
    public NetworkImageView hostLogo;
    public NetworkImageView guestLogo;
    public TextView gameTime;
    public TextView gameQuarter;
    public TextView gamePlace;
    public TextView hostScore;
    public TextView guestScore;
    public TextView hostName;
    public TextView guestName;
    /**
     * Read when the roster listener fires rather than when it is installed, so a click opens the
     * URL from the latest setGameData call.
     */
    public String opponentRosterUrl;
    public View dividerGuestView;
    public View dividerHostView;
    public TextView mGameResultTextView;
    /**
     * Each constructor assigns this before calling init, which needs it for getAssets; reversing
     * that order would dereference null.
     */
    private Context mContext = null;

    public HeaderGameView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HeaderGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HeaderGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Runs once per construction, so unlike GameView the lookups and typeface creation happen a
     * single time rather than on each data update.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_header_game, this);
        dividerGuestView = findViewById(R.id.view_divider_guest);
        dividerHostView = findViewById(R.id.view_divider_host);
        hostScore = (TextView) findViewById(R.id.tag_host_score);
        hostScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-MdCn.otf"));
        guestScore = (TextView) findViewById(R.id.tag_guest_score);
        guestScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-MdCn.otf"));
        hostLogo = (NetworkImageView) findViewById(R.id.img_host_logo);
        guestLogo = (NetworkImageView) findViewById(R.id.img_guest_logo);
        gameTime = (TextView) findViewById(R.id.tag_game_time);
        gameTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
        gameQuarter = (TextView) findViewById(R.id.tag_game_quarter);
        gameQuarter.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-LtCn.otf"));
        gamePlace = (TextView) findViewById(R.id.tag_game_place);
        gamePlace.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));

        hostName = (TextView) (findViewById(R.id.textview_host_name));
        hostName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));
        guestName = (TextView) (findViewById(R.id.textview_guest_name));
        guestName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));
        mGameResultTextView = (TextView) findViewById(R.id.game_result);
    }

    /**
     * Expects a non-null game whose scores, when non-empty, are integer strings. The -1 case
     * parses them with Integer.parseInt, and a NumberFormatException would leave this method.
     */
    public void setGameData(Game game) {
        // Reset first because the -1 case leaves the label untouched when either score is empty;
        // without this, a label shown for an earlier game could stay visible.
        mGameResultTextView.setVisibility(GONE);
        if (game.isHome) {
            hostName.setText("SAC");
            guestName.setText(game.opponentAbbr);
            if (game.countDown == 0 || game.countDown == -1) {
                hostScore.setText(game.score);
                guestScore.setVisibility(VISIBLE);
                guestScore.setText(game.opponentScore);
                hostScore.setVisibility(VISIBLE);
                // The result label shows only when countDown is -1, both scores are present and
                // game.score is higher. For example, "102" against "98" shows it, and "98" against
                // "98" hides it.
                if (game.countDown == -1) {
                    if (!TextUtils.isEmpty(game.score) && !TextUtils.isEmpty(game.opponentScore)) {
                        int score = Integer.parseInt(game.score);
                        int opponentScore = Integer.parseInt(game.opponentScore);
                        if (score > opponentScore) {
                            mGameResultTextView.setVisibility(VISIBLE);
                        } else {
                            mGameResultTextView.setVisibility(GONE);
                        }
                    }
                } else {
                    mGameResultTextView.setVisibility(GONE);
                }

            } else {
                mGameResultTextView.setVisibility(GONE);
                guestScore.setVisibility(GONE);
                hostScore.setVisibility(GONE);
            }

            // Each NetworkImageView gets its default drawable before setImageUrl, so a fallback
            // shows while the image loads: logo_sac for the own side, and a drawable chosen by
            // opponentAbbr for the opponent.
            guestLogo.setDefaultImageResId(CommonUtil.getLogoDrawable(game.opponentAbbr));
            guestLogo.setImageUrl(game.opponentIconUrl, ImageCacheManager.getInstance().getImageLoader());
            hostLogo.setDefaultImageResId(R.drawable.logo_sac);
            hostLogo.setImageUrl(game.iconUrl, ImageCacheManager.getInstance().getImageLoader());
            opponentRosterUrl = game.opponentRosterUrl;

            // setOnClickListener keeps only the last listener, so every call replaces both
            // handlers and the roles follow the current isHome.
            hostLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The casts require mContext to be a HomeActivity hosted inside a
                        // MainActivity. If either cast fails, the catch shows the exception
                        // message as a toast.
                        HomeActivity ac = (HomeActivity) mContext;
                        MainActivity parent = (MainActivity) ac.getParent();
                        parent.setHome(false);
                        parent.changeActivity(TAG_TEAM, TeamMenuActivity.class);
                        AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_logo-clk_");
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            guestLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Opens the opponent roster in WebViewActivity under a fixed title,
                        // passing opponentRosterUrl as the url extra.
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "Kings");
                        intent.putExtra("url", opponentRosterUrl);
                        mContext.startActivity(intent);
                        AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_opponent-logo-clk_");
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            hostName.setText(game.opponentAbbr);
            guestName.setText("SAC");

            // Applies the same visibility rules as the home branch with the score sides swapped.
            // The win check still compares game.score with game.opponentScore, so it does not
            // depend on which side each score is drawn on.
            if (game.countDown == 0 || game.countDown == -1) {
                hostScore.setText(game.opponentScore);
                guestScore.setText(game.score);
                guestScore.setVisibility(VISIBLE);
                hostScore.setVisibility(VISIBLE);
                if (game.countDown == -1) {
                    if (!TextUtils.isEmpty(game.score) && !TextUtils.isEmpty(game.opponentScore)) {
                        int score = Integer.parseInt(game.score);
                        int opponentScore = Integer.parseInt(game.opponentScore);
                        if (score > opponentScore) {
                            mGameResultTextView.setVisibility(VISIBLE);
                        } else {
                            mGameResultTextView.setVisibility(GONE);
                        }
                    }
                } else {
                    mGameResultTextView.setVisibility(GONE);
                }
            } else {
                mGameResultTextView.setVisibility(GONE);
                guestScore.setVisibility(GONE);
                hostScore.setVisibility(GONE);
            }

            guestLogo.setDefaultImageResId(R.drawable.logo_sac);
            guestLogo.setImageUrl(game.iconUrl, ImageCacheManager.getInstance().getImageLoader());
            hostLogo.setDefaultImageResId(CommonUtil.getLogoDrawable(game.opponentAbbr));
            hostLogo.setImageUrl(game.opponentIconUrl, ImageCacheManager.getInstance().getImageLoader());
            opponentRosterUrl = game.opponentRosterUrl;

            // In an away game the host side is the opponent, so here hostLogo opens the roster and
            // guestLogo opens the team menu, mirroring the home branch. The analytics tags match
            // the home branch.
            hostLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("title", "Kings");
                        intent.putExtra("url", opponentRosterUrl);
                        mContext.startActivity(intent);
                        AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_opponent-logo-clk_");
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            guestLogo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        HomeActivity ac = (HomeActivity) mContext;
                        MainActivity parent = (MainActivity) ac.getParent();
                        parent.setHome(false);
                        parent.changeActivity(TAG_TEAM, TeamMenuActivity.class);
                        AnalyticUtil.getInstance().addAnalyticActionItem("kings_home_logo-clk_");
                    } catch (Exception e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // For countDown 0 the result label is hidden again and the top line shows the period
        // instead of a date.
        if (game.countDown == 0) {
            mGameResultTextView.setVisibility(GONE);
            String quarterStr = game.quarter;
            // game.quarter must parse as an integer. If it does not, the exception is printed and
            // gameTime keeps whatever text it had before.
            try {
                Integer qr = Integer.parseInt(quarterStr);
                // Quarters past the fourth are overtime periods
                if (qr > 4) {
                    // Quarter 5 gives "OT 1" and quarter 6 gives "OT 2".
                    gameTime.setText("OT " + (Integer.parseInt(quarterStr) - 4));
                } else {
                    gameTime.setText("Qtr " + game.quarter);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            gameQuarter.setText(game.clock);
            UIUtil.setAbbrSize(hostScore, 39);
            UIUtil.setAbbrSize(guestScore, 39);
        } else if (game.countDown == -1) {
            // Builds the month name plus the day of month without its leading zero, so day "05"
            // becomes "March 5".
            String month = String.format(Locale.getDefault(), "%tB", new Date(game.time));
            String day = String.format(Locale.getDefault(), "%td", new Date(game.time));
            if (day.charAt(0) == '0') {
                gameTime.setText(month + " " + String.valueOf(day.charAt(1)));
            } else {
                gameTime.setText(month + " " + day);
            }
            // The -1 case writes a fixed "Final" label on the second line.
            gameQuarter.setText("Final");
            UIUtil.setAbbrSize(hostScore, 39);
            UIUtil.setAbbrSize(guestScore, 39);
        } else {
            String month = String.format(Locale.getDefault(), "%tB", new Date(game.time));
            String day = String.format(Locale.getDefault(), "%td", new Date(game.time));
            if (day.charAt(0) == '0') {
                gameTime.setText(month + " " + String.valueOf(day.charAt(1)));
            } else {
                gameTime.setText(month + " " + day);
            }
            // Any countDown other than 0 or -1 shows the date on the top line and the time of day
            // as hh:mm a below it.
            String date = CommonUtil.formatDate(game.time, "hh:mm a");
            gameQuarter.setText(date);
            // Score size is 39 in all three branches.
            UIUtil.setAbbrSize(hostScore, 39);
            UIUtil.setAbbrSize(guestScore, 39);
        }
        // Written after the branches, so the arena line updates for every countDown value.
        gamePlace.setText(game.arenaName);
    }
}
