/*
 * Lists the user's purchases from API.buy_list and binds title, description, cover image and price
 * for each row. A tapped purchase opens through EducationUtil.IntentForUrl. The price field's fix
 * hook also fills the purchase date, because no separate field is mapped to the date view.
 */
package com.ixlavan.education.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlavan.education.EducationValueFix;
import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class MyPurchaseActivity extends EducationBaseActivity {
    private RefreshListViewAndMore ListV;
    private NetBeanAdapter<HashMap<String, Object>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purchase);
    }

    @Override
    public void initView() {
        setTitle("我的购买");
        ListV = findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.buy_list, self, R.layout.item_my_purchase);
        adapter.fromWhat("list");
        adapter.addField("title", R.id.title);
        adapter.addField("des", R.id.content);
        adapter.addField("pic", R.id.pic, "bookbg");
        // fix runs for each row with the raw price o and the whole row map jo, and it returns the
        // price text. For example, a price of 25 is shown as ￥25.
        adapter.addField(new FieldMap("price", R.id.price) {
            @SuppressWarnings("unchecked")
			@Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                Map<String, Object> map = (Map<String, Object>) jo;
                TextView dateT = itemV.findViewById(R.id.date);
                // pubdate must be a decimal integer string, or Long.parseLong throws. The value is
                // formatted as yyyy-MM-dd after the "购于 " prefix.
                dateT.setText("购于 " + EducationValueFix.getStandardTime(Long.parseLong(MapUtil.getString(map, "pubdate")), "yyyy-MM-dd"));
                return "￥" + o;
            }
        });
        ListV.setAdapter(adapter);
        // Listeners go on the inner ListView; the row map is passed unchanged to IntentForUrl.
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(self, map);
            }
        });
    }
}
