/*
 * Lenient readers for the JSON maps built by JSONObjectN or Gson. Each getter accepts a null map,
 * a missing key or a mismatched type and returns a fallback instead of throwing. Numbers, booleans
 * and numeric strings convert into one another. getMap and getMapList turn foreign nested
 * containers into JSONObjectN or ArrayList form and store them back in the parent, so later reads
 * reuse the converted copy.
 */
package net.duohuo.dhroid.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.model.JSONObjectN;

/** Null-safe readers over parsed JSON maps (ours or Gson's). */
public class MapUtil {

	public static String getString(Map<String, Object> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (v == null) {
			return "";
		}
		if (v instanceof Double || v instanceof Float) {
			// Doubles print without an exponent or trailing zeros, e.g. 2.0 gives "2" and 1.5E7
			// gives "15000000", so whole numbers parsed by Gson read like integers.
			return BigDecimal.valueOf(((Number) v).doubleValue()).stripTrailingZeros().toPlainString();
		}
		return v.toString();
	}

	public static Integer getInt(Map<String, Object> map, String key) {
		// Missing or unreadable values give 0.
		return getInt(map, key, 0);
	}

	public static int getInt(Map<String, Object> map, String key, int def) {
		Object v = map == null ? null : map.get(key);
		if (v instanceof Number) {
			// intValue truncates, e.g. 2.9 gives 2.
			return ((Number) v).intValue();
		}
		if (v instanceof Boolean) {
			return (Boolean) v ? 1 : 0;
		}
		if (v instanceof String) {
			try {
				// Parsed as a double, so "3.7" gives 3 and " 5 " gives 5; anything non-numeric
				// gives def.
				return (int) Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
		return def;
	}

	public static Double getDouble(Map<String, Object> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
				return 0.0;
			}
		}
		return 0.0;
	}

	public static float getFloat(Map<String, Object> map, String key) {
		return getDouble(map, key).floatValue();
	}

	public static boolean getBoolean(Map<String, Object> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			return ((Number) v).doubleValue() != 0;
		}
		// A string counts as true only when it is "1" or "true" in any case; "0", "yes" and a
		// missing value are false.
		return "1".equals(v) || "true".equalsIgnoreCase(String.valueOf(v));
	}

	/** The nested map (a HashMap; a foreign map is converted and written back), or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMap(Map<String, Object> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (!(v instanceof Map)) {
			return null;
		}
		if (!(v instanceof HashMap)) {
			v = JSONObjectN.normalize(v);
			// The converted map is written back, so later reads of the same key find it already
			// converted.
			map.put(key, v);
		}
		return (Map<String, Object>) v;
	}

	public static Map<String, Object> getMap(String json) {
		if (json == null) {
			return null;
		}
		try {
			Object v = JSONObjectN.parse(json);
			// A top-level array or invalid text gives null rather than an exception.
			return v instanceof JSONObjectN ? (JSONObjectN) v : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The nested list as the same ArrayList the parent holds (converted and written back if foreign), or null. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getMapList(Map<String, Object> map, String key) {
		Object v = map == null ? null : map.get(key);
		if (!(v instanceof List)) {
			return null;
		}
		// normalize converts an ArrayList in place, so n differs from v only when the list was
		// some other List type.
		Object n = JSONObjectN.normalize(v);
		if (n != v) {
			map.put(key, n);
		}
		return (ArrayList<Map<String, Object>>) n;
	}
}
