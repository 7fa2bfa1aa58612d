/*
 * Tests the discover tab and the news screens that it opens, each time after backend() has set up
 * a server. discover() launches MainActivity, clicks the third tab and waits for
 * FoundIndexFragment's singleton view to show its sections. Most tests follow the same path: click
 * a row, read the intent from nextStarted, and launch that intent to check the next screen. pop()
 * reads the latest popup window from the application shadow, and list() unwraps the ListView
 * inside a RefreshListViewAndMore.
 */
package com.ixlavan.education.found;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.found.FoundIndexFragment;
import com.ixlavan.education.activity.found.InformationDetailActivity;
import com.ixlavan.education.activity.found.InformationListActivity;
import com.ixlavan.education.activity.found.InformationListByCatActivity;
import com.ixlavan.education.activity.found.InformationSearchActivity;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.activity.main.WebActivity;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The tall screen lets the discover rows and the news rows that clickRow looks for be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FoundTest {

	/** The discover tab of the main screen, loaded. */
	private static MainActivity discover() {
		MainActivity main = launch(MainActivity.class, null);
		((ViewGroup) main.findViewById(R.id.tab)).getChildAt(2).performClick();
		// getView() is null until the tab has created the fragment's view, so it is checked before
		// texts() reads it.
		waitFor(() -> FoundIndexFragment.getInstance().getView() != null
				&& texts(FoundIndexFragment.getInstance().getView()).contains("校园生活"));
		return main;
	}

	private static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView list(View root) {
		return ((RefreshListViewAndMore) root.findViewById(R.id.my_listview)).getContentView();
	}

	@Test
	public void discoverPageShowsItsSectionsAndOpensLinks() {
		backend();
		MainActivity main = discover();
		View page = FoundIndexFragment.getInstance().getView();
		String shown = texts(page);
		assertTrue(shown, shown.contains("资讯中心") && shown.contains("学习方法") && shown.contains("报名入口"));
		assertTrue(shown, shown.contains("考试资讯 | 最新动态") && shown.contains("题库搜索"));
		// The gallery layout must be visible once the page has loaded.
		assertEquals(View.VISIBLE, page.findViewById(R.id.gallerylayout).getVisibility());
		clickRow(list(page), "校园生活");
		Intent it = nextStarted(main);
		assertEquals(InformationListByCatActivity.class.getName(), it.getComponent().getClassName());
		// The category row passes its catid as a string extra, which the by-category screen then
		// filters on.
		assertEquals("406", it.getStringExtra("catid"));
		Activity byCat = launch(InformationListByCatActivity.class, it);
		waitFor(() -> texts(byCat.getWindow().getDecorView()).contains("图书馆延长开放时间"));
		// An article from another category must stay out of this category's list.
		assertFalse(texts(byCat.getWindow().getDecorView()).contains("三个月备考计划"));
	}

	@Test
	public void newsByCategoryTabsAndTypePop() {
		backend();
		MainActivity main = discover();
		clickRow(list(FoundIndexFragment.getInstance().getView()), "资讯中心");
		Intent it = nextStarted(main);
		assertEquals(InformationListActivity.class.getName(), it.getComponent().getClassName());
		InformationListActivity a = launch(InformationListActivity.class, it);
		View root = a.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("考场规则有调整"));
		String shown = texts(root);
		// The joined header reads back, the first category, then that category's entries, in this
		// order.
		assertTrue(shown, shown.contains("返回 | 考试资讯 | 考试动态 | 报考指南"));
		a.findViewById(R.id.title).performClick();
		PopupWindow pop = pop();
		assertTrue(pop.isShowing());
		// The first child of the popup's content holds the categories; child 1 is the second one,
		// which replaces both the title and the list.
		ViewGroup cats = (ViewGroup) ((ViewGroup) pop.getContentView()).getChildAt(0);
		cats.getChildAt(1).performClick();
		waitFor(() -> texts(root).contains("三个月备考计划"));
		shown = texts(root);
		assertTrue(shown, shown.contains("返回 | 学习方法 | 备考经验 | 错题本怎么用") && !shown.contains("考试动态"));
		a.findViewById(R.id.right_icon).performClick();
		Intent search = nextStarted(a);
		assertEquals(InformationSearchActivity.class.getName(), search.getComponent().getClassName());
		// The search screen gets the catid of the category that is showing when the search is
		// opened, not that of the first one.
		assertEquals("404", search.getStringExtra("catid"));

		// Launching again with the first intent must show the first category, so the choice made
		// in the popup does not carry over to a new launch.
		InformationListActivity again = launch(InformationListActivity.class, it);
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("返回 | 考试资讯 | 考试动态 | 报考指南 | 考场规则有调整"));
	}

	@Test
	public void searchNewsWithinTheCategory() {
		backend();
		InformationSearchActivity a = launch(InformationSearchActivity.class, new Intent().putExtra("catid", "401"));
		View root = a.getWindow().getDecorView();
		ListView lv = list(root);
		advance(1000);
		// Header and footer views are subtracted from the adapter count, so 0 means no data rows;
		// advancing 1000 ms first gives any automatic load time to show up.
		assertEquals("no load before a search", 0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		EditText content = (EditText) a.findViewById(R.id.content);
		content.setText("content"); // a word of the stored blocks, not of their text
		a.findViewById(R.id.search).performClick();
		// The empty text must appear when a search matches nothing.
		waitFor(() -> texts(root).contains("暂无数据"));
		shadowOf(a).setCurrentFocus(content);
		content.setText("报考");
		// The keyboard's search action must start the search just as the search button does.
		content.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> texts(lv).contains("第一次报考需要准备什么"));
		assertFalse("other categories stay out", texts(lv).contains("备考经验"));
		clickRow(lv, "第一次报考需要准备什么");
		Intent it = nextStarted(a);
		assertEquals(InformationDetailActivity.class.getName(), it.getComponent().getClassName());
		// The detail intent carries the article id as a string.
		assertEquals("503", it.getStringExtra("id"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void readArticleCountsTheViewAndCollects() {
		BackendServer s = backend();
		Map<String, Object> u = login();
		Map<String, Object> news = s.store.find("news", "505");
		// The stored view count is read before the screen opens; a count of 12 should then show as
		// "13".
		long before = ((Number) news.get("click")).longValue();
		InformationDetailActivity a = launch(InformationDetailActivity.class,
				new Intent().putExtra("id", "505").putExtra("title", "资讯详情"));
		View root = a.getWindow().getDecorView();
		waitFor(() -> texts(root).contains("错题本怎么用"));
		assertEquals(String.valueOf(before + 1), ((TextView) a.findViewById(R.id.count)).getText().toString());
		assertTrue(texts(root), texts(root).contains("讲解音频"));
		a.findViewById(R.id.right_icon).performClick();
		// In the popup's first row, child 4 is the collect item; after a collect its text becomes
		// the already-collected label.
		ViewGroup row = (ViewGroup) ((ViewGroup) pop().getContentView()).getChildAt(0);
		row.getChildAt(4).performClick();
		waitFor(() -> "收藏成功!".equals(lastToast()));
		assertTrue(s.store.list("collects").stream().anyMatch(c -> String.valueOf(c.get("userid")).equals(u.get("id"))
				&& "505".equals(String.valueOf(c.get("contentid"))) && "4".equals(String.valueOf(c.get("type")))));
		a.findViewById(R.id.right_icon).performClick();
		row = (ViewGroup) ((ViewGroup) pop().getContentView()).getChildAt(0);
		// The separators are removed so that the item's text can be compared as one string.
		assertEquals("已收藏", texts(row.getChildAt(4)).replace(" | ", ""));
		row.getChildAt(4).performClick();
		waitFor(() -> "取消收藏成功!".equals(lastToast()));

		// An id that has no article must end in the not-found toast instead of an empty screen.
		launch(InformationDetailActivity.class, new Intent().putExtra("id", "99999"));
		waitFor(() -> "资讯不存在".equals(lastToast()));
	}

	@Test
	public void webPageFromADiscoverLink() {
		backend();
		MainActivity main = discover();
		clickRow(list(FoundIndexFragment.getInstance().getView()), "报名入口");
		Intent it = nextStarted(main);
		assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
		WebActivity w = launch(WebActivity.class, it);
		assertEquals("报名入口", ((TextView) w.findViewById(R.id.title)).getText().toString());
		// Robolectric's WebView shadow records the URL passed to loadUrl, which must be the link
		// from the discover row.
		assertEquals("http://www.site-one.example/signup?from=app", shadowOf((WebView) w.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
