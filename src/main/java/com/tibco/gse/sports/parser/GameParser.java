/*
 * Parses schedule JSON from the server into Game objects and groups games by calendar month. Each
 * public parser reads a top-level array, builds every game through fromJson, then filters it or
 * sets its group. On a JSONException each returns what it had built by then. getGamesMonthly works
 * on an already parsed list: it sorts it, counts the months from first to last game with
 * countMonthsInclusive, and then walks the sorted list one month window at a time.
 */
package com.tibco.gse.sports.parser;

import android.text.TextUtils;
import android.util.Log;

import com.tibco.gse.sports.model.Game;
import com.tibco.gse.sports.model.GameMonthly;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameParser {
	/**
	 * only for getting home games which have a ticket url and a countdown in
	 * the future.
	 */
	public static ArrayList<Game> getIndividualGames(String data) {

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<Game> gameList = null;

		try {
			JSONObject allGames = new JSONObject(data);
			JSONArray dataArr = allGames.getJSONArray("values");
			int len = dataArr.length();

			// An empty "values" array returns null rather than an empty list.
			if (len <= 0) {
				return null;
			}

			gameList = new ArrayList<Game>();

			for (int i = 0; i < len; i++) {
				JSONObject gameObj = dataArr.getJSONObject(i);
				boolean isHome = gameObj.optBoolean("home", false);
				// A game is kept only if it is home, has a non-empty ticketurl and a countdown
				// above 0.
				if (isHome
						&& !TextUtils.isEmpty(
								gameObj.optString("ticketurl", ""))
						&& gameObj.optLong("countdown", 0) > 0) {
					Game game = GameParser.fromJson(gameObj);
					gameList.add(game);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;

	}

	/**
	 * get all Games without game title groups; each one gets the group
	 * "SCHEDULE".
	 */
	public static ArrayList<Game> getGameListNoGroup(String data) {

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		ArrayList<Game> gameList = null;

		try {
			JSONObject allGames = new JSONObject(data);
			JSONArray dataArr = allGames.getJSONArray("values");
			int len = dataArr.length();

			if (len <= 0) {
				return null;
			}

			gameList = new ArrayList<Game>();

			for (int i = 0; i < len; i++) {
			
				JSONObject gameObj = dataArr.getJSONObject(i);
				Game game = GameParser.fromJson(gameObj);
				// Every game gets the same group, so callers show one section.
				game.group = "SCHEDULE";
				gameList.add(game);

			}

		} catch (JSONException e) {
            Log.d("HomoActivity",e.toString());
			e.printStackTrace();
		}
		return gameList;

	}

	/**
	 * get Games by Game Titles.
	 */
	public static ArrayList<Game> getGameList(String data) {

		if (TextUtils.isEmpty(data)) {
			return null;
		}
		ArrayList<Game> gameList = null;

		try {
			JSONObject allGames = new JSONObject(data);
			JSONArray dataArr = allGames.getJSONArray("values");
			int len = dataArr.length();

			if (len <= 0) {
				return null;
			}

			gameList = new ArrayList<Game>();

			for (int i = 0; i < len; i++) {
				JSONObject gameCatgroup = dataArr.getJSONObject(i);
				String groupTitle = gameCatgroup.optString("title", "");
				// Each group keeps its games under "value", not "values"; the group title is
				// copied onto every game in it.
				JSONArray gameObjArr = gameCatgroup.getJSONArray("value");
				int l = gameObjArr.length();
				if (l > 0) {
					for (int j = 0; j < l; j++) {
						JSONObject gameObj = gameObjArr.getJSONObject(j);
						Game game = GameParser.fromJson(gameObj);
						game.group = groupTitle;
						gameList.add(game);
					}
				}

			}

		} catch (JSONException e) {
			// Groups parsed before the error stay in the returned list.
			return gameList;
		}

		return gameList;
	}

	public static List<Game> getSchedule(String data) {

		// Valid data without games gives an empty list, while null input gives null.
		List<Game> gameList = new ArrayList<Game>();
		if (data == null) {
			return null;
		}

		try {
			
			JSONObject jsonObject = new JSONObject(data);
			// The top level holds seasons under "value", and each season holds its games under
			// "values"; all seasons are flattened into one list in order.
			JSONArray seasonsArray = jsonObject.getJSONArray("value");
			for (int i = 0; i < seasonsArray.length(); i++) {
				JSONArray gamesArray = seasonsArray.getJSONObject(i)
						.getJSONArray("values");
				for (int j = 0; j < gamesArray.length(); j++) {
					Game game = GameParser.fromJson(gamesArray
							.getJSONObject(j));
					gameList.add(game);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;

	}

	public static Game getLiveGame(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		Game game = null;

		try {

			JSONObject dataJsonObj = new JSONObject(data);
			String status = dataJsonObj.optString("status", "");
			// Any status other than "OK" (case ignored) gives null.
			if ("OK".equalsIgnoreCase(status)) {
				JSONObject gameObj = dataJsonObj.getJSONObject("value");
				game = GameParser.fromJson(gameObj);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return game;
	}

	/**
	 * Receive List(day) and return List(monthly)
	 * */
	public static List<GameMonthly> getGamesMonthly(
			List<Game> games, boolean isEmpty) {

		List<GameMonthly> result = null;
		if (games == null || games.size() == 0)
			return result;
		// sort all games by date
		Collections.sort(games);
		
		Game first = games.get(0);
		Game last = games.get(games.size() - 1);
		// The number of outer passes: one per calendar month from the first game to the last,
		// including months with no games.
		int monthNumberSum = countMonthsInclusive(first.time, last.time);
		// get year and month of the first game
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(first.time);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int startIndex = 0;
		int listSize = games.size();
		// The window starts at midnight on the first day of the first game's month; calendar is
		// then left on the first day of the following month.
		calendar.set(year, month, 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long currentMonthStamp = calendar.getTimeInMillis();
		calendar.add(Calendar.MONTH, 1);
		long nextMonthStamp = calendar.getTimeInMillis();// get next month first
															// day

		result = new ArrayList<GameMonthly>();
		// Each pass fills one month. startIndex carries over from the previous pass, so no game is
		// read twice.
		for (int i = 0; i < monthNumberSum; i++) {
			List<Game> tmpListGame = new ArrayList<Game>();
			for (int j = startIndex; j < listSize; j++) {
				Game game = games.get(j);
				if (currentMonthStamp <= game.time
						&& game.time < nextMonthStamp) {
					tmpListGame.add(game);
				} else if (game.time >= nextMonthStamp) {
					if (isEmpty || !tmpListGame.isEmpty())
						result.add(new GameMonthly(year, month,
								tmpListGame));
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					currentMonthStamp = calendar.getTimeInMillis();
					calendar.add(Calendar.MONTH, 1);
					nextMonthStamp = calendar.getTimeInMillis();
					// The game that closed the month is read again as the first candidate of the
					// next window.
					startIndex = j;
					break;
				}

				// Reaching the last game closes the final month. For example, games in January,
				// January and March give three passes: January with two games, February with none
				// (kept only if isEmpty), and March with one.
				if (j == games.size() - 1)
					if (isEmpty || !tmpListGame.isEmpty())
						result.add(new GameMonthly(year, month,
								tmpListGame));

			}

		}
		return result;

	}

	/** Counts the months from start to end inclusive, by year and month only. */
	private static int countMonthsInclusive(long startTimeStamp, long endTimeStamp) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTimeStamp);
		int startYear = calendar.get(Calendar.YEAR);
		int startMonth = calendar.get(Calendar.MONTH);
		calendar.setTimeInMillis(endTimeStamp);
		int endYear = calendar.get(Calendar.YEAR);
		int endMonth = calendar.get(Calendar.MONTH);
		// Months are 0-based: November (10) to February (1) of the next year gives 12 + (1 - 10) +
		// 1 = 4.
		return ((endYear - startYear) * 12) + (endMonth - startMonth) + 1;
	}

	private static Game fromJson(JSONObject gameObj) {
		if (gameObj == null) {
			return null;
		}

		Game game = new Game();
		game.gameID = gameObj.optString("id", "");
		// A missing countdown or time reads as -1, which the home-game filter above rejects.
		game.countDown = gameObj.optLong("countdown", -1);
		game.isHome = gameObj.optBoolean("home", false);
		game.opponent = gameObj.optString("opponent", "");
		// scores below 10 get a leading zero
		int obj_opponentScore = gameObj.optInt("opponentScore", 0);
		// Scores from 0 to 9 get a leading zero, so 7 becomes "07"; 12 stays "12" and -3 stays
		// "-3".
		if (0 <= obj_opponentScore && obj_opponentScore < 10)
			game.opponentScore = "0" + obj_opponentScore;
		else
			game.opponentScore = String.valueOf(obj_opponentScore);
		int obj_ourScore = gameObj.optInt("score", 0);
		if (0 <= obj_ourScore && obj_ourScore < 10)
			game.score = "0" + obj_ourScore;
		else
			game.score = String.valueOf(obj_ourScore);
		game.time = gameObj.optLong("time", -1);
		game.clock = gameObj.optString("clock", "");
		// A missing phase defaults to "Final".
		game.phase = gameObj.optString("phase", "Final");
		game.quarter = gameObj.optString("quarter", "");
		game.radio = gameObj.optString("radio", "");
		game.ticketurl = gameObj.optString("ticketurl", "");
		game.week = gameObj.optString("week", "");
		game.opponentAbbr = formatAbbr(game.isHome,
				gameObj.optString("opponentAbbr", ""));
		game.iconUrl = gameObj.optString("iconurl", "");
		game.opponentIconUrl = gameObj.optString("opponenticonurl", "");
		game.statsurl = gameObj.optString("statsurl", "http://www.team.example");
		game.previewTitle = gameObj.optString("previewTitle", "");
		game.previewContent = gameObj.optString("previewContent", "");
		game.arenaName = gameObj.optString("arenaName", "");
		game.arenaCity = gameObj.optString("arenaCity", "");
		game.gameInfoURL = gameObj.optString("gameInfoURL", "");
		game.opponentRosterUrl = gameObj.optString("opponentRosterUrl", "");

		return game;

	}

	/**
	 * formatAbbr pads a two-letter abbreviation with blanks, after it for home
	 * games and before it otherwise.
	 * */
	private static String formatAbbr(boolean isHome, String abbre) {

		if (abbre == null)
			return abbre;

		// Only the trimmed length is tested; the untrimmed text is what gets padded. For example,
		// home "NY" becomes "NY   " and away "NY" becomes "   NY".
		int length = abbre.trim().length();

		// only abbreviations of length 2 are formatted
		if (length == 2) {
			if (isHome)
				abbre += "   "; // with blank
			else
				abbre = "   " + abbre;
		}

		return abbre;
	}

}
