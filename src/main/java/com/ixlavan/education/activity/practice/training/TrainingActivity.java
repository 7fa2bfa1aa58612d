/*
 * Runs one practice or exam session over a paper whose id comes from the launching intent. The
 * answer-card request returns the questions grouped by type, one entry per type. initTab and
 * setTab turn those groups into at most three tabs, each shown in a single-choice, multiple-choice
 * or subjective fragment. Fragments call back through setNextTab, setLastTab, setPosiotonDes and
 * setQuestionId to move between tabs and to update the overall question counter and the collect
 * state. Mode and answer state live in the static Constant flags and the SubjectBean singleton. A
 * type "1" session with a time limit runs a countdown that, on expiry, opens the answer sheet
 * marked as timed out.
 */
package com.ixlavan.education.activity.practice.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.practice.AnswerSheetActivity;
import com.ixlavan.education.activity.study.BookVideoListActvity;
import com.ixlavan.education.activity.study.DirectoryActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.CollectRefreshEB;
import com.ixlavan.education.bean.ShowAnswerEB;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.bean.TraningEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.dialog.TimeOutDialog;
import com.ixlavan.education.views.pop.AnswerTypePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

/**
 * 刷题（框架Activity）
 */

public class TrainingActivity extends EducationBaseActivity implements View.OnClickListener {
    /**
     * One map per question type, holding "type", "name", "num" and the "quesids" list, in the
     * order the server returns them. It stays null until the answer-card request succeeds, and it
     * is passed whole to AnswerSheetActivity.
     */
    ArrayList<Map<String, Object>> answercard_data;

    /**
     * id is the paper id from the intent, also sent as "answerid" when removing a wrong question.
     * questionid is the question currently shown, used by collect and error_remove.
     */
    String id, questionid;
    TextView timeT;
    private LinearLayout tabV;
    View card_layoutV, fav_layoutV, error_layoutV, time_layoutV;

    ImageView collectI;
    TextView collect_desT;
    /**
     * Set from the question-detail response, where 1 means already collected.
     */
    int iscollect;

    /**
     * The fragment last shown by switchContent, which hides it on the next switch; error_remove
     * compares it to pick which fragment to notify.
     */
    private Fragment currentFragment;
    TrainingSingleFragment trainingSingleFragment;
    TrainingCheckFragment trainingCheckFragment;
    private FragmentManager fm;
    /**
     * Sum of "num" over the tabbed types only, shown as "/N" and decremented by each successful
     * wrong-question removal.
     */
    int answer_allcount;

    /**
     * Seconds handed to the answer sheet: time since startTime on a normal open, or the whole
     * limit after a timeout.
     */
    long usetime = 0;
    TimeCount timeCount;

    long startTime;

    /**
     * shanglaDrawable is set on right_textT while the mode pop is showing, and xialaDrawable once
     * it is dismissed.
     */
    Drawable shanglaDrawable, xialaDrawable;
    AnswerTypePop pop;
    TextView right_textT;

    /**
     * Maps a type to the next type in answer-card order, or to "" for the last one, so setNextTab
     * can stop at the end.
     */
    Map<String, String> tabNameMap = new HashMap<>();
    /**
     * Maps a type to the previous type, or to "" for the first one.
     */
    Map<String, String> lastTabNameMap = new HashMap<>();
    /**
     * Remembers, per type, the overall 1-based number last shown, so returning to a tab with
     * position -1 restores its counter.
     */
    Map<String, Integer> tabpositonMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        // Registration lets onEventMainThread receive TraningEB; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A relaunch that carries answercardType jumps straight to a question. "position" must
        // then be a numeric string holding the overall 1-based number, or parseInt throws.
        String answercardType = intent.getStringExtra("answercardType");
        if (!TextUtils.isEmpty(answercardType)) {
            int position = Integer.parseInt(intent.getStringExtra("position"));
            setTab(answercardType, position);//切换tab
        }

    }

    @Override
    public void initView() {
        //---
        Constant.canCheck = true;
        Constant.showAnswer = false;

        Intent it = getIntent();
        id = it.getStringExtra("id");
        setTitle(it.getStringExtra("title"));
        fm = getSupportFragmentManager();
        //---
        tabV = (LinearLayout) findViewById(R.id.tab);
        card_layoutV = findViewById(R.id.card_layout);
        fav_layoutV = findViewById(R.id.fav_layout);
        error_layoutV = findViewById(R.id.error_layout);
        time_layoutV = findViewById(R.id.time_layout);

        fav_layoutV.setOnClickListener(this);
        card_layoutV.setOnClickListener(this);
        error_layoutV.setOnClickListener(this);
        time_layoutV.setOnClickListener(this);

        //----collect--
        collectI = (ImageView) findViewById(R.id.collect);
        collect_desT = (TextView) findViewById(R.id.collect_des);

        //---
        getAnswerCardData();
        //设置公共参数
        if (!TextUtils.equals(id, SubjectBean.getInstance().getPaperid())) {
            SubjectBean.getInstance().clean(); // another paper starts with no answers
        }
        SubjectBean sb = SubjectBean.getInstance();
        sb.setPaperid(id);
        sb.setType(getIntent().getStringExtra("type"));
        sb.setReapet(getIntent().getStringExtra("reapet"));


        shanglaDrawable = getResources().getDrawable(R.drawable.icon_green_shangla);

        shanglaDrawable.setBounds(0, 0, shanglaDrawable.getMinimumWidth(), shanglaDrawable.getMinimumHeight());
        xialaDrawable = getResources().getDrawable(R.drawable.icon_green_xiala);
        xialaDrawable.setBounds(0, 0, xialaDrawable.getMinimumWidth(), xialaDrawable.getMinimumHeight());

        // The chosen mode is broadcast as ShowAnswerEB, so any fragment listening can show or hide
        // answers at once.
        pop = new AnswerTypePop(self);
        pop.setOnResultListener(new AnswerTypePop.OnResultListener() {
            @Override
            public void result(String type) {
                // right_textT is assigned further down, but this callback only runs after the user
                // has opened the pop, so it is set by then.
                right_textT.setText(type);
                if (type.equals("刷题模式")) {
                    Constant.showAnswer = true;
                } else {
                    Constant.showAnswer = false;
                }
                ShowAnswerEB showAnswerEb = new ShowAnswerEB();
                showAnswerEb.showAnswer = Constant.showAnswer;
                EventBus.getDefault().post(showAnswerEb);

            }
        });

        pop.getPop().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                right_textT.setCompoundDrawables(null, null, xialaDrawable, null);

            }
        });


        right_textT = (TextView) findViewById(R.id.right_text);
        right_textT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_textT.setCompoundDrawables(null, null, shanglaDrawable, null);
                pop.show(findViewById(R.id.labt));
            }
        });
        timeT = (TextView) findViewById(R.id.time);


        String type = getIntent().getStringExtra("type");
        // Type "1" gets the exam bottom bar; any other value gets the practice bar.
        initBottom("1".equals(type) ? "考试" : "练习");
        int error = getIntent().getIntExtra("error", 0);
        // This must follow initBottom, which hides the error layout in both exam and practice
        // modes.
        if (error == 1) {
            error_layoutV.setVisibility(View.VISIBLE);
        }
        // usetime on the answer-card click is measured from startTime.
        startTime = System.currentTimeMillis();
        if (type.equals("1")) {
            int limittime = getIntent().getIntExtra("limittime", 0);
            if (limittime != 0) {
                // limittime is in seconds. For example, 1800 gives a 1,800,000 ms countdown that
                // ticks once a second.
                timeCount = new TimeCount(limittime * 1000, 1000);//构造CountDownTimer对象
                timeCount.start();
            } else {
                // A zero limit starts no timer, so timeCount stays null.
                timeT.setText("不限");
            }
        }

    }


    private void getAnswerCardData() {
        int error = getIntent().getIntExtra("error", 0);

        GetRequest rq = new GetRequest(API.answer_car);
        rq.params("id", id);
        rq.params("type", getIntent().getStringExtra("type"));
        rq.params("reapet", getIntent().getStringExtra("reapet"));

        // The error filter is sent only when the intent carries a nonzero value.
        if (error != 0) {
            rq.params("error", error + "");
        }
        rq.execute(new ListBeanCallBack<Map<String, Object>>(self) {

            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {

                if (response.isSuccess()) {
                    answercard_data = (ArrayList<Map<String, Object>>) response.list;
                    initTab(answercard_data);
                    // An empty card builds no tabs and shows no question.
                    if (answercard_data != null && answercard_data.size() != 0) {
                        // -1 means no specific question is requested. The counter bound by setTab
                        // is overwritten with "1" just below, and that 1 is stored for this type.
                        setTab(MapUtil.getInt(answercard_data.get(0), "type") + "", -1);//第一个

                        List<Map<String, Object>> quesids = MapUtil.getMapList(answercard_data.get(0), "quesids");
                        if (quesids != null && quesids.size() != 0) {
                            // Fetching the first question's detail sets the collect icon for the
                            // opening question.
                            questionid = MapUtil.getString(MapUtil.getMapList(answercard_data.get(0), "quesids").get(0), "quesid");
                            getData(questionid);
                        }
                        ViewUtil.bindView(findViewById(R.id.count), "1");
                        // answer_allcount is complete here because initTab has just run.
                        ViewUtil.bindView(findViewById(R.id.all_count), "/" + answer_allcount);
                        tabpositonMap.put(MapUtil.getInt(answercard_data.get(0), "type") + "", 1);
                    }
                }
            }
        }.setFormWhat("data"));

    }


    // 最多显示前三个分类的tab
    private void initTab(List<Map<String, Object>> data) {
        // Only the first three entries get a tab, but links come from the neighbouring entries of
        // data. For example, types [1,2,3] give next {1:"2", 2:"3", 3:""} and previous {1:"",
        // 2:"1", 3:"2"}.
        for (int i = 0; i < data.size(); i++) {
            Map<String, Object> map = data.get(i);
            if (i < 3) {
                answer_allcount += MapUtil.getInt(map, "num");
                // Assumes tabV's first three children are RelativeLayouts with the title TextView
                // at index 0.
                RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
                final TextView text = (TextView) childV.getChildAt(0);
                text.setText(MapUtil.getString(map, "name"));
                // The tag holds the type as an Integer; setTab matches its toString() against the
                // type string.
                text.setTag(MapUtil.getInt(map, "type"));

                if (i == data.size() - 1) {
                    tabNameMap.put(MapUtil.getInt(map, "type") + "", "");
                } else {
                    Map<String, Object> nextmap = data.get(i + 1);
                    tabNameMap.put(MapUtil.getInt(map, "type") + "", MapUtil.getInt(nextmap, "type") + "");
                }

                if (i == 0) {
                    lastTabNameMap.put(MapUtil.getInt(map, "type") + "", "");
                } else {
                    Map<String, Object> lastmap = data.get(i - 1);
                    lastTabNameMap.put(MapUtil.getInt(map, "type") + "", MapUtil.getInt(lastmap, "type") + "");
                }

                // Tabs stay hidden unless a type fills them.
                childV.setVisibility(View.VISIBLE);

                childV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTab(text.getTag().toString(), -1);
                    }
                });
            }
        }
    }

    /**
     * 设置tab
     */
    public void setTab(String type, int position) {
        if (position != -1) {
            ViewUtil.bindView(findViewById(R.id.count), position + "");
            tabpositonMap.put(type, position);
            // position is the question's overall 1-based number; the fragments page within the type.
            for (int i = 0; i < answercard_data.size() && !(MapUtil.getInt(answercard_data.get(i), "type") + "").equals(type); i++) {
                // The sizes of earlier types are subtracted, then 1 more, to get a 0-based index
                // within this type. For example, with 5 questions in the first type, overall
                // number 7 in the second type gives 7 - 5 - 1 = 1, its second question.
                position -= MapUtil.getMapList(answercard_data.get(i), "quesids").size();
            }
            position--;
        } else {
            ViewUtil.bindView(findViewById(R.id.count), tabpositonMap.get(type));
        }

        // The last child of tabV is never treated as a tab. The loop stops at the first untagged
        // tab, because initTab fills tabs from the left.
        for (int i = 0; i < tabV.getChildCount() - 1; i++) {
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            View imgI = childV.getChildAt(1);
            TextView textT = (TextView) childV.getChildAt(0);


            if (textT.getTag() == null) {
                break;
            }

            String text = textT.getTag().toString();
            if (!TextUtils.isEmpty(text)) {
                if (type.equals(text)) {
                    textT.setTextColor(getResources().getColor(R.color.text_00_green));
                    imgI.setVisibility(View.VISIBLE);

                    // A single-choice type uses the single-choice fragment, a multiple-choice type
                    // the check fragment, and any other type the subjective fragment. setPage runs
                    // after switchContent, and only when a position was passed.
                    if (type.equals(Constant.singleCheck)) {
                        trainingSingleFragment = TrainingSingleFragment.getInstance(getQustionMap(text), 0);
                        switchContent(trainingSingleFragment);
                        if (position != -1) {
                            trainingSingleFragment.setPage(position);
                        }

                    } else if (type.equals(Constant.moreCheck)) {
                        trainingCheckFragment = TrainingCheckFragment.getInstance(getQustionMap(text), 0);
                        switchContent(trainingCheckFragment);
                        if (position != -1) {
                            trainingCheckFragment.setPage(position);
                        }

                    } else {
                        TrainingSubjectiveFragment trainingSubjectiveFragment = TrainingSubjectiveFragment.getInstance(getQustionMap(text), 0);
                        switchContent(trainingSubjectiveFragment);
                        if (position != -1) {
                            trainingSubjectiveFragment.setPage(position);
                        }

                    }


                } else {
                    textT.setTextColor(getResources().getColor(R.color.text_33_black));
                    imgI.setVisibility(View.GONE);
                }
            }
        }

    }

    //得到该类型的数据
    public List<Map<String, Object>> getQustionMap(String type) {
        // Returns the question list of the matching type. If no entry matches, the whole
        // answer-card list is returned instead.
        for (int i = 0; i < answercard_data.size(); i++) {
            Map<String, Object> map = answercard_data.get(i);
            if ((MapUtil.getInt(map, "type") + "").equals(type)) {
                return MapUtil.getMapList(map, "quesids");
            }
        }
        return answercard_data;
    }


    public void switchContent(Fragment fragment) {

        try {
            // Fragments are hidden and shown, not replaced, so a fragment that was added before is
            // shown again rather than added twice.
            FragmentTransaction t = fm.beginTransaction();

            if (currentFragment != null) {
                t.hide(currentFragment);
            }

            if (!fragment.isAdded()) {
                t.add(R.id.training_content, fragment);
            }

            t.show(fragment);
            // commitAllowingStateLoss does not throw if the state was already saved.
            // executePendingTransactions applies the change before setTab goes on to call setPage.
            t.commitAllowingStateLoss();
            fm.executePendingTransactions();
            // Any exception is swallowed before this line, leaving currentFragment as it was.
            currentFragment = fragment;

        } catch (Exception e) {

        }
    }

    //    ---------
    public void setNextTab(String currentTabName) {
        // A missing or empty next type means this is the last tab, so nothing changes.
        String nextTabName = tabNameMap.get(currentTabName);
        if (!TextUtils.isEmpty(nextTabName)) {
            setTab(nextTabName, -1);
        }
    }

    public void setLastTab(String currentTabName) {
        // Same as setNextTab, but following the previous-type link; the first tab has none.
        String lastTabName = lastTabNameMap.get(currentTabName);
        if (!TextUtils.isEmpty(lastTabName)) {
            setTab(lastTabName, -1);
        }
    }

    //    --------------
    public void onEventMainThread(TraningEB traningEB) {
        // Any posted TraningEB closes this session screen.
        finish();
    }

    //    ----------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.directory_layout://目录
                Intent it = new Intent(self, DirectoryActivity.class);
                startActivity(it);
                break;
            case R.id.video_layout://视频
                it = new Intent(self, BookVideoListActvity.class);
                it.putExtra("title", getIntent().getStringExtra("title"));
                it.putExtra("id", id);
                startActivity(it);
                break;
            case R.id.fav_layout://收藏
                collect();
                break;
            case R.id.card_layout://答题卡
                it = new Intent(self, AnswerSheetActivity.class);
                // answercard_data is null here if the card request has not succeeded.
                it.putExtra("data", answercard_data);
                it.putExtra("error", getIntent().getIntExtra("error", 0));
                // Integer division to whole seconds. For example, 95,400 ms elapsed gives 95.
                usetime = (System.currentTimeMillis() - startTime) / 1000;
                it.putExtra("usetime", usetime);
                startActivity(it);
                break;

            case R.id.error_layout://错题移除/错题删除
                error_remove();

                break;

            default:
                break;
        }
    }

    //---------------
    public void setPosiotonDes(int position, String type) {
        int currentPosition = 0;
        if (answercard_data != null) {
            for (int i = 0; i < answercard_data.size(); i++) {
                Map<String, Object> map = answercard_data.get(i);
                if ((MapUtil.getInt(map, "type") + "").equals(type)) {
                    List<Map<String, Object>> questlist = MapUtil.getMapList(map, "quesids");
                    // Requires position to be inside this type's list, otherwise get throws.
                    questionid = MapUtil.getString(questlist.get(position), "quesid");
                    getData(questionid);
                    currentPosition += position;
                    ViewUtil.bindView(findViewById(R.id.count), (currentPosition + 1) + "");
                    tabpositonMap.put(type, currentPosition + 1);
                    return;
                } else {
                    List<Map<String, Object>> answerlist = MapUtil.getMapList(map, "quesids");
                    if (answerlist != null) {
                        currentPosition += answerlist.size();
                    }
                }
            }

        }

    }

    //    --------------
    public void setQuestionId(String questionid) {
        // Changes only the current question and its collect icon; the counter is left as it is.
        this.questionid = questionid;
        getData(questionid);
    }


    /**
     * The detail response is used only to read iscollect and refresh the collect icon and label.
     */
    private void getData(String subjectid) {
        GetRequest request = new GetRequest(API.subject_detail);
        request.params("id", subjectid);
        request.execute(new BeanCallBack<Map<String, Object>>(self, false) {

            @SuppressLint("NewApi")
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    Map<String, Object> data = response.data;
                    iscollect = MapUtil.getInt(data, "iscollect");
                    if (iscollect == 1) {
                        collectI.setImageResource(R.drawable.icon_collect_f);
                        collect_desT.setText("已收藏");
                    } else {
                        collectI.setImageResource(R.drawable.icon_collect_n);
                        collect_desT.setText("收藏");
                    }
                }
            }
        }.setFormWhat("data"));

    }

    /**
     * "考试" shows the timer and answer card, "练习" only the card, and "解析" only error removal.
     * Favourites show in every case, and any other string changes nothing else.
     */
    private void initBottom(String type) {
        fav_layoutV.setVisibility(View.VISIBLE);
        if (type.equals("考试")) {
            time_layoutV.setVisibility(View.VISIBLE);
            card_layoutV.setVisibility(View.VISIBLE);
            error_layoutV.setVisibility(View.GONE);
        } else if (type.equals("练习")) {
            time_layoutV.setVisibility(View.GONE);
            card_layoutV.setVisibility(View.VISIBLE);
            error_layoutV.setVisibility(View.GONE);
        } else if (type.equals("解析")) {
            time_layoutV.setVisibility(View.GONE);
            card_layoutV.setVisibility(View.GONE);
            error_layoutV.setVisibility(View.VISIBLE);
        }
    }

    //-------------

    private void collect() {
        // The presenter reads this shared static through getType, so it must be set before excuse
        // runs.
        TypeManage.collectType = "11";

        CollectPresenter pre = new CollectPresenter(self, API.addcollect);
        pre.setIPostView(new ICollectView() {
            @Override
            public String getContentid() {
                return questionid;
            }

            @Override
            public String getType() {
                return TypeManage.collectType;
            }

            @Override
            public void OnSuccess(boolean isCollect, Map<String, Object> map) {
                if (isCollect) {
                    collectI.setImageResource(R.drawable.icon_collect_f);
                    collect_desT.setText("已收藏");
                } else {
                    collectI.setImageResource(R.drawable.icon_collect_n);
                    collect_desT.setText("收藏");
                }
                CollectRefreshEB eb = new CollectRefreshEB();
                eb.setQuestion_id(questionid);
                EventBus.getDefault().post(eb);
            }
        });
        pre.excuse();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static fragment instances, so none of them keeps a reference past this
        // activity.
        TrainingSingleFragment.instance = null;
        TrainingCheckFragment.instance = null;
        TrainingSubjectiveFragment.instance = null;
        // A timed exam's clock stops with the screen.
        if (timeCount != null) {
            timeCount.cancel();
        }

        EventBus.getDefault().unregister(this);

    }

    private void error_remove() {
        PostRequest request = new PostRequest(API.error_remove);
        // The current question is removed; the session id goes as answerid and the intent's
        // paperid as paperid.
        request.params("quesid", questionid);
        request.params("answerid", id);
        request.params("paperid", getIntent().getStringExtra("paperid"));
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    // Only the single-choice and multiple-choice fragments are told which question
                    // to drop; a subjective fragment gets no notifi call.
                    if (currentFragment == trainingSingleFragment) {
                        trainingSingleFragment.notifi(questionid);
                    }
                    if (currentFragment == trainingCheckFragment) {
                        trainingCheckFragment.notifi(questionid);
                    }

                    answer_allcount--;
                    ViewUtil.bindView(findViewById(R.id.all_count), "/" + answer_allcount);
                    showToast("错题移除成功!");
                }
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * millisInFuture is the whole limit in ms, and countDownInterval is the tick period in ms.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发

            // On expiry the clock shows zero. Confirming the dialog opens the answer sheet with
            // usetime set to the full limit in seconds and istimeout set to true.
            timeT.setText("00:00");
            TimeOutDialog dialog = new TimeOutDialog(self, "考试时间已到!");
            dialog.setOnTimeOutDialogResultListener(new TimeOutDialog.OnTimeOutDialogResultListener() {
                @Override
                public void onResult() {
                    usetime = getIntent().getIntExtra("limittime", 0);
                    Intent it = new Intent(self, AnswerSheetActivity.class);
                    it.putExtra("data", answercard_data);
                    it.putExtra("usetime", usetime);
                    it.putExtra("istimeout", true);
                    it.putExtra("error", getIntent().getIntExtra("error", 0));
                    startActivity(it);
                }
            });

            // The dialog is skipped if the activity is already finishing, since it would have no
            // live window to attach to.
            if (!isFinishing()) {
                dialog.show();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            long myhour, myminute, mysecond;

            // Hours show only when there are any. For example, 3,725,000 ms is 3725 s, giving hour
            // 1, minute (3725 - 3600) / 60 = 2 and second 5, shown as "1:02:05".
            myhour = millisUntilFinished / 1000 / 3600;
            myminute = (millisUntilFinished / 1000 - 3600 * myhour) / 60;
            mysecond = millisUntilFinished / 1000 - 3600 * myhour - 60 * myminute;

            String min, sec;
            // Minutes and seconds are zero-padded to two digits; hours are not. For example,
            // 65,000 ms shows "01:05".
            if (myminute <= 9) {
                min = "0" + myminute;
            } else {
                min = myminute + "";
            }

            if (mysecond <= 9) {
                sec = "0" + mysecond;
            } else {
                sec = mysecond + "";
            }
            timeT.setText((myhour > 0 ? myhour + ":" : "") + min + ":" + sec);

        }
    }
}
