/*
 * Shows the preview of one mock exam paper, identified by the "id" intent extra, and sends the
 * user on to a first attempt, a retry or the ranking. initView wires the buttons and the collect
 * icon, then calls getData to fetch the paper and fill the screen. getData stores the response
 * map, and onClick later reads the title and time limit from it. Whether the paper has already
 * been taken decides which start control is shown. The collect icon is drawn from the fetched flag
 * and redrawn by collect when its request succeeds.
 */
package com.ixlavan.education.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.practice.training.TrainingActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

/**
 * 实际考试
 */
public class ActualExamActivity extends EducationBaseActivity implements View.OnClickListener {
    TextView studyT;
    TextView bangDanT, againT;
    /**
     * Response data from the preview request; it stays null until getData succeeds, and onClick
     * then reads the title and limit time from it.
     */
    Map<String, Object> map;
    ImageView collectI;
    /**
     * Collect flag from the preview response: 1 means collected, and any other value means not
     * collected.
     */
    int iscollect;

    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actual_exam);

    }

    @Override
    public void initView() {
        setTitle("真题模考");
        id = getIntent().getStringExtra("id");
        studyT = (TextView) findViewById(R.id.study);
        studyT.setOnClickListener(this);
        bangDanT = (TextView) findViewById(R.id.bangdan);
        bangDanT.setOnClickListener(this);
        againT = (TextView) findViewById(R.id.again);
        againT.setOnClickListener(this);
        collectI = (ImageView) findViewById(R.id.right_icon);
        // The right title-bar icon is made visible here and reused as the collect toggle.
        collectI.setVisibility(View.VISIBLE);
        collectI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        collect();
            }
        });
        getData();
    }

    private void getData() {

        GetRequest rq = new GetRequest(API.paper_preview);
        rq.params("id", id);
        rq.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    map = response.data;
                    int isdo = MapUtil.getInt(map, "isdo");
                    // isdo 0 shows only the study button, for a first attempt; isdo 1 shows only
                    // the retry block with the last attempt's stats; any other value hides both.
                    studyT.setVisibility(isdo == 0 ? View.VISIBLE : View.GONE);
                    findViewById(R.id.again_layout).setVisibility(isdo == 1 ? View.VISIBLE : View.GONE);
                    if (isdo == 1) {
                        Map<String, Object> againMap = MapUtil.getMap(map, "_item");
                        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);
                        // Progress arrives as a percent string, so stripping "%" turns "45%" into
                        // 45 for the bar, while the label below keeps the original text.
                        pb.setProgress(Integer.parseInt(MapUtil.getString(againMap, "progress").replace("%", "")));
                        ViewUtil.bindView(findViewById(R.id.pb_count), MapUtil.getString(againMap, "progress"));
                        ViewUtil.bindView(findViewById(R.id.error_count), MapUtil.getString(againMap, "errornum"));
                        ViewUtil.bindView(findViewById(R.id.use_rate), MapUtil.getString(againMap, "donum"));
                    }
                    iscollect = MapUtil.getInt(map, "iscollect");
                    if (iscollect == 1) {
                        collectI.setImageResource(R.drawable.icon_collect_f);
                    } else {
                        collectI.setImageResource(R.drawable.icon_my_collect);
                    }
                    ViewUtil.bindView(findViewById(R.id.all_count), MapUtil.getString(map, "num"));
                    ViewUtil.bindView(findViewById(R.id.error_rate), MapUtil.getString(map, "errorper"));
                    ViewUtil.bindView(findViewById(R.id.user_count), MapUtil.getString(map, "hot"));
                    ViewUtil.bindView(findViewById(R.id.paper_title), MapUtil.getString(map, "title"));
                    ViewUtil.bindView(findViewById(R.id.content), MapUtil.getString(map, "content"));
                }
            }
        }.setFormWhat("data"));
    }

    @Override
    public void onClick(View view) {
        // Both start buttons open TrainingActivity with the same extras except reapet, which is
        // "2" from the study button and "1" from the retry button. The error extra is passed on
        // from this screen's own intent and defaults to 0.
        switch (view.getId()) {
            case R.id.study:
                Intent it = new Intent(self, TrainingActivity.class);
                it.putExtra("title", MapUtil.getString(map, "title"));
                it.putExtra("type", "1");
                it.putExtra("reapet", "2");
                it.putExtra("id", id);
                it.putExtra("error", getIntent().getIntExtra("error", 0));
                it.putExtra("limittime", MapUtil.getInt(map, "limittime"));
                startActivity(it);
                break;
            case R.id.bangdan:
                Intent intent = new Intent(self, ExamRankingActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.again:
                Intent intent1 = new Intent(self, TrainingActivity.class);
                intent1.putExtra("title", MapUtil.getString(map, "title"));
                intent1.putExtra("type", "1");
                intent1.putExtra("reapet", "1");
                intent1.putExtra("id", id);
                intent1.putExtra("limittime", MapUtil.getInt(map, "limittime"));
                intent1.putExtra("error", getIntent().getIntExtra("error", 0));
                startActivity(intent1);
                break;
        }

    }

    /**
     * 收藏
     */
    private void collect() {
        // The collect type is written to a shared static field, and getType reads it back whenever
        // the presenter asks for it.
        TypeManage.collectType = "9";
        CollectPresenter pre = new CollectPresenter(self, API.addcollect);
        pre.setIPostView(new ICollectView() {

            @Override
            public String getContentid() {
                return id;
            }

            @Override
            public String getType() {
                return TypeManage.collectType;
            }

            @Override
            public void OnSuccess(boolean isCollect, Map<String, Object> map) {
                if (isCollect) {
                    collectI.setImageResource(R.drawable.icon_collect_f);
                } else {
                    collectI.setImageResource(R.drawable.icon_my_collect);
                }
            }
        });
        pre.excuse();


    }
}
