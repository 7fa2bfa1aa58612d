/*
 * Searches the question bank by keyword and lists matches from API.subject_search. A search starts
 * from the keyboard's search action, from the search button, or from a keywords extra at startup.
 * Each of these sets the keywords parameter on the shared adapter and refreshes it. Rows show the
 * question through ChoiceQuestionView when it has options, and a tap opens
 * SubjectSerachDetailActivity with the question's content and id.
 */
package com.ixlavan.education.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.views.RefreshListViewAndMore;
import com.ixlavan.education.views.study.ChoiceQuestionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

/**
 * desc:题库搜索
 */

public class SubjectSearchActivity extends EducationBaseActivity {
    EditText contentE;
    ListView contentListV;
    RefreshListViewAndMore listV;
    /**
     * Holds the keywords parameter between searches; each search overwrites it before refreshing.
     */
    NetBeanAdapter<Map<String, Object>> adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_search);
    }

    @Override
    public void initView() {
        contentE = (EditText) findViewById(R.id.content);
        contentE.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false and falls
                // through to default handling.
                boolean isSearch = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The text is sent as typed, so an empty field still sends a request.
                    adapter.addparam("keywords", contentE.getText().toString());
                    adapter.refreshInDialog();
                    InputMethodManager imm = (InputMethodManager) contentE.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    isSearch = true;
                }
                return isSearch;

            }
        });
        listV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
        // Shown when the result list has no rows.
        listV.setEmptyView(LayoutInflater.from(self).inflate(R.layout.empty_nodata, null));
        // With auto refresh off the list stays empty on open until a search or the keywords extra
        // triggers a load.
        listV.setAutoRefresh(false);
        contentListV = listV.getContentView();
        adapter = new NetBeanAdapter<Map<String, Object>>(API.subject_search, self, R.layout.item_subject_search);
        // Rows are read from the list key of the response.
        adapter.fromWhat("list");

        // Runs for each row when the statistical value is bound into R.id.tongji, and also fills
        // the question view from the whole row map jo.
        adapter.addField(new FieldMap("statistical", R.id.tongji) {

            @Override public Object fix(View itemV, Integer position, Object o, Object jo) {
                TextView tongjiT = (TextView) itemV.findViewById(R.id.tongji);
                // "" + o turns a null value into "null", which is not empty, so the label stays
                // visible; only an empty string hides it.
                tongjiT.setVisibility(TextUtils.isEmpty("" + o) ? View.GONE : View.VISIBLE);
                ChoiceQuestionView questionView = (ChoiceQuestionView) itemV.findViewById(R.id.questionView);
                Map<String, Object> map = (Map<String, Object>) jo;
                List<Map<String, Object>> list = MapUtil.getMapList(map, "options");

                // A question without options hides the whole question view, title included.
                if (list == null || list.size() == 0) {
                    questionView.setVisibility(View.GONE);
                } else {
                    questionView.setVisibility(View.VISIBLE);
                    questionView.addOptions(list, -1, MapUtil.getString(map, "id"));
                    // The title is the subject name in brackets followed by the content, e.g.
                    // sname Math and content Q1 give [Math]Q1.
                    questionView.setQuestionTitle("[" + MapUtil.getString(map, "sname") + "]" + MapUtil.getString(map, "content"));
                }

                // This string is what the adapter puts into the tongji view.
                return "" + o;
            }

        });

        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the question content as its title and the question
                // id.
                HashMap<String, Object> map = adapter.getTItem(position);
                Intent it = new Intent(self, SubjectSerachDetailActivity.class);
                it.putExtra("title", MapUtil.getString(map, "content"));
                it.putExtra("id", MapUtil.getString(map, "id"));

                startActivity(it);
            }
        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the keyboard path, the button leaves the soft keyboard open.
                adapter.addparam("keywords", contentE.getText().toString());
                adapter.refreshInDialog();
            }
        });
        // A keywords extra runs the search at startup; without one the screen waits for input.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            adapter.addparam("keywords", getIntent().getStringExtra("keywords"));
            adapter.refreshInDialog();
        }
    }

}
