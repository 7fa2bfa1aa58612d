package com.ixlavan.education.framework;

import static com.ixlavan.education.TestSupport.backend;
import static com.ixlavan.education.TestSupport.lastToast;
import static com.ixlavan.education.TestSupport.newUser;
import static com.ixlavan.education.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.ixlavan.education.api.API;
import com.ixlavan.education.server.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.callback.FileCallback;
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
import okhttp3.Response;

/** Requests through the framework against the backend stand-in: delivery, failures, the session, registration, upload. */
@RunWith(RobolectricTestRunner.class)
public class RequestSessionTest {

	private BackendServer server;
	private Activity a;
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
				super.onErray();
				onMain.set(Looper.myLooper() == Looper.getMainLooper());
				done.set(true);
			}
		}.setFormWhat(path));
		assertFalse("delivered synchronously", done.get());
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(progress != null, shown != null && shown.isShowing());
		waitFor(done::get);
		assertFalse("progress left showing", shown != null && shown.isShowing());
		assertTrue("delivered off the main thread", onMain.get());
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
		assertEquals("请先登录", lastToast());

		ShadowToast.reset();
		assertFalse(login(u.get("phone"), "wrong").isSuccess());
		assertEquals("账号或密码错误", lastToast());
		assertFalse(info().isSuccess());

		DResponse<Map<String, Object>> in = login(u.get("phone"), "123456");
		assertTrue(in.isSuccess());
		assertEquals(u.get("id"), MapUtil.getString(MapUtil.getMap(in.data, "data"), "id"));
		ShadowToast.reset();
		DResponse<Map<String, Object>> mine = info();
		assertTrue(mine.isSuccess());
		assertEquals(u.get("phone"), MapUtil.getString(mine.data, "phone"));
		assertNull("no toast on success", lastToast());

		progress = "退出中...";
		assertTrue(send(new GetRequest(API.logout), null).isSuccess());
		progress = null;
		assertFalse(info().isSuccess());

		assertNull(send(new GetRequest(API.Baseurl + "/app_no_such_endpoint"), null));
		assertEquals("网络请求失败", lastToast());
	}

	/** Asks for a code through the app's request and reads it where the stand-in prints it (its store). */
	private String code(String phone) {
		assertTrue(send(new GetRequest(API.getCode).params("phone", phone).params("type", "1"), null).isSuccess());
		synchronized (server.store) {
			for (Map<String, Object> r : server.store.list("mobilecodes"))
				if (phone.equals(r.get("phone"))) return (String) r.get("code");
		}
		return null;
	}

	@Test
	public void registrationRefusesWrongCodeAndTakenPhoneThenStartsSession() {
		String phone = "139" + String.format("%08d", server.store.nextId() % 100000000);
		String code = code(phone);
		String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
		PostRequest regist = new PostRequest(API.register).params("phone", phone).params("pswd", "abc123");
		assertFalse(send(regist.params("mobilecode", wrong), null).isSuccess());
		assertEquals("验证码错误或已过期", lastToast());
		assertFalse(info().isSuccess());

		assertTrue(send(regist.params("mobilecode", code), null).isSuccess());
		DResponse<Map<String, Object>> mine = info();
		assertTrue("registration logs the new user in", mine.isSuccess());
		assertEquals(phone, MapUtil.getString(mine.data, "phone"));
		assertEquals(Integer.valueOf(0), MapUtil.getInt(mine.data, "money"));
		Map<String, Object> welcome = MapUtil.getMapList(send(new GetRequest(API.msglist), null).data, "data").get(0);
		assertEquals("/app/news/list?id=404", welcome.get("_url"));

		assertFalse(send(regist.params("mobilecode", code(phone)), null).isSuccess());
		assertEquals("该手机号已注册", lastToast());
		assertTrue(login(phone, "abc123").isSuccess());
	}

	@Test
	public void multipartUploadStoresTheFileAndServesItBack() throws Exception {
		Map<String, Object> u = newUser();
		assertTrue(login(u.get("phone"), "123456").isSuccess());
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/face.png"));
		File f = File.createTempFile("face", ".png");
		Files.write(f.toPath(), png);
		DResponse<Map<String, Object>> up = send(new PostRequest(API.uploadImg).params("filename", f).params("x", "1"), null);
		assertTrue(up.isSuccess());
		String url = MapUtil.getString(up.data, "faceurl");
		assertNotEquals("/files/face.png", u.get("faceurl"));

		File dir = Files.createTempDirectory("dl").toFile();
		AtomicReference<File> got = new AtomicReference<>();
		OkGo.get(url).execute(new FileCallback(dir.getPath() + "/", "f.png") {
			@Override
			public void onSuccess(File file, Call call, Response response) {
				got.set(file);
			}
		});
		waitFor(() -> got.get() != null);
		assertArrayEquals(png, Files.readAllBytes(got.get().toPath()));
	}
}
