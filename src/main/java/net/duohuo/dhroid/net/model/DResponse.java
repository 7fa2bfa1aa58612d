/*
 * Parses a server reply into JSONObjectN values and keeps the raw text. The value found at a dot
 * path goes into data when it is an object, or into list when it is an array. isSuccess and getMsg
 * read code and msg from the top-level object. jSON and jSONFrom parse the raw text again with
 * org.json for callers that want that API.
 */
package net.duohuo.dhroid.net.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

/** A parsed envelope {"code":1,"msg":..,"data":..}: code 1 is success. */
public class DResponse<T> {

	/**
	 * The raw body, kept so jSON can parse it again later.
	 */
	public String result;

	public JSONObjectN data;

	public List<T> list;

	private JSONObjectN root;

	/** Parses body; the value at the dot path (whole envelope without one) becomes data (object) or list (array). */
	@SuppressWarnings("unchecked")
	public static <T> DResponse<T> parse(String body, String path) throws IOException {
		DResponse<T> response = new DResponse<T>();
		response.result = body;
		// Invalid JSON throws IOException here, and that reaches the caller of parse.
		Object parsed = JSONObjectN.parse(body);
		if (parsed instanceof JSONObjectN) {
			// A top-level array leaves root null, so isSuccess returns false and getMsg returns
			// "".
			response.root = (JSONObjectN) parsed;
		}
		Object value = select(parsed, path);
		if (value instanceof JSONObjectN) {
			response.data = (JSONObjectN) value;
		} else if (value instanceof List) {
			response.list = (List<T>) value;
		}
		return response;
	}

	private static Object select(Object value, String path) {
		if (path == null || path.length() == 0) {
			return value;
		}
		for (String key : path.split("\\.")) {
			// A missing key, or a step into something other than an object, turns the rest of the
			// walk into null; e.g. "data.items" on {"data":{"items":[1]}} gives the list [1].
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public boolean isSuccess() {
		// A string code such as "1" also counts, because getInt parses strings.
		return root != null && MapUtil.getInt(root, "code", 0) == 1;
	}

	/** The envelope's msg, "" when absent. */
	public String getMsg() {
		return MapUtil.getString(root, "msg");
	}

	@SuppressWarnings("unchecked")
	public T getData() {
		return (T) data;
	}

	public JSONObject jSON() {
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject jSONFrom(String path) {
		JSONObject json = jSON();
		if (json != null && path != null) {
			for (String key : path.split("\\.")) {
				// Only objects are followed; a missing key or a non-object value gives null.
				json = json == null ? null : json.optJSONObject(key);
			}
		}
		return json;
	}
}
