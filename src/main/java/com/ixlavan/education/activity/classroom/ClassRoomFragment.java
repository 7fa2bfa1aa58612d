/*
 * Lists the classrooms of one category, received as a serialized map under "map", in a refreshable
 * list with a radio-button row for the category's "_child" entries. onCreate picks the first
 * child's id as catid, or the category's own id when there are no children. Checking a button
 * writes its tagged id into the adapter's "catid" parameter and refreshes. Tapping a row opens
 * ClassRoomDetailActivity with that row's id and title.
 */
package com.ixlavan.education.activity.classroom;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

public class ClassRoomFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private int position;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    RefreshListViewAndMore listV;
    ListView contentListV;
    RadioGroup rg;
    View mainV;

    String catid;
    Map<String, Object> cat;

    private int tabIndex;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Serializable map under "map"; onCreateView relies on cat and
        // catid being set here.
        cat = (Map<String, Object>) getArguments().getSerializable("map");
        List<Map<String, Object>> catlist = MapUtil.getMapList(cat, "_child");
        if (catlist != null && catlist.size() != 0) {
            catid = MapUtil.getString(catlist.get(0), "id");
        } else {
            catid = MapUtil.getString(cat, "id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mainV = inflater.inflate(R.layout.fragment_study_list, null);
        initView();
        return mainV;
    }

    private void initView() {
        listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_nodata, null));
        contentListV = listV.getContentView();

        // Rows come from the "list" key of API.classroom_list. Each addField maps a response key
        // to a view id in item_study_list, passing the third argument through for pic and pubdate.
        adapter = new NetBeanAdapter<HashMap<String, Object>>(
                API.classroom_list, getActivity(), R.layout.item_study_list);
        adapter.fromWhat("list");
        adapter.addparam("catid", catid);
        adapter.addField("des", R.id.des);
        adapter.addField("pic", R.id.pic, "bookbg");
        adapter.addField("pubdate", R.id.date, "time");
        adapter.addField("title", R.id.title);
        adapter.addField("hot", R.id.hot);
        adapter.addField("click", R.id.count);
        listV.setAdapter(adapter);

        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final HashMap<String, Object> map = adapter.getTItem(position);
                Intent it = new Intent(getActivity(), ClassRoomDetailActivity.class);
                it.putExtra("id", MapUtil.getString(map, "id"));
                it.putExtra("title", MapUtil.getString(map, "title"));
                startActivity(it);
            }
        });

        rg = (RadioGroup) mainV.findViewById(R.id.group);
        // The listener is attached before addRaddioButton, so checking the first button there
        // fires it. That sets catid to the first child's id, the same value onCreate chose, and
        // refreshes the list.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (adapter != null) {
                    // Each button's tag holds its child category id, set in addRaddioButton.
                    catid = group.findViewById(checkedId).getTag().toString();
                    adapter.addparam("catid", catid);
                    listV.refresh();
                }
            }
        });
        addRaddioButton(MapUtil.getMapList(cat, "_child"));
    }

    /**
     * NewApi is suppressed because View.setBackground needs API 16.
     */
    @SuppressLint("NewApi")
    private void addRaddioButton(List<Map<String, Object>> list) {
        // A null list hides the row. An empty list leaves it visible with no buttons, and catid
        // keeps the category's own id.
        if (list == null) {
            rg.setVisibility(View.GONE);
        } else {
            rg.setVisibility(View.VISIBLE);
            RadioGroup.LayoutParams layoutParams = null;
            Map<String, Object> map;
            for (int i = 0; i < list.size(); i++) {
                map = list.get(i);
                // Each button is 30dp tall with 10dp horizontal margins and padding. Removing the
                // button drawable leaves the background selector to show the checked state. With
                // three children, three buttons are added and only the first is checked.
                layoutParams = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        DhUtil.dip2px(getContext(), 30));
                layoutParams.setMargins(DhUtil.dip2px(getActivity(), 10),
                        0, DhUtil.dip2px(getActivity(), 10), 0);
                RadioButton btn = new RadioButton(getActivity());
                btn.setLayoutParams(layoutParams);
                btn.setTag(MapUtil.getString(map, "id"));
                btn.setBackground(getResources().getDrawable(
                        R.drawable.raddiobtn_green_white_bg));
                btn.setButtonDrawable(null);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.white_grey_text);
                btn.setTextColor(colorStateList);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
                btn.setPadding(DhUtil.dip2px(getActivity(), 10), 0,
                        DhUtil.dip2px(getActivity(), 10), 0);
                btn.setText(MapUtil.getString(map, "name"));
                rg.addView(btn);
                if (i == 0) {
                    btn.setChecked(true);
                }

            }
        }

    }
}
