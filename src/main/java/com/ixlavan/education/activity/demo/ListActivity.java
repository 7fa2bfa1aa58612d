/*
 * Demo screen that loads market goods into a pull-to-refresh list through a NetBeanAdapter and
 * prints the price of the tapped item. It sends the same request parameters and uses the same
 * title binding as the grid demo, but reads each item as a HashMap.
 */
package com.ixlavan.education.activity.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class ListActivity extends BaseActivity {
    RefreshListViewAndMore ListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The wrapper view handles refresh and loading more; the list that actually shows rows is
        // reached through getContentView.
        ListV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.marketGoodList, this, R.layout.item_list);
        adapter.fromWhat("list");
        adapter.addparam("user_id", "7");
        adapter.addparam("communityid", "1");
        adapter.addparam("catid", "37");
        adapter.addField("title", R.id.name);
        ListV.setAdapter(adapter);
        // The click listener goes on the inner list view from getContentView, not on the refresh
        // wrapper.
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                // MapUtil.getString reads "price" from the row map, so no checked exception has to
                // be caught as in the grid demo.
                System.out.println("数据........." + MapUtil.getString(map, "price"));
            }
        });
    }


}
