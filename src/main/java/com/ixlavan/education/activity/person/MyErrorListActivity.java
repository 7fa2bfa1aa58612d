/*
 * Lists wrong-answer items fetched from API.errordata, filtered by the "key" extra and titled by
 * the "title" extra of the launching intent. Each tapped row's map is tagged and then handed to
 * EducationUtil.IntentForUrl, so the same map feeds both the list row and the next screen.
 */
package com.ixlavan.education.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class MyErrorListActivity extends EducationBaseActivity {

    RefreshListViewAndMore ListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_error_practice);
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        ListV = findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        // Each row binds des, pic, pubdate, title, hot and click into the item_study_list views,
        // and the rows are taken from the reply's "list" key.
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.errordata, self, R.layout.item_study_list);
        adapter.fromWhat("list");
        // The filter key comes from the intent that opened this screen, set by whichever page
        // launched it.
        adapter.addparam("key",getIntent().getStringExtra("key"));
        adapter.addField("des", R.id.des);
        adapter.addField("pic", R.id.pic, "bookbg");
        adapter.addField("pubdate", R.id.date, "time");
        adapter.addField("title", R.id.title);
        adapter.addField("hot", R.id.hot);
        adapter.addField("click", R.id.count);
        ListV.setAdapter(adapter);
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map=adapter.getTItem(position);
                // mark the item so the opened page works in error-review mode
                map.put("error","1");
                // paperid is written back as the String that MapUtil.getString returns, so the
                // next screen receives it in string form.
                map.put("paperid",MapUtil.getString(map,"paperid"));
                EducationUtil.IntentForUrl(self,map);
            }
        });
    }
}
