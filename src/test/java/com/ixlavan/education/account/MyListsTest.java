/*
 * Exercises the signed-in user's list screens under Robolectric against the local backend:
 * messages, feedback, purchases, the collection and note trees, and the error book. Each test
 * starts the backend and usually logs in. It seeds data either straight into the server's store or
 * through did(), which posts to an app endpoint and blocks until the server accepts. It then
 * launches a screen, waits with list() until a row shows the expected text, and uses tap() to
 * check which screen a row starts. Most tests end by reading the server's store to confirm what
 * the screen sent.
 */
package com.ixlavan.education.account;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.found.InformationDetailActivity;
import com.ixlavan.education.activity.person.*;
import com.ixlavan.education.activity.person.collect.MyCollectActivity;
import com.ixlavan.education.activity.person.collect.MyCollectLastActivity;
import com.ixlavan.education.activity.study.BookDetailActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.server.AccountEndpoints;
import com.ixlavan.education.server.BackendServer;

import java.text.SimpleDateFormat;
import java.util.*;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Messages, feedback, purchases, collections and notes, and the error book. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	/** What the user did elsewhere in the app (collect, note, answer, pay), sent with the app's session. */
	private static void did(String url, String... kv) {
		// kv is read as alternating name and value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		PostRequest r = new PostRequest(url);
		for (int i = 0; i < kv.length; i += 2) r.params(kv[i], kv[i + 1]);
		// A one-element array lets the anonymous callback set a flag that the polling lambda below
		// can read; a plain local boolean could not be assigned from inside it.
		boolean[] ok = {false};
		r.execute(new BeanCallBack<HashMap<String, Object>>(RuntimeEnvironment.getApplication(), false) {
			@Override
			public void onsuccessUI(DResponse<HashMap<String, Object>> res, okhttp3.Call c) {
				// Only a response the library reports as successful raises the flag, so a refused
				// call leaves waitFor polling.
				ok[0] = res.isSuccess();
			}
		});
		// Blocks until the server has answered, so a screen launched afterwards loads the new
		// data.
		waitFor(() -> ok[0]);
	}

	/** The list once it shows text, and that text. */
	private static ListView list(Activity a, int id, String text) {
		// Some screens put a plain ListView under the id and others a RefreshListViewAndMore
		// wrapper; for the wrapper, the inner list comes from getContentView().
		ListView l = a.findViewById(id) instanceof ListView ? a.findViewById(id) : ((com.ixlavan.education.views.RefreshListViewAndMore) a.findViewById(id)).getContentView();
		waitFor(() -> {
			// Rows are rebuilt from the adapter on every poll because the data arrives
			// asynchronously, and texts() reads only child views that exist.
			shadowOf(l).populateItems();
			return texts(l).contains(text);
		});
		return l;
	}

	/** Taps row i; the screen it asks for, of class cls. */
	private static Intent tap(Activity a, ListView l, int i, Class<?> cls) {
		// Goes through the list's item-click listener, as a real tap would.
		shadowOf(l).performItemClick(i);
		Intent it = nextStarted(a);
		// Fails at once if the row leads to some other screen, before the caller reads extras from
		// the Intent.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void messagesOpenAndDelete() {
		BackendServer s = backend();
		Map<String, Object> u = login();
		// Two messages for the same user; only the second carries a link, built from the id of the
		// first news item.
		AccountEndpoints.message(s.store, u.get("id"), "旧消息", null);
		AccountEndpoints.message(s.store, u.get("id"), "新资讯上线", "/app/news/view?id=" + s.store.list("news").get(0).get("id"));
		MessageActivity a = launch(MessageActivity.class, null);
		ListView l = list(a, R.id.my_listview, "新资讯上线");
		// The message stored later must be listed above the earlier one.
		assertTrue(texts(l).indexOf("新资讯上线") < texts(l).indexOf("旧消息"));
		Intent it = tap(a, l, 0, InformationDetailActivity.class);
		// The detail screen receives the id taken from the link's id parameter.
		assertEquals(s.store.list("news").get(0).get("id"), it.getStringExtra("id"));
		assertTrue(l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(0), 0, 0)); // the long press is not also a tap
		// The dialog's content view has one child, which holds the prompt text followed by the
		// button row.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(texts(buttons).startsWith("您确定删除该条消息嘛？"));
		((ViewGroup) buttons.getChildAt(1)).getChildAt(1).performClick();
		// Waits for both the confirmation toast and the removed row, since the list reloads after
		// the delete call returns.
		waitFor(() -> "已成功删除！".equals(lastToast()) && !texts(l).contains("新资讯上线"));
		// Only the unlinked message is left in the store for this user.
		assertEquals(1, s.store.list("messages").stream().filter(m -> u.get("id").equals(m.get("userid"))).count());
	}

	@Test
	public void sendsFeedback() {
		BackendServer s = backend();
		Map<String, Object> u = login();
		FeedbackActivity a = launch(FeedbackActivity.class, null);
		a.findViewById(R.id.submit).performClick();
		// Empty content is refused on the device with a toast, and no request is sent.
		assertEquals("请填写反馈内容", lastToast());
		((EditText) a.findViewById(R.id.feedback)).setText("题目1700的解析有误");
		a.findViewById(R.id.submit).performClick();
		// A successful submit closes the screen, which is what this wait detects.
		waitFor(a::isFinishing);
		assertEquals("反馈成功！", lastToast());
		// The newest feedback row is the last one in the store's list.
		Map<String, Object> f = s.store.list("feedback").get(s.store.list("feedback").size() - 1);
		assertEquals("题目1700的解析有误", f.get("content"));
		assertEquals(u.get("id"), f.get("userid"));
	}

	@Test
	public void listsPurchases() {
		backend();
		Map<String, Object> u = login();
		// The map from login() is the user's record in the server store, so the balance written
		// here is the one the server reads.
		u.put("money", 100);
		did(API.pay_weixin, "paysource", "3", "contentid", "1050", "type", "6", "amount", "30");
		MyPurchaseActivity a = launch(MyPurchaseActivity.class, null);
		ListView l = list(a, R.id.my_listview, "初中数学同步练习");
		assertTrue(texts(l).contains("￥30"));
		// Compared with today's date formatted in the JVM's default time zone.
		assertTrue(texts(l).contains("购于 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		assertEquals("1050", tap(a, l, 0, BookDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void collectionsAndNotesDownToTheirLists() {
		backend();
		login();
		// One collection and one note, on different content ids, so each tree must show only its
		// own item.
		did(API.addcollect, "contentid", "1050", "type", "6");
		did(API.addNote, "contentid", "1052", "type", "6", "content", "重点");
		String[][] cases = {{"我的收藏", "初中数学同步练习"}, {"我的笔记", "高中物理知识清单"}};
		for (int type = 0; type < 2; type++) {
			// Type 0 opens the collection tree and type 1 the note tree, matching the titles in
			// cases.
			Intent start = new Intent().putExtra("title", cases[type][0]).putExtra("type", type);
			MyCollectActivity tree = launch(MyCollectActivity.class, start);
			ListView l = list(tree, R.id.listview, "教材与课程");
			MyCollectLastActivity tabs = Robolectric.buildActivity(MyCollectLastActivity.class, tap(tree, l, 0, MyCollectLastActivity.class)).setup().get();
			assertTrue(texts(tabs.findViewById(R.id.tab)).contains("教材"));
			ListView rows = list(tabs, R.id.my_listview, cases[type][1]);
			// The other case's title must be absent, which shows that collections and notes are
			// listed separately.
			assertFalse(texts(rows).contains(cases[1 - type][1]));
			// Only the collection row is followed through to its book detail.
			if (type == 0) assertEquals("1050", tap(tabs, rows, 0, BookDetailActivity.class).getStringExtra("id"));
		}
		// a level with children hands the notes type on to the next level
		Map<String, Object> books = Map.of("name", "教材", "type", 1, "key", "note:0");
		// A leaf node carries its pages under _item, and a branch carries its sub-nodes under
		// _child.
		HashMap<String, Object> leaf = new HashMap<>(Map.of("name", "数学", "_item", new ArrayList<>(List.of(books))));
		Intent start = new Intent().putExtra("type", 1).putExtra("data", new ArrayList<>(List.of(new HashMap<>(Map.of("name", "初中", "_child", new ArrayList<>(List.of(leaf)))))));
		MyCollectActivity tree = launch(MyCollectActivity.class, start);
		// Tapping a branch opens another MyCollectActivity, and it must keep the type extra of 1
		// rather than the default of 0.
		assertEquals(1, tap(tree, list(tree, R.id.listview, "初中"), 0, MyCollectActivity.class).getIntExtra("type", 0));
		// the system restores the pages of books, videos and questions with their keys and the notes type
		HashMap<String, Object> node = new HashMap<>(Map.of("name", "笔记", "_item", new ArrayList<>(List.of(books, Map.of("name", "视频", "type", 2, "key", "note:3"), Map.of("name", "题目", "type", 3, "key", "note:8")))));
		ActivityController<MyCollectLastActivity> tabs = Robolectric.buildActivity(MyCollectLastActivity.class, new Intent().putExtra("type", 1).putExtra("map", node)).setup();
		// recreate() destroys the activity and rebuilds it from its saved state, so the note page
		// must reload from its key.
		tabs.recreate();
		list(tabs.get(), R.id.my_listview, cases[1][1]);
	}

	@Test
	public void emptyTreesSaySo() {
		backend();
		login();
		Activity tree = launch(MyCollectActivity.class, new Intent().putExtra("title", "我的收藏").putExtra("type", 0));
		Activity errors = launch(ErrorSubjectColumnActivity.class, new Intent().putExtra("title", "我的错题"));
		// Both empty screens show the same empty-list text, so a single wait covers both.
		waitFor(() -> texts(tree.getWindow().getDecorView()).contains("暂无收藏") && texts(errors.getWindow().getDecorView()).contains("暂无收藏"));
	}
}
