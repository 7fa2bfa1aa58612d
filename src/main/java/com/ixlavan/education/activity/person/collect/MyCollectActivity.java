/*
 * Lets the user walk a tree of saved categories, one level per screen. The top level is fetched
 * from the collect-key or note endpoint, while deeper levels arrive ready-made in the data extra,
 * so no request is made for them. Tapping a node with a non-empty _child opens another
 * MyCollectActivity on those children. A node with only a non-empty _item list opens
 * MyCollectLastActivity with the whole node, and other nodes do nothing. The type extra, 0 for
 * saved items and anything else for notes, is passed on at every step.
 */
package com.ixlavan.education.activity.person.collect;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.PSAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class MyCollectActivity extends EducationBaseActivity {
    ArrayList<Map<String, Object>> list;
    ListView ListV;
    PSAdapter<Map<String, Object>> adapter;
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initView() {
        // A missing type defaults to 0, which selects the collect endpoint.
        type = getIntent().getIntExtra("type", 0);
        String  title = getIntent().getStringExtra("title");
        // This is null on the first screen, which makes initAdapter fetch from the network
        // instead.
        list = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("data");
        setTitle(title);
        ListV = (ListView) findViewById(R.id.listview);

        initAdapter();

    }

    private void initAdapter() {
        adapter = new PSAdapter<>(self, R.layout.item_my_collect);
        adapter.addField("name", R.id.name);
        ListV.setAdapter(adapter);
        ListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = adapter.getTItem(position);
                //二级
                ArrayList<Map<String, Object>>  child_list =
                        (ArrayList<Map<String, Object>>) MapUtil.getMapList(map, "_child");
                // A node with a null or empty _child list falls through to the _item check, so
                // _child wins when both are present.
                if (child_list != null && !child_list.isEmpty()) {
                    Intent it = new Intent(self, MyCollectActivity.class);
                    it.putExtra("title", MapUtil.getString(map, "name"));
                    it.putExtra("data", child_list);
                    it.putExtra("type", type);
                    startActivity(it);
                } else {
                    //三级
                    ArrayList<Map<String, Object>> item_list = (ArrayList<Map<String, Object>>) MapUtil.getMapList(map, "_item");
                    if (item_list != null && !item_list.isEmpty()) {
                        Intent  it = new Intent(self, MyCollectLastActivity.class);
                        Bundle  bundle = new Bundle();
                        bundle.putInt("type",type);
                        // putSerializable needs a Serializable; if the runtime map is not one,
                        // this cast throws ClassCastException.
                        bundle.putSerializable("map",(Serializable)map);
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                }
            }
        });
        //传入具体数据
        if (list != null && !list.isEmpty()) {
            adapter.addAll(list);
        } else {
            // Reached both at the top level and when a passed list is empty.
            initData();
        }
        View  emptyV =  LayoutInflater.from(self).inflate(R.layout.empty_list_layout,null);
        TextView  tv = (TextView)emptyV.findViewById(R.id.empty_txt);
        tv.setText("暂无收藏");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_found_n);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        ((ViewGroup) ListV.getParent()).addView(emptyV, ListV.getLayoutParams());
        // setEmptyView does not add the view to the layout, which is why the line above attaches
        // it to the list's parent with the list's layout params.
        ListV.setEmptyView(emptyV);

    }

    public void initData() {
        // Type 0 loads the saved-category tree; any other value loads the note tree.
        String s = type == 0 ? API.my_collectkey : API.mynote;
        GetRequest getRequest = new GetRequest(s);
        getRequest.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                // On a failed response nothing is added, so the list stays empty and the empty
                // view shows.
                if (response.isSuccess()) {
                    List<Map<String, Object>> list =
                            MapUtil.getMapList(response.data, "data");
                    adapter.addAll(list);
                }
            }
        });
    }

}
