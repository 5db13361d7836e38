/*
 * Fills one game cell. The constructors inflate the cell layout into this frame, and setGameData
 * then looks up the child views, applies asset fonts and writes a Game into them. The isHome flag
 * decides which side gets the "SAC" label, logo and score and which side gets the opponent's.
 * countDown then picks the status lines: 0 shows quarter and clock, -1 shows date and phase, and
 * any other value shows date and time of day.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.UIUtil;

import java.util.Date;
import java.util.Locale;

public class GameView extends FrameLayout {
    /**
     * The view fields are public and stay null until setGameData first runs, because only that
     * method looks them up.
     */
    public ImageView hostLogo;
    public ImageView guestLogo;
    public TextView gameTime;
    public TextView gameQuarter;
    public TextView hostScore;
    public TextView guestScore;
    public TextView hostName;
    public TextView guestName;
    /**
     * Kept from the constructor so setGameData can reach the asset fonts through getAssets.
     */
    private Context mContext;

    public GameView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * Inflates the cell layout with this frame as parent, so the child ids that setGameData looks
     * up exist once any constructor has returned.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cell_game, this);
    }

    /**
     * Looks up the children and creates each typeface anew on every call, then fills texts and
     * logos. Expects a non-null game, and for the date branches a game.time in epoch milliseconds
     * that Date can use.
     */
    public void setGameData(Game game) {
        hostScore = (TextView) findViewById(R.id.tag_host_score);
        hostScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf"));
        hostName = (TextView) (findViewById(R.id.textview_host_name));
        hostName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));
        guestScore = (TextView) findViewById(R.id.tag_guest_score);
        guestScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf"));
        guestName = (TextView) (findViewById(R.id.textview_guest_name));
        guestName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));
        hostLogo = (ImageView) findViewById(R.id.img_host_logo);
        guestLogo = (ImageView) findViewById(R.id.img_guest_logo);
        gameQuarter = (TextView) findViewById(R.id.tag_game_quarter);
        gameQuarter.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
        gameTime = (TextView) findViewById(R.id.tag_game_time);
        gameTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));

        if (game.isHome) {
            hostName.setText("SAC");
            guestName.setText(game.opponentAbbr);
            // Scores are shown only when countDown is 0 or -1, and cleared otherwise.
            if (game.countDown == 0 || game.countDown == -1) {
                hostScore.setText(game.score);
                guestScore.setText(game.opponentScore);
            } else {
                hostScore.setText("");
                guestScore.setText("");
            }
            // Each logo load passes a fallback drawable. The opponent side's fallback is chosen
            // from opponentAbbr, and the own side's is the fixed logo_sac resource.
            ImageLoader.loadImage(game.opponentIconUrl, guestLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
            ImageLoader.loadImage(game.iconUrl, hostLogo, R.drawable.logo_sac);
        } else {
            hostName.setText(game.opponentAbbr);
            guestName.setText("SAC");

            // Mirrors the home branch: the opponent's score goes to the host side and game.score
            // goes to the guest side.
            if (game.countDown == 0 || game.countDown == -1) {
                hostScore.setText(game.opponentScore);
                guestScore.setText(game.score);
            } else {
                hostScore.setText("");
                guestScore.setText("");
            }

            ImageLoader.loadImage(game.iconUrl, guestLogo, R.drawable.logo_sac);
            ImageLoader.loadImage(game.opponentIconUrl, hostLogo, CommonUtil.getLogoDrawable(game.opponentAbbr));
        }

        // Score size 30 is used for both countDown 0 and -1, and 26 for every other value.
        if (game.countDown == 0) {
            gameTime.setText("Qtr " + game.quarter);
            gameQuarter.setText(game.clock);
            UIUtil.setAbbrSize(hostScore, 30);
            UIUtil.setAbbrSize(guestScore, 30);
        } else if (game.countDown == -1) {
            // %tB gives the full month name in the default locale and %td a two-digit day of
            // month, so a game on the 5th yields day "05".
            String month = String.format(Locale.getDefault(), "%tB", new Date(game.time));
            String day = String.format(Locale.getDefault(), "%td", new Date(game.time));
            // Drops the leading zero, so "05" becomes "March 5" while "12" stays "March 12".
            if (day.charAt(0) == '0') {
                gameTime.setText(month + " " + String.valueOf(day.charAt(1)));
            } else {
                gameTime.setText(month + " " + day);
            }
            gameQuarter.setText(game.phase);
            UIUtil.setAbbrSize(hostScore, 30);
            UIUtil.setAbbrSize(guestScore, 30);
        } else {
            // Produces the same date text as the -1 branch; only the second line differs, showing
            // the time as hh:mm a, e.g. "07:30 PM".
            String month = String.format(Locale.getDefault(), "%tB", new Date(game.time));
            String day = String.format(Locale.getDefault(), "%td", new Date(game.time));
            if (day.charAt(0) == '0') {
                gameTime.setText(month + " " + String.valueOf(day.charAt(1)));
            } else {
                gameTime.setText(month + " " + day);
            }
            String date = CommonUtil.formatDate(game.time, "hh:mm a");
            gameQuarter.setText(date);
            UIUtil.setAbbrSize(hostScore, 26);
            UIUtil.setAbbrSize(guestScore, 26);
        }
    }
}
