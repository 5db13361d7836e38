package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the content-backend stand-in: JSON as maps, lists, strings, numbers (whole numbers as
 * Long), booleans and null, through Gson. Reading is lenient like the app's org.json: it takes
 * single-quoted strings, which the app sends. Writing makes strings starting with "/media/" or
 * "/page/" absolute with the server's base address.
 */
class Json {
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();

	static Object parse(String text) {
		return GSON.fromJson(text, Object.class);
	}

	static String write(Object v, String base) {
		return GSON.toJson(absolute(v, base));
	}

	private static Object absolute(Object v, String base) {
		if (v instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				m.put(String.valueOf(e.getKey()), absolute(e.getValue(), base));
			return m;
		}
		if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v)
				l.add(absolute(o, base));
			return l;
		}
		String s = v instanceof String ? (String) v : "";
		return s.startsWith("/media/") || s.startsWith("/page/") ? base + s : v;
	}
}
