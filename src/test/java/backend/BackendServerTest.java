/*
 * Starts one BackendServer for the whole class and drives it over HTTP. The tests check the
 * current game against a fixed clock, login and registration, one vote per user, and a game's
 * going list. call sends a method, path and optional body and parses every answer, error statuses
 * included, into a map. token logs a user in, and timeOf reads a game's time from the all-games
 * list. All tests share the server's store, so users and votes persist from test to test. The
 * tests expect every path prefix to reach that same store.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackendServerTest {
	static BackendServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 asks for any free port, which is why each request is built from baseUrl.
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@After
	public void realClock() {
		// Clears any time fixed with setNow after each test, so one test's clock does not reach
		// the next.
		server.store().setNow(null);
	}

	static Map<String, Object> call(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		// For a status of 400 or more, getInputStream would throw, so the body is read from the
		// error stream and ERROR answers can be checked.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;)
			bytes.write(b);
		return Store.map(Json.parse(bytes.toString("UTF-8")));
	}

	static String token(String email, String pwd) throws Exception {
		Map<String, Object> a = call("POST", "/app.team.example/team/user/login", "{'email':\"" + email + "\",'pwd':\"" + pwd + "\"}");
		// Gives null instead of failing when login answers anything but OK.
		return "OK".equals(a.get("status")) ? Store.str(a.get("value"), "token") : null;
	}

	static long timeOf(String gameId) throws Exception {
		// Scans the games for the id and parses its time; an unknown id fails the test.
		for (Object g : Store.list(call("GET", "/app.team.example/team/games/all", null), "values"))
			if (gameId.equals(Store.str(g, "id")))
				return Long.parseLong(Store.str(g, "time"));
		throw new AssertionError(gameId);
	}

	@Test
	public void currentGameFollowsScheduleAndClock() throws Exception {
		long tipOff = timeOf("g05");
		// One hour after g05's tip-off, g05 is expected to be live, with countdown 0 and a
		// positive score.
		server.store().setNow(tipOff + Store.HOUR);
		Map<String, Object> live = Store.map(call("GET", "/app.sports.example/team/games/current", null).get("value"));
		assertEquals("g05", live.get("id"));
		assertEquals(0L, live.get("countdown"));
		assertTrue(Store.num(live, "score") > 0);

		long next = timeOf("g12");
		// Two days before g12, the countdown is expected to be exactly 2 * DAY, the remaining
		// time.
		server.store().setNow(next - 2 * Store.DAY);
		Map<String, Object> coming = Store.map(call("GET", "/app.team.example/team/games/current", null).get("value"));
		assertEquals("g12", coming.get("id"));
		assertEquals(2 * Store.DAY, coming.get("countdown"));
	}

	@Test
	public void loginChecksThePassword() throws Exception {
		assertTrue(token("fan@example.com", "purple").length() > 0);
		Map<String, Object> wrong = call("POST", "/app.team.example/team/user/login", "{'email':\"fan@example.com\",'pwd':\"nope\"}");
		assertEquals("ERROR", wrong.get("status"));
		assertTrue(Store.str(wrong, "errorMsg").length() > 0);
	}

	@Test
	public void registerRefusesTakenEmailAndLetsTheUserLogIn() throws Exception {
		String body = "{\"email\":\"reg@example.com\",\"pwd\":\"pw\"}";
		assertEquals("OK", call("POST", "/app.fanclub.example/app/user/register", body).get("status"));
		// The same body under another prefix is refused, so both prefixes share one user store.
		assertEquals("ERROR", call("POST", "/app.team.example/team/user/register", body).get("status"));
		assertTrue(token("reg@example.com", "pw") != null);
	}

	static int votes(Map<String, Object> answer, int option) {
		// Takes the first poll of the answer and returns the vote count of the option with that
		// id.
		Object poll = Store.list(answer, "values").get(0);
		for (Object o : Store.list(poll, "options"))
			if (Store.num(o, "id") == option)
				return Store.num(o, "votes");
		throw new AssertionError(option);
	}

	@Test
	public void aVoteCountsOncePerUser() throws Exception {
		String t = token("lee@example.com", "crown");
		String url = "/app.team.example/team/votesfeed/votes";
		Map<String, Object> before = call("POST", url, "{'token':'" + t + "'}");
		call("POST", url, "{'token':'" + t + "','questionid':'1','selectedid':'2'}");
		// A second vote on question 1 must change nothing: option 2 keeps its one added vote, and
		// option 3 keeps its old count.
		Map<String, Object> after = call("POST", url, "{'token':'" + t + "','questionid':'1','selectedid':'3'}");
		assertEquals(votes(before, 2) + 1, votes(after, 2));
		assertEquals(votes(before, 3), votes(after, 3));
	}

	@Test
	public void goingAndNotGoingChangeTheGamesList() throws Exception {
		call("POST", "/app.team.example/team/user/register", "{'email':'go@example.com','pwd':'pw'}");
		String body = "{'token':'" + token("go@example.com", "pw") + "'}";
		call("POST", "/app.team.example/team/games/gogame/go/g13", body);
		assertTrue(call("GET", "/app.team.example/team/games/gogame/whogo/g13", null).toString().contains("go@example.com"));
		// g13 is expected to come first, which holds while this new user marks no other game.
		List<Object> mine = Store.list(call("POST", "/app.sportsclub.example/club/games/gogame/whatigo", body), "values");
		assertEquals("g13", Store.str(mine.get(0), "id"));
		call("POST", "/app.team.example/team/games/gogame/notgo/g13", body);
		assertFalse(call("GET", "/app.team.example/team/games/gogame/whogo/g13", null).toString().contains("go@example.com"));
	}
}
