/*
 * One category page of exams. onCreate reads the category map from the "map" argument and picks
 * the starting catid. initView builds a paged list from API.examlist filtered by that catid, then
 * adds one radio button per child category. Checking a button swaps the catid parameter and
 * refreshes the list. Tapping a row routes its map through EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.practice;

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
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

/*
各类考试界面
* */
public class OnlineExamFragment extends Fragment {
    private int position;
    private int tabIndex;
    private static final String ARG_POSITION = "position";
    public final static String INTENT_INT_INDEX = "intent_int_index";
    View mainV;
    ListView contentListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    /**
     * The category map passed in the arguments; its "_child" list drives both the starting catid
     * and the radio buttons.
     */
    Map<String, Object> cat;
    /**
     * The current category filter for the list request; it starts from onCreate and changes with
     * the checked radio button.
     */
    String catid;
    RadioGroup rg;
    RefreshListViewAndMore listV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cat = (Map<String, Object>) getArguments().getSerializable("map");
        List<Map<String, Object>> catlist = MapUtil.getMapList(cat, "_child");
        // A category whose children are [{id:"5"},{id:"6"}] starts on "5"; a category with a null
        // or empty child list uses its own id.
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
        // Shown in place of rows when the list has no data.
        listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_nodata, null));
        contentListV = listV.getContentView();
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.examlist, getActivity(), R.layout.item_study_list);
        // Rows are read from the "list" key of the response.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to this list, so the click position indexes the adapter
                // directly.
                HashMap<String, Object> map = adapter.getTItem(position);
                EducationUtil.IntentForUrl(getActivity(), map);
            }
        });
        rg = (RadioGroup) mainV.findViewById(R.id.group);
        // The listener is attached before the buttons exist, so checking the first button in
        // addRaddioButton fires it and refreshes the list with that child's id.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Guards against a check event arriving before the adapter exists.
                if (adapter != null) {
                    // Each button's tag holds the child category id set in addRaddioButton.
                    catid = group.findViewById(checkedId).getTag().toString();
                    adapter.addparam("catid", catid);
                    listV.refresh();
                }
            }
        });
        // A null child list hides the radio group; a leaf category shows only its own list.
        addRaddioButton(MapUtil.getMapList(cat, "_child"));

    }


    @SuppressLint("NewApi")
    private void addRaddioButton(List<Map<String, Object>> list) {
        // A non-null but empty list leaves the group visible with no buttons.
        if (list != null) {
            rg.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> hashMap = list.get(i);
                // Each button is 30dp tall and as wide as its text, with 10dp side margins.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DhUtil.dip2px(getContext(), 30));
                layoutParams.setMargins(DhUtil.dip2px(getActivity(), 10), 0, DhUtil.dip2px(getActivity(), 10), 0);
                RadioButton btn = new RadioButton(getActivity());
                btn.setLayoutParams(layoutParams);
                btn.setTag(MapUtil.getString(hashMap, "id"));
                btn.setBackground(getResources().getDrawable(R.drawable.raddiobtn_green_white_bg));
                // Removing the radio circle leaves only the background drawable to show the
                // checked state.
                btn.setButtonDrawable(null);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.white_grey_text);
                btn.setTextColor(colorStateList);
                // getDimension returns pixels, so the size is applied in px units.
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
                btn.setPadding(DhUtil.dip2px(getActivity(), 10), 0, DhUtil.dip2px(getActivity(), 10), 0);
                btn.setText(MapUtil.getString(hashMap, "name"));
                rg.addView(btn);
                // Checking the first button makes the group start on the same child whose id
                // onCreate picked.
                if (i == 0) {
                    btn.setChecked(true);
                }
            }
        } else {
            rg.setVisibility(View.GONE);
        }
    }
}
