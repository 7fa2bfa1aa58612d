/*
 * Lists the books of one category in a refreshable list, with an optional row of radio buttons for
 * its child categories. The category map arrives as the "map" argument; onCreate picks the
 * starting catid, and initView builds a paged NetBeanAdapter on API.booklist filtered by catid and
 * by a type derived from TypeManage.bookType. Checking a radio button replaces the catid parameter
 * and refreshes the list, and opening an item goes through EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.study;

import android.annotation.SuppressLint;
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
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

public class BookFragment extends Fragment{
    private int tabIndex;
    private int position;
    public static final String INTENT_INT_INDEX = "intent_int_index";
    private static final String ARG_POSITION = "position";
    View mainV;
    RefreshListViewAndMore listV;
    ListView contentListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    Map<String, Object> cat;
    String catid;
    RadioGroup rg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying a serializable "map" entry; without arguments getArguments()
        // returns null and this line throws.
        cat = (Map<String, Object>) getArguments().getSerializable("map");

        List<Map<String, Object>> catlist = MapUtil.getMapList(cat, "_child");
        // With children, the first child's id is used; otherwise the category's own id. For
        // example, a _child list whose first entry has id "12" gives catid "12".
        if (catlist == null || catlist.size() == 0) {
            catid = MapUtil.getString(cat, "id");
        } else {
            catid = MapUtil.getString(catlist.get(0), "id");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_study_list, null);
        initView();
        return mainV;
    }

    private void initView() {
        listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
        listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_nodata, null));
        contentListV = listV.getContentView();

        // Items are read from the "list" key of each response.
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.booklist, getActivity(), R.layout.item_study_list);
        adapter.fromWhat("list");

        // "book" maps to type "2" and anything else to "1".
        if (TypeManage.bookType.equals("book")) {
            adapter.addparam("type", "2");
        } else {
            adapter.addparam("type", "1");
        }
        adapter.addparam("catid", catid);
        adapter.addField("des", R.id.des);
        adapter.addField("pic", R.id.pic, "bookbg");
        adapter.addField("pubdate", R.id.date, "time");
        adapter.addField("title", R.id.title);
        adapter.addField("hot", R.id.hot);
        adapter.addField("click", R.id.count);
        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);

            }
        });
        rg = (RadioGroup) mainV.findViewById(R.id.group);
        // The listener is set before addRaddioButton runs, so checking the first button there
        // fires it and reloads with that child's id.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (adapter != null) {
                    // Each button's tag holds its child category id, set in addRaddioButton.
                    catid = group.findViewById(checkedId).getTag().toString();// 根据id查找被选中的布尔按钮
                    adapter.addparam("catid", catid);
                    listV.refresh();
                }
            }
        });

        addRaddioButton(MapUtil.getMapList(cat, "_child"));
    }

    @SuppressLint("NewApi")
    private void addRaddioButton(List<Map<String, Object>> list) {
        // A non-null but empty list still shows the group, just with no buttons.
        if (list != null) {
            rg.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> hashMap = list.get(i);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DhUtil.dip2px(getContext(), 30));
                layoutParams.setMargins(DhUtil.dip2px(getActivity(), 10), 0, DhUtil.dip2px(getActivity(), 10), 0);
                RadioButton btn = new RadioButton(getActivity());
                btn.setLayoutParams(layoutParams);

                btn.setTag(MapUtil.getString(hashMap, "id"));
                btn.setBackground(getResources().getDrawable(R.drawable.raddiobtn_green_white_bg));
                btn.setButtonDrawable(null);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.white_grey_text);
                btn.setTextColor(colorStateList);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
                btn.setPadding(DhUtil.dip2px(getActivity(), 10), 0, DhUtil.dip2px(getActivity(), 10), 0);// 控件向左边的缩进量
                btn.setText(MapUtil.getString(hashMap, "name"));
                rg.addView(btn);
                // Checking the first button after it is added selects it in the group and fires
                // the change listener, matching the first-child catid chosen in onCreate.
                if (i == 0) {
                    btn.setChecked(true);
                }
            }
        } else {
            rg.setVisibility(View.GONE);
        }

    }

}
