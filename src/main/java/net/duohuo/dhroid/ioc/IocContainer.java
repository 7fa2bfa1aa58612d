package net.duohuo.dhroid.ioc;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.dialog.DialogImpl;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.util.Perference;

public class IocContainer {

	private static final IocContainer share = new IocContainer();

	private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

	private Context context;

	public static IocContainer getShare() {
		return share;
	}

	/** Called from the Application's onCreate: a new process starts with fresh instances. */
	public synchronized void initApplication(Application application) {
		context = application;
		instances.clear();
	}

	public Context getApplicationContext() {
		return context;
	}

	/** One instance per class; IDialog maps to DialogImpl; a Perference is loaded once when made. */
	public synchronized <T> T get(Class<T> clazz) {
		Object o = instances.get(clazz);
		if (o == null) {
			try {
				o = clazz == IDialog.class ? new DialogImpl() : clazz.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("cannot create " + clazz.getName(), e);
			}
			instances.put(clazz, o);
			if (o instanceof Perference) {
				((Perference) o).load();
			}
		}
		return clazz.cast(o);
	}
}
