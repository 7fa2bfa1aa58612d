/*
 * Owns one MediaPlayer per path and reports its state to callers and to the MediaController.
 * setVideoPath replaces the player and starts asynchronous preparation. Until
 * PlayerListener.onPrepared sets mPrepared, every query returns a default value, and start, pause
 * and seekTo only record whether playback should run. One PlayerListener receives every player
 * callback and passes each one to the matching listener set here. onMeasure sizes the surface from
 * the video dimensions and the layout mode, and uses the full offered size while no video is
 * prepared.
 */
package com.ixlavan.education.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

import io.vov.vitamio.MediaPlayer;

/**
 * Player view: opens the path on setVideoPath, starts once prepared and forwards the player's callbacks.
 * Layout modes: 0 original size (shrunk to fit), 1 fit keeping the ratio, 2 stretch, 3 fill keeping the ratio.
 * Touches are left to the activity, which handles taps and drag seeking itself.
 */
public class VideoView extends SurfaceView {

	private MediaPlayer mMediaPlayer;
	private MediaController mMediaController;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	/**
	 * Applied to every player that setVideoPath creates, so it can be set before a path is given.
	 */
	private int mVideoQuality = MediaPlayer.VIDEOQUALITY_HIGH;
	private int mVideoLayout = 1;
	/**
	 * A value of 0 or less means the video's own width/height ratio is used.
	 */
	private float mAspectRatio;
	private boolean mPrepared;
	/**
	 * Whether playback should run. onPrepared starts the player only while this is true, so a
	 * pause made before preparation holds.
	 */
	private boolean mStartWhenPrepared;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		// Frees the old player and clears mPrepared before the new player exists.
		release();
		mMediaPlayer = new MediaPlayer(getContext());
		// A new path starts playing once prepared, even if the previous video was paused.
		mStartWhenPrepared = true;
		final PlayerListener listener = new PlayerListener();
		mMediaPlayer.setOnPreparedListener(listener);
		mMediaPlayer.setOnCompletionListener(listener);
		mMediaPlayer.setOnErrorListener(listener);
		mMediaPlayer.setOnInfoListener(listener);
		mMediaPlayer.setOnBufferingUpdateListener(listener);
		mMediaPlayer.setOnSeekCompleteListener(listener);
		mMediaPlayer.setVideoQuality(mVideoQuality);
		try {
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			// The error is posted so it arrives after setVideoPath returns, the same way an
			// asynchronous failure would.
			final MediaPlayer mp = mMediaPlayer;
			post(new Runnable() {
				public void run() {
					listener.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			});
		}
		// mPrepared is false now, so the view measures to its full offered size until the new
		// video's size is known.
		requestLayout();
	}

	public void setVideoLayout(int layout, float aspectRatio) {
		mVideoLayout = layout;
		mAspectRatio = aspectRatio;
		requestLayout();
	}

	public void setVideoQuality(int quality) {
		mVideoQuality = quality;
		if (mMediaPlayer != null)
			mMediaPlayer.setVideoQuality(quality);
	}

	public void setMediaController(MediaController controller) {
		mMediaController = controller;
	}

	public void start() {
		mStartWhenPrepared = true;
		if (mPrepared)
			mMediaPlayer.start();
	}

	public void pause() {
		mStartWhenPrepared = false;
		if (mPrepared)
			mMediaPlayer.pause();
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(long msec) {
		if (mPrepared)
			mMediaPlayer.seekTo(msec);
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Once released here, a view that is attached again needs a new setVideoPath.
		release();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int videoWidth = mPrepared ? mMediaPlayer.getVideoWidth() : 0;
		int videoHeight = mPrepared ? mMediaPlayer.getVideoHeight() : 0;
		if (videoWidth <= 0 || videoHeight <= 0 || width == 0 || height == 0 || mVideoLayout == 2) {
			setMeasuredDimension(width, height);
			return;
		}
		// For example, a 1280x720 video gives 1.78 unless an aspect ratio was set.
		float videoRatio = mAspectRatio > 0 ? mAspectRatio : (float) videoWidth / videoHeight;
		float windowRatio = (float) width / height;
		// Mode 0 with a 640x360 video in a 1080x1920 box measures 640x360. A video larger than the
		// box falls through and is fitted like mode 1.
		if (mVideoLayout == 0 && videoWidth <= width && videoHeight <= height) {
			setMeasuredDimension((int) (videoHeight * videoRatio), videoHeight);
		} else if ((mVideoLayout == 3) == (windowRatio < videoRatio)) {
			setMeasuredDimension((int) (height * videoRatio), height);
		} else {
			setMeasuredDimension(width, (int) (width / videoRatio));
		}
	}

	private class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
			MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnSeekCompleteListener {

		public void onPrepared(MediaPlayer mp) {
			// Set before requestLayout so that onMeasure can read the video size.
			mPrepared = true;
			requestLayout();
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			if (mStartWhenPrepared)
				mp.start();
			if (mMediaController != null)
				mMediaController.show(3000);
		}

		public void onCompletion(MediaPlayer mp) {
			// A timeout of 0 keeps the bar up once the video has ended.
			if (mMediaController != null)
				mMediaController.show(0);
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}

		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Keeps later queries from reaching the failed player.
			mPrepared = false;
			// The toast appears unless an error listener returns true.
			if (mOnErrorListener == null || !mOnErrorListener.onError(mp, what, extra))
				Toast.makeText(getContext(), "无法播放该视频", Toast.LENGTH_SHORT).show();
			// Always reports the error to the player as handled.
			return true;
		}

		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// With no listener set, info events are reported as unhandled.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}

		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (mOnBufferingUpdateListener != null)
				mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
		}

		public void onSeekComplete(MediaPlayer mp) {
			if (mOnSeekCompleteListener != null)
				mOnSeekCompleteListener.onSeekComplete(mp);
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mOnSeekCompleteListener = l;
	}
}
