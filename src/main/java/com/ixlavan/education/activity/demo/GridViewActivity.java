/*
 * Demo screen showing a two-column, pull-to-refresh grid of market goods loaded by a
 * NetBeanAdapter; tapping an item prints its price. onCreate finds the refresh wrapper and its
 * inner grid and sets the column count. initAdapter then sets up the request and binds rows.
 */
package com.ixlavan.education.activity.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.views.RefreshGridViewAndMore;

import in.srain.cube.views.ptr.GridViewWithHeaderAndFooter;

import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.net.model.JSONObjectN;

import org.json.JSONException;

public class GridViewActivity extends BaseActivity {
    RefreshGridViewAndMore gridV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    GridViewWithHeaderAndFooter contentGridV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);
        gridV = (RefreshGridViewAndMore) findViewById(R.id.my_gridview);
        // The refresh wrapper hosts the real grid; the column count and item clicks are set on
        // this inner view, not on the wrapper.
        contentGridV = gridV.getContentView();
        contentGridV.setNumColumns(2);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.marketGoodList, this, R.layout.item_list);
        adapter.fromWhat("list");
        // Fixed user, community and category ids are sent with every load, so the grid always
        // shows that one category.
        adapter.addparam("user_id", "7");
        adapter.addparam("communityid", "1");
        adapter.addparam("catid", "37");
        // Each row's "title" value is written into the R.id.name view of item_list.
        adapter.addField("title", R.id.name);
        gridV.setAdapter(adapter);
        contentGridV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObjectN jo = adapter.getTItem(position);
                try {
                    // A missing "price" key throws JSONException, which is only printed; the click
                    // has no other effect.
                    System.out.println("数据........." + jo.getString("price"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
