/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (video decoder). Nothing is decoded: a source is accepted
 * when it is a URL or an existing file, is given a nominal length and size, and a clock on the main looper
 * drives position, seeking, buffering info and completion, so that play/pause/seek behave consistently.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_ERROR_UNKNOWN = 1;
	public static final int VIDEOQUALITY_HIGH = 16;

	private static final long NOMINAL_DURATION = 10 * 60 * 1000;
	private static final int NOMINAL_WIDTH = 1280, NOMINAL_HEIGHT = 720;

	public interface OnCompletionListener { void onCompletion(MediaPlayer mp); }
	public interface OnInfoListener { boolean onInfo(MediaPlayer mp, int what, int extra); }
	public interface OnPreparedListener { void onPrepared(MediaPlayer mp); }
	public interface OnErrorListener { boolean onError(MediaPlayer mp, int what, int extra); }
	public interface OnBufferingUpdateListener { void onBufferingUpdate(MediaPlayer mp, int percent); }
	public interface OnSeekCompleteListener { void onSeekComplete(MediaPlayer mp); }

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnCompletionListener completionListener;
	private OnInfoListener infoListener;
	private OnPreparedListener preparedListener;
	private OnErrorListener errorListener;
	private OnBufferingUpdateListener bufferingListener;
	private OnSeekCompleteListener seekListener;
	private String path;
	private boolean prepared, playing;
	private long position, startedAt;

	private final Runnable completion = new Runnable() {
		public void run() {
			position = NOMINAL_DURATION;
			playing = false;
			if (completionListener != null) completionListener.onCompletion(MediaPlayer.this);
		}
	};

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		if (path == null || path.length() == 0) throw new IOException("no data source");
		this.path = path;
	}

	public void prepareAsync() {
		handler.post(new Runnable() {
			public void run() {
				boolean local = !path.contains("://") || path.startsWith("file://");
				if (local && !new File(path.replaceFirst("^file://", "")).exists()) {
					if (errorListener != null) errorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
					return;
				}
				prepared = true;
				if (preparedListener != null) preparedListener.onPrepared(MediaPlayer.this);
				if (infoListener != null) infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
				if (bufferingListener != null) bufferingListener.onBufferingUpdate(MediaPlayer.this, 100);
				if (infoListener != null) infoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
			}
		});
	}

	public void start() {
		if (!prepared || playing) return;
		if (position >= NOMINAL_DURATION) position = 0;
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(completion, NOMINAL_DURATION - position);
	}

	public void pause() {
		if (!playing) return;
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(completion);
	}

	public void seekTo(long msec) {
		if (!prepared) return;
		position = Math.max(0, Math.min(msec, NOMINAL_DURATION));
		if (playing) {
			startedAt = SystemClock.uptimeMillis();
			handler.removeCallbacks(completion);
			handler.postDelayed(completion, NOMINAL_DURATION - position);
		}
		handler.post(new Runnable() {
			public void run() {
				if (seekListener != null) seekListener.onSeekComplete(MediaPlayer.this);
			}
		});
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		return playing ? Math.min(NOMINAL_DURATION, position + SystemClock.uptimeMillis() - startedAt) : position;
	}

	public long getDuration() {
		return prepared ? NOMINAL_DURATION : 0;
	}

	public int getVideoWidth() {
		return prepared ? NOMINAL_WIDTH : 0;
	}

	public int getVideoHeight() {
		return prepared ? NOMINAL_HEIGHT : 0;
	}

	public void setVideoQuality(int quality) {
		// nothing is decoded, so there is no quality to choose
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
		prepared = playing = false;
	}

	public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
	public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
	public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
	public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
	public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekListener = l; }
}
