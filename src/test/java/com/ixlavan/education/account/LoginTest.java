/*
 * Drives LoginActivity against TestSupport's backend. One test logs in a new user and checks the
 * toast, the login state, a single LoginEB event, the stored credentials and the prefilled phone
 * on a new screen. The other checks the empty-field toasts and the refusal of a wrong password.
 */
package com.ixlavan.education.account;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.bean.LoginEB;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.utils.UserPerference;

import de.greenrobot.event.EventBus;

import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, its checks, the server's refusal, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Counted by onEventMainThread while this test is registered; EventBus finds the handler by
	 * its method name.
	 */
	int loginEvents;

	public void onEventMainThread(LoginEB e) {
		loginEvents++;
	}

	private static void type(LoginActivity a, String phone, String pswd) {
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.password)).setText(pswd);
		a.findViewById(R.id.login).performClick();
	}

	@Test
	public void logsInAndStoresTheAccount() {
		backend();
		Map<String, Object> u = newUser();
		String phone = (String) u.get("phone");
		// Registered after backend(), which drops the default bus instance, so this is the bus the
		// app posts to.
		EventBus.getDefault().register(this);
		try {
			LoginActivity a = launch(LoginActivity.class, null);
			type(a, phone, "123456");
			waitFor(a::isFinishing);
			assertEquals("登录成功!", lastToast());
			assertTrue(User.getInstance().isLogin());
			assertEquals(1, loginEvents);
			UserPerference per = IocContainer.getShare().get(UserPerference.class);
			// Reloaded before reading, so the check is on what was stored.
			per.load();
			assertEquals(phone, per.getName());
			assertEquals("123456", per.pswd);
			// the next login screen is prefilled with the stored name
			LoginActivity again = launch(LoginActivity.class, null);
			assertEquals(phone, ((EditText) again.findViewById(R.id.phone)).getText().toString());
		} finally {
			EventBus.getDefault().unregister(this);
		}
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws InterruptedException {
		backend();
		Map<String, Object> u = newUser();
		LoginActivity a = launch(LoginActivity.class, null);
		// Empty fields are refused at once with a toast, before any request.
		type(a, "", "123456");
		assertEquals("请输入手机号", lastToast());
		type(a, (String) u.get("phone"), "");
		assertEquals("请输入密码", lastToast());
		// Half a second of real time and a zero advance run anything pending; a count of two shows
		// neither empty-field attempt led to a further toast.
		Thread.sleep(500);
		advance(0);
		assertEquals(2, ShadowToast.shownToastCount());
		type(a, (String) u.get("phone"), "654321");
		waitFor(() -> "账号或密码错误".equals(lastToast()));
		// A refused login leaves the user logged out and the screen open.
		assertFalse(User.getInstance().isLogin());
		assertFalse(a.isFinishing());
	}
}
