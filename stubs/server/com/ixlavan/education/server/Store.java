package com.ixlavan.education.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** All server state, in memory, seeded from data.json. */
public class Store {
	public final Map<String, Object> data;
	private long lastId;

	public Store(Path json) throws IOException {
		String text = new String(Files.readAllBytes(json), StandardCharsets.UTF_8);
		data = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
				.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
		lastId = Math.max(1000, maxId(data));
	}

	private static long maxId(Object o) {
		long max = 0;
		if (o instanceof Map) {
			Map<?, ?> m = (Map<?, ?>) o;
			Object id = m.get("id");
			if (id != null && String.valueOf(id).matches("\\d{1,15}")) max = Long.parseLong(String.valueOf(id));
			for (Object v : m.values()) max = Math.max(max, maxId(v));
		} else if (o instanceof List) {
			for (Object v : (List<?>) o) max = Math.max(max, maxId(v));
		}
		return max;
	}

	@SuppressWarnings("unchecked")
	public synchronized List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
	}

	public Map<String, Object> find(String key, Object id) {
		if (id == null) return null;
		for (Map<String, Object> row : list(key))
			if (String.valueOf(id).equals(String.valueOf(row.get("id")))) return row;
		return null;
	}

	public synchronized long nextId() {
		return ++lastId;
	}
}
