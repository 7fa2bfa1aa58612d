package com.ixlavan.education.classroom;

import static com.ixlavan.education.TestSupport.*;
import static com.ixlavan.education.classroom.ClassRoomTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.activity.study.VideoDetailActivity;
import com.ixlavan.education.server.BackendServer;
import com.ixlavan.education.views.video.MediaController;
import com.ixlavan.education.views.video.VideoView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	static BackendServer b;
	static final String URL = "http://app.backend-main.example/files/lesson1.mp4";

	static ActivityController<VideoDetailActivity> open(String id) {
		Intent it = new Intent().putExtra("id", id).putExtra("url", URL).putExtra("videoType", "classroom");
		ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, it).setup();
		Map<String, Object> row = b.store.find("videos", id);
		waitFor(() -> texts(c.get().findViewById(R.id.count)).equals(row.get("click") + "人观看 | "));
		return c;
	}

	static void touch(Activity a, int action, float x) {
		a.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 100, SystemClock.uptimeMillis(), action, x, 100, 0));
	}

	@Test
	public void watchVideo() {
		b = backend();
		Map<String, Object> u = login();
		ActivityController<VideoDetailActivity> c = open("1302");
		VideoDetailActivity v = c.get();
		String t = texts(v.getWindow().getDecorView());
		assertTrue(t, t.contains("加法原理 | " + b.store.find("videos", "1302").get("click") + "人观看 | 练习"));
		assertEquals(1, ((ListView) v.findViewById(R.id.listview)).getAdapter().getCount());
		VideoView video = (VideoView) v.findViewById(R.id.surface_view);
		MediaController controller = (MediaController) v.findViewById(R.id.mediaController);
		assertTrue(video.isPlaying());
		advance(6000);
		assertFalse(controller.isShowing());
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_UP, 10);
		assertTrue(controller.isShowing());
		((ViewGroup) controller.getChildAt(0)).getChildAt(0).performClick();
		assertFalse(video.isPlaying());
		long at = video.getCurrentPosition();
		touch(v, MotionEvent.ACTION_DOWN, 10);
		touch(v, MotionEvent.ACTION_MOVE, 110);
		assertEquals(View.VISIBLE, v.findViewById(R.id.fl_set_progress).getVisibility());
		touch(v, MotionEvent.ACTION_UP, 110);
		assertEquals(at + 10000, video.getCurrentPosition());
		advance(1000);
		assertEquals(View.GONE, v.findViewById(R.id.fl_set_progress).getVisibility());

		RuntimeEnvironment.setQualifiers("+land");
		v.onConfigurationChanged(v.getResources().getConfiguration());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.findViewById(R.id.rl_playView).getLayoutParams().height);
		RuntimeEnvironment.setQualifiers("+port");
		v.onConfigurationChanged(v.getResources().getConfiguration());
		assertTrue(v.findViewById(R.id.rl_playView).getLayoutParams().height > 0);

		v.findViewById(R.id.lianxi).performClick();
		assertNull(nextStarted(v));
		clickText(controller, "更多");
		clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "收藏");
		waitFor(() -> "收藏成功!".equals(lastToast()));
		assertEquals(1, collects(b, u, "8", "1302"));
		c.pause().stop().destroy();
	}
}
