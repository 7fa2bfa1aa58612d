/*
 * Shows the ranking for one exam paper, identified by the "id" intent extra. initData fetches the
 * ranked list; initHeadView draws the first three entries into fixed podium views, and the rest go
 * to the ListView through a PSAdapter bound to item_bangdan.
 */
package com.ixlavan.education.activity.practice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

/**
 * 考试排行
 */
public class ExamRankingActivity extends EducationBaseActivity {
    PSAdapter adapter;
    ListView listV;
    String id;
    View headV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_ranking);
    }

    @Override
    public void initView() {
        setTitle("考试榜单");
        id = getIntent().getStringExtra("id");
        listV = (ListView) findViewById(R.id.listview);
        // Each addField maps a key of a ranking entry to a view in the row; faceurl is loaded as
        // an image with the same "head" argument that the podium images use.
        adapter = new PSAdapter(self, R.layout.item_bangdan);
        adapter.addField("faceurl", R.id.pic, "head");
        adapter.addField("username", R.id.name);
        adapter.addField("trueper", R.id.rate);
        adapter.addField("topnum", R.id.num);
        listV.setAdapter(adapter);
        initData();
    }

    public void initData() {
        GetRequest request = new GetRequest(API.bangdan);
        request.params("id", id);
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    List<Map<String, Object>> list = MapUtil.getMapList(response.data, "list");
                    // An empty or missing list leaves the screen untouched, podium included.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // With 5 entries, indices 3 and 4 go to the list and 0 to 2 go to the podium;
                    // with 3 or fewer entries the list stays empty.
                    if (list.size() > 3) {
                        List<Map<String, Object>> otherList = list.subList(3, list.size());
                        adapter.addAll(otherList);
                    }
                    initHeadView(list);
                }
            }
        });
    }

    /**
     * Fills only the slots that have an entry, so with two entries the third podium slot keeps its
     * layout defaults.
     */
    private void initHeadView(List<Map<String, Object>> list) {
        if (list.size() >= 1) {
            Map<String, Object> map = list.get(0);
            ViewUtil.bindView(findViewById(R.id.one_name), MapUtil.getString(map, "username"));
            ViewUtil.bindView(findViewById(R.id.one_rate), MapUtil.getString(map, "trueper"));
            ViewUtil.bindNetImage((ImageView) findViewById(R.id.one_pic), MapUtil.getString(map, "faceurl"), "head");
        }
        if (list.size() >= 2) {
            Map<String, Object> map = list.get(1);
            ViewUtil.bindView(findViewById(R.id.two_name), MapUtil.getString(map, "username"));
            ViewUtil.bindView(findViewById(R.id.two_rate), MapUtil.getString(map, "trueper"));
            ViewUtil.bindNetImage((ImageView) findViewById(R.id.two_pic), MapUtil.getString(map, "faceurl"), "head");
        }
        if (list.size() >= 3) {
            Map<String, Object> map = list.get(2);
            ViewUtil.bindView(findViewById(R.id.three_name), MapUtil.getString(map, "username"));
            ViewUtil.bindView(findViewById(R.id.three_rate), MapUtil.getString(map, "trueper"));
            ViewUtil.bindNetImage((ImageView) findViewById(R.id.three_pic), MapUtil.getString(map, "faceurl"), "head");
        }
    }
}
