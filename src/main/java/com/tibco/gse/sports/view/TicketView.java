/*
 * Shows one game as a ticket card. The constructor inflates the ticket_game layout into this
 * FrameLayout, and setGameData binds its child views and fills them from a Game. The home flag
 * decides which side shows the fixed SAC abbreviation and which shows the opponent. countDown
 * picks one of three display states. getBuyTicket and hideBuyTicket act on buy_ticket, which is
 * only set inside setGameData, so that call must come first.
 */
package com.tibco.gse.sports.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.imagecache.ImageLoader;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.util.CommonUtil;
import com.tibco.gse.sports.util.UIUtil;

public class TicketView extends FrameLayout {
	private Context mContext;
	
	public TextView hostScore;
	public TextView hostName;
	
	public TextView guestScore;
	public TextView guestName;
	
	public ImageView hostLogo;
	public ImageView guestLogo;
	
	public TextView gameQuarter;
	public TextView gameTime;
	
	public TextView buy_ticket;

	public TicketView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TicketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public TicketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		// Attaching to this makes the layout's views children of the card, so findViewById in
		// setGameData can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.ticket_game, this);
	}

	public void setGameData(Game game) {
		hostScore = (TextView) findViewById(R.id.tag_host_score);
		// Each call looks the views up again and builds a new Typeface from assets, so repeated
		// calls redo this work.
		hostScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf"));
		hostName = (TextView) findViewById(R.id.textview_host_name);
		hostName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));
		
		guestScore = (TextView) findViewById(R.id.tag_guest_score);
		guestScore.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf"));
		guestName = (TextView) findViewById(R.id.textview_guest_name);
		guestName.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DharmaGothicE-Regular.otf"));

		hostLogo = (ImageView) findViewById(R.id.img_host_logo);
		guestLogo = (ImageView) findViewById(R.id.img_guest_logo);

		gameQuarter = (TextView) findViewById(R.id.tag_game_quarter);
		gameQuarter.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
		gameTime = (TextView) findViewById(R.id.tag_game_time);
		gameTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf"));
		
		buy_ticket = (TextView) findViewById(R.id.buy_ticket);

		if (game.isHome) {
			hostName.setText("SAC");
			guestName.setText(game.opponentAbbr);
			// Scores show only when countDown is 0 or -1. Any other value clears both, so
			// countDown 3 leaves both score fields blank.
			if (game.countDown == 0 || game.countDown == -1) {
				hostScore.setText(game.score);
				guestScore.setText(game.opponentScore);
			} else {
				hostScore.setText("");
				guestScore.setText("");
			}
			// Logo URLs load into the views with a placeholder. The opponent's placeholder comes
			// from CommonUtil.getLogoDrawable, and the own team's is a fixed drawable.
			ImageLoader.loadImage(game.opponentIconUrl, guestLogo,
					CommonUtil.getLogoDrawable(game.opponentAbbr));
			ImageLoader.loadImage(game.iconUrl, hostLogo,
					R.drawable.logo_sac);
		} else {
			hostName.setText(game.opponentAbbr);
			guestName.setText("SAC");
			if (game.countDown == 0 || game.countDown == -1) {
				hostScore.setText(game.opponentScore);
				guestScore.setText(game.score);
			} else {
				hostScore.setText("");
				guestScore.setText("");
			}
			// In an away game the own team's score and logo move to the guest side, and the
			// opponent's move to the host side.
			ImageLoader.loadImage(game.iconUrl, guestLogo,
					R.drawable.logo_sac);
			ImageLoader.loadImage(game.opponentIconUrl, hostLogo,
					CommonUtil.getLogoDrawable(game.opponentAbbr));
		}

		// When countDown is 0, gameTime gets the quarter and gameQuarter gets the clock. Scores
		// use size 30 and buy_ticket is hidden.
		if (game.countDown == 0) {
			gameTime.setText("Qtr " + game.quarter);
			gameQuarter.setText(game.clock);
			UIUtil.setAbbrSize(hostScore, 30);
			UIUtil.setAbbrSize(guestScore, 30);
			buy_ticket.setVisibility(GONE);
		} else {
			// countDown -1 shows the date with the phase text. Any other value shows the date and
			// time, uses smaller size-26 scores, and makes buy_ticket visible.
			if (game.countDown == -1) {
				gameTime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
				gameQuarter.setText(game.phase);
				UIUtil.setAbbrSize(hostScore, 30);
				UIUtil.setAbbrSize(guestScore, 30);
				buy_ticket.setVisibility(GONE);
			} else {
				gameTime.setText(CommonUtil.formatDate(game.time, "MMMM dd"));
				gameQuarter.setText(CommonUtil.formatDate(game.time, "hh:mm a"));
				UIUtil.setAbbrSize(hostScore, 26);
				UIUtil.setAbbrSize(guestScore, 26);
				buy_ticket.setVisibility(VISIBLE);
			}
		}
	}

	public View getBuyTicket() {
		return this.buy_ticket;
	}
	
	/**
	 * Throws NullPointerException if setGameData has not run yet, because buy_ticket is still
	 * null.
	 */
	public void hideBuyTicket() {
		this.buy_ticket.setVisibility(GONE);
	}
}
