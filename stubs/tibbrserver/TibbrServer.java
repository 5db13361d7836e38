/*
 * Stand-in for the social wall server that com.tibco.tibbr.Tibbr talks to (the REST API under /a
 * whose URLs com.tibco.tibbr.APICall builds). It keeps users with auth tokens,
 * subjects and subscriptions, messages with replies, likes and recipients, uploaded assets and
 * avatars in memory. The state starts from the JSON files in stubs/tibbrserver/data (a message's
 * "assets" name files there) and changes with each write. Web addresses in a message's text come
 * back as its links. Every request but avatars and asset originals needs a known auth_token
 * query parameter; client_key is accepted whatever its value.
 */
package tibbrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TibbrServer {

	static class User {
		int id;
		String login, firstName, lastName, email, company, avatar;
		final Set<Integer> subscriptions = new LinkedHashSet<>();
	}

	static class Subject {
		int id;
		String name, displayName;
	}

	static class Asset {
		int id;
		String fileName, contentType;
		byte[] data;
	}

	static class Message {
		int id, parentId, userId;
		long sortId;
		String content, createdAt;
		boolean announcement;
		final List<Integer> subjects = new ArrayList<>();
		final Set<Integer> likers = new LinkedHashSet<>();
		final List<Message> replies = new ArrayList<>();
		final List<Asset> assets = new ArrayList<>();
	}

	/** A request's query and form fields, and its uploaded files. */
	static class Request {
		final Map<String, String> params = new HashMap<>();
		final List<String[]> fileHeads = new ArrayList<>(); // name, file name, content type
		final List<byte[]> fileData = new ArrayList<>();
	}

	/** Ends a request with an HTTP error and {"error": text}. */
	static class Failure extends Exception {
		final int status;

		Failure(int status, String text) {
			super(text);
			this.status = status;
		}
	}

	private static final int DEFAULT_PER_PAGE = 10;

	private final HttpServer http;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> tokens = new HashMap<>();
	private final Map<Integer, Subject> subjects = new LinkedHashMap<>();
	private final Map<Integer, Message> messages = new LinkedHashMap<>();
	private final Map<Integer, Asset> assets = new HashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private int nextMessageId = 1, nextAssetId = 1, nextAvatar = 1;
	private long nextSortId = 1;

	private TibbrServer(int port, File dataDir) throws IOException {
		load(dataDir);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/a/", this::handle);
		http.start();
	}

	/** Starts on the loopback address with the data in stubs/tibbrserver/data; port 0 takes a free port. */
	public static TibbrServer start(int port) throws IOException {
		return start(port, new File("stubs/tibbrserver/data"));
	}

	public static TibbrServer start(int port, File dataDir) throws IOException {
		return new TibbrServer(port, dataDir);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Makes a token that another server issued (the content backend's sign-in) valid for the wall
	 * user with that login or e-mail; a user the wall does not know yet gets an account.
	 * Returns the wall user's id.
	 */
	public synchronized int acceptToken(String email, String firstName, String lastName, String token) {
		User user = users.values().stream().filter(u -> u.login.equalsIgnoreCase(email) || u.email.equalsIgnoreCase(email))
				.findFirst().orElse(null);
		if (user == null) {
			user = new User();
			user.id = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
			user.login = user.email = email;
			user.firstName = firstName;
			user.lastName = lastName;
			user.company = "";
			user.avatar = "u" + user.id;
			avatars.put(user.avatar, avatars.get("default"));
			users.put(user.id, user);
		}
		tokens.put(token, user.id);
		return user.id;
	}

	/** Arguments: port [data directory]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
		TibbrServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println("social wall stand-in on http://127.0.0.1:" + server.port() + "/a");
	}

	private void load(File dir) throws IOException {
		byte[] avatar = Files.readAllBytes(new File(dir, "avatar.png").toPath());
		avatars.put("default", avatar);
		for (JsonElement e : readArray(new File(dir, "subjects.json"))) {
			JsonObject o = e.getAsJsonObject();
			Subject s = new Subject();
			s.id = o.get("id").getAsInt();
			s.name = o.get("name").getAsString();
			s.displayName = o.get("display_name").getAsString();
			subjects.put(s.id, s);
		}
		for (JsonElement e : readArray(new File(dir, "users.json"))) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.id = o.get("id").getAsInt();
			u.login = o.get("login").getAsString();
			u.firstName = o.get("first_name").getAsString();
			u.lastName = o.get("last_name").getAsString();
			u.email = o.get("email").getAsString();
			u.company = o.get("company").getAsString();
			u.avatar = "u" + u.id;
			avatars.put(u.avatar, avatar);
			for (JsonElement t : o.getAsJsonArray("tokens")) {
				tokens.put(t.getAsString(), u.id);
			}
			for (JsonElement s : o.getAsJsonArray("subscriptions")) {
				u.subscriptions.add(s.getAsInt());
			}
			users.put(u.id, u);
		}
		for (JsonElement e : readArray(new File(dir, "messages.json"))) {
			JsonObject o = e.getAsJsonObject();
			Message m = new Message();
			m.id = o.get("id").getAsInt();
			m.sortId = o.has("sort_id") ? o.get("sort_id").getAsLong() : m.id;
			m.userId = o.get("user_id").getAsInt();
			m.parentId = o.has("parent_id") ? o.get("parent_id").getAsInt() : 0;
			m.content = o.get("content").getAsString();
			m.createdAt = o.get("created_at").getAsString();
			m.announcement = o.has("announcement") && o.get("announcement").getAsBoolean();
			if (o.has("assets")) {
				for (JsonElement file : o.getAsJsonArray("assets")) {
					Asset asset = new Asset();
					asset.id = nextAssetId++;
					asset.fileName = file.getAsString();
					asset.contentType = java.net.URLConnection.guessContentTypeFromName(asset.fileName);
					asset.data = Files.readAllBytes(new File(dir, asset.fileName).toPath());
					assets.put(asset.id, asset);
					m.assets.add(asset);
				}
			}
			for (String key : new String[] { "subjects", "likers" }) {
				if (o.has(key)) {
					for (JsonElement id : o.getAsJsonArray(key)) {
						(key.equals("subjects") ? m.subjects : m.likers).add(id.getAsInt());
					}
				}
			}
			messages.put(m.id, m);
			if (m.parentId != 0) {
				messages.get(m.parentId).replies.add(m);
			}
			nextMessageId = Math.max(nextMessageId, m.id + 1);
			nextSortId = Math.max(nextSortId, m.sortId + 1);
		}
	}

	private static JsonArray readArray(File file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonArray();
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath().substring(2);
			Request request = read(exchange);
			String base = "http://" + host(exchange);
			Matcher m;
			if ((m = match("/avatars/([^/]+)/(small|medium|large)", path)).matches()) {
				if (!avatars.containsKey(m.group(1))) {
					throw new Failure(404, "no avatar " + m.group(1));
				}
				send(exchange, 200, "image/png", avatars.get(m.group(1)));
				return;
			}
			if ((m = match("/assets/(\\d+)/original", path)).matches()) {
				Asset asset = asset(m.group(1));
				send(exchange, 200, asset.contentType, asset.data);
				return;
			}
			Integer viewerId = tokens.get(request.params.get("auth_token"));
			if (viewerId == null) {
				throw new Failure(401, "invalid or missing auth_token");
			}
			User viewer = users.get(viewerId);
			boolean get = method.equals("GET");
			JsonElement answer;
			if (get && path.equals("/users/find_by_auth_token.json")) {
				answer = userJson(viewer, base);
			} else if (get && (m = match("/users/(\\d+)/messages\\.json", path)).matches()) {
				List<Message> wall = new ArrayList<>();
				for (Message msg : messages.values()) {
					if (msg.parentId == 0 && !msg.announcement && (msg.userId == viewer.id
							|| msg.subjects.stream().anyMatch(viewer.subscriptions::contains))) {
						wall.add(msg);
					}
				}
				answer = page(wall, request, viewer, base);
			} else if (get && (m = match("/users/(\\d+)/global_announcements\\.json", path)).matches()) {
				List<Message> list = new ArrayList<>();
				for (Message msg : messages.values()) {
					if (msg.announcement) {
						list.add(msg);
					}
				}
				answer = page(list, request, viewer, base);
			} else if (get && (m = match("/users/(\\d+)/message_search\\.json", path)).matches()) {
				int userId = user(param(request, "params[user_id]")).id;
				String search = request.params.getOrDefault("params[search_str]", "").toLowerCase();
				List<Message> list = new ArrayList<>();
				for (Message msg : messages.values()) {
					if (msg.parentId == 0 && !msg.announcement && msg.userId == userId
							&& msg.content.toLowerCase().contains(search)) {
						list.add(msg);
					}
				}
				answer = page(list, request, viewer, base);
			} else if (!get && (m = match("/users/(\\d+)/subscribe\\.json", path)).matches()) {
				self(viewer, m.group(1));
				Subject subject = subject(param(request, "params[subject_id]"));
				viewer.subscriptions.add(subject.id);
				answer = subjectJson(subject);
			} else if ((m = match("/users/(\\d+)\\.json", path)).matches()) {
				User user = user(m.group(1));
				if (!get) {
					self(viewer, m.group(1));
					updateProfile(user, request);
				}
				answer = userJson(user, base);
			} else if (!get && path.equals("/messages.json")) {
				answer = messageJson(post(viewer, request), viewer, base);
			} else if (!get && (m = match("/messages/(\\d+)/(like|unlike)\\.json", path)).matches()) {
				Message msg = message(m.group(1));
				if (m.group(2).equals("like")) {
					msg.likers.add(viewer.id);
				} else {
					msg.likers.remove(viewer.id);
				}
				answer = messageJson(msg, viewer, base);
			} else if (!get && (m = match("/messages/(\\d+)/add_subjects\\.json", path)).matches()) {
				Message msg = message(m.group(1));
				for (String id : param(request, "params[subject_ids]").split(",")) {
					Subject subject = subject(id.trim());
					if (!msg.subjects.contains(subject.id)) {
						msg.subjects.add(subject.id);
					}
				}
				answer = messageJson(msg, viewer, base);
			} else if (get && (m = match("/assets/(\\d+)/preview", path)).matches()) {
				Asset asset = asset(m.group(1));
				send(exchange, 200, asset.contentType, asset.data);
				return;
			} else {
				throw new Failure(404, "no " + method + " " + path);
			}
			send(exchange, 200, answer);
		} catch (Failure f) {
			JsonObject error = new JsonObject();
			error.addProperty("error", f.getMessage());
			send(exchange, f.status, error);
		} catch (RuntimeException e) {
			JsonObject error = new JsonObject();
			error.addProperty("error", String.valueOf(e));
			send(exchange, 500, error);
		}
	}

	private Message post(User author, Request request) throws Failure {
		String content = param(request, "params[content]").trim();
		if (content.isEmpty() && request.fileHeads.isEmpty()) {
			throw new Failure(422, "a message needs text or a file");
		}
		Message msg = new Message();
		String parent = request.params.get("params[parent_id]");
		if (parent != null) {
			Message parentMessage = message(parent);
			if (parentMessage.parentId != 0) {
				throw new Failure(422, "replies take no replies");
			}
			msg.parentId = parentMessage.id;
			msg.subjects.addAll(parentMessage.subjects);
		}
		String targets = request.params.getOrDefault("params[subjects]", "");
		for (String target : targets.split(",")) {
			if (!target.trim().isEmpty()) {
				Subject subject = subject(target.trim());
				if (!msg.subjects.contains(subject.id)) {
					msg.subjects.add(subject.id);
				}
			}
		}
		for (int i = 0; i < request.fileHeads.size(); i++) {
			Asset asset = new Asset();
			asset.id = nextAssetId++;
			asset.fileName = request.fileHeads.get(i)[1];
			asset.contentType = request.fileHeads.get(i)[2];
			asset.data = request.fileData.get(i);
			assets.put(asset.id, asset);
			msg.assets.add(asset);
		}
		msg.id = nextMessageId++;
		msg.sortId = nextSortId++;
		msg.userId = author.id;
		msg.content = content;
		msg.createdAt = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
		messages.put(msg.id, msg);
		if (msg.parentId != 0) {
			messages.get(msg.parentId).replies.add(msg);
		}
		return msg;
	}

	private void updateProfile(User user, Request request) throws Failure {
		String first = request.params.get("params[first_name]");
		String last = request.params.get("params[last_name]");
		if ((first != null && first.trim().isEmpty()) || (last != null && last.trim().isEmpty())) {
			throw new Failure(422, "names cannot be blank");
		}
		if (first != null) {
			user.firstName = first.trim();
		}
		if (last != null) {
			user.lastName = last.trim();
		}
		for (int i = 0; i < request.fileHeads.size(); i++) {
			if (request.fileHeads.get(i)[0].equals("params[profile_image]")) {
				if (!request.fileHeads.get(i)[2].startsWith("image/")) {
					throw new Failure(422, "the profile image must be an image");
				}
				user.avatar = "u" + user.id + "-" + nextAvatar++;
				avatars.put(user.avatar, request.fileData.get(i));
			}
		}
	}

	/** The list's page in the paging envelope, newest first; start_after wins over page. */
	private JsonObject page(List<Message> list, Request request, User viewer, String base) {
		list.sort(Comparator.comparingLong((Message msg) -> msg.sortId).reversed());
		int perPage = Math.max(1, Math.min(100, intParam(request, "params[per_page]", DEFAULT_PER_PAGE)));
		int skipped;
		String startAfter = request.params.get("params[start_after]");
		if (startAfter != null && startAfter.matches("\\d+")) {
			long sortId = Long.parseLong(startAfter);
			skipped = (int) list.stream().filter(msg -> msg.sortId >= sortId).count();
		} else {
			skipped = Math.min(list.size(), (Math.max(1, intParam(request, "params[page]", 1)) - 1) * perPage);
		}
		JsonArray items = new JsonArray();
		for (Message msg : list.subList(skipped, Math.min(list.size(), skipped + perPage))) {
			items.add(messageJson(msg, viewer, base));
		}
		JsonObject envelope = new JsonObject();
		envelope.addProperty("current_page", skipped / perPage + 1);
		envelope.addProperty("per_page", perPage);
		envelope.addProperty("total_entries", list.size());
		envelope.addProperty("total_pages", (list.size() + perPage - 1) / perPage);
		envelope.add("items", items);
		return envelope;
	}

	private JsonObject messageJson(Message msg, User viewer, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("id", msg.id);
		o.addProperty("sort_id", msg.sortId);
		o.addProperty("parent_id", msg.parentId);
		o.addProperty("user_id", msg.userId);
		o.addProperty("created_at", msg.createdAt);
		o.addProperty("content", msg.content);
		o.addProperty("mtype", msg.announcement ? "announcement" : "plain");
		o.addProperty("broadcast", msg.announcement);
		o.add("user", userJson(users.get(msg.userId), base));
		JsonArray subjectArray = new JsonArray();
		for (int id : msg.subjects) {
			subjectArray.add(subjectJson(subjects.get(id)));
		}
		o.add("subjects", subjectArray);
		JsonArray likeTo = new JsonArray();
		for (int id : msg.likers) {
			likeTo.add(userJson(users.get(id), base));
		}
		o.add("like_to", likeTo);
		o.addProperty("likes_count", msg.likers.size());
		o.addProperty("replies_count", msg.replies.size());
		JsonArray replies = new JsonArray();
		for (int i = msg.replies.size() - 1; i >= 0; i--) {
			replies.add(messageJson(msg.replies.get(i), viewer, base));
		}
		o.add("messages", replies);
		JsonArray assetArray = new JsonArray();
		for (Asset asset : msg.assets) {
			JsonObject a = new JsonObject();
			a.addProperty("id", asset.id);
			a.addProperty("preview_location", "/assets/" + asset.id + "/preview");
			a.addProperty("original_location", base + "/a/assets/" + asset.id + "/original");
			a.addProperty("data_content_type", asset.contentType);
			a.addProperty("data_file_name", asset.fileName);
			assetArray.add(a);
		}
		o.add("assets", assetArray);
		JsonArray links = new JsonArray();
		for (Matcher url = Pattern.compile("https?://[^\\s<>\"]+").matcher(msg.content); url.find();) {
			JsonObject link = new JsonObject();
			link.addProperty("url", url.group());
			links.add(link);
		}
		o.add("links", links);
		o.addProperty("actions", (msg.likers.contains(viewer.id) ? "unlike" : "like") + (msg.parentId == 0 ? ",reply" : ""));
		return o;
	}

	private JsonObject userJson(User user, String base) {
		JsonObject o = new JsonObject();
		o.addProperty("id", user.id);
		o.addProperty("login", user.login);
		o.addProperty("first_name", user.firstName);
		o.addProperty("last_name", user.lastName);
		o.addProperty("display_name", (user.firstName + " " + user.lastName).trim());
		o.addProperty("email", user.email);
		o.addProperty("company", user.company);
		o.addProperty("profile_image_url", base + "/a/avatars/" + user.avatar + "/medium");
		o.addProperty("posts_count",
				messages.values().stream().filter(msg -> msg.userId == user.id && msg.parentId == 0).count());
		JsonObject subscriptions = new JsonObject();
		subscriptions.addProperty("total_entries", user.subscriptions.size());
		o.add("subscriptions", subscriptions);
		return o;
	}

	private static JsonObject subjectJson(Subject subject) {
		JsonObject o = new JsonObject();
		o.addProperty("id", subject.id);
		o.addProperty("name", subject.name);
		o.addProperty("display_name", subject.displayName);
		return o;
	}

	private static Matcher match(String regex, String path) {
		return Pattern.compile(regex).matcher(path);
	}

	private static void self(User viewer, String pathId) throws Failure {
		if (!String.valueOf(viewer.id).equals(pathId)) {
			throw new Failure(403, "only for your own account");
		}
	}

	private User user(String id) throws Failure {
		User user = id.matches("\\d+") ? users.get(Integer.parseInt(id)) : null;
		if (user == null) {
			throw new Failure(404, "no user " + id);
		}
		return user;
	}

	private Message message(String id) throws Failure {
		Message msg = id.matches("\\d+") ? messages.get(Integer.parseInt(id)) : null;
		if (msg == null) {
			throw new Failure(404, "no message " + id);
		}
		return msg;
	}

	private Asset asset(String id) throws Failure {
		Asset asset = assets.get(Integer.parseInt(id));
		if (asset == null) {
			throw new Failure(404, "no asset " + id);
		}
		return asset;
	}

	/** A subject by id, or by name or display name ignoring case. */
	private Subject subject(String key) throws Failure {
		for (Subject subject : subjects.values()) {
			if (String.valueOf(subject.id).equals(key) || subject.name.equalsIgnoreCase(key)
					|| subject.displayName.equalsIgnoreCase(key)) {
				return subject;
			}
		}
		throw new Failure(key.matches("\\d+") ? 404 : 422, "no subject " + key);
	}

	private static String param(Request request, String name) throws Failure {
		String value = request.params.get(name);
		if (value == null) {
			throw new Failure(422, "missing " + name);
		}
		return value;
	}

	private static int intParam(Request request, String name, int fallback) {
		String value = request.params.get(name);
		return value != null && value.matches("\\d{1,9}") ? Integer.parseInt(value) : fallback;
	}

	private String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host != null ? host : "127.0.0.1:" + port();
	}

	/** Query fields, then the body's: url-encoded or multipart with files. */
	private static Request read(HttpExchange exchange) throws IOException {
		Request request = new Request();
		decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		return request;
	}

	private static void decodeForm(String form, Map<String, String> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				return;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
			if (next < 0) {
				return;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = headerValue(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
			String fileName = headerValue(head, "filename=\"([^\"]*)\"");
			if (name != null && fileName == null) {
				request.params.put(name, new String(content, StandardCharsets.UTF_8));
			} else if (name != null) {
				String type = headerValue(head, "(?i)content-type:\\s*([^\\r\\n;]+)");
				request.fileHeads.add(new String[] { name, fileName, type != null ? type.trim() : "application/octet-stream" });
				request.fileData.add(content);
			}
			pos = next;
		}
	}

	private static String headerValue(String head, String regex) {
		Matcher m = Pattern.compile(regex).matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
