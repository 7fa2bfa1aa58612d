package com.ixlavan.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.bean.User;

import com.ixlavan.education.server.BackendServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests and the launcher: the backend stand-in in-process, the proxy setting, and waiting on the UI. */
public class TestSupport {

	private static BackendServer server;

	/** Classes that keep one instance for the app's process; a test starts as a new process would, without them. */
	private static final String[] PROCESS_SINGLETONS = { "bean.User", "bean.SubjectBean", "manage.UserInfoManage",
			"utils.DownLoadUtils", "utils.Player", "activity.study.StudyIndexFragment",
			"activity.practice.PracticeIndexFragment", "activity.practice.PracticeTabFragment",
			"activity.practice.OnLineExamTabFragment", "activity.found.FoundIndexFragment",
			"activity.person.PersonIndexFragment", "activity.person.collect.CollectBookFragment",
			"activity.person.collect.CollectVideoFragment", "activity.person.collect.CollectPracticeFragment",
			"activity.practice.training.TrainingCheckFragment", "activity.practice.training.TrainingSingleFragment",
			"activity.practice.training.TrainingSubjectiveFragment", "activity.practice.errorpractice.FormalPracticeFragment",
			"activity.practice.errorpractice.ExercisePracticeFragment", "activity.study.fragment.VideoContentFragment",
			"de.greenrobot.event.EventBus" }; // screens of earlier tests stay subscribed to the old bus

	/**
	 * Starts the backend stand-in once per sandbox and points the app's hosts at it through the JVM proxy setting.
	 * Call it first in each test: it also drops the logged-in user and the other process-wide instances, as a new
	 * app process would.
	 */
	public static BackendServer backend() {
		for (String name : PROCESS_SINGLETONS) {
			try {
				java.lang.reflect.Field f = name.startsWith("de.") ? Class.forName(name).getDeclaredField("defaultInstance")
						: Class.forName("com.ixlavan.education." + name).getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (server == null) {
			try {
				server = BackendServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** A new user put straight into the backend's store (balance 0), with password "123456". */
	public static Map<String, Object> newUser() {
		BackendServer b = server;
		Map<String, Object> u = new LinkedHashMap<>();
		String id = String.valueOf(b.store.nextId());
		u.put("id", id);
		u.put("phone", "138" + String.format("%08d", Long.parseLong(id) % 100000000));
		u.put("pswd", "123456");
		u.put("name", u.get("phone"));
		u.put("faceurl", "/files/face.png");
		u.put("money", 0);
		u.put("birth", "");
		u.put("schoolid", "");
		u.put("zhuanyeid", "");
		b.store.list("users").add(u);
		return u;
	}

	/** Logs a new user in through the app's login screen, as a person would; returns that user. */
	public static Map<String, Object> login() {
		Map<String, Object> u = newUser();
		LoginActivity a = launch(LoginActivity.class, null);
		((EditText) a.findViewById(R.id.phone)).setText((String) u.get("phone"));
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.login).performClick();
		waitFor(() -> User.getInstance().isLogin() && a.isFinishing());
		return u;
	}

	/** Runs the main looper until done holds, letting background requests finish. */
	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting on the main looper");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the fake clock on, running what becomes due. */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent() : intent);
		return c.setup().get();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	public static String lastToast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first shown view (in view order) that is a T whose text starts with text. */
	public static <T extends TextView> T find(View v, Class<T> type, String text) {
		if (!v.isShown()) return null;
		if (type.isInstance(v) && ((TextView) v).getText().toString().startsWith(text)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type, text);
				if (t != null) return t;
			}
		return null;
	}

	/** Taps the row of the list (under root) that shows text: the row's own click handler, else the list's. */
	public static void clickRow(View root, String text) {
		View row = row(root, text);
		AbsListView lv = (AbsListView) row.getParent();
		if (row.hasOnClickListeners()) row.performClick();
		else lv.performItemClick(row, lv.getFirstVisiblePosition() + lv.indexOfChild(row), 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View row(View root, String text) {
		AbsListView lv = listWith(root, text);
		if (lv == null) throw new AssertionError("no list shows " + text);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (shows(lv.getChildAt(i), text)) return lv.getChildAt(i);
		throw new AssertionError("no row shows " + text);
	}

	public static boolean shows(View v, String text) {
		if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	public static AbsListView listWith(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof AbsListView && texts(v).contains(text)) return (AbsListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AbsListView found = listWith(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** The texts that show on a screen, in view order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}
}
