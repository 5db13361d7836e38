/*
 * Stands in for the two outside web services the transportation screens call: the directions
 * service (maps.googleapis.com/maps/api/directions/json) and the ride vendor's pickup-time
 * estimates (api.uber.com/v1/estimates/time). The app sends these hosts to the backend stand-in
 * as BASE/HOST/PATH (HttpUtil.resolveUrl), so they are served there with their host as path prefix.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class OutsideServices implements HttpHandler {
	static final String DIRECTIONS = "/maps.googleapis.com/maps/api/directions/json";
	static final String PICKUP_TIMES = "/api.uber.com/v1/estimates/time";
	/** Where the vendors' cars wait (the arena); no car comes from farther than SERVICE_MILES. */
	static final double HUB_LAT = 38.648005, HUB_LON = -121.517077, SERVICE_MILES = 50;

	private final Store store;

	private OutsideServices(Store store) {
		this.store = store;
	}

	static void addTo(HttpServer server, Store store) {
		OutsideServices services = new OutsideServices(store);
		server.createContext("/maps.googleapis.com/", services);
		server.createContext("/api.uber.com/", services);
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, Object> q = BackendServer.form(ex.getRequestURI().getRawQuery());
		Object answer = null;
		if (path.equals(DIRECTIONS))
			answer = directions(Store.str(q, "origin"), Store.str(q, "destination"), "true".equals(q.get("alternatives")));
		else if (path.equals(PICKUP_TIMES))
			answer = pickupTimes(Store.str(q, "server_token"), number(q, "start_latitude"), number(q, "start_longitude"));
		int code = answer != null ? 200 : path.equals(PICKUP_TIMES) ? 401 : 404;
		if (answer == null)
			answer = Store.obj("code", code == 401 ? "unauthorized" : "not_found", "message", code == 401 ? "Invalid server token" : "Not found");
		BackendServer.send(ex, code, "application/json; charset=utf-8", Json.write(answer, "").getBytes(StandardCharsets.UTF_8));
	}

	/** By freeway, and with alternatives also by local streets; both need an origin and a destination. */
	static Map<String, Object> directions(String from, String to, boolean alternatives) {
		List<Object> routes = new ArrayList<>();
		if (from.trim().isEmpty() || to.trim().isEmpty())
			return Store.obj("status", "INVALID_REQUEST", "routes", routes);
		routes.add(route("Freeway", from, "Take the freeway toward <b>" + to + "</b>", to, null));
		if (alternatives)
			routes.add(route("Local streets", from, "Follow local streets toward <b>" + to + "</b>", to,
					"This route has stop signs and traffic lights."));
		return Store.obj("status", "OK", "routes", routes);
	}

	private static Map<String, Object> route(String summary, String from, String middle, String to, String warning) {
		List<Object> steps = Arrays.asList((Object) Store.obj("html_instructions", "Head out from <b>" + from + "</b>"),
				Store.obj("html_instructions", middle), Store.obj("html_instructions", "Arrive at <b>" + to + "</b>"));
		return Store.obj("summary", summary, "warnings", warning == null ? new ArrayList<>() : Arrays.asList(warning),
				"legs", Arrays.asList((Object) Store.obj("steps", steps)));
	}

	/**
	 * Pickup waits in seconds for the products of the vendor with this server token: 2 minutes per
	 * product rank plus 2 minutes per mile from the hub; none beyond SERVICE_MILES or without a
	 * start. Null for an unknown token.
	 */
	Map<String, Object> pickupTimes(String token, double lat, double lon) {
		double miles = Store.miles(lat, lon, HUB_LAT, HUB_LON);
		for (Object v : Store.list(store.content, "taxi"))
			if (!token.isEmpty() && Store.str(v, "serverToken").equals(token)) {
				List<Object> times = new ArrayList<>();
				List<Object> products = !(miles <= SERVICE_MILES) ? new ArrayList<>() : Store.list(v, "products");
				for (Object p : products)
					times.add(Store.obj("product_id", Store.str(p, "id"), "display_name", Store.str(p, "display"),
							"estimate", (int) Math.round(120 * (times.size() + 1) + 120 * miles)));
				return Store.obj("times", times);
			}
		return null;
	}

	private static double number(Map<String, Object> q, String key) {
		try {
			return Double.parseDouble(Store.str(q, key));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
