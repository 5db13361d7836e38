package com.tibco.gse.sports.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String uri = exchange.getRequestURI().toString();
				byte[] body = (exchange.getRequestMethod() + " " + uri).getBytes("UTF-8");
				exchange.sendResponseHeaders(uri.contains("fail") ? 500 : 200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		System.clearProperty(HttpUtil.BACKEND_PROPERTY);
		server.stop(0);
	}

	@Test
	public void exampleHostsGoToTheBackendUnderTheirHostName() {
		System.setProperty(HttpUtil.BACKEND_PROPERTY, base);
		assertEquals("GET /app.team.example/team/news?c=10", HttpUtil.get("https://app.team.example/team/news?c=10"));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a", "1");
		assertEquals("PUT /api.team.example/app/x", HttpUtil.put("https://api.team.example/app/x", params));
	}

	@Test
	public void onlyExampleHostsAreRewrittenAndOnlyWhenSet() {
		assertEquals("https://app.team.example/a", HttpUtil.resolveUrl("https://app.team.example/a"));
		System.setProperty(HttpUtil.BACKEND_PROPERTY, "http://127.0.0.1:8123/");
		assertEquals("https://api.other.com/a?b=1", HttpUtil.resolveUrl("https://api.other.com/a?b=1"));
		assertEquals("http://127.0.0.1:8123/video.example?x=1", HttpUtil.resolveUrl("http://video.example?x=1"));
	}

	@Test
	public void failuresGiveNull() {
		assertNull(HttpUtil.postWithString(base + "/fail", "{'a':'b'}"));
		server.stop(0);
		assertNull(HttpUtil.get(base + "/news"));
		assertNull(HttpUtil.get("not a url"));
	}
}
