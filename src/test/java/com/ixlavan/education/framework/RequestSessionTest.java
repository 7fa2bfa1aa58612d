/*
 * Tests requests made through the framework's callbacks against the BackendServer from backend(),
 * and the session that login sets up. send() executes a request with a BeanCallBack that records
 * the response and the looper it ran on. It then checks that delivery is not synchronous, that a
 * progress dialog shows exactly when progress is set and is gone afterwards, and that the callback
 * ran on the main looper. The test runs userInfo anonymously, logs in, runs userInfo again, and
 * finally calls an unknown endpoint.
 */
package com.ixlavan.education.framework;

import static com.ixlavan.education.TestSupport.backend;
import static com.ixlavan.education.TestSupport.lastToast;
import static com.ixlavan.education.TestSupport.newUser;
import static com.ixlavan.education.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ixlavan.education.api.API;
import com.ixlavan.education.server.BackendServer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.BaseRequest;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;

/** Requests through the framework against the backend stand-in: delivery, failures and the session. */
@RunWith(RobolectricTestRunner.class)
public class RequestSessionTest {

	private BackendServer server;
	private Activity a;
	/**
	 * The text for the progress dialog; when it is null, send() expects no dialog.
	 */
	private String progress;

	@Before
	public void setUp() {
		server = backend();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Executes r, checks the reply comes later on the main thread, and returns it (null after a transport error). */
	private DResponse<Map<String, Object>> send(BaseRequest<?> r, String path) {
		AtomicReference<DResponse<Map<String, Object>>> got = new AtomicReference<>();
		AtomicBoolean done = new AtomicBoolean(), onMain = new AtomicBoolean();
		r.execute(new BeanCallBack<Map<String, Object>>(a, progress) {
			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
				onMain.set(Looper.myLooper() == Looper.getMainLooper());
				got.set(response);
				done.set(true);
			}

			@Override
			public void onErray() {
				// The superclass handler runs first, so its failure handling still happens; the
				// last step of the test expects a failure toast.
				super.onErray();
				onMain.set(Looper.myLooper() == Looper.getMainLooper());
				done.set(true);
			}
		}.setFormWhat(path));
		assertFalse("delivered synchronously", done.get());
		Dialog shown = ShadowDialog.getLatestDialog();
		// A dialog must be showing right after execute exactly when progress is non-null.
		assertEquals(progress != null, shown != null && shown.isShowing());
		waitFor(done::get);
		assertFalse("progress left showing", shown != null && shown.isShowing());
		assertTrue("delivered off the main thread", onMain.get());
		// After a transport error got is never set, so null is returned.
		return got.get();
	}

	private DResponse<Map<String, Object>> login(Object phone, String pswd) {
		return send(new PostRequest(API.login).params("name", String.valueOf(phone)).params("pswd", pswd), null);
	}

	private DResponse<Map<String, Object>> info() {
		return send(new GetRequest(API.userInfo), "data");
	}

	@Test
	public void sessionCookieHoldsAcrossRequestsAndFailuresToastTheirMsg() {
		Map<String, Object> u = newUser();
		DResponse<Map<String, Object>> anon = info();
		assertFalse(anon.isSuccess());
		assertNull(anon.data);
		// An anonymous request fails, comes with no data, and toasts the server's msg.
		assertEquals("请先登录", lastToast());

		progress = "登录中...";
		assertTrue(login(u.get("phone"), "123456").isSuccess());
		progress = null;
		// Toasts are cleared so that a null lastToast shows the successful call added none.
		ShadowToast.reset();
		DResponse<Map<String, Object>> mine = info();
		assertTrue(mine.isSuccess());
		// The phone is read back through MapUtil.getString and must match the user who logged in,
		// which shows the session was kept.
		assertEquals(u.get("phone"), MapUtil.getString(mine.data, "phone"));
		assertNull("no toast on success", lastToast());

		// A path the server does not know gives a transport failure: send() returns null and the
		// generic network-failure toast shows.
		assertNull(send(new GetRequest(API.Baseurl + "/app_no_such_endpoint"), null));
		assertEquals("网络请求失败", lastToast());
	}
}
