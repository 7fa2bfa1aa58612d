/*
 * Tests screens that the app reaches only through the demo hub or by an explicit intent, run
 * against the BackendServer that backend() returns. open() clicks a button, checks that the next
 * started intent names the expected class, and launches that class with the same intent. The first
 * test drives the hub's list, grid and recycler screens, which must each show the same goods. The
 * second test logs in, checks the note list and the collect button, then seeds the store with
 * wrong answers through wrong() so the error practice list has rows to group.
 */
package com.ixlavan.education.demo;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.demo.GridViewActivity;
import com.ixlavan.education.activity.demo.ListActivity;
import com.ixlavan.education.activity.demo.RecyclerViewActivity;
import com.ixlavan.education.activity.demo.TestMainActivity;
import com.ixlavan.education.activity.person.MyNoteListActivity;
import com.ixlavan.education.activity.practice.errorpractice.EorrorDetailActivity;
import com.ixlavan.education.activity.practice.errorpractice.ExercisePracticeFragment;
import com.ixlavan.education.activity.practice.training.TrainingActivity;
import com.ixlavan.education.activity.study.MyNoteActivity;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.views.RefreshGridViewAndMore;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class UnlinkedScreensTest {

	private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		from.findViewById(button).performClick();
		Intent it = nextStarted(from);
		// The intent is checked before it is launched, so a button that opens the wrong screen
		// fails here rather than later on a missing view.
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return launch(cls, it);
	}

	private static void goodsShow(View root) {
		// The expected goods are matched as one joined text, so their order counts; the assertion
		// on the next line checks that an item from another category is not shown.
		waitFor(() -> texts(root).contains("笔记本 | 荧光笔"));
		assertFalse("other category", texts(root).contains("书签"));
	}

	@Test
	public void demoHubOpensTheThreeMarketLists() throws Exception {
		backend();
		TestMainActivity hub = launch(TestMainActivity.class, null);
		hub.findViewById(R.id.post).performClick();
		// Without a login, clicking post must come back with the server's error message as a
		// toast.
		waitFor(() -> "账号或密码错误".equals(lastToast()));

		ListActivity list = open(hub, R.id.list, ListActivity.class);
		goodsShow(list.getWindow().getDecorView());

		GridViewActivity grid = open(hub, R.id.gridview, GridViewActivity.class);
		goodsShow(grid.getWindow().getDecorView());
		AbsListView cells = ((RefreshGridViewAndMore) grid.findViewById(R.id.my_gridview)).getContentView();
		// The grid's item click writes to System.out, so stdout is swapped for a UTF-8 buffer with
		// autoflush, so the Chinese text compares byte for byte.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			cells.performItemClick(cells.getChildAt(0), 0, 0);
		} finally {
			// Restoring in finally keeps a failing click from leaving System.out redirected for
			// the tests that follow.
			System.setOut(out);
		}
		// The captured output is the failure message, so a mismatch shows what was printed.
		assertTrue(buf.toString("UTF-8"), buf.toString("UTF-8").contains("数据.........5.5"));

		RecyclerViewActivity recycler = open(hub, R.id.recyclerview, RecyclerViewActivity.class);
		View root = recycler.getWindow().getDecorView();
		// The recycler adds header and foot rows around the same two goods, in this order.
		waitFor(() -> texts(root).contains("Header1 | Header2 | 笔记本 | 荧光笔 | foot"));
	}

	@Test
	public void unlinkedScreensOpenByIntentAndWork() {
		BackendServer s = backend();
		Map<String, Object> u = login();

		MyNoteListActivity notes = launch(MyNoteListActivity.class, null);
		AbsListView rows = ((RefreshListViewAndMore) notes.findViewById(R.id.my_listview)).getContentView();
		// Two note rows are expected, followed by the footer's end-of-data text; child 1 is the
		// second note.
		waitFor(() -> texts(rows).contains("笔记 | 笔记 | 没有更多数据了"));
		assertEquals("我的笔记", ((TextView) notes.findViewById(R.id.title)).getText().toString());
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertEquals(MyNoteActivity.class.getName(), nextStarted(notes).getComponent().getClassName());

		EorrorDetailActivity detail = launch(EorrorDetailActivity.class,
				new Intent().putExtra("id", "1600").putExtra("title", "正数和负数（一）"));
		TextView collect = (TextView) detail.findViewById(R.id.collect);
		// Index 1 of getCompoundDrawables() is the top drawable; it is kept so the test can show
		// that a successful collect swaps it.
		Drawable before = collect.getCompoundDrawables()[1];
		collect.performClick();
		waitFor(() -> "收藏成功!".equals(lastToast()));
		assertNotSame(before, collect.getCompoundDrawables()[1]);
		assertEquals(R.drawable.icon_collect_f, shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId());
		// The ids are compared as strings, and the collect must be stored for this user with type
		// "10" and content 1600.
		assertTrue(s.store.list("collects").stream().anyMatch(c -> u.get("id").equals(String.valueOf(c.get("userid")))
				&& "10".equals(c.get("type")) && "1600".equals(String.valueOf(c.get("contentid")))));

		// Two wrong answers go in for paper 1600 under subject 1450 and one for paper 1602 under
		// 1451, so the key "error:1450" should list only paper 1600.
		wrong(s, u, "1600", "1700", "1450");
		wrong(s, u, "1600", "1701", "1450");
		wrong(s, u, "1602", "1704", "1451");
		ExercisePracticeFragment errors = launch(ExercisePracticeFragment.class,
				new Intent().putExtra("title", "错题练习").putExtra("key", "error:1450"));
		AbsListView papers = ((RefreshListViewAndMore) errors.findViewById(R.id.my_listview)).getContentView();
		// The expected row is paper 1600's title followed by 2, which matches the two rows seeded
		// for it; paper 1602's row is filtered out by its subject.
		waitFor(() -> texts(papers).contains("正数和负数（一） | 2"));
		assertFalse(texts(papers).contains("常用词汇"));
		papers.performItemClick(papers.getChildAt(0), 0, 0);
		Intent it = nextStarted(errors);
		assertEquals(TrainingActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("error", 0));
		// "r1600" is the paperid that wrong() builds as "r" plus the paper id.
		assertEquals("r1600", it.getStringExtra("paperid"));
	}

	/** A wrongly answered question in the user's error book, as the server keeps it after a hand-in. */
	private static void wrong(BackendServer s, Map<String, Object> u, String paper, String ques, String subject) {
		Map<String, Object> w = new LinkedHashMap<>();
		// The id comes from the store's own counter, turned into a string to match the other ids.
		w.put("id", String.valueOf(s.store.nextId()));
		w.put("userid", u.get("id"));
		w.put("quesid", ques);
		w.put("paper", paper);
		w.put("paperid", "r" + paper);
		// The title is copied from the stored paper, so paper must exist in "papers" or this call
		// fails.
		w.put("title", s.store.find("papers", paper).get("title"));
		w.put("subjectId", subject);
		w.put("ispayed", 1);
		// pubdate is in Unix seconds, not milliseconds.
		w.put("pubdate", System.currentTimeMillis() / 1000);
		w.put("_url", "/app/paper/view1?id=" + paper);
		s.store.list("wrong").add(w);
	}
}
