/*
 * Shows one category of saved textbook entries as a paged network list, with the category key and
 * a collect-or-note flag chosen by the caller. getInstance or the two-argument constructor sets
 * key and type, and onSaveInstanceState and onCreate carry them across re-creation. onCreateView
 * inflates the list, and initAdapter wires the endpoint, row bindings, click handling and empty
 * view. Rows are HashMaps taken from the response's list, and a tap hands the row to
 * EducationUtil.IntentForUrl.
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
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

/**
 * 功能：教材收藏列表
 */

public class CollectBookFragment extends Fragment {
    /**
     * Holds the fragment most recently built by getInstance; each call overwrites it.
     */
    static CollectBookFragment instance;
    RefreshListViewAndMore ListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    View mainV;
    String key;
    int type;   //收藏：0      笔记1

    public static CollectBookFragment getInstance(String key,int type) {
        // a new fragment per call so each category gets its own key
        instance = new CollectBookFragment(key, type);
        return instance;
    }

    /**
     * The system re-creates a restored fragment through this no-argument constructor, so key and
     * type start unset here and come back from the saved Bundle in onCreate.
     */
    public CollectBookFragment() {
    }

    public CollectBookFragment(String key, int type) {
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

        // initView looks up the list inside mainV, so mainV must be assigned before it runs.
        initView();
        return mainV;
    }

    private void initView() {
        ListV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        initAdapter();
    }

    private void initAdapter() {
        // Any type other than 0 selects the note endpoint, not only 1.
        String s = type == 0 ? API.collect_detail : API.note_detail;
        adapter = new NetBeanAdapter<HashMap<String, Object>>(s,
                getActivity(),   R.layout.item_collect_book);
        adapter.fromWhat("list");
        // The category key is sent as the request's key parameter, so each fragment loads only its
        // own category.
        adapter.addparam("key",key);
        adapter.addField(new FieldMap("title",R.id.title) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                // Returning o unchanged keeps the title text as received; the override only adds a
                // side effect: the type label is hidden for rows whose isfree is 0 and shown for
                // any other value.
                int  isfree = MapUtil.getInt(adapter.getTItem(position), "isfree");
                TextView  typeT = (TextView)itemV.findViewById(R.id.type);
                typeT.setVisibility(isfree==0?View.GONE:View.VISIBLE);
                return o;
            }
        });
        adapter.addField("pic",R.id.pic,"boo_bg");
        adapter.addField("pubdate",R.id.date,"time");
        adapter.addField("des",R.id.des);
        ListV.setAdapter(adapter);
        ListV.getContentView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(),map);
            }
        });
        View  emptyV =  LayoutInflater.from(getActivity()).inflate(R.layout.empty_list_layout,null);
        TextView  tv = (TextView)emptyV.findViewById(R.id.empty_txt);
        tv.setText("暂无收藏");
        Drawable drawable = getResources().getDrawable(R.drawable.icon_found_n);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        ListV.setEmptyViewTop(emptyV);
    }
}
