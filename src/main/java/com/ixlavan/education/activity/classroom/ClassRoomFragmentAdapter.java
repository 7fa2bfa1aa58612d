/*
 * Supplies the tab labels and page fragments for an indicator-backed view pager from one list of
 * category maps. setData stores the list and refreshes the adapter. getCount, getViewForTab and
 * getFragmentForPage all index into that same list, so tab i and page i come from the same map.
 * Each page is a new ClassRoomFragment that receives its whole category map as a serializable
 * argument.
 */
package com.ixlavan.education.activity.classroom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassRoomFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    public static final String INTENT_INT_INDEX = "intent_int_index";
    /**
     * Category rows given by setData; null until then, which getCount reports as zero tabs and
     * pages.
     */
    private List<HashMap<String, Object>> catalogs;
    LayoutInflater inflate;
    String second_catid;


    public ClassRoomFragmentAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        inflate = LayoutInflater.from(mContext);
    }

    public void setData(List<HashMap<String, Object>> catalogs) {
        this.catalogs = catalogs;
        notifyDataSetChanged();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.category_tab, container, false);
        }
        // The cast requires the category_tab layout's root to be a TextView; a recycled
        // convertView is reused without inflating again.
        TextView textView = (TextView) convertView;
        // Appending "" turns a missing "name" key into the text "null" instead of throwing.
        textView.setText(catalogs.get(position).get("name") + "");
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        Map<String, Object> map = catalogs.get(position);
        ClassRoomFragment fragment = new ClassRoomFragment();
        Bundle bundle = new Bundle();
        // The cast holds because the list stores HashMap instances, and HashMap is Serializable.
        bundle.putSerializable("map", (Serializable) map);
        fragment.setArguments(bundle);
        return fragment;
    }

    // forces pages to be recreated when the data changes
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return catalogs == null ? 0 : catalogs.size();
    }


}
