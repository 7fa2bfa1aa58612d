/*
 * Stores settings through reflection. Each subclass's fields, down to but not including
 * Perference, are saved under their field names in a SharedPreferences file named after the
 * subclass. load sets only the fields whose keys are present, so field initializers act as
 * defaults. commit writes every field, storing Strings and ints directly and everything else as
 * Gson JSON. IocContainer calls load when it first creates an instance, while commit must be
 * called explicitly.
 */
package net.duohuo.dhroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.IocContainer;

/** Persists the non-static, non-transient fields of its subclasses in SharedPreferences named after the class. */
public abstract class Perference {

	private static final Gson GSON = new Gson();

	private SharedPreferences prefs() {
		return IocContainer.getShare().getApplicationContext()
				.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
	}

	private List<Field> fields() {
		List<Field> list = new ArrayList<Field>();
		// Walks up the class hierarchy, so the fields of intermediate subclasses are stored too.
		for (Class<?> c = getClass(); c != Perference.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Synthetic fields, such as an inner class's reference to its outer instance, are
				// skipped.
				if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
					f.setAccessible(true);
					list.add(f);
				}
			}
		}
		return list;
	}

	public void load() {
		SharedPreferences sp = prefs();
		try {
			for (Field f : fields()) {
				String key = f.getName();
				if (!sp.contains(key)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(this, sp.getString(key, null));
				} else if (t == int.class || t == Integer.class) {
					f.set(this, sp.getInt(key, 0));
				} else {
					// Other types go through Gson with the field's declared generic type, so e.g.
					// a List<String> field comes back as a list of strings.
					f.set(this, GSON.fromJson(sp.getString(key, null), f.getGenericType()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void commit() {
		SharedPreferences.Editor ed = prefs().edit();
		try {
			for (Field f : fields()) {
				String key = f.getName();
				Object v = f.get(this);
				// A null field removes its key, so the next load leaves that field at its
				// initializer.
				if (v == null) {
					ed.remove(key);
				} else if (v instanceof String) {
					ed.putString(key, (String) v);
				} else if (v instanceof Integer) {
					ed.putInt(key, (Integer) v);
				} else {
					ed.putString(key, GSON.toJson(v, f.getGenericType()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// apply updates the in-memory preferences at once and writes to disk in the background.
		ed.apply();
	}
}
