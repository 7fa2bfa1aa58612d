/*
 * Exercises the study home, book lists and search, a book's detail, contents, reading, audio,
 * notes, error reports and videos, on a tall w360dp-h1800dp screen so long pages lay out whole.
 * Tests launch screens, act on views found by text, and check the Intent started, the last toast,
 * and rows in the backend's store lists for the logged-in user. Purchases are made by adding a row
 * to "purchases" and posting a PayEB on the default EventBus, after which screens reload. link
 * sends a URL through EducationUtil.IntentForUrl before the book screens open, and addPicture
 * walks the album-and-crop flow of a note.
 */
package com.ixlavan.education.study;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.activity.practice.SubjectSearchActivity;
import com.ixlavan.education.activity.study.*;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.ImageGallery;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** The study home, books, and collecting a book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class StudyBooksTest {

	@Test
	public void homeFeedOpensItsLinks() {
		backend();
		MainActivity a = launch(MainActivity.class, null);
		see(a, "三个月备考计划");
		String t = texts(a.getWindow().getDecorView());
		assertTrue(t, t.contains("电子教材 | 教辅材料 | 视频课堂 | 资讯 | 新用户注册即可免费试读"));
		assertTrue(t, t.contains("章节练习 | 按章节做题"));
		click(a, "关闭");
		// Keeps the grid's adapter so the refresh below can be detected by a new adapter replacing
		// it.
		android.widget.Adapter grid = ((android.widget.AdapterView<?>) a.findViewById(R.id.grid_view)).getAdapter();
		((net.duohuo.dhroid.view.RefreshAndMoreBase) a.findViewById(R.id.my_listview)).refresh();
		waitFor(() -> ((android.widget.AdapterView<?>) a.findViewById(R.id.grid_view)).getAdapter() != grid);
		see(a, "三个月备考计划");
		// After 关闭 and a refresh, the registration banner text stays gone.
		assertFalse(texts(a.getWindow().getDecorView()).contains("新用户注册即可免费试读"));
		click(a, "教辅材料");
		Intent it = nextStarted(a);
		assertEquals(BookListActivity.class.getName(), it.getComponent().getClassName());
		// TypeManage.bookType is static, so the value set by the tap is read directly.
		assertEquals("book", TypeManage.bookType);
		clickRow(a.getWindow().getDecorView(), "电子教材推荐");
		it = nextStarted(a);
		assertEquals(BookDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("id"));
		ViewGroup strip = (ViewGroup) row(a.getWindow().getDecorView(), "精品视频课").findViewById(R.id.pic_layout);
		strip.getChildAt(1).performClick();
		it = nextStarted(a);
		assertEquals(ImageGallery.class.getName(), it.getComponent().getClassName());
		assertEquals(3, it.getStringArrayListExtra("imgurls").size());
		ImageGallery g = launch(ImageGallery.class, it);
		// The gallery's pager is the first child of the content view's first child.
		ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(texts(g.getWindow().getDecorView()).contains("1/3"));
		((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
		assertTrue(texts(g.getWindow().getDecorView()).contains("2/3"));
		// Tapping a picture closes the gallery.
		pager.getChildAt(0).performClick();
		assertTrue(g.isFinishing());
		android.widget.AdapterView<?> gallery = (android.widget.AdapterView<?>) a.findViewById(R.id.gallery);
		// No row view is needed; the position alone chooses item 0, which opens id 501.
		gallery.performItemClick(null, 0, 0);
		assertEquals("501", nextStarted(a).getStringExtra("id"));
		((android.widget.AdapterView<?>) a.findViewById(R.id.grid_view)).performItemClick(null, 2, 0);
		assertEquals(SubjectSearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		View home = StudyIndexFragment.getInstance().getView();
		((EditText) home.findViewById(R.id.content)).setText("有理数");
		home.findViewById(R.id.search).performClick();
		assertEquals("有理数", nextStarted(a).getStringExtra("keywords"));
	}

	@Test
	public void booksByCategoryAndSearch() {
		backend();
		link("/app/book/subjectlist1");
		BookListActivity a = launch(BookListActivity.class, null);
		see(a, "初中数学同步练习");
		String t = texts(a.getWindow().getDecorView());
		assertTrue(t, t.startsWith("返回 | 教辅材料") && t.contains("初中") && t.contains("高中") && t.contains("数学 | 英语"));
		// Only the first category's books are listed at first.
		assertFalse(t, t.contains("初中英语语法精讲") || t.contains("七年级语文"));
		BookListActivity again = launch(BookListActivity.class, null);
		see(again, "初中数学同步练习");
		// A second launch must show the same ordered header and first book, in that order.
		assertTrue(texts(again.getWindow().getDecorView()).startsWith("返回 | 教辅材料 | 初中 | 高中 | 数学 | 英语 | 初中数学同步练习"));
		click(a, "英语");
		see(a, "初中英语语法精讲");
		clickRow(a.getWindow().getDecorView(), "初中英语语法精讲");
		Intent it = nextStarted(a);
		assertEquals(BookDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1051", it.getStringExtra("id"));

		a.findViewById(R.id.right_icon).performClick();
		it = nextStarted(a);
		assertEquals(BookSearchActivity.class.getName(), it.getComponent().getClassName());
		BookSearchActivity s = launch(BookSearchActivity.class, it);
		((EditText) s.findViewById(R.id.content)).setText("物理");
		s.findViewById(R.id.search).performClick();
		see(s, "高中物理知识清单");
		assertFalse(texts(s.getWindow().getDecorView()).contains("初中数学"));
		clickRow(s.getWindow().getDecorView(), "高中物理知识清单");
		assertEquals(BookDetailActivity.class.getName(), nextStarted(s).getComponent().getClassName());
	}

	@Test
	public void bookDetailCollectBuyStateAndRead() {
		BackendServer b = backend();
		link("/app/book/subjectlist1");
		Intent in = new Intent().putExtra("id", "1050").putExtra("title", "初中数学同步练习");
		BookDetailActivity a = launch(BookDetailActivity.class, in);
		see(a, "优惠购买");
		assertEquals("初中数学同步练习", text(a, R.id.name));
		assertEquals("￥30", text(a, R.id.price));
		assertEquals("收藏", text(a, R.id.collect_des));
		a.findViewById(R.id.collect).performClick();
		// Collecting without a login goes to the login screen.
		assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		android.support.v7.widget.RecyclerView related = (android.support.v7.widget.RecyclerView) a.findViewById(R.id.relation_listview);
		related.getChildAt(0).performClick();
		Intent other = nextStarted(a);
		assertEquals(BookDetailActivity.class.getName(), other.getComponent().getClassName());
		// Related books are any of the other two in the same list.
		assertTrue(other.getStringExtra("id"), other.getStringExtra("id").matches("1051|1052"));

		String views = text(a, R.id.view_count);
		Map<String, Object> u = login();
		// Logging in makes the detail reload, which changes its view count.
		waitFor(() -> !views.equals(text(a, R.id.view_count)));
		a.findViewById(R.id.collect).performClick();
		waitFor(() -> "已收藏".equals(text(a, R.id.collect_des)));
		assertEquals("收藏成功!", lastToast());
		assertEquals(1, records(b, "collects", u, "1050"));

		a.findViewById(R.id.read).performClick();
		Intent it = nextStarted(a);
		assertEquals(DirectoryActivity.class.getName(), it.getComponent().getClassName());
		// Before purchase, read opens the contents with isfree 1; after purchase it sends 0.
		assertEquals(1, it.getIntExtra("isfree", -1));
		a.findViewById(R.id.buy).performClick();
		it = nextStarted(a);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		// A book purchase uses type "6".
		assertEquals("6", it.getStringExtra("type"));

		Map<String, Object> p = new HashMap<>();
		p.put("userid", u.get("id"));
		p.put("contentid", "1050");
		// Adds the purchase row directly; the PayEB post makes the detail reload and pick it up.
		b.store.list("purchases").add(p);
		EventBus.getDefault().post(new PayEB());
		waitFor(() -> "已购买".equals(text(a, R.id.buy)));
		assertTrue(texts(a.getWindow().getDecorView()).contains((String) u.get("name")));
		assertEquals("已收藏", text(a, R.id.collect_des));
		a.findViewById(R.id.collect).performClick();
		waitFor(() -> "收藏".equals(text(a, R.id.collect_des)));
		assertEquals("取消收藏!", lastToast());
		assertEquals(0, records(b, "collects", u, "1050"));
		a.findViewById(R.id.read).performClick();
		assertEquals(0, nextStarted(a).getIntExtra("isfree", -1));
		a.findViewById(R.id.buy).performClick();
		// Once bought, buy starts nothing.
		assertNull(nextStarted(a));

	}

	@Test
	public void contentsThenReadingASection() {
		backend();
		DirectoryActivity d = launch(DirectoryActivity.class, new Intent().putExtra("id", "1050").putExtra("isfree", 1));
		see(d, "1.2 有理数的加法");
		assertTrue(texts(d.getWindow().getDecorView()).contains("第一章 有理数"));
		ListView lv = (ListView) d.findViewById(R.id.my_listview);
		clickRow(lv, "1.2 有理数的加法");
		// An unpaid later section is refused with a toast instead of opening.
		assertEquals("请购买此教程!", lastToast());
		clickRow(lv, "1.1 正数和负数");
		Intent it = nextStarted(d);
		// Opening a section closes the contents screen.
		assertTrue(d.isFinishing());
		assertEquals("1202", it.getStringExtra("id"));
		assertEquals("1050", it.getStringExtra("subject_id"));

		BookContentActivity c = launch(BookContentActivity.class, it);
		waitFor(() -> "1.1 正数和负数".equals(text(c, R.id.title)));
		assertTrue(texts(c.getWindow().getDecorView()).contains("1.2 有理数的加法"));
		// This section has a video, so video_layout shows; section 1200 below has none.
		assertEquals(View.VISIBLE, c.findViewById(R.id.video_layout).getVisibility());
		ListView content = (ListView) c.findViewById(R.id.listview);
		waitFor(() -> content.getChildCount() >= 3);
		// The third child of the content list is the video block.
		content.getChildAt(2).performClick();
		it = nextStarted(c);
		assertEquals(VideoSingleActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith("/files/lesson1.mp4"));
		assertFalse(launch(VideoSingleActivity.class, it).isFinishing());

		c.findViewById(R.id.add_note).performClick();
		assertEquals("1202", nextStarted(c).getStringExtra("contentid"));
		c.findViewById(R.id.correction).performClick();
		assertEquals(ErrorCorrectionActivity.class.getName(), (it = nextStarted(c)).getComponent().getClassName());
		assertEquals("1202", it.getStringExtra("id"));
		c.findViewById(R.id.video_layout).performClick();
		it = nextStarted(c);
		assertEquals(BookVideoListActvity.class.getName(), it.getComponent().getClassName());
		assertEquals("1050", it.getStringExtra("id"));
		assertEquals("1202", it.getStringExtra("xiaojieid"));
		// Back from reading reopens the contents of the same book.
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		it = nextStarted(c);
		assertEquals(DirectoryActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1050", it.getStringExtra("id"));

		c.findViewById(R.id.practice_layout).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(c).getComponent().getClassName());
		click(c, "1.2 有理数的加法");
		waitFor(() -> "请购买此教程!".equals(lastToast()));
		// A locked section leaves the current title in place.
		assertEquals("1.1 正数和负数", text(c, R.id.title));
	}

	@Test
	public void audioAndARelatedSection() {
		BackendServer b = backend();
		Map<String, Object> u = login();
		android.media.AudioManager am = (android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		// With music volume at 0, playing audio shows a low-volume toast first.
		am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
		BookContentActivity c = launch(BookContentActivity.class, new Intent().putExtra("id", "1200"));
		see(c, "课文朗读");
		assertEquals(View.GONE, c.findViewById(R.id.video_layout).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.practice_layout).getVisibility());
		// Gives every media source a 60000 ms duration so the player can prepare.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
		click(c, "课文朗读");
		assertEquals("当前音量过低,请调节手机音量", lastToast());
		View voice = row(c.getWindow().getDecorView(), "课文朗读").findViewById(R.id.voice_start);
		advance(100);
		click(c, "课文朗读");
		// The second tap, after the 100 ms advance, plays and hides voice_start.
		assertEquals(View.GONE, voice.getVisibility());
		click(c, "2 济南的冬天");
		waitFor(() -> "2 济南的冬天".equals(text(c, R.id.title)));
		c.findViewById(R.id.add_note).performClick();
		assertEquals("1201", nextStarted(c).getStringExtra("contentid"));
		c.findViewById(R.id.fav_layout).performClick();
		waitFor(() -> "已收藏".equals(text(c, R.id.collect_des)));
		Map<String, Object> r = b.store.list("collects").stream().filter(m -> u.get("id").equals(m.get("userid"))).findFirst().get();
		// A collected section is stored with type "12".
		assertEquals("1201|12", r.get("contentid") + "|" + r.get("type"));
	}

	@Test
	public void sectionSearchOpensTheSection() {
		backend();
		// The subjetcid key name is kept as it stands.
		Intent in = new Intent().putExtra("keywords", "负数").putExtra("subjetcid", "1050").putExtra("isfree", 1);
		XiaojieSearchActivity s = launch(XiaojieSearchActivity.class, in);
		see(s, "1.1 正数和负数");
		assertFalse(texts(s.getWindow().getDecorView()).contains("2.1 整式"));
		((EditText) s.findViewById(R.id.search_content)).setText("整式");
		s.findViewById(R.id.search).performClick();
		see(s, "2.1 整式");
		clickRow(s.getWindow().getDecorView(), "2.1 整式");
		Intent it = nextStarted(s);
		((EditText) s.findViewById(R.id.search_content)).setText("type"); // a word of the stored blocks, not of their text
		s.findViewById(R.id.search).performClick();
		// Only once the new results drop 2.1 is the Intent from the earlier row tap checked.
		waitFor(() -> !texts(s.getWindow().getDecorView()).contains("2.1 整式"));
		assertEquals(BookContentActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1204", it.getStringExtra("id"));
		assertEquals("整式", it.getStringExtra("keywords"));
		assertEquals("1050", it.getStringExtra("subject_id"));
	}

	@Test
	public void errorReportNeedsAChoiceAndText() {
		BackendServer b = backend();
		Map<String, Object> u = login();
		ErrorCorrectionActivity e = launch(ErrorCorrectionActivity.class, new Intent().putExtra("id", "1202"));
		see(e, "答案错误");
		e.findViewById(R.id.submit).performClick();
		// Validation checks the choice first, then the text.
		assertEquals("请选择错误选项", lastToast());
		click(e, "答案错误");
		e.findViewById(R.id.submit).performClick();
		assertEquals("请输入纠错内容", lastToast());
		((EditText) e.findViewById(R.id.content)).setText("第二段有错字");
		e.findViewById(R.id.submit).performClick();
		waitFor(e::isFinishing);
		assertEquals("提交成功", lastToast());
		Map<String, Object> r = b.store.list("errorreports").stream().filter(m -> u.get("id").equals(m.get("userid")))
				.findFirst().get();
		// 1851 is the id of the 答案错误 option.
		assertEquals("1851", r.get("errorid"));
		assertEquals("1202", r.get("sectionid"));
		assertEquals("第二段有错字", r.get("content"));
	}

	@Test
	public void noteWithAPictureShowsInMyNotes() throws Exception {
		BackendServer b = backend();
		Map<String, Object> u = login();
		link("/app/book/subjectlist1");
		MyNoteActivity n = launch(MyNoteActivity.class, new Intent().putExtra("contentid", "1202"));
		click(n, "新增笔记");
		Intent it = nextStarted(n);
		assertEquals(CommentActivity.class.getName(), it.getComponent().getClassName());
		CommentActivity c = launch(CommentActivity.class, it);
		// Notes reuse the comment screen without its rating bar.
		assertEquals(View.GONE, c.findViewById(R.id.ratingbar_layout).getVisibility());
		c.findViewById(R.id.submit).performClick();
		assertEquals("请填写笔记内容!", lastToast());

		addPicture(c);
		waitFor(() -> "上传成功".equals(lastToast()));
		((EditText) c.findViewById(R.id.content)).setText("正数大于0");
		c.findViewById(R.id.submit).performClick();
		waitFor(c::isFinishing);
		assertEquals("笔记添加成功!", lastToast());

		see(n, "正数大于0");
		// pic_count shows the one uploaded picture.
		assertEquals("1", text(row(n.getWindow().getDecorView(), "正数大于0"), R.id.pic_count));
		row(n.getWindow().getDecorView(), "正数大于0").findViewById(R.id.pic).performClick();
		it = nextStarted(n);
		assertEquals(ImageGallery.class.getName(), it.getComponent().getClassName());
		String url = it.getStringArrayListExtra("imgurls").get(0);
		assertTrue(url, url.startsWith("http"));
		assertTrue(texts(launch(ImageGallery.class, it).getWindow().getDecorView()).contains("1/1"));
		Map<String, Object> note = b.store.list("notes").stream().filter(m -> u.get("id").equals(m.get("userid"))).findFirst().get();
		// A note is stored with type "2" and one slidepic entry.
		assertEquals("2", note.get("type"));
		assertEquals(1, ((java.util.List<?>) note.get("slidepic")).size());
	}

	@Test
	public void bookVideosByChapter() {
		BackendServer b = backend();
		Map<String, Object> u = login();
		link("/app/book/subjectlist1");
		Intent in = new Intent().putExtra("id", "1050").putExtra("xiaojieid", "1202").putExtra("title", "1.1 正数和负数");
		BookVideoListActvity v = launch(BookVideoListActvity.class, in);
		see(v, "正数和负数讲解");
		String t = texts(v.getWindow().getDecorView());
		assertTrue(t, t.contains("初中数学同步练习") && t.contains("优惠购买") && t.contains("第一章 有理数"));
		ListView lv = (ListView) row(v.getWindow().getDecorView(), "正数和负数讲解").getParent();
		click(v, "正数和负数讲解");
		Intent it = nextStarted(v);
		assertEquals(VideoDetailActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(it.getStringExtra("url").endsWith(".mp4"));
		// Tapping another section loads that section's videos into the list.
		clickRow(lv, "1.2 有理数的加法");
		advance(1000);
		see(v, "有理数的加法讲解");
		click(v, "有理数的加法讲解");
		it = nextStarted(v);
		// An unpaid video goes to purchase for the whole book.
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1050", it.getStringExtra("id"));
		v.findViewById(R.id.buy).performClick();
		assertEquals("6", nextStarted(v).getStringExtra("type"));

		Map<String, Object> p = new HashMap<>();
		p.put("userid", u.get("id"));
		p.put("contentid", "1050");
		b.store.list("purchases").add(p);
		EventBus.getDefault().post(new PayEB());
		waitFor(() -> "已购买".equals(text(v, R.id.buy)));
		// After the reload the list may be back on the first section, so the 1.2 videos are
		// reopened only if missing.
		if (find(lv, TextView.class, "有理数的加法讲解") == null) {
			clickRow(lv, "1.2 有理数的加法");
			advance(1000);
		}
		see(v, "有理数的加法讲解");
		click(v, "有理数的加法讲解");
		assertEquals(VideoDetailActivity.class.getName(), nextStarted(v).getComponent().getClassName());
	}

	@Test
	public void failedUploadDropsThePicture() throws Exception {
		backend();
		MyNoteActivity n = launch(MyNoteActivity.class, new Intent().putExtra("contentid", "1202"));
		// Without a login the note list shows 请先登录.
		waitFor(() -> "请先登录".equals(lastToast()));
		click(n, "新增笔记");
		CommentActivity c = launch(CommentActivity.class, nextStarted(n));
		addPicture(c);
		waitFor(() -> "上传失败,请重新上传".equals(lastToast()));
		// A failed upload removes the picture and shows the add button again.
		assertEquals(0, ((ViewGroup) c.findViewById(R.id.pic_layout)).getChildCount());
		assertEquals(View.VISIBLE, c.findViewById(R.id.add).getVisibility());
		((EditText) c.findViewById(R.id.content)).setText("没有登录的笔记");
		c.findViewById(R.id.submit).performClick();
		waitFor(() -> "请先登录".equals(lastToast()));
		// The note is refused without a login, so the screen stays open.
		assertFalse(c.isFinishing());
	}

	// ---- helpers

	/** Picks a picture from the album and crops it, as the picture pop leads the user. */
	static void addPicture(Activity c) throws Exception {
		c.findViewById(R.id.add).performClick();
		View pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(pop, "从相册选择");
		Intent pick = nextStarted(c);
		// Answers the album pick with a content URI, which leads on to the crop step.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/1")));
		Intent crop = nextStarted(c);
		// The crop writes to the file named by its EXTRA_OUTPUT URI. Copying a real png there
		// gives the crop result something to upload; Files.copy throws if that file already
		// exists.
		java.io.File out = new java.io.File(((android.net.Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/files/pic1.png"), out.toPath());
		shadowOf(c).receiveResult(crop, Activity.RESULT_OK, null);
	}

	static void link(String url) {
		Map<String, Object> m = new HashMap<>();
		m.put("_url", url);
		// A bare Activity serves only as the context IntentForUrl needs.
		Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).create().get();
		EducationUtil.IntentForUrl(a, m);
		nextStarted(a);
	}

	static int records(BackendServer b, String key, Map<String, Object> u, String contentid) {
		// Counts rows for this user and content id; the stream's long count is narrowed to int.
		return (int) b.store.list(key).stream().filter(m -> u.get("id").equals(m.get("userid")) && contentid.equals(m.get("contentid"))).count();
	}

	static void see(Activity a, String s) {
		waitFor(() -> texts(a.getWindow().getDecorView()).contains(s));
	}

	static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View v = find(root, TextView.class, text);
		assertNotNull(text, v);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}
}
