package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the content-backend stand-in: a small JSON reader and writer (maps, lists, strings,
 * numbers, booleans, null). The reader is lenient like the app's org.json: it takes single-quoted
 * strings, which the app sends. The writer makes strings starting with "/media/" or "/page/"
 * absolute with the server's base address.
 */
class Json {
	private final String s;
	private int i;

	private Json(String s) {
		this.s = s;
	}

	static Object parse(String text) {
		Json p = new Json(text);
		Object v = p.value();
		p.space();
		if (p.i < p.s.length())
			throw p.error();
		return v;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + i);
	}

	private void space() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private Object value() {
		space();
		if (i >= s.length())
			throw error();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			i++;
			space();
			if (s.charAt(i) == '}') {
				i++;
				return m;
			}
			while (true) {
				space();
				String key = string();
				space();
				if (s.charAt(i++) != ':')
					throw error();
				m.put(key, value());
				space();
				c = s.charAt(i++);
				if (c == '}')
					return m;
				if (c != ',')
					throw error();
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			i++;
			space();
			if (s.charAt(i) == ']') {
				i++;
				return l;
			}
			while (true) {
				l.add(value());
				space();
				c = s.charAt(i++);
				if (c == ']')
					return l;
				if (c != ',')
					throw error();
			}
		}
		if (c == '"' || c == '\'')
			return string();
		int start = i;
		while (i < s.length() && ",:]} \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String word = s.substring(start, i);
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		if (word.equals("null"))
			return null;
		try {
			return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private String string() {
		char q = s.charAt(i++);
		if (q != '"' && q != '\'')
			throw error();
		StringBuilder b = new StringBuilder();
		while (true) {
			char c = s.charAt(i++);
			if (c == q)
				return b.toString();
			if (c == '\\') {
				c = s.charAt(i++);
				switch (c) {
				case 'n': b.append('\n'); break;
				case 't': b.append('\t'); break;
				case 'r': b.append('\r'); break;
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
				default: b.append(c);
				}
			} else {
				b.append(c);
			}
		}
	}

	static String write(Object v, String base) {
		StringBuilder b = new StringBuilder();
		write(b, v, base);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v, String base) {
		if (v instanceof Map) {
			b.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					b.append(',');
				first = false;
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue(), base);
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (int k = 0; k < ((List<?>) v).size(); k++) {
				if (k > 0)
					b.append(',');
				write(b, ((List<?>) v).get(k), base);
			}
			b.append(']');
		} else if (v instanceof String) {
			String str = (String) v;
			quote(b, str.startsWith("/media/") || str.startsWith("/page/") ? base + str : str);
		} else {
			b.append(v);
		}
	}

	private static void quote(StringBuilder b, String str) {
		b.append('"');
		for (char c : str.toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		b.append('"');
	}
}
