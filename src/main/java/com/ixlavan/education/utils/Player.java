/*
 * Plays one audio URL with a MediaPlayer and mirrors its state on a voice view's icon, frame
 * animation and progress bar. The caller gets a Player from getInstance, calls setView with a
 * layout holding R.id.progress and R.id.voice_start, then playUrl, which prepares synchronously.
 * onPrepared then shows the icon, starts the animation and starts playback. During streaming,
 * buffering-start and buffering-end info events pause and resume playback and toggle the progress
 * bar, and stop releases the MediaPlayer for good.
 */
package com.ixlavan.education.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixlavan.education.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer; // 媒体播放器
	private Timer mTimer = new Timer();
	String url = "";
	ImageView voice_startI;
	AnimationDrawable animationDrawable;
	ProgressBar progressBar;

	/**
	 * Holds the most recent Player; getInstance replaces it on each call and does not stop the
	 * previous one.
	 */
	static Player instance;

	public Player(Context context) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			// progressBar is set only by setView, so setView must run before playback can report
			// buffering.
			mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						if (mediaPlayer.isPlaying()) {
							pause();
						}
						progressBar.setVisibility(View.VISIBLE);
						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						play();
						progressBar.setVisibility(View.GONE);
						break;
					}

					return true;
				}
			});
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
	}

	public static Player getInstance(Context context) {
		instance = new Player(context);
		return instance;
	}

	public void setView(View voiceV) {
		progressBar = (ProgressBar) voiceV.findViewById(R.id.progress);
		voice_startI = (ImageView) voiceV.findViewById(R.id.voice_start);
		// The voice_start image must hold an AnimationDrawable, or this cast throws
		// ClassCastException.
		animationDrawable = ((AnimationDrawable) voice_startI.getDrawable());
	}

	public void startAnim() {
		if (animationDrawable != null)
			animationDrawable.start();
	}

	public void stopAnim() {
		if (animationDrawable != null)
			animationDrawable.stop();
	}

	/**
	 * Needs setView first, since voice_startI is used here without a null check.
	 */
	public void play() {
		voice_startI.setVisibility(View.VISIBLE);
		startAnim();
		mediaPlayer.start();
	}

	public void playUrl(String videoUrl) {
		url = videoUrl;
		try {
			// reset returns the player to the idle state, so a new data source is accepted even
			// after an earlier track. prepare blocks until the media is ready, after which
			// onPrepared starts playback; failures are only printed and leave nothing playing.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			mediaPlayer.prepare();// 缓冲
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getUrl() {
		return url;
	}

	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (mediaPlayer == null)
				return;

		}
	};

	public void pause() {
		stopAnim();
		if (voice_startI != null)
			voice_startI.setVisibility(View.GONE);
		mediaPlayer.pause();
	}

	public void stop() {
		stopAnim();
		if (voice_startI != null && progressBar != null) {
			voice_startI.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
		// Releases the native player and nulls the field; pause and play use mediaPlayer without a
		// check, so they must not run after stop, and the cancelled Timer cannot be scheduled
		// again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mTimer.cancel();
		url = "";
	}

	public MediaPlayer getMediaPlyer() {
		return mediaPlayer;
	}

	/*
	 * 通过onPrepared播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts here rather than in playUrl, so the icon and animation turn on only once
		// the media is ready.
		if (voice_startI != null)
			voice_startI.setVisibility(View.VISIBLE);
		startAnim();
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("mediaPlayer", "onCompletion");
	}
}
