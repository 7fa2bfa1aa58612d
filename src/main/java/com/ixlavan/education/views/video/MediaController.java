/*
 * Builds a bottom control bar in code and keeps it in step with the VideoView set on it, reading
 * playback state only through that view's methods. show makes the bar visible, starts a refresh
 * loop that redraws the icon, times and seek bar once a second, and schedules mHide. Hiding stops
 * that loop. Dragging the seek bar seeks the video, the pause button toggles playback and reports
 * it to the onPauseListener, and the download and more buttons pass their clicks to PlayControl.
 */
package com.ixlavan.education.views.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Control bar over the video: play/pause, position, seek bar and duration, plus the optional download
 * and more buttons (hidden until setDownLoadInfo / setMoreVisible). It hides itself after the show timeout.
 */
public class MediaController extends FrameLayout {

	public interface PlayControl {
		void downLoad();

		void more();
	}

	public interface onPauseListener {
		void onPause();

		void onPlay();
	}

	/**
	 * Range of the seek bar: a progress p stands for duration * p / 1000, so in a 120000 ms video
	 * p = 250 is 30000 ms.
	 */
	private static final int SEEK_MAX = 1000;

	private VideoView mVideoView;
	private onPauseListener mPauseListener;
	private PlayControl mPlayControl;
	private final LinearLayout mBar;
	private final ImageView mPauseButton;
	private final TextView mCurrentTime;
	private final TextView mEndTime;
	private final SeekBar mSeekBar;
	private final TextView mDownloadButton;
	private final TextView mMoreButton;
	/**
	 * True while the thumb is held, so updateProgress leaves the seek bar and current time alone
	 * and the thumb does not jump back under the finger.
	 */
	private boolean mDragging;

	private final Runnable mHide = new Runnable() {
		public void run() {
			hide();
		}
	};

	/**
	 * Reposts itself every second while the bar is visible. hide removes it, and show posts it
	 * only when the bar was hidden, so only one loop runs.
	 */
	private final Runnable mRefresh = new Runnable() {
		public void run() {
			updateProgress();
			if (isShowing())
				postDelayed(this, 1000);
		}
	};

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp in pixels, for example 16 px at density 2.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		mBar = new LinearLayout(context);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setBackgroundColor(0x99000000);
		mBar.setPadding(pad, pad, pad, pad);
		mBar.setVisibility(GONE);
		addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		mPauseButton = new ImageView(context);
		mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				togglePause();
			}
		});
		mBar.addView(mPauseButton);
		mCurrentTime = newText(context, pad);
		mBar.addView(mCurrentTime);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(SEEK_MAX);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser || mVideoView == null)
					return;
				// Before the video is prepared getDuration returns -1, so position comes out 0 or
				// -1. seekTo then does nothing and the label shows 00:00.
				long position = mVideoView.getDuration() * progress / SEEK_MAX;
				mVideoView.seekTo(position);
				mCurrentTime.setText(Utils.generateTime(position));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
				// A timeout of 0 keeps the bar up for the whole drag, and the stop handler starts
				// a new 3 s timeout.
				show(0);
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				show(3000);
			}
		});
		mBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mEndTime = newText(context, pad);
		mBar.addView(mEndTime);
		mDownloadButton = newText(context, pad);
		mDownloadButton.setVisibility(GONE);
		mDownloadButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPlayControl != null)
					mPlayControl.downLoad();
			}
		});
		mBar.addView(mDownloadButton);
		mMoreButton = newText(context, pad);
		mMoreButton.setText("更多");
		mMoreButton.setVisibility(GONE);
		mMoreButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPlayControl != null)
					mPlayControl.more();
			}
		});
		mBar.addView(mMoreButton);
	}

	private static TextView newText(Context context, int pad) {
		TextView t = new TextView(context);
		t.setTextColor(Color.WHITE);
		t.setPadding(pad, 0, pad, 0);
		return t;
	}

	public void setVideoView(VideoView videoView) {
		mVideoView = videoView;
		updateProgress();
	}

	public void setOnPauseListener(onPauseListener listener) {
		mPauseListener = listener;
	}

	public void setmPlayControl(PlayControl playControl) {
		mPlayControl = playControl;
	}

	/**
	 * Shows the download button for a state of VideoDetailActivity: 0 not downloaded, 1 downloading,
	 * 2 paused, 3 downloaded. It can be pressed only at 0 and 2.
	 */
	public void setDownLoadInfo(int state) {
		String[] labels = {"下载", "下载中", "继续下载", "已下载"};
		// state must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException.
		mDownloadButton.setText(labels[state]);
		mDownloadButton.setEnabled(state == 0 || state == 2);
		mDownloadButton.setVisibility(VISIBLE);
	}

	public void setMoreVisible() {
		mMoreButton.setVisibility(VISIBLE);
	}

	/**
	 * Shows the bar; it hides again after timeoutMs, or stays while timeoutMs is 0.
	 */
	public void show(int timeoutMs) {
		boolean wasShowing = isShowing();
		mBar.setVisibility(VISIBLE);
		// The loop starts only when the bar was hidden. Removing it first keeps a second copy from
		// being queued.
		if (!wasShowing) {
			removeCallbacks(mRefresh);
			post(mRefresh);
		}
		updateProgress();
		// Any pending hide is dropped, so each call starts the timeout again.
		removeCallbacks(mHide);
		if (timeoutMs != 0)
			postDelayed(mHide, timeoutMs);
	}

	public boolean isShowing() {
		return mBar.getVisibility() == VISIBLE;
	}

	private void hide() {
		mBar.setVisibility(GONE);
		removeCallbacks(mRefresh);
	}

	private void togglePause() {
		if (mVideoView == null)
			return;
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			if (mPauseListener != null)
				mPauseListener.onPause();
		} else {
			mVideoView.start();
			if (mPauseListener != null)
				mPauseListener.onPlay();
		}
		// show calls updateProgress, so the icon reflects the new state at once.
		show(3000);
	}

	private void updateProgress() {
		if (mVideoView == null)
			return;
		boolean playing = mVideoView.isPlaying();
		mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		// Clamped because VideoView reports -1 before it is prepared.
		long duration = Math.max(0, mVideoView.getDuration());
		long position = mVideoView.getCurrentPosition();
		if (!mDragging) {
			// Computed in long arithmetic: position 30000 and duration 120000 give 250. A zero
			// duration keeps the bar at 0 instead of dividing by zero.
			mSeekBar.setProgress(duration > 0 ? (int) (position * SEEK_MAX / duration) : 0);
			mCurrentTime.setText(Utils.generateTime(position));
		}
		mEndTime.setText(Utils.generateTime(duration));
	}
}
