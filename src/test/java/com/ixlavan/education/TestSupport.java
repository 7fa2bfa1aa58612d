package com.ixlavan.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavan.education.server.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Shared by the tests and the launcher: the backend stand-in in-process, the proxy setting, and waiting on the UI. */
public class TestSupport {

	private static BackendServer server;

	/** Starts the backend stand-in once per sandbox and points the app's hosts at it through the JVM proxy setting. */
	public static BackendServer backend() {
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
