package com.tibco.gse.sports.base;

/** State of the current game, set by AppState. */
public enum GameState {
	NO_GAME, PRE_GAME, COUNTDOWN_GAME, DURING_GAME, POST_GAME
}
