/*
 * Covers the video classroom screens. The fifth icon on the main screen opens
 * ClassRoomListActivity, which lists courses under their categories. ClassRoomDetailActivity shows
 * lessons in expandable groups: an unbought paid lesson leads to BuyActivity and a playable one to
 * VideoDetailActivity. Playing and collecting need a login. collects() and clickText() are static
 * helpers that VideoTest also imports.
 */
package com.ixlavan.education.classroom;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.classroom.ClassRoomDetailActivity;
import com.ixlavan.education.activity.classroom.ClassRoomListActivity;
import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.activity.study.VideoDetailActivity;
import com.ixlavan.education.views.RefreshExpandListViewAndMore;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClassRoomTest {

	@Test
	public void coursesByCategory() {
		backend();
		MainActivity main = launch(MainActivity.class, null);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.icon_tab);
		waitFor(() -> texts(tabs).contains("视频课堂"));
		// Index 4 of the icon row is the classroom entry, once its label has loaded.
		tabs.getChildAt(4).performClick();
		Intent it = nextStarted(main);
		assertEquals(ClassRoomListActivity.class.getName(), it.getComponent().getClassName());
		ClassRoomListActivity first = launch(ClassRoomListActivity.class, it);
		waitFor(() -> texts(first.getWindow().getDecorView()).contains("中学物理实验课"));
		ClassRoomListActivity list = launch(ClassRoomListActivity.class, it);
		// (?s) lets the dots cross line breaks in the joined screen text; the category headers are
		// expected before the course rows.
		waitFor(() -> texts(list.getWindow().getDecorView()).matches("(?s).*小学 \\| 中学 \\| 奥数 \\| 小学奥数精品课.*中学物理实验课.*"));
		clickRow(list.getWindow().getDecorView(), "小学奥数精品课");
		it = nextStarted(list);
		assertEquals(ClassRoomDetailActivity.class.getName(), it.getComponent().getClassName());
		// Course ids are passed as strings.
		assertEquals("2", it.getStringExtra("id"));
	}

	@Test
	public void courseDetail() {
		BackendServer b = backend();
		Map<String, Object> u = login();
		ClassRoomDetailActivity detail = launch(ClassRoomDetailActivity.class, new Intent().putExtra("id", "2").putExtra("title", "小学奥数精品课"));
		ExpandableListView groups = ((RefreshExpandListViewAndMore) detail.findViewById(R.id.my_listview)).getContentView();
		// Two lesson groups mean the course has loaded.
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		View screen = detail.getWindow().getDecorView();
		assertTrue(texts(screen), texts(screen).contains("￥99 | 收费 | 共2讲"));
		detail.findViewById(R.id.buy).performClick();
		Intent it = nextStarted(detail);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("7", it.getStringExtra("type"));

		clickRow(screen, "第一节 加法原理与乘法原理");
		// Lets the group's expansion settle so its child rows exist before they are clicked.
		advance(1000);
		clickRow(screen, "加法原理");
		it = nextStarted(detail);
		assertEquals(VideoDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1302", it.getStringExtra("id"));
		assertTrue(it.getStringExtra("url").endsWith("/files/lesson1.mp4"));
		// The player is told which kind of video this is, and the URL is built on the server's
		// files path.
		assertEquals("classroom", it.getStringExtra("videoType"));
		clickRow(screen, "乘法原理");
		it = nextStarted(detail);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		// The second lesson is not playable yet and leads to buying course 2.
		assertEquals("2", it.getStringExtra("id"));

		detail.findViewById(R.id.right_icon).performClick();
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
		waitFor(() -> "收藏成功!".equals(lastToast()));
		// Exactly one collect row of type "6" is stored for course 2.
		assertEquals(1, collects(b, u, "6", "2"));
	}

	@Test
	public void courseGatesAndPurchase() {
		BackendServer b = backend();
		// Built through a controller so the test can destroy the screen at the end; no user is
		// logged in yet.
		ActivityController<ClassRoomDetailActivity> c = Robolectric.buildActivity(ClassRoomDetailActivity.class,
				new Intent().putExtra("id", "2")).setup();
		ClassRoomDetailActivity detail = c.get();
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("第一节 加法原理与乘法原理"));
		clickRow(screen, "第一节 加法原理与乘法原理");
		advance(1000);
		clickRow(screen, "加法原理");
		// Playing a lesson while logged out goes to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		detail.findViewById(R.id.right_icon).performClick();
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		Map<String, Object> u = login();
		// The purchase is written straight into the store, and the PayEB event on the default bus
		// makes the open screen reload.
		b.store.list("purchases").add(new HashMap<>(Map.of("id", "p" + b.store.nextId(), "userid", u.get("id"), "contentid", "2")));
		EventBus.getDefault().post(new PayEB());
		waitFor(() -> texts(screen).contains("已购买"));
		// The type view is hidden once the course is bought.
		assertEquals(View.GONE, detail.findViewById(R.id.type).getVisibility());
		detail.findViewById(R.id.buy).performClick();
		// Once the course is bought, the buy button starts nothing.
		assertNull(nextStarted(detail));
		clickRow(screen, "乘法原理");
		Intent it = nextStarted(detail);
		assertEquals(VideoDetailActivity.class.getName(), it.getComponent().getClassName());
		// The second lesson now plays instead of leading to BuyActivity.
		assertEquals("1303", it.getStringExtra("id"));
		c.pause().stop().destroy();
	}

	/**
	 * Counts stored collect rows matching the user, the type string and the content id; the
	 * callers pass ids as strings.
	 */
	static long collects(BackendServer b, Map<String, Object> u, String type, String id) {
		return b.store.list("collects").stream().filter(r -> u.get("id").equals(r.get("userid"))
				&& type.equals(r.get("type")) && id.equals(r.get("contentid"))).count();
	}

	static void clickText(View v, String text) {
		// Walks the tree depth-first and clicks every TextView whose whole text matches, not only
		// the first one.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickText(((ViewGroup) v).getChildAt(i), text);
	}
}
