/*
 * Shows the answer card for the current practice paper and submits the answers. The card sections
 * arrive in the "data" intent extra, and initData lays out at most the first three as numbered
 * six-column grids. The answers come from the SubjectBean singleton; submit sends them to the
 * server and then opens the report screen. When the "istimeout" extra is set, leaving by the back
 * layout or the back key also starts ActualExamActivity.
 */
package com.ixlavan.education.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.practice.training.TrainingReportActivity;
import com.ixlavan.education.adapter.AnswerSheetAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.bean.TraningEB;
import com.ixlavan.education.manage.SimpleGridLayoutManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

/**
 * 答题卡
 */
public class AnswerSheetActivity extends EducationBaseActivity {
    LinearLayout answerLayout;
    /**
     * Card sections, each a map with a name, a question type and a quesids list; null when the
     * extra is missing, and then no section is shown.
     */
    ArrayList<Map<String, Object>> answercard_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_sheet);

    }

    @Override
    public void initView() {
        answercard_data = (ArrayList) getIntent().getSerializableExtra("data");
        setTitle("答题卡");
        answerLayout = (LinearLayout) findViewById(R.id.layout);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same timeout handling as onKeyDown; finish runs in both cases.
                if (getIntent().getBooleanExtra("istimeout", false)) {
                    Intent it = new Intent(self, ActualExamActivity.class);
                    startActivity(it);
                }
                finish();

            }
        });
        initData();
    }

    private void initData() {
        if (answercard_data != null) {
            // Running count of questions in earlier sections, passed to each adapter so numbering
            // continues across sections: with sections of 10 and 5 questions, the second section
            // starts at 10.
            int startposition = 0;
            for (int i = 0; i < answercard_data.size(); i++) {
                Map<String, Object> map = answercard_data.get(i);
                // Only the first three sections are drawn; later ones are ignored and do not
                // advance startposition.
                if (i < 3) {
                    List<Map<String, Object>> quesidsList = MapUtil.getMapList(map, "quesids");
                    // Relies on the i-th child of the layout being a LinearLayout whose first
                    // child is the title TextView and whose second child is the RecyclerView.
                    LinearLayout childV = (LinearLayout) answerLayout.getChildAt(i);
                    childV.setVisibility(View.VISIBLE);
                    TextView text = (TextView) childV.getChildAt(0);
                    text.setText(MapUtil.getString(map, "name"));
                    RecyclerView recyclerView = (RecyclerView) childV.getChildAt(1);
                    recyclerView.setHasFixedSize(true);
                    SimpleGridLayoutManager mLayoutManager = new SimpleGridLayoutManager(self, 6);
                    mLayoutManager.setOrientation(SimpleGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(mLayoutManager);
                    AnswerSheetAdapter adapter = new AnswerSheetAdapter(self, startposition, quesidsList, MapUtil.getInt(map, "type") + "");
                    recyclerView.setAdapter(adapter);
                    startposition+=quesidsList.size();
                }

            }
        }


    }

    /**
     * 交卷
     */
    private void submit() {
        SubjectBean sb = SubjectBean.getInstance();
        // With no recorded answers, nothing is sent and a toast explains why.
        if (sb.getAnswerList().size() == 0) {
            showToast("您还没有答题,不能提交哦");
            return;
        }
        int error = getIntent().getIntExtra("error", 0);
        PostRequest request = new PostRequest(API.answer_submit);
        request.params("id", sb.getPaperid())
                .params("type", sb.getType())
                .params("usertime", getIntent().getLongExtra("usetime", 0))
                .params("answer", sb.getJsonArrayAnswer())
                .params("reapet", SubjectBean.getInstance().getReapet());
        // The error parameter is sent only when the caller passed a nonzero error extra.
        if (error != 0) {
            request.params("error", error + "");
        }
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    Map<String, Object> map = response.data;
                    // Posts a TraningEB event, then opens the report with the paper id and the id
                    // the server returned for this submission, and closes the card.
                    EventBus.getDefault().post(new TraningEB());
                    SubjectBean sb = SubjectBean.getInstance();
                    Intent it = new Intent(self, TrainingReportActivity.class);
                    it.putExtra("type", sb.getType());
                    it.putExtra("id", sb.getPaperid());
                    it.putExtra("paperid", MapUtil.getString(map, "id"));
                    startActivity(it);
                    finish();
                }
            }
        }.setFormWhat("data"));

    }

    /**
     * 返回时若已超时则回到真题模考页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getBooleanExtra("istimeout", false)) {
                Intent it = new Intent(self, ActualExamActivity.class);
                startActivity(it);
            }
            // Both branches fall through to the default back handling, so the activity still
            // closes after starting the exam screen.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);

    }
}
