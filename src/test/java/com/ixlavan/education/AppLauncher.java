/*
 * Runs the app under Robolectric against TestSupport's backend, starting from the launcher
 * activity and following at most three activity starts, printing each screen's class and visible
 * texts.
 */
package com.ixlavan.education;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app: `mvn -q test -Dtest=AppLauncher` (surefire's default patterns skip it in `mvn test`). */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		TestSupport.backend();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first launcher activity found; an empty result makes get(0) throw.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		Intent next = new Intent(main).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		// Stops after three screens or when a screen starts nothing, since nextStarted gives null
		// then.
		for (int hop = 0; hop < 3 && next != null; hop++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity shown = TestSupport.launch(cls, next);
			// Three seconds of fake clock let delayed work such as a timed move on run before the
			// next start is read.
			TestSupport.advance(3000);
			System.out.println("Screen: " + cls.getName());
			System.out.println("  texts: " + TestSupport.texts(shown.getWindow().getDecorView()));
			next = TestSupport.nextStarted(shown);
		}
	}
}
