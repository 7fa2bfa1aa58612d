/*
 * Covers the video players. VideoDetailActivity is opened by open() with a fixed URL and the
 * classroom video type. touch() sends synthetic MotionEvents to the activity: a tap toggles the
 * controller and a horizontal drag seeks. The tests cover playback and the controller, buffering,
 * rotation, comments with an uploaded picture, notes, download and offline play, and
 * VideoSingleActivity opened from a book section. b holds the backend that each test sets before
 * use.
 */
package com.ixlavan.education.classroom;

import static com.ixlavan.education.TestSupport.*;
import static com.ixlavan.education.classroom.ClassRoomTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.activity.practice.training.TrainingActivity;
import com.ixlavan.education.activity.study.BookContentActivity;
import com.ixlavan.education.activity.study.VideoDetailActivity;
import com.ixlavan.education.activity.study.VideoSingleActivity;
import com.ixlavan.education.activity.study.fragment.VideoContentFragment;
import com.ixlavan.education.utils.DownLoadUtils;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.ImageGallery;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.views.video.MediaController;
import com.ixlavan.education.views.video.VideoView;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Static and shared, so each test reassigns it first.
	 */
	static BackendServer b;
	static final String URL = "http://app.backend-main.example/files/lesson1.mp4";

	static ActivityController<VideoDetailActivity> open(String id) {
		Intent it = new Intent().putExtra("id", id).putExtra("url", URL).putExtra("videoType", "classroom");
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, it).setup();
		// The count text gets this ending once the video data has loaded, so returning then means
		// the screen is filled.
		waitFor(() -> texts(c.get().findViewById(R.id.count)).endsWith("人观看 | "));
		return c;
	}

	static void touch(Activity a, int action, float x) {
		// Each event is stamped with a down time 100 ms before its event time, a fixed y of 100
		// and no meta state; only x varies between calls.
		a.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 100, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void watchVideo() {
		b = backend();
		Map<String, Object> u = login();
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		long views = ((Number) b.store.find("videos", "1302").get("click")).longValue();
		ActivityController<VideoDetailActivity> c = open("1302");
		advance(1000);
		assertEquals(views + 1, ((Number) b.store.find("videos", "1302").get("click")).longValue()); // one view, one count
		assertNotEquals("当前音量过低,请调节手机音量", lastToast());
		VideoDetailActivity v = c.get();
		String t = texts(v.getWindow().getDecorView());
		assertTrue(t, t.matches(".*加法原理 \\| \\d+人观看 \\| 练习.*"));
		// The list under the video holds one row.
		assertEquals(1, ((ListView) v.findViewById(R.id.listview)).getAdapter().getCount());
		VideoView video = (VideoView) v.findViewById(R.id.surface_view);
		MediaController controller = (MediaController) v.findViewById(R.id.mediaController);
		assertTrue(video.isPlaying());
		advance(6000);
		// After six seconds the controller has hidden itself.
		assertFalse(controller.isShowing());
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_UP, 10);
		assertTrue(controller.isShowing());
		((ViewGroup) controller.getChildAt(0)).getChildAt(0).performClick();
		// The controller's first button pauses playback.
		assertFalse(video.isPlaying());
		v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertFalse(video.isPlaying()); // buffering leaves a paused video paused
		long at = video.getCurrentPosition();
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 110);
		assertEquals(View.VISIBLE, v.findViewById(R.id.fl_set_progress).getVisibility());
		touch(v, MotionEvent.ACTION_UP, 110);
		// Dragging 100 px to the right seeks 10,000 ms forward from the paused position.
		assertEquals(at + 10000, video.getCurrentPosition());
		advance(1000);
		// The seek overlay disappears one second after release.
		assertEquals(View.GONE, v.findViewById(R.id.fl_set_progress).getVisibility());

		RuntimeEnvironment.setQualifiers("+land");
		v.onConfigurationChanged(v.getResources().getConfiguration());
		// In landscape the play area fills its parent's height; back in portrait it returns to a
		// fixed positive height.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.findViewById(R.id.rl_playView).getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		v.onConfigurationChanged(v.getResources().getConfiguration());
		assertTrue(v.findViewById(R.id.rl_playView).getLayoutParams().height > 0);

		v.findViewById(R.id.lianxi).performClick();
		// For video 1302 the practice button starts nothing; for 1300 it opens TrainingActivity.
		assertNull(nextStarted(v));
		clickText(controller, "更多");
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
		waitFor(() -> "收藏成功!".equals(lastToast()));
		assertEquals(1, collects(b, u, "8", "1302"));
		c.pause().stop().destroy();
	}

	@Test
	public void comments() throws Exception {
		b = backend();
		Map<String, Object> other = newUser();
		// Seeds another user's comment on video 1304 so its reply behaviour can be tested.
		b.store.list("comments").add(new java.util.HashMap<>(Map.of("id", "c" + b.store.nextId(), "userid", other.get("id"), "contentid", "1304",
				"username", other.get("name"), "faceurl", "/files/face.png", "score", 5, "content", "讲得清楚", "slidepic", List.of(), "date", 1700000000)));
		Map<String, Object> u = login();
		ActivityController<VideoDetailActivity> c = open("1304");
		VideoDetailActivity v = c.get();
		((ViewGroup) v.findViewById(R.id.tab)).getChildAt(1).performClick();
		View screen = v.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("讲得清楚"));
		clickRow(screen, "讲得清楚");
		CommentActivity reply = launch(CommentActivity.class, nextStarted(v));
		// Tapping a comment opens CommentActivity with the author's name prefilled as a reply.
		assertEquals("@" + other.get("name") + " :", ((EditText) reply.findViewById(R.id.content)).getText().toString());

		v.findViewById(R.id.comment_release).performClick();
		CommentActivity ca = launch(CommentActivity.class, nextStarted(v));
		// The rating bar appears for comments; for notes it stays hidden.
		assertEquals(View.VISIBLE, ca.findViewById(R.id.ratingbar_layout).getVisibility());
		ca.findViewById(R.id.submit).performClick();
		// Empty content is refused before any upload or post.
		assertEquals("请填写评论内容!", lastToast());
		ca.findViewById(R.id.add).performClick();
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
		Intent pick = nextStarted(ca);
		shadowOf(ca).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = nextStarted(ca);
		// The crop step writes to EXTRA_OUTPUT, so the test copies a fixture picture there for the
		// upload to read.
		Files.copy(Paths.get("stubs/server/files/pic1.png"), Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(ca).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(lastToast()));
		((RatingBar) ca.findViewById(R.id.ratingbar)).setRating(4);
		((EditText) ca.findViewById(R.id.content)).setText("很有帮助");
		ca.findViewById(R.id.submit).performClick();
		waitFor(ca::isFinishing);
		assertEquals("评论发布成功!", lastToast());
		waitFor(() -> texts(screen).contains("很有帮助"));
		((ViewGroup) row(screen, "很有帮助").findViewById(R.id.pic_layout)).getChildAt(0).performClick();
		Intent gallery = nextStarted(v);
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
		// The comment's one picture opens the gallery with a single URL.
		assertEquals(1, gallery.getStringArrayListExtra("imgurls").size());
		Map<String, Object> mine = b.store.list("comments").stream().filter(m -> u.get("id").equals(m.get("userid"))).findFirst().get();
		// The rating is stored as 4 with the comment.
		assertEquals(4.0, ((Number) mine.get("score")).doubleValue(), 0);
		assertEquals("1304", mine.get("contentid"));
		assertEquals(1, ((List<?>) mine.get("slidepic")).size());
		c.recreate(); // restored as after the process was let go
		waitFor(() -> texts(c.get().getWindow().getDecorView()).contains("很有帮助"));
		c.pause().stop().destroy();
	}

	@Test
	public void noteOnAClassroomVideo() {
		b = backend();
		Map<String, Object> u = login();
		Map<String, Object> link = new java.util.HashMap<>(Map.of("_url", "/app/book/subjectlist2"));
		EducationUtil.IntentForUrl(Robolectric.buildActivity(Activity.class).create().get(), link);
		ActivityController<VideoDetailActivity> c = open("1304");
		VideoDetailActivity v = c.get();
		((ViewGroup) v.findViewById(R.id.tab)).getChildAt(2).performClick();
		v.findViewById(R.id.note_release).performClick();
		CommentActivity ca = launch(CommentActivity.class, nextStarted(v));
		assertEquals(View.GONE, ca.findViewById(R.id.ratingbar_layout).getVisibility());
		((EditText) ca.findViewById(R.id.content)).setText("单摆周期公式");
		ca.findViewById(R.id.submit).performClick();
		waitFor(ca::isFinishing);
		assertEquals("笔记添加成功!", lastToast());
		waitFor(() -> texts(v.getWindow().getDecorView()).contains("单摆周期公式"));
		Map<String, Object> note = b.store.list("notes").stream().filter(m -> u.get("id").equals(m.get("userid"))).findFirst().get();
		// The note is stored with type "3" against the video's id.
		assertEquals("3", note.get("type"));
		assertEquals("1304", note.get("contentid"));
		c.recreate();
		waitFor(() -> texts(c.get().getWindow().getDecorView()).contains("单摆周期公式"));
		// After recreation the list still holds a single row.
		waitFor(() -> ((ListView) c.get().findViewById(R.id.listview)).getAdapter().getCount() == 1);
		c.pause().stop().destroy();
		assertNull(VideoContentFragment.instance); // a closed screen's page is let go
	}

	@Test
	public void downloadThenPlayOffline() throws Exception {
		b = backend();
		login();
		ActivityController<VideoDetailActivity> c = open("1300");
		// The volume was left at its default here, so the low-volume toast appears.
		assertEquals("当前音量过低,请调节手机音量", lastToast());
		c.get().findViewById(R.id.lianxi).performClick();
		Intent it = nextStarted(c.get());
		assertEquals(TrainingActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1600", it.getStringExtra("id"));
		MediaController controller = (MediaController) c.get().findViewById(R.id.mediaController);
		clickText(controller, "下载");
		waitFor(() -> String.valueOf(lastToast()).startsWith("已下载至目录"));
		File f = new File(Environment.getExternalStorageDirectory(), "education/1300lesson1.mp4");
		// The saved file is byte-for-byte the server's fixture.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/lesson1.mp4")), Files.readAllBytes(f.toPath()));
		assertEquals(100, ((ProgressBar) c.get().findViewById(R.id.down_progress)).getProgress());
		assertTrue(shows(controller, "已下载"));
		c.pause().stop().destroy();

		c = open("1300");
		controller = (MediaController) c.get().findViewById(R.id.mediaController);
		assertTrue(shows(controller, "已下载"));
		// Reopening shows the downloaded state, and the video plays.
		assertTrue(((VideoView) c.get().findViewById(R.id.surface_view)).isPlaying());
		c.pause().stop().destroy();
		assertTrue(f.delete());
		c = open("1300");
		assertTrue(shows((View) c.get().findViewById(R.id.mediaController), "下载"));
		// With the file deleted, the download label returns and DownLoadUtils holds no entry for
		// the video.
		assertNull(DownLoadUtils.getInstance().getBean("1300"));
		c.pause().stop().destroy();
	}

	@Test
	public void sectionVideoPlaysFullScreen() {
		b = backend();
		BookContentActivity book = launch(BookContentActivity.class, new Intent().putExtra("id", "1202"));
		ListView list = (ListView) book.findViewById(R.id.listview);
		waitFor(() -> videoRow(list) != null);
		videoRow(list).performClick();
		Intent it = nextStarted(book);
		assertEquals(VideoSingleActivity.class.getName(), it.getComponent().getClassName());
		// The section row starts the single-video player with the lesson URL.
		assertTrue(it.getStringExtra("url").endsWith("/files/lesson1.mp4"));
		VideoSingleActivity v = launch(VideoSingleActivity.class, it);
		VideoView video = (VideoView) v.findViewById(R.id.surface_view);
		assertTrue(video.isPlaying());
		advance(4000);
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_UP, 10);
		assertTrue(((MediaController) v.findViewById(R.id.mediaController)).isShowing());
		long at = video.getCurrentPosition();
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 110);
		touch(v, MotionEvent.ACTION_UP, 110);
		// The same 100 px drag seeks 10 seconds here as on the detail screen.
		assertEquals(at + 10000, video.getCurrentPosition());
		((ViewGroup) ((ViewGroup) v.findViewById(R.id.mediaController)).getChildAt(0)).getChildAt(0).performClick();
		v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		v.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		// After a pause, a buffering start and end keep the video paused.
		assertFalse(video.isPlaying());
	}

	static View videoRow(ListView list) {
		// Looks only at rows currently attached to the list and picks the first clickable one that
		// has a pic view.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).hasOnClickListeners() && list.getChildAt(i).findViewById(R.id.pic) != null) return list.getChildAt(i);
		return null;
	}
}
