/*
 * Demo screen that fills a vertical RecyclerView, wrapped in a refresh view, with market goods
 * through a NetBeanRecycleAdapter that also carries two text headers and a text footer.
 * initAdapter sets the layout manager and adds the headers and footer. It then sets up the request
 * and field binding, registers click handlers, and attaches the adapter last.
 */
package com.ixlavan.education.activity.demo;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.views.RefreshRecycleViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.adapter.recycleadapter.NetBeanRecycleAdapter;
import net.duohuo.dhroid.adapter.recycleadapter.RecyclerBaseAdapter;

public class RecyclerViewActivity extends BaseActivity {
    RefreshRecycleViewAndMore ListV;
    NetBeanRecycleAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        ListV = (RefreshRecycleViewAndMore) findViewById(R.id.recyclerview);
        initAdapter();
    }

    private void initAdapter() {
        LinearLayoutManager manage = new LinearLayoutManager(this);
        // Vertical orientation stacks the headers, the data rows and the footer from top to
        // bottom.
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        ListV.setLayoutManager(manage);
        adapter = new NetBeanRecycleAdapter<HashMap<String, Object>>(API.marketGoodList, this, R.layout.item_list);
        TextView text = new TextView(this);
        text.setText("Header1");
        // Headers keep the order they are added in, so "Header1" sits above "Header2"; both count
        // toward the positions the click listeners receive.
        adapter.addHeaderView(text);
        TextView head2 = new TextView(this);
        head2.setText("Header2");
        adapter.addHeaderView(head2);

        TextView footView = new TextView(this);
        footView.setText("foot");
        adapter.addFootView(footView);
        adapter.fromWhat("list");
        adapter.addparam("user_id", "7");
        adapter.addparam("communityid", "1");
        adapter.addparam("catid", "37");
        adapter.addField("title", R.id.name);
        adapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemV, int position) {
                // Click positions include header rows, so subtracting the header count turns them
                // into data indexes; with two headers, position 2 is data item 0.
                int headercount = adapter.getHeadersCount();
                HashMap<String, Object> map = adapter.getTItem(position - headercount);
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerBaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLogClick(View itemV, int position) {
                int headercount = adapter.getHeadersCount();
                // Same header offset as the short click; a long press on a header gives a negative
                // index here.
                HashMap<String, Object> map = adapter.getTItem(position - headercount);
            }
        });
        ListV.setAdapter(adapter);
    }
}
