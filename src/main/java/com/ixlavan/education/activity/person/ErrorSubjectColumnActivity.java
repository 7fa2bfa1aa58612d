/*
 * Shows one level of a category tree for wrong-answer topics and lets the user drill down. Started
 * without a "data" extra, it fetches the top level from the API. Each row whose "_child" list is
 * non-empty opens another instance of this activity with those children. A row with no children
 * but an "_item" list opens MyErrorListActivity with the first item's key, and rows show only the
 * "name" field.
 */
package com.ixlavan.education.activity.person;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

//错题专辑
public class ErrorSubjectColumnActivity extends EducationBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
    }


    ListView ListV;

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        // Null when no "data" extra was sent, which makes initAdapter fetch from the server
        // instead.
        list = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("data");
        setTitle(title);
        ListV = (ListView) findViewById(R.id.listview);

        initAdapter();
    }

    PSAdapter<Map<String, Object>> adapter;

    private void initAdapter() {
        adapter = new PSAdapter<>(self, R.layout.item_my_collect);
        adapter.addField("name", R.id.name);
        ListV.setAdapter(adapter);
        ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = adapter.getTItem(position);
                ArrayList<Map<String, Object>> child_list = (ArrayList<Map<String, Object>>) MapUtil.getMapList(map, "_child");
                // Children take precedence: a row with both lists always drills down, and a row
                // with neither does nothing when clicked.
                if (child_list != null && !child_list.isEmpty()) {
                    Intent it = new Intent(self, ErrorSubjectColumnActivity.class);
                    it.putExtra("title", MapUtil.getString(map, "name"));
                    it.putExtra("data", child_list);
                    startActivity(it);
                } else {
                    ArrayList<Map<String, Object>> item_list = (ArrayList<Map<String, Object>>) MapUtil.getMapList(map, "_item");
                    if (item_list != null && !item_list.isEmpty()) {
                        // Only the first entry's key is passed on, with the row's name as the next
                        // title.
                        Map<String, Object> firstmap = item_list.get(0);
                        Intent it = new Intent(self, MyErrorListActivity.class);
                        it.putExtra("key", MapUtil.getString(firstmap, "key"));
                        it.putExtra("title", MapUtil.getString(map, "name"));
                        startActivity(it);
                    }
                }
            }
        });
        // Levels opened from a click always carry a non-empty list because of the check above, so
        // only a start without data triggers the request.
        if (list != null && ! list.isEmpty()) {
            adapter.addAll(list);
        } else {
            initData();
        }
        View emptyV = LayoutInflater.from(self).inflate(R.layout.empty_list_layout, null);
        TextView tv = (TextView) emptyV.findViewById(R.id.empty_txt);
        tv.setText("暂无收藏");
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set first or
        // the icon would draw with zero size.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_found_n);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        ((ViewGroup) ListV.getParent()).addView(emptyV, ListV.getLayoutParams());
        // The view is added to the ListView's parent with the same layout params so it takes the
        // list's place; setEmptyView then shows it while the adapter has no rows.
        ListV.setEmptyView(emptyV);
    }

    ArrayList<Map<String, Object>> list;

    public void initData() {
        String url = API.error_subkect_column;
        GetRequest request = new GetRequest(url);
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    // This local list shadows the field; the field is not updated.
                    List<Map<String, Object>> list = MapUtil.getMapList(response.data, "data");
                    adapter.addAll(list);
                }
            }
        });
    }
}
