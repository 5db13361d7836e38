/*
 * Runs a local JDK HttpServer as the backend and points HttpUtil at it through the
 * BACKEND_PROPERTY system property. The handler records each request as its path, a space and its
 * body in a blocking queue. The tests poll that queue with a timeout, since the request arrives on
 * a server thread. With a saved access token, one event must arrive carrying the token and event
 * name in a JSON body; without one, nothing may arrive within half a second.
 */
package com.tibco.gse.sports.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tibco.gse.sports.base.AppApplication;
import com.tibco.gse.sports.base.PreferencesUtil;
import com.tibco.gse.sports.util.HttpUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InteractionEventSenderTest {

	private HttpServer server;
	/**
	 * A blocking queue, because the server handler thread adds to it while the test thread polls.
	 */
	private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

	@Before
	public void startBackend() throws IOException {
		// Port 0 lets the system pick a free port, which is read back through
		// getAddress().getPort() when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The "\\A" delimiter makes next() return the whole request body as one token.
				String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				requests.add(exchange.getRequestURI().getPath() + " " + body);
				// A length of -1 sends the 200 status with no response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		// The property holds this server's base URL. stopBackend clears it again after each test.
		System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopBackend() {
		System.clearProperty(HttpUtil.BACKEND_PROPERTY);
		server.stop(0);
	}

	@Test
	public void reportsTheSignedInFansEvent() throws Exception {
		PreferencesUtil.saveAccessToken(AppApplication.getInstance(), "t1");
		InteractionEventSender.getInstance().sendEventToServer("fzvoting");
		// poll gives null if nothing arrives within five seconds.
		String request = requests.poll(5, TimeUnit.SECONDS);
		String path = request.substring(0, request.indexOf(' '));
		JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
		// The expected path keeps the public host as its first segment, under the local server.
		assertEquals("/app.team.example/team/log/interaction", path);
		assertEquals("t1", body.getString("token"));
		assertEquals("fzvoting", body.getString("event"));
	}

	@Test
	public void sendsNothingWithoutASignIn() throws Exception {
		InteractionEventSender.getInstance().sendEventToServer("liking");
		// Only a request arriving within the half-second window is caught by this check.
		assertNull(requests.poll(500, TimeUnit.MILLISECONDS));
	}
}
