package com.tibco.gse.sports.base;

/** Season part; names match the schedule types of AppState. */
public enum GameSeasonState {
	OFF_SEASON, PRE_SEASON, REGULER_SEASON, POST_SEASON
}
