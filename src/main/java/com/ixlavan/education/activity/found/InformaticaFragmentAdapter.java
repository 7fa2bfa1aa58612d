/*
 * Supplies the tab labels and pages for a ViewPager indicator from a list of category maps. Each
 * map's "name" becomes a tab title, and its "id" becomes the catid argument of a new
 * InformaticaFragment. setData swaps in a whole new list, and getItemPosition makes the pager
 * rebuild its pages afterward.
 */
package com.ixlavan.education.activity.found;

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

import java.util.List;
import java.util.Map;

public class InformaticaFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    public static final String INTENT_INT_INDEX = "intent_int_index";

    private List<Map<String, Object>> catalogs;

    LayoutInflater inflate;

    public InformaticaFragmentAdapter(FragmentManager fragmentManager, Context mContext, List<Map<String, Object>> catalogs) {
        super(fragmentManager);
        this.inflate = LayoutInflater.from(mContext);
        this.catalogs = catalogs;
    }

    public void setData(List<Map<String, Object>> catalogs) {
        this.catalogs = catalogs;
        notifyDataSetChanged();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            // The root of the category_tab layout must be a TextView, because the view is cast to
            // one below.
            convertView = inflate.inflate(R.layout.category_tab, container, false);
        }
        TextView textView = (TextView) convertView;
        // String concatenation turns a missing name into the text "null" instead of throwing.
        textView.setText("" + catalogs.get(position).get("name"));
        return textView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // A fresh fragment is built for each page. Its catid is the map's id as a string; for
        // example, id 12 becomes "12", and a missing id becomes "null".
        InformaticaFragment fragment = new InformaticaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catid", "" + catalogs.get(position).get("id"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the ViewPager drop and recreate all pages
        // after notifyDataSetChanged. Without it, pages from the previous catalog list would stay
        // on screen.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return catalogs.size();
    }

}
