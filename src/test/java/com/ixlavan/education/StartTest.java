/*
 * Checks start-up under Robolectric: each test begins with TestSupport.backend for a fresh
 * process-like state. It then drives SplashActivity, GuidanceActivity and MainActivity by
 * launching them, advancing the fake clock and reading the activity each one started. One test
 * walks the guide and shows that it appears only once. Another stores credentials and checks the
 * login at start with a right and a wrong password. The last clicks each tab and checks which
 * fragment is visible.
 */
package com.ixlavan.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixlavan.education.activity.found.FoundIndexFragment;
import com.ixlavan.education.activity.main.GuidanceActivity;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.activity.main.SplashActivity;
import com.ixlavan.education.activity.person.PersonIndexFragment;
import com.ixlavan.education.activity.practice.PracticeIndexFragment;
import com.ixlavan.education.activity.study.StudyIndexFragment;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.utils.UserPerference;

import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first-run guide, automatic login at start, and the main shell's tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.backend();
	}

	/**
	 * Two seconds of fake clock let the splash's delayed start run before its intent is read.
	 */
	private Intent splashMovesOn() {
		SplashActivity splash = TestSupport.launch(SplashActivity.class, null);
		TestSupport.advance(2000);
		return TestSupport.nextStarted(splash);
	}

	@Test
	public void firstRunShowsTheGuideOnceAndItsLastPageOpensTheMainScreen() {
		Intent next = splashMovesOn();
		assertEquals(GuidanceActivity.class.getName(), next.getComponent().getClassName());
		GuidanceActivity guide = TestSupport.launch(GuidanceActivity.class, next);
		// The guide leaves the translucent status flag off, unlike MainActivity in the tab test.
		assertEquals(0, guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewPager pager = guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Page index 3 is the fourth and last of the adapter's four pages; 500 ms lets the pager
		// settle.
		pager.setCurrentItem(3);
		TestSupport.advance(500);
		// The pager's child order need not match page order, so every child with a click listener
		// is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick(); // the last page
		}
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(guide).getComponent().getClassName());
		// A second splash goes straight to MainActivity, so finishing the guide was recorded.
		assertEquals(MainActivity.class.getName(), splashMovesOn().getComponent().getClassName());
	}

	@Test
	public void storedCredentialsLogInAtStartAndWrongOnesStillReachTheMainScreen() {
		Map<String, Object> u = TestSupport.newUser();
		UserPerference per = IocContainer.getShare().get(UserPerference.class);
		// Stored as the app's preferences before launch; the phone is the new user's and 123456 is
		// newUser's password.
		per.isFirst = 1;
		per.name = (String) u.get("phone");
		per.pswd = "123456";
		per.commit();
		SplashActivity splash = TestSupport.launch(SplashActivity.class, null);
		// Runs the looper until the background login marks the user logged in; the extra second
		// lets the splash move on.
		TestSupport.waitFor(() -> User.getInstance().isLogin());
		TestSupport.advance(1000);
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());

		// backend() again drops the logged-in User instance, so the second launch starts logged
		// out.
		TestSupport.backend();
		per.pswd = "wrong";
		per.commit();
		splash = TestSupport.launch(SplashActivity.class, null);
		// A wrong password ends in the server's refusal toast, but the splash still opens
		// MainActivity with the user logged out.
		TestSupport.waitFor(() -> "账号或密码错误".equals(TestSupport.lastToast()));
		TestSupport.advance(1000);
		assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
		assertTrue(!User.getInstance().isLogin());
	}

	@Test
	public void theFourTabsSwitchAndEachShowsItsScreen() {
		MainActivity main = TestSupport.launch(MainActivity.class, null);
		ViewGroup tabs = main.findViewById(R.id.tab);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
		Fragment[] shown = { StudyIndexFragment.getInstance(), PracticeIndexFragment.getInstance(),
				FoundIndexFragment.getInstance(), PersonIndexFragment.getInstance() };
		// Waits for a text from the first tab's loaded content before switching tabs.
		TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("章节练习"));
		// Goes from the last tab to the first; after each click only fragment i is visible.
		for (int i = 3; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			TestSupport.advance(100);
			for (int j = 0; j < 4; j++) assertEquals(i == j, shown[j].isVisible());
		}
		// Back on the second tab, waits for its content from the backend.
		tabs.getChildAt(1).performClick();
		TestSupport.waitFor(() -> TestSupport.texts(main.getWindow().getDecorView()).contains("数学"));
	}
}
