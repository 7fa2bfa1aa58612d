/*
 * Drives the practice and exam screens under Robolectric: each test builds activities with open,
 * acts by clicking views found by their text, follows the Intent a screen starts with next, and
 * checks both the screen and the rows the backend's store holds for the logged-in user. The opened
 * list is shared per test, and open destroys screens already finishing before building the next,
 * so handIn, answerPaper1600 and sitExam1604 can chain training, answer sheet and report in order.
 * Tests on rebuilding, timers and pagers act on the controllers in opened directly.
 */
package com.ixlavan.education.practice;

import static com.ixlavan.education.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.MainActivity;
import com.ixlavan.education.activity.person.ErrorSubjectColumnActivity;
import com.ixlavan.education.activity.person.MyErrorListActivity;
import com.ixlavan.education.activity.practice.*;
import com.ixlavan.education.activity.practice.training.*;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.server.BackendServer;

import de.greenrobot.event.EventBus;

import net.duohuo.dhroid.net.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Practice and exams, re-practice from the error book and the answer sheet, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	/**
	 * Reassigned before every test; mine reads its store lists, so each test sees only the rows
	 * written since its own fresh call.
	 */
	BackendServer server;

	@Before
	public void fresh() {
		server = backend();
	}

	// ---- helpers ----

	static String shown(Activity a) {
		// Tests match substrings that span several views, such as "单选题 | 多选题 | 主观题", so the order
		// in which texts joins the window's views matters.
		return texts(a.getWindow().getDecorView());
	}

	static TextView await(View root, String text) {
		// The waitFor lambda's result is dropped, so the view is looked up a second time once the
		// condition holds.
		waitFor(() -> find(root, TextView.class, text) != null);
		return find(root, TextView.class, text);
	}

	static View rowOf(View v) {
		while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
		return v;
	}

	static void tapRow(View root, String text) {
		// Passes the text exactly as the found view renders it, so clickRow matches the same row
		// that await found.
		clickRow(root, await(root, text).getText().toString());
	}

	static void choose(Activity a, String option) {
		// Options are matched as CompoundButtons, so a single-choice radio and a multiple-choice
		// check box are both found by their label.
		waitFor(() -> find(a.getWindow().getDecorView(), CompoundButton.class, option) != null);
		find(a.getWindow().getDecorView(), CompoundButton.class, option).performClick();
		// Lets the click's follow-up run before the next choice; a single-choice answer moves on
		// to the next question.
		advance(10);
	}

	/**
	 * Every controller built by open, in launch order. Tests pick a screen by its index (the first
	 * one, or the last) to rebuild or destroy it, so the order matters.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();

	/** Launches a screen after destroying the finished ones, as the system would. */
	<T extends Activity> T open(Class<T> cls, Intent it) {
		// Only screens that have called finish and are not yet destroyed are torn down. Each goes
		// through pause, stop and destroy in that order, so their teardown runs before the next
		// screen is set up. The isDestroyed check keeps a controller that stays in the list from
		// being destroyed twice.
		for (ActivityController<?> c : opened) if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
		// A null intent becomes an empty Intent; setup takes the activity through create, start
		// and resume.
		ActivityController<T> c = Robolectric.buildActivity(cls, it == null ? new Intent() : it).setup();
		opened.add(c);
		return c.get();
	}

	<T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the Intent that from started, checks its target class, then launches that class
		// with the same Intent, so its extras reach the new screen.
		Intent it = nextStarted(from);
		assertNotNull("nothing started from " + from, it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return open(cls, it);
	}

	/** Opens the answer card from the training screen and hands the paper in; returns the sheet. */
	AnswerSheetActivity handIn(Activity training) {
		// card_layout opens the answer sheet from the training screen.
		training.findViewById(R.id.card_layout).performClick();
		AnswerSheetActivity s = next(training, AnswerSheetActivity.class);
		s.findViewById(R.id.submit).performClick();
		// The sheet finishes once the hand-in has gone through. Only then has it started the
		// report that callers read with next.
		waitFor(s::isFinishing);
		return s;
	}

	static Intent practice(String paper) {
		// A type of "2" marks practice, the value PracticeListActivity sends; the exam preview
		// sends "1". A reapet of "2" is a first try, and a redo from the preview sends "1". The
		// key names are kept as they stand.
		return new Intent().putExtra("id", paper).putExtra("title", "练习").putExtra("type", "2").putExtra("reapet", "2").putExtra("paperid", "");
	}

	List<Map<String, Object>> mine(String list, Map<String, Object> user) {
		List<Map<String, Object>> out = new ArrayList<>();
		// Rows keep the store's order, so get(0) is the user's first attempt and get(1) the
		// second. A user map without an "id" throws here.
		for (Map<String, Object> r : server.store.list(list)) if (user.get("id").equals(r.get("userid"))) out.add(r);
		return out;
	}

	int color(View v) {
		return ((TextView) v).getCurrentTextColor();
	}

	int res(int color) {
		// Resolves a color resource to the int that getCurrentTextColor returns, so answered,
		// wrong and unanswered question numbers can be told apart by color.
		return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(color);
	}

	/** Practice paper 1600 answered: single choice right (C), multiple choice wrong (A,B), subjective left alone. */
	TrainingReportActivity answerPaper1600() {
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		choose(t, "C.-2");
		choose(t, "A.5");
		choose(t, "B.-1");
		// The hand-in counts 1 right out of 2 answered, and question 1701 lands in the error book.
		return next(handIn(t), TrainingReportActivity.class);
	}

	/** Sits exam paper 1604 from its preview screen (first try or redo), choosing these options, and hands it in. */
	TrainingReportActivity sitExam1604(String... options) {
		ActualExamActivity a = open(ActualExamActivity.class, new Intent().putExtra("id", "1604"));
		await(a.getWindow().getDecorView(), "中考英语模拟卷（一）");
		// study is shown on a first try and again after an attempt, so the same helper serves both
		// a first attempt and a redo.
		a.findViewById(a.findViewById(R.id.study).isShown() ? R.id.study : R.id.again).performClick();
		TrainingActivity t = next(a, TrainingActivity.class);
		for (String o : options) choose(t, o);
		// Finishing the preview lets the next open destroy it, as leaving the exam would.
		a.finish();
		return next(handIn(t), TrainingReportActivity.class);
	}

	// ---- the screens, one test each ----

	@Test
	public void practiceSubjectsByCategory() {
		login();
		MainActivity m = open(MainActivity.class, null);
		((ViewGroup) m.findViewById(R.id.tab)).getChildAt(1).performClick();
		advance(10);
		((View) await(m.getWindow().getDecorView(), "在线练习").getParent()).performClick();
		advance(10);
		tapRow(m.getWindow().getDecorView(), "初中数学章节练习");
		Intent it = nextStarted(m);
		assertEquals(PracticeListActivity.class.getName(), it.getComponent().getClassName());
		// 1450 is the subject id for 初中数学章节练习 in the backend data.
		assertEquals("1450", it.getStringExtra("id"));
	}

	@Test
	public void subjectsScreenFromAHomeLink() {
		// Here type is passed as an int, unlike the string extras the training screens get.
		PracticeTabListActivity a = open(PracticeTabListActivity.class, new Intent().putExtra("type", 1));
		tapRow(a.getWindow().getDecorView(), "英语基础练习");
		assertEquals("1451", nextStarted(a).getStringExtra("id"));
		// rebuilt by the system, the screen shows its restored page alone
		ViewGroup content = opened.get(0).recreate().get().findViewById(R.id.practice_content);
		int showing = 0;
		for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).isShown()) showing++;
		assertEquals(1, showing);
	}

	@Test
	public void examSubjectsByCategory() {
		login();
		MainActivity m = open(MainActivity.class, null);
		((ViewGroup) m.findViewById(R.id.tab)).getChildAt(1).performClick();
		View root = m.getWindow().getDecorView();
		await(root, "中考数学真题");
		// the first page (中考) lists its first child category (数学); checking 英语 reloads it with that category
		View page = find(root, CompoundButton.class, "英语");
		while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
		find(page, CompoundButton.class, "英语").performClick();
		View p = page;
		// Waits both for the new list and for the old one to be gone, so the tap below cannot hit
		// a stale 数学 row.
		waitFor(() -> find(p, TextView.class, "中考英语模拟") != null && find(p, TextView.class, "中考数学真题") == null);
		tapRow(page, "中考英语模拟");
		Intent it = nextStarted(m);
		ViewGroup pager = (ViewGroup) page.getParent(); // 高考 has no child categories: it lists its own subjects
		// Takes whichever pager child is not the 中考 page.
		View gaokao = pager.getChildAt(pager.getChildAt(0) == page ? 1 : 0);
		waitFor(() -> texts(gaokao).contains("高考数学模拟"));
		assertEquals(OnLineExamListActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1501", it.getStringExtra("id"));
	}

	@Test
	public void practiceSubjectDetail() {
		login();
		PracticeListActivity a = open(PracticeListActivity.class, new Intent().putExtra("id", "1451"));
		View root = a.getWindow().getDecorView();
		await(root, "第一单元");
		// Sections stay hidden until their chapter is tapped.
		assertNull(find(root, TextView.class, "常用词汇"));
		// a chapter tap shows its sections, a section tap shows its papers with the user's progress
		a.findViewById(R.id.zhang_layout).performClick();
		tapRow(root, "常用词汇");
		// Before any answers, "0/3" means none of the paper's 3 questions done.
		advance(1000);
		View row = rowOf(await(root, "常用词汇（一）"));
		assertEquals("0/3", ((TextView) row.findViewById(R.id.count)).getText().toString());
		row.performClick();
		Intent it = nextStarted(a);
		assertEquals(TrainingActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1602", it.getStringExtra("id"));
		assertEquals("2", it.getStringExtra("type"));
	}

	@Test
	public void examSubjectDetail() {
		login();
		OnLineExamListActivity a = open(OnLineExamListActivity.class, new Intent().putExtra("id", "1501"));
		tapRow(a.getWindow().getDecorView(), "中考英语模拟卷（一）");
		Intent it = nextStarted(a);
		assertEquals(ActualExamActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1604", it.getStringExtra("id"));
	}

	@Test
	public void paperPreviewStartsTheExam() {
		login();
		ActualExamActivity a = open(ActualExamActivity.class, new Intent().putExtra("id", "1604"));
		await(a.getWindow().getDecorView(), "中考英语模拟卷（一）");
		assertTrue(a.findViewById(R.id.study).isShown());
		assertFalse(a.findViewById(R.id.again_layout).isShown());
		a.findViewById(R.id.study).performClick();
		Intent it = nextStarted(a);
		assertEquals(TrainingActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("type"));
		assertEquals("2", it.getStringExtra("reapet"));
		// The limit is in seconds: 1800 is the 30 minutes the training clock counts down from.
		assertEquals(1800, it.getIntExtra("limittime", 0));
	}

	@Test
	public void answerHandInAndReport() {
		Map<String, Object> u = login();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		await(t.getWindow().getDecorView(), "C.-2");
		// count holds "1" and all_count "/3", so together they read question 1 of 3.
		assertEquals("1/3", ((TextView) t.findViewById(R.id.count)).getText() + "" + ((TextView) t.findViewById(R.id.all_count)).getText());
		assertTrue(shown(t).contains("单选题 | 多选题 | 主观题"));
		choose(t, "C.-2");
		choose(t, "A.5");
		choose(t, "B.-1");
		t.findViewById(R.id.card_layout).performClick();
		AnswerSheetActivity s = next(t, AnswerSheetActivity.class);
		// On the sheet, green means answered, even for the wrong multiple choice. The untouched
		// subjective question 3 stays grey.
		assertEquals(res(R.color.text_00_green), color(find(s.findViewById(R.id.layout), TextView.class, "2")));
		assertEquals(res(R.color.text_99_grey), color(find(s.findViewById(R.id.layout), TextView.class, "3")));
		s.findViewById(R.id.submit).performClick();
		waitFor(s::isFinishing);
		TrainingReportActivity r = next(s, TrainingReportActivity.class);
		View root = r.getWindow().getDecorView();
		await(root, "正数和负数");
		assertTrue(shown(r).contains("练习报告"));
		assertEquals("3", ((TextView) r.findViewById(R.id.all_count)).getText().toString());
		assertEquals("1", ((TextView) r.findViewById(R.id.cun_count)).getText().toString());
		View card = r.findViewById(R.id.layout);
		assertEquals(res(R.color.text_00_green), color(find(card, TextView.class, "1")));
		// On the report the same question 2 turns red because its answer was wrong.
		assertEquals(res(R.color.red), color(find(card, TextView.class, "2")));
		assertEquals(res(R.color.text_99_grey), color(find(card, TextView.class, "3")));
		// the server holds the attempt and the wrong question in the error book
		Map<String, Object> rec = mine("answers", u).get(0);
		assertEquals(1, rec.get("truenum"));
		// donum is 2 because the subjective question was skipped. truenum is 1, only the single
		// choice.
		assertEquals(2, rec.get("donum"));
		assertTrue("seconds since the paper opened", ((Number) rec.get("usertime")).longValue() < 60);
		assertEquals("1701", mine("wrong", u).get(0).get("quesid"));
		assertEquals(1, mine("wrong", u).size());
		// the report's knowledge points open their detail
		tapRow(root, "正数和负数");
		assertEquals("1800", nextStarted(r).getStringExtra("id"));
	}

	@Test
	public void timedExamRunsOutAndOpensTheSheet() {
		login();
		ActualExamActivity a = open(ActualExamActivity.class, new Intent().putExtra("id", "1604"));
		await(a.getWindow().getDecorView(), "中考英语模拟卷（一）");
		a.findViewById(R.id.study).performClick();
		// peek leaves the Intent in place for next. A copy is kept to start a second, longer exam
		// later.
		Intent start = shadowOf(a).peekNextStartedActivity();
		TrainingActivity t = next(a, TrainingActivity.class);
		advance(1000);
		// After 1 second of a 1800 s limit, the clock reads 29:59 or just below.
		assertTrue(((TextView) t.findViewById(R.id.time)).getText().toString().matches("29:5\\d"));
		choose(t, "A.am");
		// Advances by the full limit in milliseconds, so the countdown reaches zero and shows the
		// time-up dialog.
		advance(1800 * 1000);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertNotNull(find(d.getWindow().getDecorView(), TextView.class, "考试时间已到!"));
		find(d.getWindow().getDecorView(), TextView.class, "确定").performClick();
		Intent it = nextStarted(t);
		assertTrue(it.getBooleanExtra("istimeout", false));
		// usetime equals the whole 1800 s limit when time ran out.
		assertEquals(1800, it.getLongExtra("usetime", 0));
		AnswerSheetActivity s = open(AnswerSheetActivity.class, it);
		s.findViewById(R.id.backLayout).performClick();
		assertEquals(ActualExamActivity.class.getName(), nextStarted(s).getComponent().getClassName());
		// two hours show their hours; the clock of an exam left before its end stops
		ActivityController<TrainingActivity> two = Robolectric.buildActivity(TrainingActivity.class, new Intent(start).putExtra("limittime", 7200)).setup();
		advance(1000);
		assertTrue(text(two.get(), R.id.time).matches("1:59:5\\d"));
		// The screen is destroyed before its 7200 s end. Advancing past that end shows no new
		// dialog, so the latest is still d.
		two.pause().stop().destroy();
		advance(7200 * 1000);
		assertSame(d, ShadowDialog.getLatestDialog());
	}

	@Test
	public void answerModeShowsTheAnswers() {
		login();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		await(t.getWindow().getDecorView(), "C.-2");
		// the subjective tab: read-only, its reference answer only in 刷题模式
		((View) t.findViewById(R.id.tab).findViewWithTag(3).getParent()).performClick();
		advance(100);
		View root = t.getWindow().getDecorView();
		assertNull(find(root, TextView.class, "查看解析"));
		t.findViewById(R.id.right_text).performClick();
		find(shadowOf(t.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, "刷题模式").performClick();
		find(root, TextView.class, "查看解析").performClick();
		await(root, "0既不是正数也不是负数");
		assertTrue(shown(t).contains("分析 | 由正数和负数的定义可得。"));
		t.findViewById(R.id.right_text).performClick();
		find(shadowOf(t.getApplication()).getLatestPopupWindow().getContentView(), TextView.class, "答题模式").performClick();
		assertNull(find(root, TextView.class, "0既不是正数也不是负数"));
	}

	@Test
	public void reviewAllOrWrongAnswers() {
		login();
		TrainingReportActivity r = answerPaper1600();
		await(r.getWindow().getDecorView(), "正数和负数");
		r.findViewById(R.id.error_jiexi).performClick();
		ErrorTrainingActivity e = next(r, ErrorTrainingActivity.class);
		View root = e.getWindow().getDecorView();
		await(root, "A.5");
		// Only the one wrong question is listed.
		assertEquals("/1", ((TextView) e.findViewById(R.id.all_count)).getText().toString());
		assertTrue(shown(e).contains("错题解析 | 答题模式 | 多选题 | A.5"));
		assertTrue(e.findViewById(R.id.error_layout).isShown());
		find(root, TextView.class, "查看解析").performClick();
		assertTrue(shown(e).contains("A,C"));
		e.findViewById(R.id.fav_layout).performClick();
		waitFor(() -> "已收藏".equals(text(e, R.id.collect_des)));
		// A question is collected with type "11"; a book section uses "12".
		assertTrue(server.store.list("collects").stream().anyMatch(c -> "1701".equals(c.get("contentid")) && "11".equals(c.get("type"))));
		r.findViewById(R.id.all_jiexi).performClick();
		ErrorTrainingActivity all = next(r, ErrorTrainingActivity.class);
		await(all.getWindow().getDecorView(), "C.-2");
		assertEquals("/3", ((TextView) all.findViewById(R.id.all_count)).getText().toString());
		assertFalse(all.findViewById(R.id.error_layout).isShown());
	}

	@Test
	public void removeFromErrorBook() {
		Map<String, Object> u = login();
		TrainingReportActivity r = answerPaper1600();
		await(r.getWindow().getDecorView(), "正数和负数");
		r.findViewById(R.id.error_jiexi).performClick();
		ErrorTrainingActivity e = next(r, ErrorTrainingActivity.class);
		await(e.getWindow().getDecorView(), "A.5");
		e.findViewById(R.id.error_layout).performClick();
		waitFor(() -> "错题移除成功!".equals(lastToast()));
		assertEquals("/0", ((TextView) e.findViewById(R.id.all_count)).getText().toString());
		assertTrue(mine("wrong", u).isEmpty());
		// a wrong single choice, alone on its page, goes too
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		// A.3 is a wrong answer to the single choice.
		choose(t, "A.3");
		TrainingReportActivity r2 = next(handIn(t), TrainingReportActivity.class);
		await(r2.getWindow().getDecorView(), "正数和负数");
		r2.findViewById(R.id.error_jiexi).performClick();
		ErrorTrainingActivity e2 = next(r2, ErrorTrainingActivity.class);
		await(e2.getWindow().getDecorView(), "A.3");
		e2.findViewById(R.id.error_layout).performClick();
		waitFor(() -> mine("wrong", u).stream().noneMatch(w -> "1700".equals(w.get("quesid"))));
	}

	@Test
	public void rePracticeFromErrorBook() {
		Map<String, Object> u = login();
		answerPaper1600().onBackPressed();
		ErrorSubjectColumnActivity col = open(ErrorSubjectColumnActivity.class, new Intent().putExtra("title", "我的错题"));
		tapRow(col.getWindow().getDecorView(), "初中数学章节练习");
		MyErrorListActivity list = next(col, MyErrorListActivity.class);
		tapRow(list.getWindow().getDecorView(), "正数和负数（一）");
		TrainingActivity t = next(list, TrainingActivity.class);
		View root = t.getWindow().getDecorView();
		await(root, "A.5");
		assertEquals("/1", ((TextView) t.findViewById(R.id.all_count)).getText().toString());
		assertTrue(t.findViewById(R.id.error_layout).isShown());
		choose(t, "A.5");
		choose(t, "C.0.5");
		next(handIn(t), TrainingReportActivity.class);
		// The second answers row is the error-book redo. error is 1, and 1 question was done and
		// answered right.
		Map<String, Object> again = mine("answers", u).get(1);
		assertEquals(1, again.get("error"));
		assertEquals(1, again.get("num"));
		assertEquals(1, again.get("truenum"));
		// it stays in the error book until removed from the training screen
		tapRow(list.getWindow().getDecorView(), "正数和负数（一）");
		TrainingActivity t2 = next(list, TrainingActivity.class);
		await(t2.getWindow().getDecorView(), "A.5");
		t2.findViewById(R.id.error_layout).performClick();
		waitFor(() -> "错题移除成功!".equals(lastToast()));
		assertEquals("/0", text(t2, R.id.all_count));
		assertTrue(mine("wrong", u).isEmpty());
	}

	@Test
	public void examRanking() {
		Map<String, Object> best = login();
		// The exam scores two questions: the single choice (A.am is right) and a multiple choice
		// (A.run plus C.eat). Both right gives 100%.
		sitExam1604("A.am", "A.run", "C.eat").onBackPressed();
		Map<String, Object> half = login();
		// This second login is another user. B.is misses the single choice but the multiple choice
		// is right, so 1 of 2 gives 50%.
		sitExam1604("B.is", "A.run", "C.eat").onBackPressed();
		ActualExamActivity a = open(ActualExamActivity.class, new Intent().putExtra("id", "1604"));
		a.findViewById(R.id.bangdan).performClick();
		ExamRankingActivity r = next(a, ExamRankingActivity.class);
		waitFor(() -> shown(r).contains((String) half.get("name")));
		String ranks = text(r, R.id.one_name) + text(r, R.id.one_rate) + text(r, R.id.two_name) + text(r, R.id.two_rate)
				+ text(r, R.id.three_name) + text(r, R.id.three_rate) + texts(r.findViewById(R.id.listview));
		// The best user's name and 100% must appear before the other user's name and 50% in the
		// joined podium and list texts.
		assertTrue(ranks, ranks.indexOf(best.get("name") + "100%") >= 0 && ranks.indexOf(best.get("name") + "100%") < ranks.indexOf(half.get("name") + "50%"));
	}

	@Test
	public void searchQuestions() {
		SubjectSearchActivity a = open(SubjectSearchActivity.class, null);
		((EditText) a.findViewById(R.id.content)).setText("负数");
		a.findViewById(R.id.search).performClick();
		tapRow(a.getWindow().getDecorView(), "C.-2");
		Intent it = nextStarted(a);
		assertEquals(SubjectSerachDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1700", it.getStringExtra("id"));
		// Only the question that matches 负数 is listed, not 1701's.
		assertNull(find(a.getWindow().getDecorView(), TextView.class, "A.5"));
	}

	@Test
	public void viewOneQuestion() {
		SubjectSerachDetailActivity a = open(SubjectSerachDetailActivity.class,
				new Intent().putExtra("id", "1700").putExtra("title", "<p>下列各数中，是负数的是</p>"));
		await(a.getWindow().getDecorView(), "C.-2");
		String s = shown(a);
		assertTrue(s, s.contains("下列各数中，是负数的是") && s.contains("C | ") && s.contains("负数是小于0的数。"));
		await(a.getWindow().getDecorView(), "正数和负数").performClick();
		Intent it = nextStarted(a);
		assertEquals(PointDetailActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1800", it.getStringExtra("id"));
		View q = a.findViewById(R.id.questionView);
		// Destroying the screen must unregister its question view from the default EventBus.
		opened.get(0).pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(q));
	}

	@Test
	public void knowledgePoint() {
		PointDetailActivity p = open(PointDetailActivity.class, new Intent().putExtra("id", "1802"));
		await(p.getWindow().getDecorView(), "无理数");
		assertTrue(shown(p).contains("考点详情") && shown(p).contains("无限不循环小数叫做无理数。"));
	}

	// ---- rules and error paths ----

	@Test
	public void answerSheetNumberJumpsToItsQuestion() {
		login();
		TrainingActivity t = open(TrainingActivity.class, practice("1602"));
		// Choosing an answer moves the single-choice pager from page 0 to page 1.
		choose(t, "A.苹果"); // moves on to the second single choice
		ViewPager singles = (ViewPager) t.findViewById(R.id.viewpager);
		assertEquals(1, singles.getCurrentItem());
		for (String number : new String[] { "1", "3" }) {
			t.findViewById(R.id.card_layout).performClick();
			AnswerSheetActivity s = next(t, AnswerSheetActivity.class);
			((View) find(s.findViewById(R.id.layout), TextView.class, number).getParent()).performClick();
			Intent jump = nextStarted(s);
			// The sheet's jump Intent is delivered as a new Intent to the existing training
			// screen, not as a fresh launch.
			for (ActivityController<?> c : opened) if (c.get() == t) c.newIntent(jump);
			advance(100);
			assertEquals(number, text(t, R.id.count));
		}
		// After jumping to 3, the single-choice pager is back on its first page and the
		// multiple-choice tab is highlighted.
		assertEquals(0, singles.getCurrentItem());
		assertTrue(find(t.findViewById(R.id.tab), TextView.class, "多选题").getCurrentTextColor() == res(R.color.text_00_green));
	}

	/** Drags a question pager by dx pixels, as a finger would. */
	static void drag(View pager, float dx) {
		// Event times start from the Robolectric clock, so the pager's velocity tracking sees
		// consistent times.
		long t0 = android.os.SystemClock.uptimeMillis();
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of dx/10 each, 10 ms apart. A negative dx pulls the content left, toward the
		// next page.
		for (int i = 1; i <= 10; i++) pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
		advance(1000);
	}

	/** Robolectric's own shadow turns edge effects off; a device shows them, and the training screen reads them. */
	@Implements(EdgeEffect.class)
	public static class DeviceEdgeEffect {
		@Implementation
		protected int getCurrentEdgeEffectBehavior() {
			return 0; // a glow, as on a device
		}
	}

	@Test
	@Config(shadows = DeviceEdgeEffect.class)
	public void draggingPastTheEndsChangesTheType() {
		login();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		await(t.getWindow().getDecorView(), "C.-2");
		// A leftward drag past the last single choice switches to the multiple-choice pager.
		drag(t.findViewById(R.id.viewpager), -300);
		await(t.getWindow().getDecorView(), "A.5");
		assertEquals("2", text(t, R.id.count));
		drag(t.findViewById(R.id.viewpager2), 300);
		await(t.getWindow().getDecorView(), "C.-2");
		assertEquals("1", text(t, R.id.count));
	}

	@Test
	public void quickBackAfterAnAnswer() {
		login();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		choose(t, "C.-2"); // moves on to the multiple choice, whose question is still loading
		t.findViewById(R.id.backLayout).performClick();
		for (ActivityController<?> c : opened) if (c.get() == t) c.pause().stop().destroy();
		// Waits until OkGo has no calls in flight, so any response that arrives after the destroy
		// is handled within the test.
		waitFor(() -> OkGo.getInstance().getClient().dispatcher().runningCallsCount() == 0);
	}

	@Test
	public void aRestoredMultipleChoiceKeepsItsOptions() {
		login();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		choose(t, "C.-2");
		choose(t, "A.5");
		t.findViewById(R.id.backLayout).performClick();
		TrainingActivity again = open(TrainingActivity.class, practice("1600"));
		await(again.getWindow().getDecorView(), "C.-2");
		((View) again.findViewById(R.id.tab).findViewWithTag(2).getParent()).performClick();
		await(again.getWindow().getDecorView(), "C.0.5");
		again.findViewById(R.id.fav_layout).performClick(); // collecting rebuilds the options
		waitFor(() -> "已收藏".equals(text(again, R.id.collect_des)) && OkGo.getInstance().getClient().dispatcher().runningCallsCount() == 0);
		choose(again, "C.0.5");
		// "A,C" joins A.5 from the earlier visit with C.0.5 chosen now.
		assertEquals("A,C", SubjectBean.getInstance().getAnswer("1701").getAnswer());
		// the system rebuilds the screen (a rotation): its pages come back with their questions
		await(opened.get(opened.size() - 1).recreate().get().getWindow().getDecorView(), "C.0.5");
	}

	@Test
	public void collectingAQuestionKeepsOneChipAPoint() {
		login();
		TrainingActivity first = open(TrainingActivity.class, practice("1600"));
		choose(first, "C.-2"); // answered on an earlier visit
		first.findViewById(R.id.backLayout).performClick();
		TrainingActivity t = open(TrainingActivity.class, practice("1600"));
		await(t.getWindow().getDecorView(), "C.-2");
		t.findViewById(R.id.fav_layout).performClick();
		waitFor(() -> "已收藏".equals(text(t, R.id.collect_des)));
		waitFor(() -> OkGo.getInstance().getClient().dispatcher().runningCallsCount() == 0);
		// After collecting, the point container holds exactly one chip.
		assertEquals(1, ((ViewGroup) t.findViewById(R.id.point)).getChildCount());
	}

	@Test
	public void previewFollowsTheLatestAttempt() {
		login();
		TrainingReportActivity r = sitExam1604("A.am", "A.run");
		await(r.getWindow().getDecorView(), "英语基础");
		assertTrue(shown(r).contains("考试报告"));
		// all_count 2 and cun_count 1: only the single choice counted as right.
		assertEquals("2 1", text(r, R.id.all_count) + " " + text(r, R.id.cun_count));
		r.onBackPressed();
		// a partial multiple choice is wrong; the preview now offers a redo with the last attempt's figures
		ActualExamActivity a = open(ActualExamActivity.class, new Intent().putExtra("id", "1604"));
		waitFor(() -> a.findViewById(R.id.again_layout).isShown());
		assertFalse(a.findViewById(R.id.study).isShown());
		// The preview shows the figures of the latest attempt.
		assertEquals("100% 1 2", text(a, R.id.pb_count) + " " + text(a, R.id.error_count) + " " + text(a, R.id.use_rate));
		a.findViewById(R.id.again).performClick();
		TrainingActivity t = next(a, TrainingActivity.class);
		// A redo carries reapet "1", where a first attempt carries "2".
		assertEquals("1", t.getIntent().getStringExtra("reapet"));
		choose(t, "A.am");
		choose(t, "A.run");
		choose(t, "C.eat");
		// the report shows the redo, not the first attempt
		TrainingReportActivity again = next(handIn(t), TrainingReportActivity.class);
		waitFor(() -> text(again, R.id.all_count).length() > 0);
		// The redo got both questions right, so the report shows "2 2".
		assertEquals("2 2", text(again, R.id.all_count) + " " + text(again, R.id.cun_count));
	}

	@Test
	public void handInWithoutAnswersIsRefused() {
		Map<String, Object> u = login();
		TrainingActivity other = open(TrainingActivity.class, practice("1600"));
		// Answers given on paper 1600 must not let paper 1602 be handed in.
		choose(other, "C.-2"); // answered, then left without handing in
		other.findViewById(R.id.backLayout).performClick();
		TrainingActivity t = open(TrainingActivity.class, practice("1602"));
		await(t.getWindow().getDecorView(), "A.苹果");
		t.findViewById(R.id.card_layout).performClick();
		AnswerSheetActivity s = next(t, AnswerSheetActivity.class);
		s.findViewById(R.id.submit).performClick();
		advance(500);
		assertEquals("您还没有答题,不能提交哦", lastToast());
		assertFalse(s.isFinishing());
		assertTrue(mine("answers", u).isEmpty());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void papersNeedLoginAndPurchase() {
		OnLineExamListActivity free = open(OnLineExamListActivity.class, new Intent().putExtra("id", "1501"));
		tapRow(free.getWindow().getDecorView(), "中考英语模拟卷（一）");
		assertEquals(com.ixlavan.education.activity.main.LoginActivity.class.getName(), nextStarted(free).getComponent().getClassName());
		login();
		OnLineExamListActivity paid = open(OnLineExamListActivity.class, new Intent().putExtra("id", "1500"));
		tapRow(paid.getWindow().getDecorView(), "中考数学真题（一）");
		Intent it = nextStarted(paid);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		// An exam paper goes to purchase with type "14"; the practice subject below uses "13".
		assertEquals("1500 14", it.getStringExtra("id") + " " + it.getStringExtra("type"));
		PracticeListActivity p = open(PracticeListActivity.class, new Intent().putExtra("id", "1450"));
		await(p.getWindow().getDecorView(), "第一章 有理数");
		p.findViewById(R.id.zhang_layout).performClick();
		tapRow(p.getWindow().getDecorView(), "1.2 有理数的加减");
		View row = rowOf(await(p.getWindow().getDecorView(), "有理数的加减（一）"));
		row.performClick();
		it = nextStarted(p);
		assertEquals(BuyActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1450 13", it.getStringExtra("id") + " " + it.getStringExtra("type"));
	}
}
