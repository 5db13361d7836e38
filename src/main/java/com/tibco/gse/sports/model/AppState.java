/*
 * Holds the app's current season phase, game phase and arena flag as a singleton. updateGameState
 * recomputes the season from the schedule in a fresh GameStateBean. During the regular season it
 * also derives the game phase from the live game. It then notifies HomeActivity when any of the
 * three values differs from its value at the start of the call.
 */
package com.tibco.gse.sports.model;

import android.util.Log;

import com.tibco.gse.sports.activity.HomeActivity;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.GameSeasonState;
import com.tibco.gse.sports.base.GameState;
import com.tibco.gse.sports.base.PreferencesUtil;

import java.util.HashMap;

public class AppState {
	private static AppState mInstance = null;
	public GameState gameState;
	public GameSeasonState seasonState;
	public boolean isInArena;
	private GameStateBean gameStateItem = new GameStateBean();

	private AppState() {
	};

	public void updateGameState() {
		gameStateItem = new GameStateBean();
		GameSeasonState tmpSeasonState = seasonState;
		GameState tmpGameState = gameState;
		boolean tmpIsInArena = isInArena;
		long now = System.currentTimeMillis();

		// Each entry's START_DATE and END_DATE are compared as longs with
		// System.currentTimeMillis, with the end excluded. The first entry whose window contains
		// now and whose Type is one of the four known names sets the season. Windows with other
		// types are passed over, and an entry with missing or non-numeric dates is skipped by the
		// catch.
		if (gameStateItem.seasionSchduleList != null) {
			for (HashMap<String, String> tmp : gameStateItem.seasionSchduleList) {
				try {
					long start = Long.valueOf(tmp.get("START_DATE"));
					long end = Long.valueOf(tmp.get("END_DATE"));
					String type = tmp.get("Type");
					if(now >= start && now < end){
						if (type.equals("OFF_SEASON")) {
							seasonState = GameSeasonState.OFF_SEASON;
							break;
						} else if (type.equals("PRE_SEASON")) {
							seasonState = GameSeasonState.PRE_SEASON;
							break;
						} else if (type.equals("REGULER_SEASON")) {
							seasonState = GameSeasonState.REGULER_SEASON;
							break;
						} else if (type.equals("POST_SEASON")){
							seasonState = GameSeasonState.POST_SEASON;
							break;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			}
		}

		Game game = AppApplication.getInstance().liveGame;
		// The game phase is recalculated only in the regular season with a live game; otherwise
		// the previous gameState is kept.
		if (seasonState == GameSeasonState.REGULER_SEASON && game != null) {
			// The countdown window defaults to the string 1.44E7, which parses to 14,400,000 and
			// is compared with game.time minus now.
			String timeStr = PreferencesUtil.getStringPreference("countDownTime", 
					String.valueOf(1.44E7), AppApplication.getInstance());
			double time = Double.valueOf(timeStr);
			// A positive countDown before the game time gives PRE_GAME, or COUNTDOWN_GAME once
			// inside the window. For example, with the default window and game.time 10,000,000
			// after now, the result is COUNTDOWN_GAME. A positive countDown at or after game.time
			// leaves gameState unchanged, zero gives DURING_GAME and a negative value POST_GAME.
			if(game.countDown>0){
				if(now<game.time){
					gameState = GameState.PRE_GAME;
					if(game.time-now<=time){
						gameState = GameState.COUNTDOWN_GAME;
					}
				}
			}else if(game.countDown == 0){
				gameState = GameState.DURING_GAME;
			}else{
				gameState = GameState.POST_GAME;
			}
		}

		// Compares against the values captured before the update, so HomeActivity is told only
		// about actual changes.
		if (tmpSeasonState != seasonState || tmpGameState != gameState || tmpIsInArena != isInArena) {
			Log.d("", "Game states changed");
			if (HomeActivity.getInstance() != null) {
				HomeActivity.getInstance().appstateChanged();
			}
		}
	}

	public static synchronized AppState getInstance() {
		if (mInstance == null) {
			mInstance = new AppState();
			// Starting state before any update: pre-game, regular season, outside the arena.
			mInstance.gameState = GameState.PRE_GAME;
			mInstance.seasonState = GameSeasonState.REGULER_SEASON;
			mInstance.isInArena = false;
		}
		return mInstance;
	}

}
