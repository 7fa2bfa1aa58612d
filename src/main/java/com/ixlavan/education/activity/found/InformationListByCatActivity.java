/*
 * Lists the information articles of one category in a refreshable list, taking the title and catid
 * from intent extras. StudyIndexAdapter is configured the same way as in InformaticaFragment:
 * catid is sent as a request parameter to API.informationList, and rows are read from "list". A
 * tapped row opens through EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.StudyIndexAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

public class InformationListByCatActivity extends EducationBaseActivity {

    RefreshListViewAndMore listV;
    ListView contentListV;
    StudyIndexAdapter adapter;
    String catid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_bycat);
    }

    @Override
    public void initView() {
        Intent it = getIntent();
        setTitle(it.getStringExtra("title"));
        // A missing "catid" extra yields null, and that null is still passed to addparam below.
        catid = it.getStringExtra("catid");
        listV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
        // Shown instead of the list when nothing comes back for the category.
        listV.setEmptyView(LayoutInflater.from(self).inflate(R.layout.empty_nodata, null));
        contentListV = listV.getContentView();
        adapter = new StudyIndexAdapter(API.informationList, self, R.layout.item_study_index_one_pic);
        adapter.fromWhat("list");
        adapter.addparam("catid", catid);
        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as the adapter index.
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(self, map);
            }
        });
    }
}
