/*
 * Plays one video, named by the "url" intent extra, full screen, and lets a horizontal drag seek
 * through it. initView wires the player, controller, gesture detector and loading views, and
 * onPrepared then sets the seek step FastDis from the video length. While a finger drags, onScroll
 * stores the offset in mFast_forward and fast_ForWord previews the target time in an overlay. When
 * the finger lifts, endGesture seeks by that offset and mDismissHandler hides the overlay 800 ms
 * later. onInfo pauses and resumes playback around buffering using needResume, and a rotation
 * switches the video layout mode.
 */
package com.ixlavan.education.activity.study;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.base.EducationNoSystemBarActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.video.MediaController;
import com.ixlavan.education.views.video.Utils;
import com.ixlavan.education.views.video.VideoView;

import io.vov.vitamio.MediaPlayer;

public class VideoSingleActivity extends EducationNoSystemBarActivity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener {
    VideoView mVideoView;

    ImageView collectI;

    RelativeLayout rl_playView;

    private View mFl_Progress;

    private ImageView mIv_Progress_bg;

    private TextView mTv_progress;

    MediaController mMediaController;

    /**
     * True only while a buffering pause interrupted real playback, so buffering end restarts just
     * what buffering stopped.
     */
    private boolean needResume;

    ProgressBar progressBar;

    /**
     * Layout mode passed to setVideoLayout at start and in landscape, while portrait passes 0
     * instead.
     */
    private int mLayout = 1;

    /**
     * 手势检测(快进退)
     */
    private GestureDetector mGestureDetector;

    /**
     * Horizontal drag offset in pixels for the current gesture, written by onScroll and applied by
     * endGesture only while isFast_Forword is set.
     */
    private float mFast_forward;
    /* 标志快进退 */
    private boolean isFast_Forword;

    /**
     * 快进的距离
     */
    private int FastDis = 500;

    /** 是否是上下滑动 */
    private boolean isUp_downScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_sigle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        mVideoView = (VideoView) this.findViewById(R.id.surface_view);
        mVideoView.setVideoPath(getIntent().getStringExtra("url"));
        mVideoView.setVideoLayout(mLayout, 0);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnSeekCompleteListener(this);

        mMediaController = (MediaController) this.findViewById(R.id.mediaController);
        mMediaController.setVideoView(mVideoView);
        mMediaController.setOnPauseListener(mPauseListener);
        // Controller and view are linked both ways, so the controller drives this view and the
        // view can show its controller.
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.requestFocus();

         rl_playView = (RelativeLayout) this.findViewById(R.id.rl_playView);

        mFl_Progress = (LinearLayout) findViewById(R.id.fl_set_progress);
        mIv_Progress_bg = (ImageView) findViewById(R.id.iv_progress_bg);
        mTv_progress = (TextView) findViewById(R.id.tv_progress);

        // This detector gets events only from onTouchEvent below, so gestures work only where
        // touches reach the activity.
        mGestureDetector = new GestureDetector(new MyGestureListener());

        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        // The spinner stays visible until onPrepared or a buffering end hides it.
        progressBar.setVisibility(View.VISIBLE);

        int volumn = EducationUtil.getVolumn(self);
        // A zero volume only triggers a hint, and playback goes ahead anyway.
        if (volumn == 0) {
            showToast("当前音量过低,请调节手机音量");
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        // Both orientations give rl_playView the same fill-parent size, and only the layout mode
        // passed to the video differs.
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_playView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            if (mVideoView != null) {
                mVideoView.setVideoLayout(0, 0);
            }
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            rl_playView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            if (mVideoView != null) {
                mVideoView.setVideoLayout(mLayout, 0);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private void stopPlayer() {
        if (mVideoView != null)
            mVideoView.pause();
    }

    private void startPlayer() {
        if (mVideoView != null)
            mVideoView.start();
    }

    private boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Both callbacks only log, so the controller's play and pause buttons change no state here.
     */
    private MediaController.onPauseListener mPauseListener = new MediaController.onPauseListener() {

        @Override
        public void onPause() {
            Log.d("pause", "pause");
        }

        @Override
        public void onPlay() {
            Log.e("onPlay", "play");
        }
    };

    /**
     * While buffering, a playing video is paused and the loading views are shown. When buffering
     * ends, playback resumes only if buffering paused it, the loading views hide and the controller
     * shows for 3 s. Returning true marks every info event as handled.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            if (isPlaying()) {
                stopPlayer();
                needResume = true;
            }
            findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            // The flag is cleared either way, so each buffering cycle decides afresh whether to
            // resume.
            if (needResume)
                startPlayer();
            needResume = false;
            mMediaController.show(3000);
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.video_bg).setVisibility(View.GONE);
            break;
        }
        return true;
    }

    public void onCompletion(MediaPlayer mp) {

    }

    public void onSeekComplete(MediaPlayer mp) {

    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        // Duration is in milliseconds; a 15-minute video (900000) gets FastDis 300, so a 100 px
        // drag moves 30 s, and any video of 10 minutes or less gets 100.
        long time = mVideoView.getDuration();
        if (time > 1200000) {
            FastDis = 500;
        } else if (time > 600000) {
            FastDis = 300;
        } else if (time > 600000) {
            FastDis = 200;
        } else {
            FastDis = 100;
        }

    }

    /**
     * Handles the single message type 0: it ends any gesture state and hides the seek overlay.
     */
    private Handler mDismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            isFast_Forword = false;
            isUp_downScroll = false;
            mFl_Progress.setVisibility(View.GONE);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("onTouchEventonTouchEventonTouchEventonTouchEventonTouchEvent");
        boolean mTouchingWindow;

        // The detector goes first; when it reports the event as handled, as a tap's ACTION_UP is,
        // endGesture is not called.
        if (mGestureDetector.onTouchEvent(event)) {
            mTouchingWindow = true;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
            }
            mTouchingWindow = super.onTouchEvent(event);
        }
        return mTouchingWindow;
    }

    /**
     * 手势结束
     */
    private void endGesture() {
        // A seek happens only if the drag passed the 20 px threshold, and a plain lift just
        // schedules the hide.
        if (isFast_Forword) {
            onSeekProgress(mFast_forward);
        }
        // 隐藏
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 800);
    }

    /**
     * 移动片头
     *
     * @param dis
     */
    private void onSeekProgress(float dis) {
        Log.e("position ==", mVideoView.getCurrentPosition() + (long) FastDis * (long) dis
                + "/" + mVideoView.getDuration());
        // The offset is FastDis times the whole-pixel drag, because the cast drops the fraction;
        // with FastDis 300 and a drag of -50.7 px it is -15000 ms, 15 s back, and it is not
        // clamped here.
        mVideoView.seekTo(mVideoView.getCurrentPosition() + (long) FastDis * (long) dis);

    }

    /**
     * 快进退
     *
     * @param dis
     *            移动的总行程
     */
    private void fast_ForWord(float dis) {
        long allDuration = mVideoView.getDuration();
        // Same formula as onSeekProgress, but the result is clamped to the range 0 to the duration
        // and used only for the preview text, with no seek.
        long position = mVideoView.getCurrentPosition() + (long) FastDis * (long) dis;
        if (position < 0) {
            position = 0;
        }
        if (position >= allDuration) {
            position = allDuration;
        }
        mTv_progress.setText(Utils.generateTime(position) + "/"
                + Utils.generateTime(allDuration));
        // The sign of the drag picks the icon: rightward (positive) shows forward, and zero or
        // leftward shows back.
        if (dis > 0) {
            mIv_Progress_bg.setImageResource(R.drawable.vitamio_btn_fast_forword);
        } else {
            mIv_Progress_bg.setImageResource(R.drawable.vitamio_btn_back_forword);
        }

        mFl_Progress.setVisibility(View.VISIBLE);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            System.out.println("mMediaController.isShowing()" + mMediaController.isShowing());

            if (!mMediaController.isShowing()) {
                // Shows the controller for 3000 ms only when it is hidden, and returning true
                // makes the detector report the tap as handled.
                mMediaController.show(3000);
            }
            return true;
        }

        // ------------------------------------滑动手势--------------------------------------------
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float mOldX = e1.getX();
            int x = (int) e2.getRawX();

            // Distance runs from the down event's getX to the current event's getRawX, and more
            // than 20 px either way starts fast-forward unless isUp_downScroll is set.
            if (Math.abs(x - mOldX) > 20 && !isUp_downScroll) {
                isFast_Forword = true;
                // Overwritten on each scroll event, so it holds the total offset from the gesture
                // start, not a running sum.
                mFast_forward = (x - mOldX);
                fast_ForWord(mFast_forward);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    public void onClick(View v) {

    }

}
