/*
 * Tests the me tab of MainActivity and the profile screens against TestSupport's backend, each
 * after a real login through the login screen. Helpers open the tab, start the activity a screen
 * asked for, and hand a finished screen's result back by hand. The tests check the tab's values,
 * entries and unread dot. They also check editing nickname, birthday, school and major, uploading
 * an avatar from camera or gallery through the crop step, and logging out. Values are set and
 * checked directly on the user map in the backend's store.
 */
package com.ixlavan.education.account;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.*;
import com.ixlavan.education.activity.person.*;
import com.ixlavan.education.activity.person.collect.MyCollectActivity;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.server.AccountEndpoints;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.utils.UserPerference;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import net.duohuo.dhroid.ioc.IocContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab, profile editing, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/** The main screen switched to its "me" tab. */
	static MainActivity meTab() {
		// Clicking child 3 opens the fourth tab; the money view exists only once that tab's view
		// is built.
		MainActivity main = launch(MainActivity.class, null);
		((LinearLayout) main.findViewById(R.id.tab)).getChildAt(3).performClick();
		waitFor(() -> main.findViewById(R.id.money) != null);
		return main;
	}

	/** Starts the screen the activity just asked for. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// nextStarted takes the intent off the queue, and the new screen is built with it so its
		// extras arrive.
		Intent it = nextStarted(from);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(cls, it).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void answer(Activity caller, Intent request, Activity done) {
		// Uses the code and data the finished screen set; the request must be the intent the
		// caller started.
		shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	@Test
	public void meTabShowsTheAccountAndItsEntries() {
		BackendServer s = backend();
		Map<String, Object> u = login();
		// Edited straight in the store after login, so the tab sees them only through its next
		// requests.
		u.put("money", 12.5);
		u.put("name", "小林");
		u.put("zhuanyeid", "702");
		AccountEndpoints.message(s.store, u.get("id"), "你有一条新回复", null);
		Map<String, Object> msg = s.store.list("messages").get(0);
		MainActivity main = meTab();
		waitFor(() -> text(main, R.id.money).equals("余额: ￥12.5"));
		assertEquals("小林", text(main, R.id.nickname));
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_dot).getVisibility());
		waitFor(() -> ((ImageView) main.findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable);
		// The major name comes from the backend's list for id 702.
		assertEquals("计算机科学与技术", User.getInstance().getZhuanyeName());
		// Each row holds the view to click and the activity expected, plus the expected title and
		// type extras for the first three; getIntExtra defaults to 0, so a missing type also
		// passes where 0 is expected.
		Object[][] entries = {{R.id.collect, MyCollectActivity.class, "我的收藏", 0}, {R.id.note, MyCollectActivity.class, "我的笔记", 1},
				{R.id.error, ErrorSubjectColumnActivity.class, "我的错题", 0}, {R.id.bought, MyPurchaseActivity.class},
				{R.id.feedback, FeedbackActivity.class}, {R.id.right_icon, MessageActivity.class}, {R.id.head, EditInfoActivity.class},
				{R.id.edit, EditInfoActivity.class}, {R.id.changePwd, ChangePasswordActivity.class}};
		for (Object[] e : entries) {
			main.findViewById((Integer) e[0]).performClick();
			// Each click's intent is taken off the queue, so every entry is checked on its own.
			Intent it = nextStarted(main);
			assertEquals(((Class<?>) e[1]).getName(), it.getComponent().getClassName());
			if (e.length > 2) {
				assertEquals(e[2], it.getStringExtra("title"));
				assertEquals(e[3], it.getIntExtra("type", 0));
			}
		}
		// the dot goes once the messages have been read
		launch(MessageActivity.class, null);
		// Waits on the store until the message is marked read.
		waitFor(() -> Boolean.TRUE.equals(msg.get("isread")));
		((LinearLayout) main.findViewById(R.id.tab)).getChildAt(0).performClick();
		((LinearLayout) main.findViewById(R.id.tab)).getChildAt(3).performClick();
		// After leaving the tab and coming back, waits for the dot to hide.
		waitFor(() -> main.findViewById(R.id.right_dot).getVisibility() == View.GONE);
		// the tab's view can be taken down and built again, as the system does
		android.support.v4.app.Fragment me = PersonIndexFragment.getInstance();
		// commitNow detaches and reattaches at once, destroying the tab's view and building it
		// again.
		main.getSupportFragmentManager().beginTransaction().detach(me).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(me).commitNow();
		assertTrue(me.getView().isShown());
	}

	@Test
	public void editsNicknameBirthdaySchoolAndMajor() {
		BackendServer s = backend();
		Map<String, Object> u = login();
		MainActivity main = meTab();
		// The school list has to be loaded before the pickers are used.
		waitFor(() -> User.getInstance().getSchoolList() != null);
		main.findViewById(R.id.edit).performClick();
		EditInfoActivity info = follow(main, EditInfoActivity.class);
		assertEquals(u.get("phone"), text(info, R.id.phone));

		info.findViewById(R.id.nickname_layout).performClick();
		// Peeked before follow consumes it, because answer needs the request intent.
		Intent req = shadowOf(info).peekNextStartedActivity();
		EditContentActivity edit = follow(info, EditContentActivity.class);
		// The nickname field starts with the phone, since newUser sets the name to it.
		assertEquals(u.get("phone"), ((EditText) edit.findViewById(R.id.content)).getText().toString());
		// After close, saving gives the empty-nickname toast.
		edit.findViewById(R.id.close).performClick();
		edit.findViewById(R.id.right_text).performClick();
		assertEquals("请输入昵称", lastToast());
		((EditText) edit.findViewById(R.id.content)).setText("新昵称");
		edit.findViewById(R.id.right_text).performClick();
		waitFor(edit::isFinishing);
		assertEquals("保存成功!", lastToast());
		answer(info, req, edit);
		assertEquals("新昵称", text(info, R.id.nickname));
		assertEquals("新昵称", u.get("name"));
		// The main screen's tab shows the new nickname too.
		assertEquals("新昵称", text(main, R.id.nickname));

		info.findViewById(R.id.date_layout).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based: updateDate(2001, 4, 9) is the 9th of May, shown as 2001-5-9
		// without padding.
		d.updateDate(2001, 4, 9);
		// Cleared so the wait below sees this save's toast and not the nickname save's identical
		// text.
		ShadowToast.reset();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "保存成功!".equals(lastToast()));
		assertEquals("2001-5-9", text(info, R.id.date));
		assertEquals("2001-5-9", u.get("birth"));

		// Each pair is the row to click and the text view that shows the pick.
		int[][] pickers = {{R.id.school_layout, R.id.school}, {R.id.major_layout, R.id.major}};
		String[] picked = new String[2];
		for (int i = 0; i < 2; i++) {
			info.findViewById(pickers[i][0]).performClick();
			req = shadowOf(info).peekNextStartedActivity();
			SelectSchoolActivity pick = follow(info, SelectSchoolActivity.class);
			assertEquals(i == 0 ? "选择学校" : "选择专业", text(pick, R.id.title));
			ListView list = pick.findViewById(R.id.listview);
			// populateItems lays out the rows so getChildAt(1), the second row, exists.
			shadowOf(list).populateItems();
			picked[i] = ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString();
			shadowOf(list).performItemClick(1);
			waitFor(pick::isFinishing);
			answer(info, req, pick);
			assertEquals(picked[i], text(info, pickers[i][1]));
		}
		// The store's ids now name the picked school and major.
		assertEquals(picked[0], s.store.find("schools", u.get("schoolid")).get("name"));
		assertEquals(picked[1], s.store.find("zhuanye", u.get("zhuanyeid")).get("name"));
	}

	/** The system media scanner, which Android asks to register a camera's file:// output (target SDK 22): keeps the file URI. */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Answers any call with a file URI built from the path argument, whatever the method.
		 */
		@Override
		public android.os.Bundle call(String method, String path, android.os.Bundle in) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The other provider methods do nothing.
		 */
		public boolean onCreate() { return true; }
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void uploadsAnAvatarFromCameraOrGallery() throws Exception {
		BackendServer s = backend();
		// Registered under the MediaStore authority so the camera flow's call reaches it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Map<String, Object> u = login();
		// Read relative to the working directory.
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/face.png"));
		// The controller is kept so the screen can be recreated.
		ActivityController<EditInfoActivity> screen = Robolectric.buildActivity(EditInfoActivity.class).setup();
		EditInfoActivity info = screen.get();
		// Source 0 clicks the popup's first child, expected to start the camera, and 1 the second,
		// expected to start the gallery.
		for (int source = 0; source < 2; source++) {
			info.findViewById(R.id.head_layout).performClick();
			ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			pop.getChildAt(source).performClick();
			Intent pick = nextStarted(info);
			Intent picked = null;
			if (source == 0) {
				assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
				// Plays the camera by writing the image to the requested output path.
				Files.write(Paths.get(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png);
			} else {
				assertEquals(Intent.ACTION_PICK, pick.getAction());
				File f = new File(info.getExternalCacheDir(), "album.png");
				Files.write(f.toPath(), png);
				picked = new Intent().setData(Uri.fromFile(f));
			}
			if (source == 0) { // the screen is rebuilt while the camera is open
				// The recreated screen has no record of the camera request, so the result goes
				// straight to onActivityResult.
				info = screen.recreate().get();
				info.onActivityResult(10086, Activity.RESULT_OK, null);
			} else shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked);
			Intent crop = nextStarted(info);
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			// A gallery pick passes its image URI on to the crop request.
			if (source == 1) assertEquals(picked.getData(), crop.getData());
			// Plays the crop by writing its output, and the result below starts the upload.
			Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png);
			Object before = u.get("faceurl");
			ShadowToast.reset();
			shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
			waitFor(() -> "上传成功".equals(lastToast()));
			assertNotEquals(before, u.get("faceurl"));
			// Fetches the new avatar from the backend's port; its bytes must equal the uploaded
			// image.
			try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + s.port() + u.get("faceurl")).openStream()) {
				assertArrayEquals(png, in.readAllBytes());
			}
			assertTrue(((ImageView) info.findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable);
		}
	}

	@Test
	public void logsOut() {
		backend();
		login();
		EditInfoActivity info = launch(EditInfoActivity.class, null);
		info.findViewById(R.id.logout).performClick();
		waitFor(info::isFinishing);
		assertEquals("退出登录成功!", lastToast());
		assertFalse(User.getInstance().isLogin());
		UserPerference per = IocContainer.getShare().get(UserPerference.class);
		per.load();
		// The password is cleared but the name is kept, so the next login screen is prefilled.
		assertEquals("", per.pswd);
		assertFalse(per.getName().isEmpty());
		LoginActivity login = follow(info, LoginActivity.class);
		assertEquals(per.getName(), text(login, R.id.phone));
		// the server session is gone too
		meTab();
		// After logout, opening the tab makes the app ask for login.
		waitFor(() -> "请先登录".equals(lastToast()));
		login.findViewById(R.id.backLayout).performClick();
		Intent back = nextStarted(login);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Leaving the login screen by back returns to MainActivity, marked as coming from logout.
		assertEquals("logout", back.getStringExtra("from"));
	}
}
