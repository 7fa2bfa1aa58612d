/*
 * Models JSON as maps and lists. parse reads text with Gson's streaming JsonReader into nested
 * JSONObjectN maps and ArrayLists, picks the narrowest number type, and rejects anything after the
 * first value. normalize turns maps and lists built elsewhere, such as by Gson, into the same
 * shapes, so MapUtil and DResponse can treat every parsed tree alike.
 */
package net.duohuo.dhroid.net.model;

import com.google.gson.stream.JsonReader;

import org.json.JSONException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A parsed JSON object: values are JSONObjectN, ArrayList, String, Integer/Long, Double, Boolean or null. */
public class JSONObjectN extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * The generic get lets callers assign without a cast; a wrong target type fails at the
	 * assignment with ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public <V> V get(String key) {
		return (V) super.get(key);
	}

	public String getString(String key) throws JSONException {
		Object v = super.get(key);
		if (v == null) {
			throw new JSONException("No value for " + key);
		}
		// Numbers and booleans come back as text, e.g. 3 becomes "3".
		return String.valueOf(v);
	}

	/** Parses JSON text into the model above; throws on invalid text. */
	public static Object parse(String json) throws IOException {
		JsonReader reader = new JsonReader(new StringReader(json));
		Object value = read(reader);
		// Only the end of the document may follow the value; e.g. "{} x" makes parse throw.
		if (reader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
			throw new IOException("trailing text after JSON value");
		}
		return value;
	}

	private static Object read(JsonReader r) throws IOException {
		switch (r.peek()) {
		case BEGIN_OBJECT:
			JSONObjectN o = new JSONObjectN();
			r.beginObject();
			while (r.hasNext()) {
				o.put(r.nextName(), read(r));
			}
			r.endObject();
			return o;
		case BEGIN_ARRAY:
			ArrayList<Object> list = new ArrayList<Object>();
			r.beginArray();
			while (r.hasNext()) {
				list.add(read(r));
			}
			r.endArray();
			return list;
		case NUMBER:
			// The number is read as a string so that number() sees the exact digits and can choose
			// the type.
			return number(r.nextString());
		case BOOLEAN:
			return r.nextBoolean();
		case NULL:
			r.nextNull();
			return null;
		default:
			return r.nextString();
		}
	}

	private static Object number(String s) {
		// Whole-number text becomes an Integer when it fits and a Long otherwise: "42" gives
		// Integer 42 and "3000000000" gives a Long. "1.0" or "1e3" becomes a Double.
		if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
			try {
				long l = Long.parseLong(s);
				if (l == (int) l) {
					return Integer.valueOf((int) l);
				}
				return Long.valueOf(l);
			} catch (NumberFormatException e) {
				// beyond long: falls through to Double
			}
		}
		return Double.valueOf(s);
	}

	/** Converts foreign maps (e.g. Gson's) and lists into this model, recursively. */
	@SuppressWarnings("unchecked")
	public static Object normalize(Object v) {
		// A HashMap, this class included, is returned unchanged without visiting its values; any
		// other map is copied into a new JSONObjectN.
		if (v instanceof Map && !(v instanceof HashMap)) {
			JSONObjectN o = new JSONObjectN();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				o.put(e.getKey(), normalize(e.getValue()));
			}
			return o;
		}
		if (v instanceof List) {
			List<Object> src = (List<Object>) v;
			// An ArrayList is converted in place, so anyone holding it sees the converted
			// elements; any other list is copied first.
			ArrayList<Object> list = v instanceof ArrayList ? (ArrayList<Object>) v : new ArrayList<Object>(src);
			for (int i = 0; i < list.size(); i++) {
				Object e = list.get(i);
				Object n = normalize(e);
				// Writes back only elements that actually changed.
				if (n != e) {
					list.set(i, n);
				}
			}
			return list;
		}
		return v;
	}
}
