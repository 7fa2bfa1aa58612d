/*
 * Shows one category of saved practice entries as a paged network list, binding only each row's
 * title. The key and the collect-or-note type come from getInstance or the two-argument
 * constructor and are carried across re-creation through the saved Bundle. onCreateView builds the
 * list, and initAdapter picks the endpoint, sends the key, and sets the row click and the empty
 * view.
 */
package com.ixlavan.education.activity.person.collect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

/**
 * 功能：练习收藏列表
 */

public class CollectPracticeFragment extends Fragment {
    /**
     * Overwritten by every getInstance call, so it refers to the last fragment created.
     */
    static CollectPracticeFragment instance;
    RefreshListViewAndMore ListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    View mainV;
    String  key;
    int type;   //收藏：0      笔记1

    public static CollectPracticeFragment getInstance(String key,int type) {
        instance = new CollectPracticeFragment(key,type);
        return instance;
    }

    /**
     * Needed for system re-creation; key and type are then filled in from the saved state in
     * onCreate.
     */
    public CollectPracticeFragment() {
    }

    public CollectPracticeFragment(String  key ,int type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system restores gets its key and type back.
        if (savedInstanceState != null) {
            key = savedInstanceState.getString("key");
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key", key);
        outState.putInt("type", type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.include_refresh_listview, null);

        initView();
        return mainV;
    }

    private void initView() {
        ListV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        // Type 0 reads saved items; every other value reads notes.
        String s = type == 0 ? API.collect_detail : API.note_detail;
        adapter = new NetBeanAdapter<HashMap<String, Object>>(s,
                getActivity(),R.layout.item_collect_practice);
        adapter.fromWhat("list");
        // Sends the category key so only this category's entries are returned.
        adapter.addparam("key",key);
        adapter.addField("title",R.id.title);
        ListV.setAdapter(adapter);
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's loaded rows; the tapped row's whole map goes to
                // EducationUtil.IntentForUrl together with the host activity.
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);
                // After the navigation call, the row's price value is written to standard output.
                System.out.println("数据........." + MapUtil.getString(map, "price"));
            }
        });
        View emptyV = LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_layout, null);
        TextView tv = (TextView) emptyV.findViewById(R.id.empty_txt);
        tv.setText("暂无收藏");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_found_n);
        // Bounds must be set before setCompoundDrawables, or the icon beside the empty text is not
        // drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        ListV.setEmptyViewTop(emptyV);
    }

}
