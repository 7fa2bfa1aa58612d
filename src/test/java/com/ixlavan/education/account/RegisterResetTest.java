/*
 * Tests registration and password reset, both reached from the login screen and both confirmed
 * with an SMS code. fromLogin() taps a link on LoginActivity and builds the activity it started.
 * sendCode() enters a phone number, taps send, waits for the success toast and reads the issued
 * code from the server's mobilecodes store. submit() enters the code and password and taps the
 * button with id forget, which both screens use. The tests then check the users store or the
 * refusal toasts.
 */
package com.ixlavan.education.account;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.*;
import com.ixlavan.education.server.BackendServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting a password, both with the SMS code of app_index_mobilecode. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {

	/** Opens the screen the login screen's link leads to. */
	private static <T extends Activity> T fromLogin(int link, Class<T> cls) {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(link).performClick();
		Intent it = nextStarted(login);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		// Built with setup() from the captured Intent, so the screen gets exactly the extras the
		// login link passed.
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Sends the code from the screen and reads it from the server's store (it is printed on its console). */
	private static String sendCode(BackendServer s, Activity a, String phone) {
		set(a, R.id.phone, phone);
		// Clears earlier toasts so a success toast from a previous send cannot satisfy this wait.
		ShadowToast.reset();
		a.findViewById(R.id.send_code).performClick();
		waitFor(() -> "验证码发送成功,请注意查收!".equals(lastToast()));
		// Returns the first stored row for the phone, in store order.
		for (Map<String, Object> r : s.store.list("mobilecodes"))
			if (phone.equals(r.get("phone"))) return (String) r.get("code");
		throw new AssertionError("no code stored for " + phone);
	}

	private static Map<String, Object> user(BackendServer s, String phone) {
		for (Map<String, Object> u : s.store.list("users")) if (phone.equals(u.get("phone"))) return u;
		// Null when no user has the phone number, which the refusal test relies on.
		return null;
	}

	private static void submit(Activity a, String code, String pswd) {
		set(a, R.id.put_code, code);
		set(a, R.id.password, pswd);
		a.findViewById(R.id.forget).performClick();
	}

	@Test
	public void registersWithTheSmsCode() {
		BackendServer s = backend();
		// Pads the next store id to eight digits to build a new 11-digit number; for example, id
		// 42 gives "16600000042".
		String phone = "166" + String.format("%08d", s.store.nextId());
		RegisterActivity a = fromLogin(R.id.regist, RegisterActivity.class);
		String code = sendCode(s, a, phone);
		submit(a, code, "abc123");
		waitFor(a::isFinishing);
		assertEquals("注册成功!", lastToast());
		Map<String, Object> u = user(s, phone);
		assertEquals("abc123", u.get("pswd"));
	}

	@Test
	public void registerRefusesBadPhoneAndWrongCode() {
		BackendServer s = backend();
		RegisterActivity a = fromLogin(R.id.regist, RegisterActivity.class);
		set(a, R.id.phone, "12345678901");
		a.findViewById(R.id.send_code).performClick();
		// The malformed number is refused before any code is sent.
		assertEquals("请输入正确的手机号", lastToast());
		submit(a, "1", "x");
		// Submitting runs the same phone check, so the code and password are never checked here.
		assertEquals("请输入正确的手机号", lastToast());
		String phone = "137" + String.format("%08d", s.store.nextId());
		String code = sendCode(s, a, phone);
		// Picks a code guaranteed to differ from the real one.
		submit(a, code.equals("000000") ? "111111" : "000000", "abc123");
		waitFor(() -> "验证码错误或已过期".equals(lastToast()));
		assertNull(user(s, phone));
		// A wrong code creates no user and keeps the screen open so the user can retry.
		assertFalse(a.isFinishing());
	}

	@Test
	public void resetsThePasswordFromTheLoginScreen() {
		BackendServer s = backend();
		Map<String, Object> u = newUser();
		// Keeps the last eight digits and changes the prefix to 199; the reset must still find the
		// account.
		u.put("phone", "199" + ((String) u.get("phone")).substring(3));
		ChangePasswordActivity a = fromLogin(R.id.forgetpwd, ChangePasswordActivity.class);
		TextView button = a.findViewById(R.id.send_code);
		String code = sendCode(s, a, (String) u.get("phone"));
		advance(1000);
		// One second after sending, the button counts down and is disabled.
		assertEquals("59秒", button.getText().toString());
		assertFalse(button.isEnabled());
		advance(60000);
		// After the full countdown the button shows the resend label again.
		assertEquals("重新发送", button.getText().toString());
		submit(a, code, "newpass");
		waitFor(a::isFinishing);
		assertEquals("修改成功!", lastToast());
		// The password is changed in the user's store record.
		assertEquals("newpass", u.get("pswd"));
	}

	@Test
	public void resetRefusesBadPhoneAndEmptyFields() {
		backend();
		Map<String, Object> u = newUser();
		ChangePasswordActivity a = launch(ChangePasswordActivity.class, null);
		a.findViewById(R.id.send_code).performClick();
		// The checks come in order: empty phone, then malformed phone, then on submit missing
		// code, then missing password.
		assertEquals("请输入手机号", lastToast());
		set(a, R.id.phone, "1381234");
		a.findViewById(R.id.send_code).performClick();
		assertEquals("请输入正确的手机号", lastToast());
		submit(a, "123456", "x");
		assertEquals("请输入正确的手机号", lastToast());
		set(a, R.id.phone, (String) u.get("phone"));
		submit(a, "", "x");
		assertEquals("请输入验证码", lastToast());
		submit(a, "123456", "");
		assertEquals("请输入密码", lastToast());
	}
}
