/*
 * Shows a preview of a game passed in the starting intent under "gameinfo": a TicketView with its
 * buy button hidden, plus a preview title and text. The ticket button opens the game's ticket URL
 * in WebViewActivity, or switches the main screen to the tickets section when there is none. A
 * Handler loop re-posts itself every LIVE_REFRESH_INTERVAL. onResume starts it only when
 * shouldRefreshHandler is true, and onPause and onDestroy stop it.
 */
package com.tibco.gse.sports.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tibco.gse.sports.R;
import com.tibco.gse.sports.analytic.AnalyticUtil;
import com.tibco.gse.sports.analytic.TraceItems;
import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.view.TicketView;

public class GameNotStartActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView back_icon;
	private LinearLayout but_ticket;
	private Game mLiveGame = null;
	/**
	 * 30 * 1000 ms = 30 seconds between handler messages.
	 */
	private static final int LIVE_REFRESH_INTERVAL = 30 * 1000;
	private boolean shouldRefreshHandler = false;
	private TextView priview_name, priview_con;
	private TicketView view_game;
	/**
	 * Set in onPause and onDestroy; handleMessage checks it before scheduling the next message.
	 */
	private boolean stopRefresh = false;
	/**
	 * Each message re-posts message 1 after LIVE_REFRESH_INTERVAL while stopRefresh is false,
	 * which makes a repeating timer.
	 */
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!stopRefresh) {
				sendEmptyMessageDelayed(1, LIVE_REFRESH_INTERVAL);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_nostart_layout);
		// Hardware volume keys change media volume on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		back_icon = (ImageView) findViewById(R.id.main_title_arrow);
		back_icon.setOnClickListener(this);
		findViewById(R.id.home_icon).setOnClickListener(this);
		but_ticket = (LinearLayout) findViewById(R.id.but_ticket);
		but_ticket.setOnClickListener(this);
		view_game = (TicketView) findViewById(R.id.view_game);
		priview_name = (TextView)findViewById(R.id.priview_name);
		priview_con = (TextView)findViewById(R.id.priview_con);
		// With no extras this throws; the catch leaves mLiveGame null and setupView then fills
		// nothing.
		try {
			mLiveGame = getIntent().getExtras().getParcelable("gameinfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
		setupView();
	}

	private void setupView() {

		if (mLiveGame != null) {
			view_game.setGameData(mLiveGame);
			view_game.hideBuyTicket();
			priview_name.setText(mLiveGame.previewTitle);
			priview_con.setText(mLiveGame.previewContent);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key closes this screen; other keys (volume) keep it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// finish only marks the screen to close, so the key still goes on to the superclass.
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefresh = true;
		// Passing null removes every pending message, which cancels a tick already queued that the
		// flag alone would not stop.
		mRefreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRefresh = true;
		mRefreshHandler.removeCallbacksAndMessages(null);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		if (shouldRefreshHandler) {
			// Pending messages are cleared first so a resume never runs two loops at once.
			mRefreshHandler.removeCallbacksAndMessages(null);
			mRefreshHandler.sendEmptyMessage(1);
		}
		// Page entry is reported on each resume, under the page id mapped from this class's simple
		// name.
		AnalyticUtil.getInstance().enterPage(TraceItems.getInstance()
				.getPageidFromClass(getClass().getSimpleName()));
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_title_arrow:
			// Result code 1 is returned to the starting activity with no data intent.
			setResult(1, null);
			finish();
			break;
		case R.id.home_icon:
			MainActivity.getMainActivity().navigationToHomeActivity();
			break;
		case R.id.but_ticket:
			// If mLiveGame was never loaded, reading gameID throws and the catch only prints the
			// stack trace, so the tap does nothing.
			try {
				AnalyticUtil.getInstance().addAnalyticActionItem("kings_game_ticket-clk_ticketwv", "", mLiveGame.gameID + "");
				// An empty or null ticket URL switches to the tickets section and closes this
				// screen; otherwise the URL opens in a screen titled TICKETS and this one stays in
				// the back stack.
				if (TextUtils.isEmpty(mLiveGame.ticketurl)) {
					MainActivity.getMainActivity().changeActivity("tickets", NavTicketsActivity.class);
					MainActivity.getMainActivity().menuAdapterChanged();
					finish();
				} else {
					Intent intent = new Intent(this, WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "TICKETS");
					bundle.putString("url", mLiveGame.ticketurl);
					intent.putExtras(bundle);
					startActivity(intent);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

}
