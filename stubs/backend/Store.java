package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * relative: "day" = days from today, "h" = hours before the store was loaded. Strings starting with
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
	final long loaded, today;
	final long gameLength;
	/** Fixed clock for tests; null = system time. */
	Long fixedNow;

	final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, String> sessions = new HashMap<String, String>();
	final Map<String, Set<String>> going = new HashMap<String, Set<String>>();
	final Map<String, Map<String, Integer>> votes = new HashMap<String, Map<String, Integer>>();
	final Map<String, Map<String, Object>> devices = new LinkedHashMap<String, Map<String, Object>>();
	final List<Object> feedback = new ArrayList<Object>(), ticketAlerts = new ArrayList<Object>(), comments = new ArrayList<Object>(),
			analytics = new ArrayList<Object>(), interactions = new ArrayList<Object>(), resetMails = new ArrayList<Object>();
	private final Map<String, List<Map<String, Object>>> playsCache = new HashMap<String, List<Map<String, Object>>>();

	@SuppressWarnings("unchecked")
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
			users.put(str(o, "email").toLowerCase(Locale.US), new LinkedHashMap<String, Object>((Map<String, Object>) o));
		for (Map<String, Object> g : games()) {
			Set<String> set = new LinkedHashSet<String>();
			for (Object e : list(g, "going"))
				set.add((String) e);
			going.put(str(g, "id"), set);
		}
	}

	private Map<String, Object> load(String name) throws IOException {
		return map(Json.parse(new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8)));
	}

	long now() {
		return fixedNow != null ? fixedNow : System.currentTimeMillis();
	}

	public synchronized void setNow(Long now) {
		fixedNow = now;
	}

	/** Time of a data item: "day" (+ "at" HH:mm) from today, or "h" hours before loading. */
	long timeOf(Object item) {
		Map<String, Object> m = map(item);
		if (m.containsKey("day")) {
			String[] at = (m.containsKey("at") ? str(m, "at") : "12:00").split(":");
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(today);
			c.add(Calendar.DATE, (int) num(m, "day"));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(at[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(at[1]));
			return c.getTimeInMillis();
		}
		return loaded - (long) (dbl(m, "h") * HOUR);
	}

	// ---------------------------------------------------------------- games

	List<Map<String, Object>> games() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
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
		if (since <= 0)
			return 0;
		return since >= gameLength ? GAME_SECONDS : (int) (since * GAME_SECONDS / gameLength);
	}

	/** The game as the app's G shape, its score and clock computed from the plays up to now. */
	synchronized Map<String, Object> game(Map<String, Object> g) {
		Map<String, Object> home = home(), opp = opponent(g);
		long time = timeOf(g), now = now();
		boolean isHome = bool(g, "home");
		int t = elapsed(g);
		int[] score = score(g, t);
		String id = str(g, "id");
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("id", id);
		out.put("countdown", now < time ? time - now : t < GAME_SECONDS ? 0L : -1L);
		out.put("home", isHome);
		out.put("opponent", str(opp, "name"));
		out.put("opponentAbbr", str(opp, "abbr"));
		out.put("score", score[0]);
		out.put("opponentScore", score[1]);
		out.put("time", time);
		int period = Math.min(4, t / 720 + 1);
		int left = t >= GAME_SECONDS ? 0 : 720 - t % 720;
		out.put("clock", now < time ? "" : String.format(Locale.US, "%d:%02d", left / 60, left % 60));
		out.put("phase", now < time ? "Scheduled" : t < GAME_SECONDS ? "In Progress" : "Final");
		out.put("quarter", now < time ? "" : String.valueOf(period));
		out.put("radio", str(home, "radio"));
		out.put("ticketurl", isHome && now < time ? "/page/tickets-" + id : "");
		out.put("week", "Week " + ((time - timeOf(games().get(0))) / (7 * DAY) + 1));
		out.put("iconurl", "/media/logo.png");
		out.put("opponenticonurl", "/media/team.png");
		out.put("statsurl", "/page/stats-" + id);
		out.put("previewTitle", (isHome ? str(opp, "name") + " at " + str(home, "name") : str(home, "name") + " at " + str(opp, "name")));
		out.put("previewContent", str(home, "name") + " (" + record(str(home, "abbr")) + ") meet the " + str(opp, "name") + " (" + record(str(opp, "abbr")) + ").");
		out.put("arenaName", isHome ? str(home, "arena") : str(opp, "city") + " Arena");
		out.put("arenaCity", isHome ? str(home, "city") : str(opp, "city"));
		out.put("gameInfoURL", "/page/game-" + id);
		out.put("opponentRosterUrl", "/page/roster-" + str(opp, "abbr"));
		return out;
	}

	synchronized List<Object> allGames() {
		List<Object> out = new ArrayList<Object>();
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

	/** Final scores of the games played by now, as {home team points, opponent points}. */
	int[] score(Map<String, Object> g, int t) {
		int[] s = new int[2];
		for (Map<String, Object> p : plays(g))
			if (num(p, "t") < t)
				s[bool(p, "own") ? 0 : 1] += num(p, "points");
		return s;
	}

	/**
	 * The box-score lines of one side as the game would end, drawn from each player's averages with
	 * a random generator seeded by game and player, so every answer about a game agrees.
	 */
	List<int[]> finalBox(Map<String, Object> g, boolean own) {
		List<int[]> box = new ArrayList<int[]>();
		List<Object> names = own ? list(team, "players") : list(opponent(g), "players");
		for (Object p : names) {
			Map<String, Object> avg = map(own ? map(p).get("avg") : team.get("opponentAverage"));
			Random r = new Random((str(g, "id") + (own ? str(p, "pid") : p)).hashCode());
			int[] line = new int[COLS.length];
			line[MIN] = vary(r, dbl(avg, "min"));
			int fga = vary(r, dbl(avg, "fga")), tpa = Math.min(fga, vary(r, dbl(avg, "tpa")));
			line[FGA] = fga;
			line[TPA] = tpa;
			line[TPM] = hits(r, tpa, dbl(avg, "p3"));
			line[FGM] = line[TPM] + hits(r, fga - tpa, dbl(avg, "p2"));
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
			if (r.nextDouble() < p)
				n++;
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
		plays = new ArrayList<Map<String, Object>>();
		Random r = new Random(id.hashCode());
		int[] total = new int[2];
		for (int side = 0; side < 2; side++) {
			boolean own = side == 0;
			List<int[]> box = finalBox(g, own);
			List<Object> names = own ? list(team, "players") : list(opponent(g), "players");
			for (int i = 0; i < box.size(); i++) {
				int[] line = box.get(i);
				String name = own ? str(names.get(i), "firstname").charAt(0) + ". " + str(names.get(i), "lastname") : (String) names.get(i);
				String pid = own ? str(names.get(i), "pid") : "o" + i;
				for (int k = 0; k < line[FGA]; k++) {
					boolean three = k < line[TPA];
					boolean made = three ? k < line[TPM] : k - line[TPA] < line[FGM] - line[TPM];
					plays.add(play(r, own, pid, name, three ? 3 : 2, made));
					total[side] += made ? (three ? 3 : 2) : 0;
				}
				for (int k = 0; k < line[FTA]; k++) {
					plays.add(play(r, own, pid, name, 1, k < line[FTM]));
					total[side] += k < line[FTM] ? 1 : 0;
				}
			}
		}
		if (total[0] == total[1]) {
			boolean own = r.nextBoolean();
			Map<String, Object> first = map(list(team, "players").get(0));
			Map<String, Object> ft = play(r, own, own ? str(first, "pid") : "o0",
					own ? str(first, "firstname").charAt(0) + ". " + str(first, "lastname") : (String) list(opponent(g), "players").get(0), 1, true);
			ft.put("t", GAME_SECONDS - 1);
			plays.add(ft);
		}
		Collections.sort(plays, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return num(a, "t") - num(b, "t");
			}
		});
		playsCache.put(id, plays);
		return plays;
	}

	private Map<String, Object> play(Random r, boolean own, String pid, String name, int points, boolean made) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("t", r.nextInt(GAME_SECONDS - 1));
		p.put("own", own);
		p.put("pid", pid);
		p.put("name", name);
		p.put("points", made ? points : 0);
		p.put("kind", points);
		// court units: x across 0..260, y from the baseline 0..320, basket at (130, 25)
		double angle = Math.PI * r.nextDouble(), dist = points == 3 ? 125 + 20 * r.nextDouble() : points == 2 ? 8 + 100 * r.nextDouble() : 75;
		p.put("x", (int) Math.max(0, Math.min(260, 130 + dist * Math.cos(angle))));
		p.put("y", (int) Math.min(320, 25 + dist * Math.sin(angle)));
		return p;
	}

	/** Plays of a game so far, as the app's play rows, in game order. */
	synchronized List<Object> gamePlays(String id) {
		Map<String, Object> g = gameData(id);
		List<Object> out = new ArrayList<Object>();
		if (g == null)
			return out;
		int t = elapsed(g);
		String homeName = str(home(), "name"), oppName = str(opponent(g), "name");
		for (Map<String, Object> p : plays(g)) {
			int s = num(p, "t");
			if (s >= t)
				break;
			int kind = num(p, "kind"), left = 720 - s % 720;
			boolean made = num(p, "points") > 0;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("clock", String.format(Locale.US, "%d:%02d", left / 60, left % 60));
			row.put("desc", str(p, "name") + (made ? " makes " : " misses ") + (kind == 1 ? "free throw" : kind + "-pt shot"));
			row.put("eventid", id + "-" + out.size());
			row.put("period", String.valueOf(s / 720 + 1));
			row.put("team", bool(p, "own") ? homeName : oppName);
			row.put("etype", kind == 1 ? 3 : made ? 1 : 2);
			row.put("locX", num(p, "x"));
			row.put("locY", num(p, "y"));
			row.put("gameid", id);
			out.add(row);
		}
		return out;
	}

	/** Box score of a game so far: shooting from the plays, the other columns in proportion to time. */
	synchronized Map<String, Object> gameStats(String id) {
		Map<String, Object> g = gameData(id);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		List<Object> playerStats = new ArrayList<Object>(), teamStats = new ArrayList<Object>();
		out.put("playerStats", playerStats);
		out.put("teamStats", teamStats);
		out.put("gameDayMessages", g != null && bool(g, "home") && elapsed(g) > 0 ? list(schedule, "gameDayMessages") : new ArrayList<Object>());
		if (g == null || elapsed(g) == 0)
			return out;
		int t = elapsed(g);
		for (int side = 0; side < 2; side++) {
			boolean own = side == 0;
			Map<String, Object> side_team = own ? home() : opponent(g);
			List<int[]> box = liveBox(g, own, t);
			List<Object> names = own ? list(team, "players") : list(side_team, "players");
			int[] sum = new int[COLS.length];
			for (int i = 0; i < box.size(); i++) {
				int[] line = box.get(i);
				for (int c = 0; c < sum.length; c++)
					sum[c] += line[c];
				Map<String, Object> row = statRow(line);
				row.put("minutes", line[MIN]);
				row.put("court", i < 5 ? 1 : 0);
				row.put("gameid", id);
				row.put("playerid", own ? str(names.get(i), "pid") : str(side_team, "abbr") + i);
				row.put("playername", own ? str(names.get(i), "firstname") + " " + str(names.get(i), "lastname") : names.get(i));
				row.put("playernum", own ? String.valueOf(num(names.get(i), "jersey")) : String.valueOf(10 + i));
				row.put("team", str(side_team, "name"));
				row.put("pos", own ? str(names.get(i), "position") : i < 2 ? "G" : i < 4 ? "F" : "C");
				playerStats.add(row);
			}
			Map<String, Object> row = statRow(sum);
			row.put("gameid", id);
			row.put("team", str(side_team, "name"));
			Map<String, Object> detail = new LinkedHashMap<String, Object>();
			detail.put("a", str(side_team, "abbr"));
			int[] q = new int[4];
			for (Map<String, Object> p : plays(g))
				if (num(p, "t") < t && bool(p, "own") == own)
					q[num(p, "t") / 720] += num(p, "points");
			for (int i = 0; i < 4; i++)
				detail.put("q" + (i + 1), q[i]);
			detail.put("score", q[0] + q[1] + q[2] + q[3]);
			detail.put("to", Math.max(0, 7 - sum[TOV] / 3));
			row.put("scoredetail", detail);
			teamStats.add(row);
		}
		return out;
	}

	private List<int[]> liveBox(Map<String, Object> g, boolean own, int t) {
		List<int[]> box = finalBox(g, own);
		List<Object> names = own ? list(team, "players") : list(opponent(g), "players");
		for (int i = 0; i < box.size(); i++) {
			int[] line = box.get(i);
			String pid = own ? str(names.get(i), "pid") : "o" + i;
			for (int c : new int[] {FGM, FGA, TPM, TPA, FTM, FTA})
				line[c] = 0;
			for (Map<String, Object> p : plays(g)) {
				if (num(p, "t") >= t || bool(p, "own") != own || !str(p, "pid").equals(pid))
					continue;
				boolean made = num(p, "points") > 0;
				int kind = num(p, "kind");
				line[kind == 1 ? FTA : FGA]++;
				line[kind == 1 ? FTM : FGM] += made ? 1 : 0;
				if (kind == 3) {
					line[TPA]++;
					line[TPM] += made ? 1 : 0;
				}
			}
			for (int c : new int[] {MIN, OREB, DREB, AST, STL, BLK, TOV, PF})
				line[c] = line[c] * t / GAME_SECONDS;
		}
		return box;
	}

	private static Map<String, Object> statRow(int[] l) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("ast", l[AST]);
		row.put("blk", l[BLK]);
		row.put("dreb", l[DREB]);
		row.put("oreb", l[OREB]);
		row.put("reb", l[OREB] + l[DREB]);
		row.put("f", l[PF]);
		row.put("fga", l[FGA]);
		row.put("fgm", l[FGM]);
		row.put("fta", l[FTA]);
		row.put("ftm", l[FTM]);
		row.put("tpa", l[TPA]);
		row.put("tpm", l[TPM]);
		row.put("stl", l[STL]);
		row.put("tu", l[TOV]);
		row.put("pts", 2 * l[FGM] + l[TPM] + l[FTM]);
		return row;
	}

	/** Results of the finished games, oldest first, as {gameId, "W"|"L"} for the home team. */
	List<String[]> results() {
		List<String[]> out = new ArrayList<String[]>();
		for (Map<String, Object> g : games())
			if (elapsed(g) == GAME_SECONDS) {
				int[] s = score(g, GAME_SECONDS);
				out.add(new String[] {str(g, "id"), s[0] > s[1] ? "W" : "L"});
			}
		return out;
	}

	// ---------------------------------------------------------------- standings and roster

	/** Each team's record: the data's record before the schedule plus the finished games. */
	synchronized Map<String, Object[]> records() {
		Map<String, Object[]> rec = new LinkedHashMap<String, Object[]>();
		List<Object> teams = new ArrayList<Object>();
		teams.add(home());
		teams.addAll(list(team, "teams"));
		for (Object t : teams)
			rec.put(str(t, "abbr"), new Object[] {num(t, "w"), num(t, "l"), new StringBuilder(str(t, "form")), t});
		String homeAbbr = str(home(), "abbr");
		for (String[] res : results()) {
			boolean won = "W".equals(res[1]);
			add(rec.get(homeAbbr), won);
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

	synchronized List<Object> standings() {
		Map<String, Object[]> rec = records();
		List<Object[]> rows = new ArrayList<Object[]>(rec.values());
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				int c = str(a[3], "conference").compareTo(str(b[3], "conference"));
				if (c == 0)
					c = str(a[3], "division").compareTo(str(b[3], "division"));
				return c != 0 ? c : Double.compare(pct(b), pct(a));
			}
		});
		List<Object> out = new ArrayList<Object>();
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
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("team", str(r[3], "name"));
			row.put("conf", str(r[3], "conference").split(" ")[0]);
			row.put("conference", str(r[3], "conference"));
			row.put("div", str(r[3], "division").split(" ")[0]);
			row.put("division", str(r[3], "division"));
			row.put("win", String.valueOf(r[0]));
			row.put("loss", String.valueOf(r[1]));
			row.put("pct", String.format(Locale.US, "%.3f", pct(r)));
			row.put("gb", gb == 0 ? "-" : String.format(Locale.US, "%.1f", gb));
			row.put("l10", wins + "-" + (last.length() - wins));
			row.put("strk", form.charAt(form.length() - 1) + "" + streak);
			out.add(row);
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
		List<Object> out = new ArrayList<Object>();
		for (Object o : list(team, "players")) {
			Map<String, Object> p = map(o);
			String pid = str(p, "pid");
			int i = list(team, "players").indexOf(o);
			int[] sum = new int[COLS.length];
			for (String[] res : results) {
				int[] line = liveBox(gameData(res[0]), true, GAME_SECONDS).get(i);
				for (int c = 0; c < sum.length; c++)
					sum[c] += line[c];
			}
			int gp = results.size();
			Map<String, Object> season = new LinkedHashMap<String, Object>();
			season.put("name", seasonName(0));
			season.put("gp", String.valueOf(gp));
			season.put("min", per(sum[MIN], gp));
			season.put("ppg", per(2 * sum[FGM] + sum[TPM] + sum[FTM], gp));
			season.put("rpg", per(sum[OREB] + sum[DREB], gp));
			season.put("apg", per(sum[AST], gp));
			season.put("stl", per(sum[STL], gp));
			season.put("blk", per(sum[BLK], gp));
			season.put("tov", per(sum[TOV], gp));
			season.put("pf", per(sum[PF], gp));
			season.put("fgp", frac(sum[FGM], sum[FGA]));
			season.put("tpp", frac(sum[TPM], sum[TPA]));
			season.put("ftp", frac(sum[FTM], sum[FTA]));
			List<Object> career = new ArrayList<Object>();
			career.add(null);
			career.add(season);
			int games = gp;
			double[] tot = {2 * sum[FGM] + sum[TPM] + sum[FTM], sum[OREB] + sum[DREB], sum[AST], sum[STL]};
			String[] keys = {"ppg", "rpg", "apg", "stl"};
			int ago = 1;
			for (Object past : list(p, "past")) {
				Map<String, Object> s = new LinkedHashMap<String, Object>(map(past));
				s.put("name", seasonName(ago++));
				int n = num(s, "gp");
				games += n;
				for (int k = 0; k < keys.length; k++)
					tot[k] += n * Double.parseDouble(str(s, keys[k]));
				s.put("gp", String.valueOf(n));
				career.add(s);
			}
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			all.put("name", "Career");
			all.put("gp", String.valueOf(games));
			for (int k = 0; k < keys.length; k++)
				all.put(keys[k], games == 0 ? "0.0" : String.format(Locale.US, "%.1f", tot[k] / games));
			career.set(0, all);

			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("pid", pid);
			row.put("firstname", str(p, "firstname"));
			row.put("lastname", str(p, "lastname"));
			row.put("dob", str(p, "dob"));
			row.put("jerseyNumber", num(p, "jersey"));
			row.put("jerseynumber", num(p, "jersey"));
			row.put("position", str(p, "position"));
			row.put("height", str(p, "height"));
			row.put("weight", num(p, "weight"));
			row.put("age", age(str(p, "dob")));
			row.put("college", str(p, "college"));
			row.put("years", num(p, "years"));
			row.put("frontImg", "/media/person.png");
			row.put("backImg", "/media/person.png");
			row.put("properties", properties(pid, "Did you know", str(p, "fact")));
			row.put("careerStats", career);
			out.add(row);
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
		List<Object> props = new ArrayList<Object>();
		for (int i = 0; i < nameValue.length; i += 2) {
			Map<String, Object> prop = new LinkedHashMap<String, Object>();
			prop.put("id", owner + "-" + (i / 2 + 1));
			prop.put("name", nameValue[i]);
			prop.put("order", String.valueOf(i / 2 + 1));
			prop.put("rosterId", owner);
			prop.put("values", Collections.singletonList(nameValue[i + 1]));
			props.add(prop);
		}
		return props;
	}

	List<Object> coaches() {
		List<Object> out = new ArrayList<Object>();
		int order = 1;
		for (Object o : list(team, "coaches")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"id", "firstname", "lastname", "type"})
				row.put(k, str(o, k));
			row.put("order", String.valueOf(order++));
			row.put("frontImg", "/media/person.png");
			row.put("backImg", "/media/person.png");
			row.put("frontImgTime", loaded);
			row.put("backImgTime", loaded);
			row.put("properties", properties(str(o, "id"), "TITLE", str(o, "title"), "Did you know", str(o, "fact")));
			out.add(row);
		}
		return out;
	}

	List<Object> cheerleaders() {
		List<Object> out = new ArrayList<Object>();
		for (Object o : list(team, "cheerleaders")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("personId", str(o, "personId"));
			row.put("firstname", str(o, "firstname"));
			row.put("frontImg", "/media/person.png");
			row.put("backImg", "/media/person.png");
			row.put("frontImgTime", loaded);
			row.put("backImgTime", loaded);
			List<Object> props = new ArrayList<Object>();
			long order = 1;
			for (Map.Entry<String, Object> e : map(map(o).get("properties")).entrySet()) {
				Map<String, Object> prop = new LinkedHashMap<String, Object>();
				prop.put("name", e.getKey());
				prop.put("order", order++);
				prop.put("val", e.getValue());
				props.add(prop);
			}
			row.put("properties", props);
			out.add(row);
		}
		return out;
	}

	// ---------------------------------------------------------------- media

	/** Newest first; with before (a time) only older items; at most count. */
	static List<Object> page(List<Map<String, Object>> items, int count, String before) {
		sortNewest(items, "time");
		long b = Long.MAX_VALUE;
		try {
			if (before != null)
				b = Long.parseLong(before);
		} catch (NumberFormatException e) {
			// "null" from the social screen: first page
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : items)
			if (((Number) m.get("time")).longValue() < b && out.size() < count)
				out.add(m);
		return out;
	}

	static void sortNewest(List<Map<String, Object>> items, final String key) {
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Long.compare(Long.parseLong(String.valueOf(b.get(key))), Long.parseLong(String.valueOf(a.get(key))));
			}
		});
	}

	static boolean social(Object news) {
		return "twitter".equals(str(news, "source")) || "facebook".equals(str(news, "source"));
	}

	List<Map<String, Object>> news(boolean socialOnly) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object n : list(content, "news")) {
			if (social(n) != socialOnly)
				continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put(socialOnly ? "content" : "title", socialOnly ? str(n, "content") : str(n, "title"));
			if (!socialOnly) {
				row.put("content", str(n, "content"));
				row.put("imageurl", "/media/photo.png");
				row.put("url", "/page/news-" + str(n, "id"));
			}
			row.put("source", str(n, "source"));
			row.put("time", timeOf(n));
			out.add(row);
		}
		return out;
	}

	String videoSettings(String ref) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map(content.get("videoSettings")).entrySet())
			v.put(e.getKey(), String.valueOf(e.getValue()).replace("{ref}", ref));
		return Json.write(v, "");
	}

	List<Map<String, Object>> videos() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object v : list(content, "videos")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("title", str(v, "title"));
			row.put("content", str(v, "content"));
			row.put("imageurl", "/media/photo.png");
			row.put("url", "/page/video-" + str(v, "ref"));
			row.put("authorUrl", "/page/team");
			row.put("time", timeOf(v));
			out.add(row);
		}
		return out;
	}

	List<Map<String, Object>> photos() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object p : list(content, "photos")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"title", "author", "category"})
				row.put(k, str(p, k));
			row.put("image", "/media/photo.png");
			row.put("url", "/page/photo-" + str(p, "id"));
			row.put("source", "team");
			row.put("likes", (long) num(p, "likes"));
			row.put("time", timeOf(p));
			out.add(row);
		}
		return out;
	}

	List<Object> audioGroups() {
		List<Object> out = new ArrayList<Object>();
		for (Object g : list(content, "audioGroups")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("groupId", str(g, "groupId"));
			row.put("imgURL", "/media/icon.png");
			row.put("name", str(g, "name"));
			row.put("order", num(g, "order"));
			out.add(row);
		}
		return out;
	}

	List<Map<String, Object>> audios(String groupId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object g : list(content, "audioGroups"))
			if (groupId == null || groupId.isEmpty() || groupId.equals(str(g, "groupId")))
				for (Object a : list(g, "items")) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("title", str(a, "title"));
					row.put("url", "/media/sound.wav");
					row.put("size", new File(dir, "media/sound.wav").length());
					row.put("time", timeOf(a));
					out.add(row);
				}
		sortNewest(out, "time");
		return out;
	}

	private static Map<String, Object> feed(String type, String id, long date, String title, String text) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("contentType", type);
		f.put("contentSource", "team");
		f.put("feedId", id);
		f.put("date", String.valueOf(date));
		f.put("title", title);
		f.put("content", text);
		f.put("author", "Team");
		f.put("authorImage", "/media/logo.png");
		f.put("tags", "");
		return f;
	}

	private static boolean about(Object item, String person) {
		return person == null || list(item, "people").contains(person);
	}

	/**
	 * The home, player or coach feed: news, videos, photos, audio, events of this week and next, game
	 * results and (in the arena only where marked) ads, newest first, one page of perPage items.
	 */
	synchronized List<Object> aggregated(int page, int perPage, boolean inArena, String person) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Object n : list(content, "news"))
			if (about(n, person)) {
				Map<String, Object> f = feed("news", str(n, "id"), timeOf(n), str(n, "title"), str(n, "content"));
				f.put("contentSource", str(n, "source"));
				f.put("author", str(n, "author"));
				f.put("thumbnails", "/media/photo.png");
				f.put("sourceUrl", "/page/news-" + str(n, "id"));
				all.add(f);
			}
		for (Object v : list(content, "videos"))
			if (about(v, person)) {
				Map<String, Object> f = feed("video", str(v, "ref"), timeOf(v), str(v, "title"), str(v, "content"));
				f.put("thumbnails", "/media/photo.png");
				f.put("sourceUrl", videoSettings(str(v, "ref")));
				f.put("duration", str(v, "duration"));
				all.add(f);
			}
		for (Object p : list(content, "photos"))
			if (about(p, person)) {
				Map<String, Object> f = feed("photo", str(p, "id"), timeOf(p), str(p, "title"), "/media/photo.png");
				f.put("sourceUrl", "/page/photo-" + str(p, "id"));
				all.add(f);
			}
		if (person == null) {
			for (Object g : list(content, "audioGroups"))
				for (Object a : list(g, "items"))
					all.add(feed("audio", str(g, "groupId") + "-" + list(g, "items").indexOf(a), timeOf(a), str(a, "title"), "/media/sound.wav"));
			for (Object e : list(content, "events"))
				if (Math.abs(timeOf(e) - now()) < 7 * DAY)
					all.add(event(e));
			for (Object a : list(content, "ads"))
				if (inArena || !bool(a, "arena")) {
					Map<String, Object> f = feed("ads", str(a, "id"), timeOf(a), str(a, "title"), str(a, "content"));
					f.put("category", str(a, "category"));
					f.put("thumbnails", "/media/banner.png");
					f.put("sourceUrl", "/page/ad-" + str(a, "id"));
					for (String k : new String[] {"latitude", "longitude", "radius"})
						f.put(k, map(a).get(k));
					all.add(f);
				}
		}
		if (person == null || person.startsWith("p"))
			for (String[] res : results()) {
				Map<String, Object> g = gameData(res[0]), opp = opponent(g);
				int[] s = score(g, GAME_SECONDS);
				String line = str(home(), "abbr") + " " + s[0] + " - " + s[1] + " " + str(opp, "abbr");
				Map<String, Object> f = feed("gameresult", "r-" + res[0], timeOf(g) + gameLength, (res[1].equals("W") ? "Win over the " : "Loss to the ") + str(opp, "name"), line);
				f.put("gameId", res[0]);
				f.put("displayName", line);
				Map<String, Object> a = new LinkedHashMap<String, Object>();
				a.put("type", "video");
				a.put("src", videoSettings("hl-" + res[0]));
				a.put("title", "Highlights: " + line);
				a.put("imageURL", "/media/photo.png");
				a.put("date", String.valueOf(timeOf(g) + gameLength));
				a.put("category", "highlights");
				a.put("description", str(f, "title"));
				a.put("duration", 90);
				f.put("assets", Collections.singletonList(a));
				all.add(f);
			}
		sortNewest(all, "date");
		int from = Math.max(0, (page - 1) * perPage);
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size())));
	}

	Map<String, Object> event(Object e) {
		Map<String, Object> f = feed("events", str(e, "id"), timeOf(e), str(e, "title"), str(e, "content"));
		f.put("thumbnails", "/media/photo.png");
		f.put("sourceUrl", "/page/event-" + str(e, "id"));
		return f;
	}

	/** Events from yesterday on, soonest first. */
	List<Object> events(int page, int perPage) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Object e : list(content, "events"))
			if (timeOf(e) >= now() - DAY)
				all.add(event(e));
		sortNewest(all, "date");
		Collections.reverse(all);
		int from = Math.max(0, (page - 1) * perPage);
		return new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + perPage, all.size())));
	}

	/** The playable address of a video reference or of a finished game's highlights; null if unknown. */
	synchronized String resolveVideo(String ref) {
		if (ref == null)
			return null;
		for (Object v : list(content, "videos"))
			if (ref.equals(str(v, "ref")))
				return "/media/sound.wav";
		for (String[] res : results())
			if (ref.equals("hl-" + res[0]))
				return "/media/sound.wav";
		return null;
	}

	// ---------------------------------------------------------------- game day

	String temperature() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		return String.valueOf(num(list(content.get("weather"), "monthly").get(c.get(Calendar.MONTH)), null));
	}

	List<Object> taxiVendors() {
		List<Object> out = new ArrayList<Object>();
		for (Object v : list(content, "taxi")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"name", "clientId", "serverToken"})
				row.put(k, str(v, k));
			out.add(row);
		}
		return out;
	}

	/** Products of a vendor with a price for the trip's straight-line distance; null for an unknown vendor. */
	List<Object> taxiProducts(String vendor, double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double miles = 3959 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
		for (Object v : list(content, "taxi"))
			if (str(v, "name").equalsIgnoreCase(vendor)) {
				List<Object> out = new ArrayList<Object>();
				for (Object p : list(v, "products")) {
					double price = dbl(p, "base") + dbl(p, "perMile") * miles;
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", str(p, "id"));
					row.put("display", str(p, "display"));
					row.put("priceEstimate", "$" + (int) Math.floor(price) + "-" + (int) Math.ceil(price * 1.25));
					out.add(row);
				}
				return out;
			}
		return null;
	}

	// ---------------------------------------------------------------- accounts and fan zone

	Map<String, Object> user(String token) {
		String email = token == null ? null : sessions.get(token);
		return email == null ? null : users.get(email);
	}

	/** @return null when registered, else the reason */
	synchronized String register(String email, String pwd, String first, String last) {
		if (email == null || !email.contains("@") || pwd == null || pwd.isEmpty())
			return "Email and password are required.";
		String key = email.toLowerCase(Locale.US);
		if (users.containsKey(key))
			return "This email is already registered.";
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("email", email);
		u.put("pwd", pwd);
		u.put("firstname", first == null ? "" : first);
		u.put("lastname", last == null ? "" : last);
		u.put("points", 0);
		users.put(key, u);
		return null;
	}

	/** A new session token, or null for an unknown email or a wrong password. */
	synchronized String login(String email, String pwd) {
		Map<String, Object> u = email == null ? null : users.get(email.toLowerCase(Locale.US));
		if (u == null || !str(u, "pwd").equals(pwd))
			return null;
		String token = UUID.randomUUID().toString();
		sessions.put(token, email.toLowerCase(Locale.US));
		return token;
	}

	synchronized boolean resetPassword(String email) {
		if (email == null || !users.containsKey(email.toLowerCase(Locale.US)))
			return false;
		resetMails.add(email);
		return true;
	}

	synchronized boolean setGoing(String token, String gameId, boolean go) {
		Map<String, Object> u = user(token);
		Set<String> set = going.get(gameId);
		if (u == null || set == null)
			return false;
		if (go)
			set.add(str(u, "email").toLowerCase(Locale.US));
		else
			set.remove(str(u, "email").toLowerCase(Locale.US));
		return true;
	}

	synchronized List<Object> whoGoes(String gameId) {
		List<Object> out = new ArrayList<Object>();
		Set<String> set = going.get(gameId);
		if (set != null)
			for (String email : set) {
				Map<String, Object> u = users.get(email), row = new LinkedHashMap<String, Object>();
				if (u == null)
					continue;
				for (String k : new String[] {"firstname", "lastname", "email"})
					row.put(k, str(u, k));
				row.put("imgURL", "/media/person.png");
				out.add(row);
			}
		return out;
	}

	synchronized List<Object> myGames(String token) {
		List<Object> out = new ArrayList<Object>();
		Map<String, Object> u = user(token);
		if (u != null)
			for (Map<String, Object> g : games())
				if (going.get(str(g, "id")).contains(str(u, "email").toLowerCase(Locale.US)))
					out.add(game(g));
		return out;
	}

	/**
	 * The polls with their counts, open ones first. A vote from a signed-in user on an open poll
	 * counts once per user and poll; later votes of the same user are ignored.
	 */
	synchronized List<Object> polls(String token, String questionId, String selectedId) {
		Map<String, Object> u = user(token);
		List<Object> out = new ArrayList<Object>();
		for (Object o : list(content, "polls")) {
			String id = String.valueOf(num(o, "id"));
			Map<String, Integer> cast = votes.get(id);
			if (cast == null)
				votes.put(id, cast = new HashMap<String, Integer>());
			if (u != null && id.equals(questionId) && !bool(o, "locked") && !cast.containsKey(str(u, "email"))) {
				for (Object opt : list(o, "options"))
					if (String.valueOf(num(opt, "id")).equals(selectedId))
						cast.put(str(u, "email"), num(opt, "id"));
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(map(o));
			List<Object> options = new ArrayList<Object>();
			for (Object opt : list(o, "options")) {
				Map<String, Object> r = new LinkedHashMap<String, Object>(map(opt));
				int n = num(opt, "votes");
				for (Integer choice : cast.values())
					n += choice == num(opt, "id") ? 1 : 0;
				r.put("votes", n);
				options.add(r);
			}
			row.put("options", options);
			if (bool(o, "locked"))
				out.add(row);
			else
				out.add(0, row);
		}
		return out;
	}

	/** Offers running now; "from" = start time, "to" = days the offer runs. */
	List<Object> offers() {
		List<Object> out = new ArrayList<Object>();
		for (Object o : list(content, "offers")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(map(o));
			m.put("day", m.get("fromDay"));
			long from = timeOf(m);
			if (now() < from || now() >= from + num(o, "days") * DAY)
				continue;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("offerid", num(o, "offerid"));
			for (String k : new String[] {"title", "content", "terms"})
				row.put(k, str(o, k));
			row.put("image", "/media/banner.png");
			row.put("url", "/page/offer-" + num(o, "offerid"));
			row.put("redeemable", bool(o, "redeemable"));
			row.put("from", from);
			row.put("to", num(o, "days"));
			out.add(row);
		}
		return out;
	}

	/** Credits the points of an interaction to the token's user; returns the new balance or -1. */
	synchronized int interaction(String token, String event) {
		Map<String, Object> u = user(token);
		if (u == null || event == null || event.isEmpty())
			return -1;
		Map<String, Object> table = map(content.get("points"));
		String kind = event.startsWith("redeem_") ? "redeem" : table.containsKey(event) ? event : "other";
		int points = num(u, "points") + num(table, kind);
		u.put("points", points);
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("email", str(u, "email"));
		e.put("event", event);
		e.put("time", now());
		interactions.add(e);
		return points;
	}

	List<Object> merchandise() {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object m : list(content, "merchandise")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : new String[] {"id", "name", "description"})
				row.put(k, str(m, k));
			row.put("imageUrl", "/media/photo.png");
			row.put("detailUrl", "/page/shop-" + str(m, "id"));
			row.put("isPopular", bool(m, "isPopular"));
			row.put("time", timeOf(m));
			out.add(row);
		}
		sortNewest(out, "time");
		return new ArrayList<Object>(out);
	}

	List<Object> images() {
		List<Object> out = new ArrayList<Object>();
		int n = 0;
		for (Object i : list(content, "images")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(map(i));
			row.put("base_url", "/media/");
			row.put("time", loaded);
			row.put("img_id", "i" + ++n);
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
		Map<String, Object> d = devices.get(token);
		if (d == null)
			devices.put(token, d = new LinkedHashMap<String, Object>());
		d.putAll(fields);
		d.put("time", now());
	}

	/** Pushes sent to a registered device, newest first. */
	synchronized List<Object> pushHistory(String dtoken) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (dtoken != null && devices.containsKey(dtoken))
			for (Object p : list(content, "pushes")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("msg", str(p, "msg"));
				row.put("url", str(p, "url"));
				row.put("time", timeOf(p));
				out.add(row);
			}
		sortNewest(out, "time");
		return new ArrayList<Object>(out);
	}

	/** The preferences the app reads but never writes, with the season dates from the schedule. */
	Map<String, Object> preferences() {
		Map<String, Object> prefs = new LinkedHashMap<String, Object>(config);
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
		List<Object> out = new ArrayList<Object>();
		int storeId = 0;
		for (Object s : list(content, "stores")) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(map(s));
			List<Object> msgs = new ArrayList<Object>();
			storeId++;
			for (Object m : list(s, "msgs")) {
				Map<String, Object> msg = new LinkedHashMap<String, Object>(map(m));
				msg.put("storeId", storeId);
				msg.put("available_start_date", ymd.format(new Date(today + num(m, "fromDay") * DAY)));
				msg.put("available_end_date", ymd.format(new Date(today + num(m, "toDay") * DAY)));
				msg.put("available_date", "");
				msg.put("available_week_day", 0);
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

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o, String key) {
		Object v = map(o).get(key);
		return v instanceof List ? (List<Object>) v : new ArrayList<Object>();
	}

	static String str(Object o, String key) {
		Object v = map(o).get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static int num(Object o, String key) {
		Object v = key == null ? o : map(o).get(key);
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
