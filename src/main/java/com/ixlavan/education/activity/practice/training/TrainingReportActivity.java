/*
 * Shows the report for one attempt, picked by the intent's "id" and "type": a header with the
 * "num" and "truenum" counts, a date and up to three answer-card grids, above a tappable list of
 * points. initView reads the intent, builds the header and list, then calls getData. getData
 * requests API.answer_info and, on success, fills the list from the "point" entries and the grids
 * from the "item" entries. A row tap opens PointDetailActivity for that point, and the two buttons
 * open ErrorTrainingActivity with "error" set to 1 or 0. onDestroy clears the shared SubjectBean.
 */
package com.ixlavan.education.activity.practice.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.practice.PointDetailActivity;
import com.ixlavan.education.adapter.ReportAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.api.Constant;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.SubjectBean;
import com.ixlavan.education.manage.SimpleGridLayoutManager;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class TrainingReportActivity extends EducationBaseActivity implements View.OnClickListener {
    View headV;
    ListView listV;

    PSAdapter<Map<String, Object>> adapter;

    Button all_jiexiB;
    Button error_jiexiB;

    LinearLayout answerLayout;
    String id;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_report);
    }

    @Override
    public void initView() {
        Intent it = getIntent();
        type = it.getStringExtra("type");
        // type must be in the intent, since equals is called on it. "1" picks one title and any
        // other value picks the other, and the same string is sent as the request's type parameter
        // and passed on by both buttons.
        if (type.equals("1")) {
            setTitle("考试报告");
        } else {
            setTitle("练习报告");
        }
        id = it.getStringExtra("id");
        listV = (ListView) findViewById(R.id.listview);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the header, so it opens nothing; other rows subtract the header
                // count to reach the adapter item. Example: with one header, position 3 reads
                // adapter item 2.
                if (position != 0) {
                    Map<String, Object> map = adapter.getTItem(position - listV.getHeaderViewsCount());
                    Intent it = new Intent(self, PointDetailActivity.class);
                    it.putExtra("id", MapUtil.getString(map, "id"));
                    startActivity(it);
                }
            }
        });
        headV = LayoutInflater.from(self).inflate(R.layout.head_answer_report, null);
        listV.addHeaderView(headV);

        answerLayout = (LinearLayout) headV.findViewById(R.id.layout);
        adapter = new PSAdapter<Map<String, Object>>(self, R.layout.item_report);
        adapter.addField("name", R.id.name);
        listV.setAdapter(adapter);
        all_jiexiB = (Button) findViewById(R.id.all_jiexi);
        all_jiexiB.setOnClickListener(this);
        error_jiexiB = (Button) findViewById(R.id.error_jiexi);
        error_jiexiB.setOnClickListener(this);
        getData();
    }

    private void getData() {
        GetRequest rq = new GetRequest(API.answer_info);
        rq.params("type", type);
        rq.params("id", id);
        rq.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                // On an unsuccessful response nothing on screen changes, and the header keeps its
                // layout defaults.
                if (response.isSuccess()) {
                    Map<String, Object> map = response.data;

                    List<Map<String, Object>> answerlist = MapUtil.getMapList(map, "item");

                    adapter.addAll(MapUtil.getMapList(map, "point"));
                    initAnswerCardData(answerlist);

                    ViewUtil.bindView(headV.findViewById(R.id.all_count), MapUtil.getString(map, "num"));
                    ViewUtil.bindView(headV.findViewById(R.id.cun_count), MapUtil.getString(map, "truenum"));
                    ViewUtil.bindView(headV.findViewById(R.id.date), MapUtil.getString(map, "pubdate"), "time_hour");

                }

            }
        }.setFormWhat("data"));
    }

    /**
     * Fills at most the first three sections, each into the header row at the same index, with the
     * section's name and a six-column grid. startposition counts the ids of sections already shown
     * and is handed to each ReportAdapter. Example: sections with 4 and 7 ids get offsets 0 and 4.
     * A section with no ids is skipped: its row's visibility is left unchanged and the offset does
     * not grow. A null list shows nothing.
     */
    private void initAnswerCardData(List<Map<String, Object>> answercard_data) {
        int startposition = 0;
        if (answercard_data != null) {
            for (int i = 0; i < answercard_data.size(); i++) {
                Map<String, Object> map = answercard_data.get(i);
                //只展示前3个
                if (i < 3) {
                    List<Map<String, Object>> quesidsList = MapUtil.getMapList(map, "quesids");
                    if (quesidsList == null || quesidsList.size() == 0) {
                        continue;
                    }
                    // Relies on answerLayout having a LinearLayout at index i whose first child is
                    // a TextView and second a RecyclerView.
                    LinearLayout childV = (LinearLayout) answerLayout.getChildAt(i);
                    childV.setVisibility(View.VISIBLE);

                    TextView text = (TextView) childV.getChildAt(0);
                    text.setText(MapUtil.getString(map, "name"));

                    RecyclerView recyclerView = (RecyclerView) childV.getChildAt(1);
                    recyclerView.setHasFixedSize(true);
                    final SimpleGridLayoutManager mLayoutManager = new SimpleGridLayoutManager(self, 6);
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(mLayoutManager);


                    ReportAdapter adapter = new ReportAdapter(self, startposition, quesidsList, MapUtil.getString(map, "name"));
                    recyclerView.setAdapter(adapter);

                    startposition += quesidsList.size();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_jiexi://错题解析
                // The question fragments read Constant.canCheck when they create each page, so
                // pages opened from this screen get false.
                Constant.canCheck = false;
                Intent it = new Intent(self, ErrorTrainingActivity.class);
                it.putExtra("type", type);
                // Only this wrong-answers route passes paperid on, taken from this screen's own
                // intent.
                it.putExtra("paperid",getIntent().getStringExtra("paperid"));
                it.putExtra("id", id);
                it.putExtra("error", 1);
                startActivity(it);
                break;
            case R.id.all_jiexi://全部解析
                Constant.canCheck = false;
                Intent it1 = new Intent(self, ErrorTrainingActivity.class);
                it1.putExtra("type", type);
                it1.putExtra("error", 0);
                it1.putExtra("id", id);
                startActivity(it1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared SubjectBean singleton as this report closes.
        SubjectBean.getInstance().clean();
    }
}
