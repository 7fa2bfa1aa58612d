/*
 * Shows note entries fetched from API.marketGoodList with fixed request parameters, and opens
 * MyNoteActivity when any row is tapped.
 */
package com.ixlavan.education.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.MyNoteActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;

public class MyNoteListActivity extends EducationBaseActivity {
    RefreshListViewAndMore listV;
    ListView contentListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_note_list);
    }

    @Override
    public void initView() {
        setTitle("我的笔记");
        listV=(RefreshListViewAndMore) findViewById(R.id.my_listview);
        // Listeners attach to this inner ListView, while the adapter goes on the
        // RefreshListViewAndMore wrapper.
        contentListV=listV.getContentView();
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.marketGoodList,self,R.layout.item_note_list);
        // Rows come from the reply's "list" key, and no addField mapping is registered here for
        // item_note_list.
        adapter.fromWhat("list");
        adapter.addparam("user_id","7");
        adapter.addparam("communityid","1");
        adapter.addparam("catid","37");
        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is not put into the intent, so every row opens
                // MyNoteActivity with no extras.
                Intent it = new Intent(self,MyNoteActivity.class);
                startActivity(it);
            }
        });
    }
}
