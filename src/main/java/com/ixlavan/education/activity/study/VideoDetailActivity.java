/*
 * Plays one video in a Vitamio VideoView above a three-page ViewPager, and fills the title, view
 * count, share data and exercise link from a detail request. initView reads the id, videoType and
 * url extras, picks a finished local download or the remote stream, wires the player and
 * controller listeners, and then calls getData. Horizontal swipes on the activity show a target
 * time in an overlay, and lifting the finger seeks by FastDis milliseconds per pixel, with FastDis
 * tuned in onPrepared. Download state lives in the DownLoadUtils singleton keyed by videoId, and
 * the file path from getLocalPath plus getLocalPathName is shared by startDownload, initView and
 * getData.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.fragment.VideoCommentFragment;
import com.ixlavan.education.activity.study.fragment.VideoContentFragment;
import com.ixlavan.education.activity.study.fragment.VideoNoteFragment;
import com.ixlavan.education.adapter.SimpleFragmentPageAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationNoSystemBarActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.utils.DownLoadBean;
import com.ixlavan.education.utils.DownLoadUtils;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.views.video.MediaController;
import com.ixlavan.education.views.video.Utils;
import com.ixlavan.education.views.video.VideoView;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.OkGo;
import net.duohuo.dhroid.net.callback.FileCallback;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;
import okhttp3.Response;

public class VideoDetailActivity extends EducationNoSystemBarActivity implements View.OnClickListener,MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer
        .OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {
    private VideoView mVideoView;
    private MediaController mMediaController;
    /**
     * Passed to setVideoLayout at start-up and again when the device turns to landscape; portrait
     * uses layout 1 instead.
     */
    private int mLayout = 2;
    private RelativeLayout rl_playView;
    /**
     * Set only when buffering pauses a running video, so buffering end restarts playback only in
     * that case.
     */
    private boolean needResume;

    private ProgressBar progressBar;
    ViewPager pager;
    LinearLayout tabV;
    TextView lianxiV;
    /**
     * Holds "_url" and "title" from the detail response; onClick hands it to
     * EducationUtil.IntentForUrl when the URL is not empty.
     */
    Map<String, Object> examMap;
    /**
     * The "share" map from the detail response; it stays null until getData succeeds, and every
     * share channel in the popup receives it.
     */
    Map<String, Object> shareMap;

    private GestureDetector mGestureDetector;
    /**
     * 是否快进, 手势调节快进或者快退
     */
    private boolean isFast_Forword;
    /**
     * 是否正在上下滚动中
     */
    private boolean isUp_downScroll;
    /**
     * 快进或快退的滑动距离
     */
    private float mFast_forward;
    /**
     * 手指放开是先隐藏自定义进度布局
     */
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs 800 ms after endGesture; clearing both flags here means the next swipe starts a
            // fresh gesture.
            isFast_Forword = false;
            isUp_downScroll = false;
            mFl_Progress.setVisibility(View.GONE);
        }
    };
    /**
     * 进度提示布局
     */
    private View mFl_Progress;
    /**
     * 快进或快退图标
     */
    private ImageView mIv_Progress_bg;
    /**
     * 快进时间
     */
    private TextView mTv_progress;
    boolean firststart = true;

    String url;
    String videoId;
    String videoType;

    /**
     * Milliseconds of seek per pixel of horizontal swipe. It starts at 500 and onPrepared replaces
     * it once the duration is known.
     */
    private int FastDis = 500;


    LayoutInflater mLayoutInflater;
    ProgressBar down_progress;
    DownLoadUtils downLoadUtils = DownLoadUtils.getInstance();
    /**
     * Download state codes, stored in DownLoadBean.state and passed to
     * MediaController.setDownLoadInfo; only endDown, together with an existing file, lets playback
     * use local storage.
     */
    final int startDown = 0;
    final int loadingDown = 1;
    final int pauseDown = 2;
    final int endDown = 3;

    /**
     * 1 when the video is collected, otherwise 0; loaded by getData, updated by collet's callback,
     * and passed to the share popup.
     */
    int iscollect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // Full-screen flags are set after the content view, so the layout is created first and the
        // window then drops the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        Intent it = getIntent();
        // videoId keys both the detail request and the DownLoadUtils record, and it prefixes the
        // local file name.
        videoId = it.getStringExtra("id");
        videoType = it.getStringExtra("videoType");


        mLayoutInflater = LayoutInflater.from(this);
        down_progress = (ProgressBar) findViewById(R.id.down_progress);
        mVideoView = (VideoView) findViewById(R.id.surface_view);

        url = getIntent().getStringExtra("url");
        // An empty or missing url extra falls back to a fixed address, so url is never null after
        // this point.
        if (TextUtils.isEmpty(url)) {
            url = "http://media.example/Public/Home/images/new_index/upiRH7145-mobile.mp4";
        }
        // Every player callback goes to this activity, so onInfo, onPrepared and the others below
        // drive the progress spinner and the seek step.
        mVideoView.setVideoLayout(mLayout, 0);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnSeekCompleteListener(this);
        mMediaController = (MediaController) findViewById(R.id.mediaController);
        mMediaController.setVideoView(mVideoView);
        mMediaController.setOnPauseListener(mPauseListener);
        mMediaController.setmPlayControl(mPlayControll);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
        mVideoView.requestFocus();
        // A bean with any state other than endDown, or no bean at all, streams from url.
        DownLoadBean bean = downLoadUtils.getBean(videoId);
        if (bean != null) {
            if (bean.state == endDown) {
                // This path must match the FileCallback target in startDownload, so getLocalPath
                // and getLocalPathName have to stay in step with it.
                File videoFile = new File(getLocalPath(url) + getLocalPathName(url));
                if (videoFile.exists()) {
                    mVideoView.setVideoPath(videoFile.getAbsolutePath());
                } else {
                    // The record says finished but the file is gone, so the record is dropped and
                    // the video streams; the next getData then shows the download button as
                    // startDown.
                    downLoadUtils.removeBean(videoId);
                    mVideoView.setVideoPath(url);
                }
            } else {
                mVideoView.setVideoPath(url);
            }
        } else {
            mVideoView.setVideoPath(url);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The spinner stays visible until onPrepared or a buffering end hides it.
        progressBar.setVisibility(View.VISIBLE);
        rl_playView = (RelativeLayout) findViewById(R.id.rl_playView);
        /**
         * 进度提示控件
         */
        mFl_Progress = (LinearLayout) findViewById(R.id.fl_set_progress);
        mIv_Progress_bg = (ImageView) findViewById(R.id.iv_progress_bg);
        mTv_progress = (TextView) findViewById(R.id.tv_progress);

        pager = (ViewPager) findViewById(R.id.view_pager);
        List<Fragment> fragmentlist = new ArrayList<>();
        // The content page is a shared instance, so getData can later call setData on it without
        // going through the pager.
        fragmentlist.add(VideoContentFragment.getInstance());
        fragmentlist.add(new VideoCommentFragment(videoId));
        fragmentlist.add(new VideoNoteFragment(videoId));
        pager.setAdapter(new SimpleFragmentPageAdapter(getSupportFragmentManager(), fragmentlist));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A limit of 2 keeps all three pages alive, so the comment and note fragments keep their
        // state while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        lianxiV = (TextView) findViewById(R.id.lianxi);
        lianxiV.setOnClickListener(this);


        mGestureDetector = new GestureDetector(new MyGestureListener());
        // A volume of 0 only triggers a warning toast; playback still starts.
        int volumn = EducationUtil.getVolumn(self);
        if (volumn == 0) {
            showToast("当前音量过低,请调节手机音量");
        }
        initTab();
        getData();
    }

    /**
     * Each tab child is a RelativeLayout, and its index is the pager page it opens; styling
     * follows through onPageSelected and setTab.
     */
    private void initTab() {
        tabV = (LinearLayout) findViewById(R.id.tab);
        for (int i = 0; i < tabV.getChildCount(); i++) {
            final int index = i;
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            childV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
        }

    }

    /**
     * Marks the tab at index in green with its filled icon and every other tab in black with its
     * plain icon. Tabs 0, 1 and 2 map to content, comment and note. It runs only on page changes.
     */
    private void setTab(int index) {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            TextView text = (TextView) childV.getChildAt(0);
            Drawable drawable = null;
            if (index == i) {
                text.setTextColor(getResources().getColor(R.color.text_00_green));
                switch (i) {
                    case 0:
                        drawable = getResources().getDrawable(R.drawable.content_f);
                        break;
                    case 1:
                        drawable = getResources().getDrawable(R.drawable.comment_f);
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.drawable.note_f);
                        break;
                    default:
                        break;
                }
            } else {
                text.setTextColor(getResources().getColor(R.color.text_33_black));
                switch (i) {
                    case 0:
                        drawable = getResources().getDrawable(R.drawable.content_n);
                        break;
                    case 1:
                        drawable = getResources().getDrawable(R.drawable.comment_n);
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.drawable.note_n);
                        break;
                    default:
                        break;
                }
            }
            // Compound drawables need bounds set before they draw; the minimum size keeps the icon
            // at its intrinsic size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            text.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Fetches the detail for videoId and, on success, fills the header views, share and exercise
     * data, collect state and the controller's download button.
     */
    private void getData() {
        GetRequest request = new GetRequest(API.video_detail);
        request.params("id", videoId);
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    Map<String, Object> data = response.data;
                    shareMap = MapUtil.getMap(data, "share");
                    String _examurl = MapUtil.getString(data, "_examurl");
                    Drawable drawable = null;
                    // An empty exercise URL greys out the lianxi label; onClick then does nothing
                    // for it because the same emptiness check is repeated there.
                    if (TextUtils.isEmpty(_examurl)) {
                        lianxiV.setTextColor(getResources().getColor(R.color.text_99_grey));
                        drawable = getResources().getDrawable(R.drawable.icon_grey_n);
                    } else {
                        lianxiV.setTextColor(getResources().getColor(R.color.text_00_green));
                        drawable = getResources().getDrawable(R.drawable.icon_green_arrow_right);
                    }
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    lianxiV.setCompoundDrawables(null, null, drawable, null);
                    examMap = new HashMap<>();
                    examMap.put("_url", _examurl);
                    examMap.put("title", MapUtil.getString(data, "title"));
                    ViewUtil.bindView(findViewById(R.id.name), MapUtil.getString(data, "title"));
                    TextView typeT = (TextView) findViewById(R.id.type);
                    // The type label is shown only when isfree equals 1.
                    typeT.setVisibility(MapUtil.getInt(data, "isfree") == 1 ? View.VISIBLE : View.GONE);
                    // For example, a click value of 42 renders as "42人观看".
                    ViewUtil.bindView(findViewById(R.id.count), MapUtil.getInt(data, "click") + "人观看");
                    iscollect = MapUtil.getInt(data, "iscollect");
                    // This repeats initView's check so the download button matches what is stored:
                    // endDown only when the recorded file still exists.
                    DownLoadBean bean = downLoadUtils.getBean(videoId);
                    if (bean != null) {
                        if (bean.state == endDown) {
                            File videoFile = new File(getLocalPath(url) + getLocalPathName(url));
                            if (videoFile.exists()) {
                                mMediaController.setDownLoadInfo(endDown);
                            } else {
                                mMediaController.setDownLoadInfo(startDown);
                            }
                        } else {
                            mMediaController.setDownLoadInfo(startDown);
                        }
                    } else {
                        mMediaController.setDownLoadInfo(startDown);
                    }
                    mMediaController.setMoreVisible();
                    VideoContentFragment.getInstance().setData(MapUtil.getMapList(data, "content"));
                }
            }
        }.setFormWhat("data"));
    }

    /**
     * The static TypeManage.collectType is set to "8" before the presenter runs, and the view
     * callback reads it back as the type. A success flips iscollect, so the next popup shows the
     * new state.
     */
    public void collet() {
        TypeManage.collectType = "8";
        CollectPresenter pre = new CollectPresenter(self, API.addcollect);
        pre.setIPostView(new ICollectView() {
            @Override
            public String getContentid() {
                return videoId;
            }

            @Override
            public String getType() {
                return TypeManage.collectType;
            }

            @Override
            public void OnSuccess(boolean isCollect, Map<String, Object> map) {
                iscollect = isCollect ? 1 : 0;
            }
        });
        pre.excuse();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the current orientation from the resources rather than newConfig. Portrait gives
        // the player a 200 dp high strip, and landscape fills the screen.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_playView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DhUtil
                    .dip2px(self, 200)));
            if (mVideoView != null)
                mVideoView.setVideoLayout(1, 0);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The controller is hidden while the player is resized and shown again afterwards.
            mMediaController.setVisibility(View.GONE);
            rl_playView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT));
            if (mVideoView != null)

                mVideoView.setVideoLayout(mLayout, 0);
            mMediaController.setVisibility(View.VISIBLE);
        }
        // The super call comes last, after the player layout has been adjusted.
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


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Playback is paused only if it was running, and needResume records that. Buffering
            // end resumes playback only then.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (isPlaying()) {
                    stopPlayer();
                    needResume = true;
                }
                // The video_bg view covers the player during buffering, and buffering end hides it
                // again together with the spinner.
                findViewById(R.id.video_bg).setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (needResume)
                    startPlayer();
                needResume = false;
                // After buffering the controls appear for 3000 ms.
                mMediaController.show(3000);
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.video_bg).setVisibility(View.GONE);
                break;
        }
        // Returning true reports every info event as handled, including kinds not listed.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves error handling to the player, which then follows its default
        // path.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        // The step shrinks with the duration. A 25-minute video (1,500,000 ms) gets 500, a
        // 15-minute one (900,000 ms) gets 300, and a 5-minute one (300,000 ms) gets 100.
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

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Callbacks from the custom controller: its download action starts startDownload, and its more
     * action opens the share popup.
     */
    private MediaController.PlayControl mPlayControll = new MediaController.PlayControl() {
        @Override
        public void downLoad() {
            startDownload();
        }

        @Override
        public void more() {
            SharePop pop = new SharePop(self);
            pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {
                @Override
                public void close(String type) {
                    // The popup reports its choice as a string; anything other than the four share
                    // keys is treated as the collect action.
                    if (type.equals("qq")) {
                        ShareUtil.QQShare(self, shareMap);
                    } else if (type.equals("qqzone")) {
                        ShareUtil.QQZOneShare(self, shareMap);
                    } else if (type.equals("wx")) {
                        ShareUtil.wechatShare(0, self, shareMap);
                    } else if (type.equals("wxzone")) {
                        ShareUtil.wechatShare(1, self, shareMap);
                    } else {
                        collet();
                    }
                }
            });

            // The current iscollect value is passed in so the popup can show the collect state.
            pop.show(iscollect);
        }
    };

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

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 单击
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap only shows the controller, for 5000 ms; tapping while it is visible does not
            // hide it.
            if (!mMediaController.isShowing()) {
                mMediaController.show(5000);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Either event can be null, and then the gesture is passed through unchanged.
            if (e1 == null || e2 == null)
                return super.onScroll(e1, e2, distanceX, distanceY);
            // 这里主要实现播放进度的快进和快退（左右滑动），不需要上下滚动调节播放进度

            float mOldX = e1.getX();
            // The start X is the first event's view-relative X, and the current X is the second
            // event's raw screen X.
            int x = (int) e2.getRawX();

            //设置保护区域, 范围为20
            if (Math.abs(x - mOldX) > 20
                    && !isUp_downScroll) {
                isFast_Forword = true;
                // Stored so endGesture can seek by the same distance the overlay last showed.
                mFast_forward = x - mOldX;
                fast_ForWord(mFast_forward);
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * 手指松开结束手势
     */
    private void endGesture() {
        // A seek happens only when a swipe passed the 20-pixel threshold. A plain tap only
        // schedules the overlay to be hidden.
        if (isFast_Forword) {
            onSeekProgress(mFast_forward);
        }
        // Removing pending messages first means repeated lifts reset the 800 ms timer instead of
        // stacking hides.
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 800);
    }


    /**
     * 快进具体实现重写的方法
     *
     * @param dis dx坐标滑动距离
     */
    private void onSeekProgress(float dis) {
        // The new position is the current position plus FastDis times the pixel distance. With
        // FastDis 300 and a 50-pixel swipe right, that is 15,000 ms ahead; a negative distance
        // seeks back.
        Log.e("position ==", mVideoView.getCurrentPosition() + (long) FastDis *
                (long) dis + "/" + mVideoView.getDuration());
        mVideoView.seekTo(mVideoView.getCurrentPosition() + (long) FastDis *
                (long) dis);
    }

    /**
     * Computes the same target as onSeekProgress but clamps it to 0 through the duration for
     * display. For example, at 10,000 ms with FastDis 500 and -40 px, the raw target is -10,000
     * and it shows as 0.
     */
    private void fast_ForWord(float dis) {
        long currentProgress = 0;
        long duration = mVideoView.getDuration();
        // 目标进度不小于0, 不大于总时长
        if (mVideoView.getCurrentPosition() + (long) FastDis * (long) dis < 0) {
            currentProgress = 0;
        } else {
            currentProgress = mVideoView.getCurrentPosition() + (long) FastDis *
                    (long) dis;
        }


        if (currentProgress >= duration) {
            currentProgress = duration;
        }
        mTv_progress.setText(Utils.generateTime(currentProgress) + "/" + Utils
                .generateTime(duration));
        // The swipe direction picks the icon: forward for positive distance, back for zero or
        // negative.
        if (dis > 0) {
            mIv_Progress_bg.setImageResource(R.drawable.vitamio_btn_fast_forword);
        } else {
            mIv_Progress_bg.setImageResource(R.drawable.vitamio_btn_back_forword);
        }
        mFl_Progress.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are handled first; endGesture runs only when the detector does not consume the
        // up event.
        boolean result = mGestureDetector.onTouchEvent(event);
        if (!result) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    // 关闭界面绘制和更新
                    endGesture();
                    break;
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lianxi:
                // The URL is concatenated with "" before the check, so a missing key becomes the
                // string "null" rather than null.
                if (examMap != null && !TextUtils.isEmpty("" + examMap.get("_url")))
                    EducationUtil.IntentForUrl(self, examMap);
                break;
        }
    }

    /**
     * The record is saved as loadingDown before the request starts, so reopening the screen during
     * a download keeps streaming from url. The bean's title stores videoType.
     */
    private void startDownload() {
        DownLoadBean bean = new DownLoadBean();
        bean.id = videoId;
        bean.title = videoType;
        bean.state = loadingDown;
        downLoadUtils.setBean(bean);
        down_progress.setVisibility(View.VISIBLE);
        // The file goes to the same directory and name that initView and getData check. The
        // request is tagged with this activity.
        OkGo.get(url).tag(this).execute(new FileCallback(getLocalPath(url), getLocalPathName(url)) {
            @Override
            public void downloadProgress(long currentSize, long totalSize, float
                    progress, long networkSpeed) {
                mMediaController.setDownLoadInfo(loadingDown);
                // Progress is a whole percent. For example, 30 MB of 120 MB gives 25.
                down_progress.setProgress((int) ((currentSize * 100) / totalSize));
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                showToast("已下载至目录" + file.getAbsolutePath());
                mMediaController.setDownLoadInfo(endDown);
                // Only a completed download marks the record endDown, which lets later visits play
                // the local file.
                downLoadUtils.setState(videoId, endDown);
            }
        });
    }

    public String getLocalPath(String url) {
        // Every video goes into one "education" folder on external storage; the url argument does
        // not change the directory.
        return Environment.getExternalStorageDirectory() + "/education/";
    }

    /**
     * Builds the name from the last path segment of url with every "&" and "%" removed, prefixed
     * by videoId. For example, id "12" and ".../a%20b&c.mp4" give "12a20bc.mp4". A null url gives
     * videoId plus "temp.mp4".
     */
    public String getLocalPathName(String url) {
        String fileName = "temp.mp4";
        if (url != null) {
            if (url.contains("/")) {
                fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            }
            if (fileName != null && fileName.contains("&")) {
                fileName = fileName.replaceAll("&", "");
            }
            if (fileName != null && fileName.contains("%")) {
                fileName = fileName.replaceAll("%", "");
            }
        }
        return videoId + fileName;
    }
}
