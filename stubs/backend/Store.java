package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the data of the team's content backend: loads the season, roster, media and fan-zone
 * data from data/*.json, keeps what the app writes (users, sessions, going lists, votes, devices,
 * logs, points), and computes every answer from that state and the clock. Times in the data are
 * relative: "day" (+ "at") = days from today, "h" = hours before loading. Strings starting with
 * "/media/" or "/page/" are made absolute by the server.
 */
public class Store {
	static final long HOUR = 3600000L, DAY = 24 * HOUR;
	/** Stat columns of a box-score line. */
	static final int MIN = 0, FGM = 1, FGA = 2, TPM = 3, TPA = 4, FTM = 5, FTA = 6, OREB = 7, DREB = 8, AST = 9, STL = 10, BLK = 11, TOV = 12, PF = 13;
	static final String[] COLS = {"min", "fgm", "fga", "tpm", "tpa", "ftm", "fta", "oreb", "dreb", "ast", "stl", "blk", "tov", "pf"};
	static final int GAME_SECONDS = 2880;

	final File dir;
	final Map<String, Object> team, schedule, content, config;
	final long loaded, today, gameLength;
	/** Fixed clock for tests; null = system time. */
	private Long fixedNow;

	final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	/** Set by StandIns: makes a new session token valid on the wall for the user; gives the wall user id. */
	java.util.function.ToIntBiFunction<Map<String, Object>, String> wallSession;
	final Map<String, Set<String>> going = new HashMap<>();
	final Map<String, Map<String, Integer>> votes = new HashMap<>();
	final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
	final List<Object> feedback = new ArrayList<>(), ticketAlerts = new ArrayList<>(), comments = new ArrayList<>(),
			analytics = new ArrayList<>(), interactions = new ArrayList<>(), resetMails = new ArrayList<>();
	private final Map<String, List<Map<String, Object>>> playsCache = new HashMap<>();

	public Store(File dir) throws IOException {
		this.dir = dir;
		team = load("team.json");
		schedule = load("schedule.json");
		content = load("content.json");
		config = load("config.json");
		loaded = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(loaded);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTimeInMillis();
		gameLength = num(schedule, "gameMinutes") * 60000L;
		for (Object o : list(schedule, "users"))
			users.put(key(str(o, "email")), new LinkedHashMap<>(map(o)));
		for (Map<String, Object> g : games()) {
			Set<String> set = new LinkedHashSet<>();
			for (Object e : list(g, "going"))
				set.add((String) e);
			going.put(str(g, "id"), set);
		}
	}

	private Map<String, Object> load(String name) throws IOException {
		return map(Json.parse(new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8)));
	}

	synchronized long now() {
		return fixedNow != null ? fixedNow : System.currentTimeMillis();
	}

	public synchronized void setNow(Long now) {
		fixedNow = now;
	}

	/** Time of a data item: "day" (+ "at" HH:mm) from today, or "h" hours before loading. */
	long timeOf(Object item) {
		if (!map(item).containsKey("day"))
			return loaded - (long) (dbl(item, "h") * HOUR);
		String[] at = (str(item, "at").isEmpty() ? "12:00" : str(item, "at")).split(":");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		c.add(Calendar.DATE, num(item, "day"));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
		return c.getTimeInMillis();
	}

	// ---------------------------------------------------------------- games

	List<Map<String, Object>> games() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object o : list(schedule, "games"))
			out.add(map(o));
		return out;
	}

	Map<String, Object> gameData(String id) {
		for (Map<String, Object> g : games())
			if (str(g, "id").equals(id))
				return g;
		return null;
	}

	Map<String, Object> home() {
		return map(team.get("home"));
	}

	Map<String, Object> opponent(Map<String, Object> g) {
		for (Object t : list(team, "teams"))
			if (str(t, "abbr").equals(str(g, "opp")))
				return map(t);
		return null;
	}

	/** Game seconds played at the current time: 0 before tip-off, GAME_SECONDS once final. */
	int elapsed(Map<String, Object> g) {
		long since = now() - timeOf(g);
		return since <= 0 ? 0 : since >= gameLength ? GAME_SECONDS : (int) (since * GAME_SECONDS / gameLength);
	}

	/** The game as the app's Game JSON (model.Game as GameParser.fromJson reads it), its score and clock computed from the plays up to now. */
	synchronized Map<String, Object> game(Map<String, Object> g) {
		Map<String, Object> home = home(), opp = opponent(g);
		long time = timeOf(g), now = now();
		boolean isHome = bool(g, "home"), before = now < time;
		int t = elapsed(g), left = t >= GAME_SECONDS ? 0 : 720 - t % 720;
		int[] score = score(g, t);
		String id = str(g, "id"), us = str(home, "name"), them = str(opp, "name");
		return obj("id", id, "countdown", before ? time - now : t < GAME_SECONDS ? 0L : -1L, "home", isHome,
				"opponent", them, "opponentAbbr", str(opp, "abbr"), "score", score[0], "opponentScore", score[1], "time", time,
				"clock", before ? "" : String.format(Locale.US, "%d:%02d", left / 60, left % 60),
				"phase", before ? "Scheduled" : t < GAME_SECONDS ? "In Progress" : "Final",
				"quarter", before ? "" : String.valueOf(Math.min(4, t / 720 + 1)), "radio", str(home, "radio"),
				"ticketurl", isHome && before ? "/page/tickets-" + id : "",
				"week", "Week " + ((time - timeOf(games().get(0))) / (7 * DAY) + 1),
				"iconurl", "/media/logo.png", "opponenticonurl", "/media/team.png", "statsurl", "/page/stats-" + id,
				"previewTitle", isHome ? them + " at " + us : us + " at " + them,
				"previewContent", us + " (" + record(str(home, "abbr")) + ") meet the " + them + " (" + record(str(opp, "abbr")) + ").",
				"arenaName", isHome ? str(home, "arena") : str(opp, "city") + " Arena", "arenaCity", str(isHome ? home : opp, "city"),
				"gameInfoURL", "/page/game-" + id, "opponentRosterUrl", "/page/roster-" + str(opp, "abbr"));
	}

	synchronized List<Object> allGames() {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> g : games())
			out.add(game(g));
		return out;
	}

	/**
	 * The game the app shows now: the one being played, else one that ended within 12 hours, else the
	 * next one, else the last one.
	 */
	synchronized Map<String, Object> currentGame() {
		long now = now();
		Map<String, Object> next = null, last = null;
		for (Map<String, Object> g : games()) {
			long time = timeOf(g);
			if (time <= now && now < time + gameLength)
				return game(g);
			if (time > now && (next == null || time < timeOf(next)))
				next = g;
			if (time <= now && (last == null || time > timeOf(last)))
				last = g;
		}
		if (last != null && (next == null || now - timeOf(last) - gameLength < 12 * HOUR))
			return game(last);
		return next == null ? null : game(next);
	}

	/** Points of both sides in the first t game seconds, as {home team, opponent}. */
	int[] score(Map<String, Object> g, int t) {
		int[] s = new int[2];
		for (Map<String, Object> p : plays(g))
			if (num(p, "t") < t)
				s[bool(p, "own") ? 0 : 1] += num(p, "points");
		return s;
	}

	private List<Object> names(Map<String, Object> g, boolean own) {
		return own ? list(team, "players") : list(opponent(g), "players");
	}

	private static String shortName(Object player) {
		return player instanceof String ? (String) player : str(player, "firstname").charAt(0) + ". " + str(player, "lastname");
	}

	private static String pid(List<Object> names, int i) {
		return names.get(i) instanceof String ? "o" + i : str(names.get(i), "pid");
	}

	/**
	 * The box-score lines of one side as the game would end, drawn from each player's averages with
	 * a random generator seeded by game and player, so every answer about a game agrees.
	 */
	List<int[]> finalBox(Map<String, Object> g, boolean own) {
		List<int[]> box = new ArrayList<>();
		for (Object p : names(g, own)) {
			Map<String, Object> avg = map(own ? map(p).get("avg") : team.get("opponentAverage"));
			Random r = new Random((str(g, "id") + (own ? str(p, "pid") : p)).hashCode());
			int[] line = new int[COLS.length];
			line[MIN] = vary(r, dbl(avg, "min"));
			line[FGA] = vary(r, dbl(avg, "fga"));
			line[TPA] = Math.min(line[FGA], vary(r, dbl(avg, "tpa")));
			line[TPM] = hits(r, line[TPA], dbl(avg, "p3"));
			line[FGM] = line[TPM] + hits(r, line[FGA] - line[TPA], dbl(avg, "p2"));
			line[FTA] = vary(r, dbl(avg, "fta"));
			line[FTM] = hits(r, line[FTA], dbl(avg, "ftp"));
			for (int c = OREB; c <= PF; c++)
				line[c] = vary(r, dbl(avg, COLS[c]));
			box.add(line);
		}
		return box;
	}

	private static int vary(Random r, double avg) {
		return (int) Math.floor(avg * (0.6 + 0.8 * r.nextDouble()) + r.nextDouble());
	}

	private static int hits(Random r, int tries, double p) {
		int n = 0;
		for (int i = 0; i < tries; i++)
			n += r.nextDouble() < p ? 1 : 0;
		return n;
	}

	/**
	 * Every shot and free throw of the game, made from the final box scores and spread over the 48
	 * minutes; "t" is the game second. A tie after 48 minutes is settled by one more free throw.
	 */
	synchronized List<Map<String, Object>> plays(Map<String, Object> g) {
		String id = str(g, "id");
		List<Map<String, Object>> plays = playsCache.get(id);
		if (plays != null)
			return plays;
		plays = new ArrayList<>();
		Random r = new Random(id.hashCode());
		int[] total = new int[2];
		for (int side = 0; side < 2; side++) {
			List<Object> names = names(g, side == 0);
			List<int[]> box = finalBox(g, side == 0);
			for (int i = 0; i < box.size(); i++) {
				int[] line = box.get(i);
				for (int k = 0; k < line[FGA] + line[FTA]; k++) {
					boolean ft = k >= line[FGA], three = k < line[TPA];
					boolean made = ft ? k - line[FGA] < line[FTM] : three ? k < line[TPM] : k - line[TPA] < line[FGM] - line[TPM];
					Map<String, Object> p = play(r, side == 0, pid(names, i), shortName(names.get(i)), ft ? 1 : three ? 3 : 2, made);
					plays.add(p);
					total[side] += num(p, "points");
				}
			}
		}
		if (total[0] == total[1]) {
			boolean own = r.nextBoolean();
			Map<String, Object> p = play(r, own, pid(names(g, own), 0), shortName(names(g, own).get(0)), 1, true);
			p.put("t", GAME_SECONDS - 1);
			plays.add(p);
		}
		Collections.sort(plays, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return num(a, "t") - num(b, "t");
			}
		});
		playsCache.put(id, plays);
		return plays;
	}

	private static Map<String, Object> play(Random r, boolean own, String pid, String name, int kind, boolean made) {
		// court units: x across 0..260, y from the baseline 0..320, basket at (130, 25), free-throw line at y 100
		double angle = kind == 1 ? Math.PI / 2 : Math.PI * r.nextDouble(), dist = kind == 3 ? 125 + 20 * r.nextDouble() : kind == 2 ? 8 + 100 * r.nextDouble() : 75;
		return obj("t", r.nextInt(GAME_SECONDS - 1), "own", own, "pid", pid, "name", name, "kind", kind, "points", made ? kind : 0,
				"x", (int) Math.max(0, Math.min(260, 130 + dist * Math.cos(angle))), "y", (int) Math.min(320, 25 + dist * Math.sin(angle)));
	}

	/** Plays of a game so far, as the app's play rows, latest first (the app titles its quarter tabs so). */
	synchronized List<Object> gamePlays(String id) {
		Map<String, Object> g = gameData(id);
		List<Object> out = new ArrayList<>();
		if (g == null)
			return out;
		int t = elapsed(g);
		for (Map<String, Object> p : plays(g)) {
			int s = num(p, "t"), kind = num(p, "kind"), left = 720 - s % 720;
			boolean made = num(p, "points") > 0;
			if (s >= t)
				break;
			out.add(obj("clock", String.format(Locale.US, "%d:%02d", left / 60, left % 60),
					"desc", str(p, "name") + (made ? " makes " : " misses ") + (kind == 1 ? "free throw" : kind + "-pt shot"),
					"eventid", id + "-" + out.size(), "period", String.valueOf(s / 720 + 1),
					"team", str(bool(p, "own") ? home() : opponent(g), "name"), "etype", kind == 1 ? 3 : made ? 1 : 2,
					"locX", num(p, "x"), "locY", num(p, "y"), "gameid", id));
		}
		Collections.reverse(out);
		return out;
	}

	/** Box score of a game so far: shooting from the plays, the other columns in proportion to time. */
	synchronized Map<String, Object> gameStats(String id) {
		Map<String, Object> g = gameData(id);
		int t = g == null ? 0 : elapsed(g);
		List<Object> playerStats = new ArrayList<>(), teamStats = new ArrayList<>();
		Map<String, Object> out = obj("playerStats", playerStats, "teamStats", teamStats,
				"gameDayMessages", t > 0 && bool(g, "home") ? list(schedule, "gameDayMessages") : new ArrayList<>());
		for (int side = 0; t > 0 && side < 2; side++) {
			boolean own = side == 0;
			Map<String, Object> club = own ? home() : opponent(g);
			List<Object> names = names(g, own);
			List<int[]> box = liveBox(g, own, t);
			int[] sum = new int[COLS.length];
			for (int i = 0; i < box.size(); i++) {
				int[] line = box.get(i);
				for (int c = 0; c < sum.length; c++)
					sum[c] += line[c];
				Object p = names.get(i);
				Map<String, Object> row = statRow(line);
				row.putAll(obj("minutes", line[MIN], "court", i < 5 ? 1 : 0, "gameid", id, "playerid", own ? str(p, "pid") : str(club, "abbr") + i,
						"playername", own ? str(p, "firstname") + " " + str(p, "lastname") : p,
						"playernum", own ? String.valueOf(num(p, "jersey")) : String.valueOf(10 + i), "team", str(club, "name"),
						"pos", own ? str(p, "position") : i < 2 ? "G" : i < 4 ? "F" : "C"));
				playerStats.add(row);
			}
			int[] q = new int[4];
			for (Map<String, Object> p : plays(g))
				if (num(p, "t") < t && bool(p, "own") == own)
					q[num(p, "t") / 720] += num(p, "points");
			Map<String, Object> row = statRow(sum);
			row.putAll(obj("gameid", id, "team", str(club, "name"), "scoredetail", obj("a", str(club, "abbr"),
					"q1", q[0], "q2", q[1], "q3", q[2], "q4", q[3], "score", q[0] + q[1] + q[2] + q[3], "to", Math.max(0, 7 - sum[TOV] / 3))));
			teamStats.add(row);
		}
		return out;
	}

	private List<int[]> liveBox(Map<String, Object> g, boolean own, int t) {
		List<int[]> box = finalBox(g, own);
		List<Object> names = names(g, own);
		for (int i = 0; i < box.size(); i++) {
			int[] line = box.get(i);
			for (int c : new int[] {FGM, FGA, TPM, TPA, FTM, FTA})
				line[c] = 0;
			for (Map<String, Object> p : plays(g)) {
				if (num(p, "t") >= t || bool(p, "own") != own || !str(p, "pid").equals(pid(names, i)))
					continue;
				int kind = num(p, "kind"), made = num(p, "points") > 0 ? 1 : 0;
				line[kind == 1 ? FTA : FGA]++;
				line[kind == 1 ? FTM : FGM] += made;
				line[TPA] += kind == 3 ? 1 : 0;
				line[TPM] += kind == 3 ? made : 0;
			}
			for (int c : new int[] {MIN, OREB, DREB, AST, STL, BLK, TOV, PF})
				line[c] = line[c] * t / GAME_SECONDS;
		}
		return box;
	}

	private static Map<String, Object> statRow(int[] l) {
		return obj("ast", l[AST], "blk", l[BLK], "dreb", l[DREB], "oreb", l[OREB], "reb", l[OREB] + l[DREB], "f", l[PF],
				"fga", l[FGA], "fgm", l[FGM], "fta", l[FTA], "ftm", l[FTM], "tpa", l[TPA], "tpm", l[TPM], "stl", l[STL], "tu", l[TOV],
				"pts", 2 * l[FGM] + l[TPM] + l[FTM]);
	}

	/** Results of the finished games, oldest first, as {gameId, "W"|"L"} for the home team. */
	List<String[]> results() {
		List<String[]> out = new ArrayList<>();
		for (Map<String, Object> g : games())
			if (elapsed(g) == GAME_SECONDS) {
				int[] s = score(g, GAME_SECONDS);
				out.add(new String[] {str(g, "id"), s[0] > s[1] ? "W" : "L"});
			}
		return out;
	}

	// ---------------------------------------------------------------- standings and roster

	/** Each team's {wins, losses, form, team}: the data's record before the schedule plus the finished games. */
	synchronized Map<String, Object[]> records() {
		Map<String, Object[]> rec = new LinkedHashMap<>();
		List<Object> teams = new ArrayList<>(list(team, "teams"));
		teams.add(0, home());
		for (Object t : teams)
			rec.put(str(t, "abbr"), new Object[] {num(t, "w"), num(t, "l"), new StringBuilder(str(t, "form")), t});
		for (String[] res : results()) {
			boolean won = "W".equals(res[1]);
			add(rec.get(str(home(), "abbr")), won);
			add(rec.get(str(gameData(res[0]), "opp")), !won);
		}
		return rec;
	}

	private static void add(Object[] r, boolean won) {
		r[won ? 0 : 1] = (Integer) r[won ? 0 : 1] + 1;
		((StringBuilder) r[2]).append(won ? 'W' : 'L');
	}

	String record(String abbr) {
		Object[] r = records().get(abbr);
		return r[0] + "-" + r[1];
	}

	/**
	 * Sorted by conference, division and winning percentage; games behind the conference leader.
	 * "conference" is the short name the app heads its groups with ("West" for "WESTERN"); "conf"
	 * and "div" are the records in conference and division games, over the season's finished games.
	 */
	synchronized List<Object> standings() {
		List<Object[]> rows = new ArrayList<>(records().values());
		Map<String, Object[]> split = new HashMap<>();
		for (String[] res : results())
			for (String k : new String[] {"conference", "division"})
				if (str(home(), k).equals(str(opponent(gameData(res[0])), k))) {
					add(split.computeIfAbsent(str(home(), "abbr") + k, x -> new Object[] {0, 0, new StringBuilder()}), "W".equals(res[1]));
					add(split.computeIfAbsent(str(gameData(res[0]), "opp") + k, x -> new Object[] {0, 0, new StringBuilder()}), !"W".equals(res[1]));
				}
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int c = (str(a[3], "conference") + str(a[3], "division")).compareTo(str(b[3], "conference") + str(b[3], "division"));
				return c != 0 ? c : Double.compare(pct(b), pct(a));
			}
		});
		List<Object> out = new ArrayList<>();
		for (Object[] r : rows) {
			double lead = 0;
			for (Object[] o : rows)
				if (str(o[3], "conference").equals(str(r[3], "conference")))
					lead = Math.max(lead, ((Integer) o[0] - (Integer) o[1]) / 2.0);
			double gb = lead - ((Integer) r[0] - (Integer) r[1]) / 2.0;
			String form = r[2].toString(), last = form.substring(Math.max(0, form.length() - 10));
			int wins = last.length() - last.replace("W", "").length(), streak = 1;
			while (streak < form.length() && form.charAt(form.length() - 1 - streak) == form.charAt(form.length() - 1))
				streak++;
			Object[] conf = split.getOrDefault(str(r[3], "abbr") + "conference", new Object[] {0, 0}),
					div = split.getOrDefault(str(r[3], "abbr") + "division", new Object[] {0, 0});
			out.add(obj("team", str(r[3], "name"), "conf", conf[0] + "-" + conf[1], "conference", str(r[3], "conference").split("ern ")[0],
					"div", div[0] + "-" + div[1], "division", str(r[3], "division"), "win", String.valueOf(r[0]),
					"loss", String.valueOf(r[1]), "pct", String.format(Locale.US, "%.3f", pct(r)),
					"gb", gb == 0 ? "-" : String.format(Locale.US, "%.1f", gb), "l10", wins + "-" + (last.length() - wins),
					"strk", form.charAt(form.length() - 1) + "" + streak));
		}
		return out;
	}

	private static double pct(Object[] r) {
		int w = (Integer) r[0], l = (Integer) r[1];
		return w + l == 0 ? 0 : (double) w / (w + l);
	}

	String seasonName(int yearsAgo) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		int start = c.get(Calendar.YEAR) - (c.get(Calendar.MONTH) < Calendar.JULY ? 1 : 0) - yearsAgo;
		return start + "-" + String.format(Locale.US, "%02d", (start + 1) % 100);
	}

	/** The roster; career stats: 0 = career, 1 = this season from the finished games, 2.. = earlier seasons. */
	synchronized List<Object> players() {
		List<String[]> results = results();
		List<Object> out = new ArrayList<>(), roster = list(team, "players");
		for (int i = 0; i < roster.size(); i++) {
			Map<String, Object> p = map(roster.get(i));
			int[] s = new int[COLS.length];
			for (String[] res : results) {
				int[] line = liveBox(gameData(res[0]), true, GAME_SECONDS).get(i);
				for (int c = 0; c < s.length; c++)
					s[c] += line[c];
			}
			int gp = results.size(), games = gp;
			double[] tot = {2 * s[FGM] + s[TPM] + s[FTM], s[OREB] + s[DREB], s[AST], s[STL]};
			String[] keys = {"ppg", "rpg", "apg", "stl"};
			List<Object> career = new ArrayList<>();
			career.add(null);
			career.add(obj("name", seasonName(0), "gp", String.valueOf(gp), "min", per(s[MIN], gp), "ppg", per((int) tot[0], gp),
					"rpg", per(s[OREB] + s[DREB], gp), "apg", per(s[AST], gp), "stl", per(s[STL], gp), "blk", per(s[BLK], gp),
					"tov", per(s[TOV], gp), "pf", per(s[PF], gp), "fgp", frac(s[FGM], s[FGA]), "tpp", frac(s[TPM], s[TPA]), "ftp", frac(s[FTM], s[FTA])));
			for (Object past : list(p, "past")) {
				Map<String, Object> season = new LinkedHashMap<>(map(past));
				season.put("name", seasonName(career.size() - 1));
				games += num(past, "gp");
				for (int k = 0; k < keys.length; k++)
					tot[k] += num(past, "gp") * Double.parseDouble(str(past, keys[k]));
				season.put("gp", String.valueOf(num(past, "gp")));
				career.add(season);
			}
			Map<String, Object> all = obj("name", "Career", "gp", String.valueOf(games));
			for (int k = 0; k < keys.length; k++)
				all.put(keys[k], games == 0 ? "0.0" : String.format(Locale.US, "%.1f", tot[k] / games));
			career.set(0, all);
			out.add(obj("pid", str(p, "pid"), "firstname", str(p, "firstname"), "lastname", str(p, "lastname"), "dob", str(p, "dob"),
					"jerseyNumber", num(p, "jersey"), "jerseynumber", num(p, "jersey"), "position", str(p, "position"), "height", str(p, "height"),
					"weight", num(p, "weight"), "age", age(str(p, "dob")), "college", str(p, "college"), "years", num(p, "years"),
					"frontImg", "/media/person.png", "backImg", "/media/person.png",
					"properties", properties(str(p, "pid"), "Did you know", str(p, "fact")), "careerStats", career));
		}
		return out;
	}

	private static String per(int total, int games) {
		return games == 0 ? "0.0" : String.format(Locale.US, "%.1f", (double) total / games);
	}

	private static String frac(int made, int tries) {
		return tries == 0 ? "0.000" : String.format(Locale.US, "%.3f", (double) made / tries);
	}

	int age(String dob) {
		Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
		try {
			born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob));
		} catch (java.text.ParseException e) {
			return -1;
		}
		now.setTimeInMillis(now());
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
	}

	private static List<Object> properties(String owner, String... nameValue) {
		List<Object> props = new ArrayList<>();
		for (int i = 0; i < nameValue.length; i += 2)
			props.add(obj("id", owner + "-" + (i / 2 + 1), "name", nameValue[i], "order", String.valueOf(i / 2 + 1), "rosterId", owner,
					"values", Collections.singletonList(nameValue[i + 1])));
		return props;
	}

	List<Object> coaches() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(team, "coaches"))
			out.add(obj("id", str(o, "id"), "firstname", str(o, "firstname"), "lastname", str(o, "lastname"), "type", str(o, "type"),
					"order", String.valueOf(out.size() + 1), "frontImg", "/media/person.png", "backImg", "/media/person.png",
					"frontImgTime", loaded, "backImgTime", loaded,
					"properties", properties(str(o, "id"), "TITLE", str(o, "title"), "Did you know", str(o, "fact"), "COLLEGE", str(o, "college"),
							"URL", str(o, "url"))));
		return out;
	}

	List<Object> cheerleaders() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(team, "cheerleaders")) {
			List<Object> props = new ArrayList<>();
			for (Map.Entry<String, Object> e : map(map(o).get("properties")).entrySet())
				props.add(obj("name", e.getKey(), "order", (long) props.size() + 1, "val", e.getValue()));
			out.add(obj("personId", str(o, "personId"), "firstname", str(o, "firstname"), "frontImg", "/media/person.png",
					"backImg", "/media/person.png", "frontImgTime", loaded, "backImgTime", loaded, "properties", props));
		}
		return out;
	}

	// ---------------------------------------------------------------- media

	/** Newest first; with before (a time) only older items; at most count. */
	static List<Object> page(List<Map<String, Object>> items, int count, String before) {
		sortNewest(items, "time");
		long b = Long.MAX_VALUE;
		try {
			b = before == null ? b : Long.parseLong(before);
		} catch (NumberFormatException e) {
			// "null" from the social screen: first page
		}
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : items)
			if (((Number) m.get("time")).longValue() < b && out.size() < count)
				out.add(m);
		return out;
	}

	static void sortNewest(List<Map<String, Object>> items, final String key) {
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(str(b, key)), Long.parseLong(str(a, key)));
			}
		});
	}

	private static List<Object> slice(List<Map<String, Object>> all, int page, int perPage) {
		int from = Math.min(all.size(), (page - 1) * perPage);
		return new ArrayList<Object>(all.subList(from, Math.min(from + perPage, all.size())));
	}

	/** News articles, or with socialOnly the social-network posts among the news. */
	List<Map<String, Object>> news(boolean socialOnly) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object n : list(content, "news"))
			if (Arrays.asList("twitter", "facebook").contains(str(n, "source")) == socialOnly)
				out.add(socialOnly ? obj("content", str(n, "content"), "source", str(n, "source"), "time", timeOf(n))
						: obj("title", str(n, "title"), "content", str(n, "content"), "imageurl", "/media/photo.png",
								"url", "/page/news-" + str(n, "id"), "source", str(n, "source"), "time", timeOf(n)));
		return out;
	}

	/** The video settings string the app parses, for a video reference. */
	String videoSettings(String ref) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : map(content.get("videoSettings")).entrySet())
			v.put(e.getKey(), String.valueOf(e.getValue()).replace("{ref}", ref));
		return Json.write(v, "");
	}

	List<Map<String, Object>> videos() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object v : list(content, "videos"))
			out.add(obj("title", str(v, "title"), "content", str(v, "content"), "imageurl", "/media/photo.png",
					"url", "/page/video-" + str(v, "ref"), "authorUrl", "/page/team", "time", timeOf(v)));
		return out;
	}

	List<Map<String, Object>> photos() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object p : list(content, "photos"))
			out.add(obj("title", str(p, "title"), "author", str(p, "author"), "category", str(p, "category"), "image", "/media/photo.png",
					"url", "/page/photo-" + str(p, "id"), "source", "team", "likes", (long) num(p, "likes"), "time", timeOf(p)));
		return out;
	}

	List<Object> audioGroups() {
		List<Object> out = new ArrayList<>();
		for (Object g : list(content, "audioGroups"))
			out.add(obj("groupId", str(g, "groupId"), "imgURL", "/media/icon.png", "name", str(g, "name"), "order", num(g, "order")));
		return out;
	}

	/** Audio items of a group (all groups without one), newest first. */
	List<Object> audios(String groupId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object g : list(content, "audioGroups"))
			if (groupId.isEmpty() || groupId.equals(str(g, "groupId")))
				for (Object a : list(g, "items"))
					out.add(obj("title", str(a, "title"), "url", "/media/sound.wav", "size", new File(dir, "media/sound.wav").length(),
							"time", timeOf(a)));
		sortNewest(out, "time");
		return new ArrayList<Object>(out);
	}

	private static Map<String, Object> feed(String type, String id, long date, String title, String text, Object... more) {
		Map<String, Object> f = obj("contentType", type, "contentSource", "team", "feedId", id, "date", String.valueOf(date), "title", title,
				"content", text, "author", "Team", "authorImage", "/media/logo.png", "tags", "");
		f.putAll(obj(more));
		return f;
	}

	/**
	 * The home, player or coach feed: news, videos, photos, audio, events of this week and next, game
	 * results and (in the arena only where marked) ads, newest first but while the current game is
	 * final its result first, one page of perPage items.
	 */
	synchronized List<Object> aggregated(int page, int perPage, boolean inArena, String person) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Object n : list(content, "news"))
			if (person == null || list(n, "people").contains(person))
				all.add(feed("news", str(n, "id"), timeOf(n), str(n, "title"), str(n, "content"), "contentSource", str(n, "source"),
						"author", str(n, "author"), "thumbnails", "/media/photo.png", "sourceUrl", "/page/news-" + str(n, "id")));
		for (Object v : list(content, "videos"))
			if (person == null || list(v, "people").contains(person))
				all.add(feed("video", str(v, "ref"), timeOf(v), str(v, "title"), str(v, "content"), "thumbnails", "/media/photo.png",
						"sourceUrl", videoSettings(str(v, "ref")), "duration", str(v, "duration")));
		for (Object p : list(content, "photos"))
			if (person == null || list(p, "people").contains(person))
				all.add(feed("photo", str(p, "id"), timeOf(p), str(p, "title"), "/media/photo.png", "sourceUrl", "/page/photo-" + str(p, "id")));
		if (person == null) {
			for (Object g : list(content, "audioGroups"))
				for (Object a : list(g, "items"))
					all.add(feed("audio", str(g, "groupId") + "-" + list(g, "items").indexOf(a), timeOf(a), str(a, "title"), "/media/sound.wav"));
			for (Object e : list(content, "events"))
				if (Math.abs(timeOf(e) - now()) < 7 * DAY)
					all.add(event(e));
			// the home feed lays an ad out by its first asset's category; a photo ad's content is its image
			for (Object a : list(content, "ads"))
				if (inArena || !bool(a, "arena"))
					all.add(feed("ads", str(a, "id"), timeOf(a), str(a, "title"), str(a, "category").equals("photo") ? "/media/banner.png" : str(a, "content"),
							"category", str(a, "category"), "thumbnails", "/media/banner.png", "sourceUrl", "/page/ad-" + str(a, "id"), "latitude", map(a).get("latitude"),
							"longitude", map(a).get("longitude"), "radius", map(a).get("radius"),
							"assets", Collections.singletonList(obj("category", str(a, "category"), "title", str(a, "title"), "imageURL", "/media/banner.png"))));
		}
		if (person == null || person.startsWith("p"))
			for (String[] res : results()) {
				Map<String, Object> g = gameData(res[0]), opp = opponent(g);
				int[] s = score(g, GAME_SECONDS);
				long end = timeOf(g) + gameLength;
				String line = str(home(), "abbr") + " " + s[0] + " - " + s[1] + " " + str(opp, "abbr");
				String title = (res[1].equals("W") ? "Win over the " : "Loss to the ") + str(opp, "name");
				all.add(feed("gameresult", "r-" + res[0], end, title, line, "gameId", res[0], "displayName", line,
						"assets", Collections.singletonList(obj("type", "video", "src", videoSettings("hl-" + res[0]), "title", "Highlights: " + line,
								"imageURL", "/media/photo.png", "date", String.valueOf(end), "category", "highlights", "description", title, "duration", 90))));
			}
		sortNewest(all, "date");
		Map<String, Object> current = currentGame();
		for (int i = 0; current != null && "Final".equals(current.get("phase")) && i < all.size(); i++)
			if (("r-" + current.get("id")).equals(all.get(i).get("feedId")))
				all.add(0, all.remove(i));
		return slice(all, page, perPage);
	}

	Map<String, Object> event(Object e) {
		return feed("events", str(e, "id"), timeOf(e), str(e, "title"), str(e, "content"), "thumbnails", "/media/photo.png",
				"sourceUrl", "/page/event-" + str(e, "id"));
	}

	/** Events from yesterday on, soonest first. */
	List<Object> events(int page, int perPage) {
		List<Map<String, Object>> all = new ArrayList<>();
		for (Object e : list(content, "events"))
			if (timeOf(e) >= now() - DAY)
				all.add(event(e));
		sortNewest(all, "date");
		Collections.reverse(all);
		return slice(all, page, perPage);
	}

	/** The playable address of a video reference or of a finished game's highlights; null if unknown. */
	synchronized String resolveVideo(String ref) {
		for (Object v : list(content, "videos"))
			if (str(v, "ref").equals(ref))
				return "/media/video.mp4";
		for (String[] res : results())
			if (("hl-" + res[0]).equals(ref))
				return "/media/video.mp4";
		return null;
	}

	// ---------------------------------------------------------------- game day

	Map<String, Object> weather() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		Object w = content.get("weather");
		return obj("icon", str(w, "icon"), "temp", String.valueOf(list(w, "monthly").get(c.get(Calendar.MONTH))));
	}

	List<Object> taxiVendors() {
		List<Object> out = new ArrayList<>();
		for (Object v : list(content, "taxi"))
			out.add(obj("name", str(v, "name"), "clientId", str(v, "clientId"), "serverToken", str(v, "serverToken")));
		return out;
	}

	/** Great-circle distance in miles. */
	static double miles(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 3959 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** Products of a vendor with a price for the trip's straight-line distance; null for an unknown vendor. */
	List<Object> taxiProducts(String vendor, double lat1, double lon1, double lat2, double lon2) {
		double miles = miles(lat1, lon1, lat2, lon2);
		for (Object v : list(content, "taxi"))
			if (str(v, "name").equalsIgnoreCase(vendor)) {
				List<Object> out = new ArrayList<>();
				for (Object p : list(v, "products")) {
					double price = dbl(p, "base") + dbl(p, "perMile") * miles;
					out.add(obj("id", str(p, "id"), "display", str(p, "display"),
							"priceEstimate", "$" + (int) Math.floor(price) + "-" + (int) Math.ceil(price * 1.25)));
				}
				return out;
			}
		return null;
	}

	// ---------------------------------------------------------------- accounts and fan zone

	private static String key(String email) {
		return email == null ? "" : email.toLowerCase(Locale.US);
	}

	synchronized Map<String, Object> user(String token) {
		String email = token == null ? null : sessions.get(token);
		return email == null ? null : users.get(email);
	}

	/** @return null when registered, else the reason */
	synchronized String register(String email, String pwd, String first, String last) {
		if (email == null || !email.contains("@") || pwd == null || pwd.isEmpty())
			return "Email and password are required.";
		if (users.containsKey(key(email)))
			return "This email is already registered.";
		users.put(key(email), obj("email", email, "pwd", pwd, "firstname", first == null ? "" : first, "lastname", last == null ? "" : last,
				"points", 0));
		return null;
	}

	/** A new session token, or null for an unknown email or a wrong password. */
	synchronized String login(String email, String pwd) {
		Map<String, Object> u = users.get(key(email));
		if (u == null || !str(u, "pwd").equals(pwd))
			return null;
		return session(email);
	}

	private String session(String email) {
		String token = UUID.randomUUID().toString();
		sessions.put(token, key(email));
		return token;
	}

	/**
	 * A new session token for the account of a social sign-in key, made on the key's first use with
	 * an e-mail and names from the key and no password; null for an empty key.
	 */
	synchronized String socialLogin(String accessKey) {
		if (accessKey == null || accessKey.isEmpty())
			return null;
		String id = accessKey.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.US);
		String email = "fan." + id + "@social.example";
		if (!users.containsKey(key(email)))
			users.put(key(email), obj("email", email, "pwd", UUID.randomUUID().toString(), "firstname", "Fan",
					"lastname", id.substring(0, Math.min(6, id.length())).toUpperCase(Locale.US), "points", 0));
		return session(email);
	}

	synchronized boolean resetPassword(String email) {
		return users.containsKey(key(email)) && resetMails.add(email);
	}

	synchronized boolean setGoing(String token, String gameId, boolean go) {
		Map<String, Object> u = user(token);
		Set<String> set = going.get(gameId);
		if (u == null || set == null)
			return false;
		if (go)
			set.add(key(str(u, "email")));
		else
			set.remove(key(str(u, "email")));
		return true;
	}

	synchronized List<Object> whoGoes(String gameId) {
		List<Object> out = new ArrayList<>();
		Set<String> set = going.get(gameId);
		for (String email : set == null ? Collections.<String>emptySet() : set) {
			Map<String, Object> u = users.get(email);
			if (u != null)
				out.add(obj("firstname", str(u, "firstname"), "lastname", str(u, "lastname"), "email", str(u, "email"), "imgURL", "/media/person.png"));
		}
		return out;
	}

	synchronized List<Object> myGames(String token) {
		List<Object> out = new ArrayList<>();
		Map<String, Object> u = user(token);
		for (Map<String, Object> g : games())
			if (u != null && going.get(str(g, "id")).contains(key(str(u, "email"))))
				out.add(game(g));
		return out;
	}

	/**
	 * The polls with their counts, open ones first. A vote from a signed-in user on an open poll
	 * counts once per user and poll; later votes of the same user are ignored.
	 */
	synchronized List<Object> polls(String token, String questionId, String selectedId) {
		Map<String, Object> u = user(token);
		List<Object> out = new ArrayList<>();
		for (Object o : list(content, "polls")) {
			String id = String.valueOf(num(o, "id"));
			if (!votes.containsKey(id))
				votes.put(id, new HashMap<String, Integer>());
			Map<String, Integer> cast = votes.get(id);
			List<Object> options = new ArrayList<>();
			for (Object opt : list(o, "options"))
				if (u != null && id.equals(questionId) && !bool(o, "locked") && String.valueOf(num(opt, "id")).equals(selectedId)
						&& !cast.containsKey(key(str(u, "email"))))
					cast.put(key(str(u, "email")), num(opt, "id"));
			for (Object opt : list(o, "options"))
				options.add(obj("id", num(opt, "id"), "label", str(opt, "label"),
						"votes", num(opt, "votes") + Collections.frequency(cast.values(), num(opt, "id"))));
			out.add(bool(o, "locked") ? out.size() : 0, obj("id", num(o, "id"), "locked", bool(o, "locked"), "title", str(o, "title"),
					"type", str(o, "type"), "options", options));
		}
		return out;
	}

	/** Offers running now; "from" = start time, "to" = days the offer runs. */
	List<Object> offers() {
		List<Object> out = new ArrayList<>();
		for (Object o : list(content, "offers")) {
			long from = timeOf(obj("day", num(o, "fromDay"))), now = now();
			if (from <= now && now < from + num(o, "days") * DAY)
				out.add(obj("offerid", num(o, "offerid"), "title", str(o, "title"), "content", str(o, "content"), "terms", str(o, "terms"),
						"image", "/media/banner.png", "url", "/page/offer-" + num(o, "offerid"), "redeemable", bool(o, "redeemable"),
						"from", from, "to", num(o, "days")));
		}
		return out;
	}

	/** Credits the points of an interaction to the token's user; returns the new balance or -1. */
	synchronized int interaction(String token, String event) {
		Map<String, Object> u = user(token), table = map(content.get("points"));
		if (u == null || event.isEmpty())
			return -1;
		String kind = event.startsWith("redeem_") ? "redeem" : table.containsKey(event) ? event : "other";
		u.put("points", num(u, "points") + num(table, kind));
		interactions.add(obj("email", str(u, "email"), "event", event, "time", now()));
		return num(u, "points");
	}

	List<Object> merchandise() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object m : list(content, "merchandise"))
			out.add(obj("id", str(m, "id"), "name", str(m, "name"), "description", str(m, "description"), "imageUrl", "/media/photo.png",
					"detailUrl", "/page/shop-" + str(m, "id"), "isPopular", bool(m, "isPopular"), "time", timeOf(m)));
		sortNewest(out, "time");
		return new ArrayList<Object>(out);
	}

	List<Object> images() {
		List<Object> out = new ArrayList<>();
		for (Object i : list(content, "images")) {
			Map<String, Object> row = new LinkedHashMap<>(map(i));
			row.putAll(obj("base_url", "/media/", "time", loaded, "img_id", "i" + (out.size() + 1)));
			out.add(row);
		}
		return out;
	}

	/** Keeps a device by its push token with its alert flags; an empty token unregisters the devices of that name. */
	synchronized void device(Map<String, Object> fields) {
		String token = str(fields, "dtoken");
		if (token.isEmpty()) {
			for (Iterator<Map<String, Object>> it = devices.values().iterator(); it.hasNext();)
				if (str(it.next(), "device").equals(str(fields, "device")))
					it.remove();
			return;
		}
		if (!devices.containsKey(token))
			devices.put(token, new LinkedHashMap<String, Object>());
		devices.get(token).putAll(fields);
		devices.get(token).put("time", now());
	}

	/** Pushes sent to a registered device, newest first. */
	synchronized List<Object> pushHistory(String dtoken) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object p : devices.containsKey(dtoken) ? list(content, "pushes") : new ArrayList<>())
			out.add(obj("msg", str(p, "msg"), "url", str(p, "url"), "time", timeOf(p)));
		sortNewest(out, "time");
		return new ArrayList<Object>(out);
	}

	/** The preferences the app reads but never writes, with the season dates from the schedule. */
	Map<String, Object> preferences() {
		Map<String, Object> prefs = new LinkedHashMap<>(config);
		List<Map<String, Object>> games = games();
		long first = timeOf(games.get(0)) / DAY * DAY - DAY, last = timeOf(games.get(games.size() - 1)) / DAY * DAY + 2 * DAY;
		long[] bounds = {first - 30 * DAY, first, last, last + 60 * DAY, last + 180 * DAY};
		String[] seasons = {"preSeason", "regulerSeason", "postSeason", "offSeason"};
		for (int i = 0; i < seasons.length; i++) {
			prefs.put("SeasonSchedule_" + seasons[i] + "_startDate", String.valueOf(bounds[i]));
			prefs.put("SeasonSchedule_" + seasons[i] + "_endDate", String.valueOf(bounds[i + 1]));
		}
		return prefs;
	}

	/** The geofenced stores with their messages, dates as yyyy-MM-dd. */
	List<Object> stores() {
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<Object> out = new ArrayList<>();
		for (Object s : list(content, "stores")) {
			Map<String, Object> row = new LinkedHashMap<>(map(s));
			List<Object> msgs = new ArrayList<>();
			// a daily message goes out once per day type (1 Monday-Friday, 2 Saturday, 3 Sunday): the app
			// shows one only on its day type
			for (Object m : list(s, "msgs"))
				for (int dayType = 1; dayType <= 3; dayType++) {
					Map<String, Object> msg = new LinkedHashMap<>(map(m));
					msg.putAll(obj("storeId", out.size() + 1, "available_start_date", ymd.format(new Date(timeOf(obj("day", num(m, "fromDay"))))),
							"available_end_date", ymd.format(new Date(timeOf(obj("day", num(m, "toDay"))))), "available_date", "", "available_week_day", dayType));
					msg.remove("fromDay");
					msg.remove("toDay");
					msgs.add(msg);
				}
			row.put("msgs", msgs);
			out.add(row);
		}
		return out;
	}

	// ---------------------------------------------------------------- data access

	/** An ordered map of key, value, key, value, ... */
	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o, String key) {
		Object v = map(o).get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<>();
	}

	static String str(Object o, String key) {
		Object v = map(o).get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static int num(Object o, String key) {
		Object v = map(o).get(key);
		return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : (int) Double.parseDouble(String.valueOf(v));
	}

	static double dbl(Object o, String key) {
		Object v = map(o).get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	static boolean bool(Object o, String key) {
		Object v = map(o).get(key);
		return Boolean.TRUE.equals(v) || "true".equals(v);
	}
}
