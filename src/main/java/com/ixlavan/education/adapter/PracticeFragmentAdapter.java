/*
 * Builds the tabs and pages of the online practice screen from a list of catalog maps. Each tab
 * shows the catalog's name, and each page is a new OnlinePracticeFragment that receives that
 * catalog map under the "map" argument. setData swaps the list and notifies, and because every
 * existing page reports POSITION_NONE, the pager drops and rebuilds its pages instead of keeping
 * fragments for old catalogs.
 */
package com.ixlavan.education.adapter;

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
import com.ixlavan.education.activity.practice.OnlinePracticeFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线练习Fragment的适配器
 */
public class PracticeFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

	public static final String INTENT_INT_INDEX = "intent_int_index";

	LayoutInflater inflate;

	private List<HashMap<String, Object>> catalogs;
	String second_catid;

	public PracticeFragmentAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		inflate = LayoutInflater.from(mContext);
	}

	public void setData(List<HashMap<String, Object>> catalogs) {
		this.catalogs = catalogs;
		this.notifyDataSetChanged();
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.category_tab, container, false);
		}
		TextView textView = (TextView) convertView;
		// Joining with an empty string turns a missing name into the text "null" rather than
		// throwing.
		textView.setText(catalogs.get(position).get("name") + "");
		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		Map<String, Object> map = catalogs.get(position);
		OnlinePracticeFragment fragment = new OnlinePracticeFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", (Serializable) map);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// 这个方法用来告诉ViewPager数据源是改变了，ViewPager应该调用getViewForPage得到新的View，
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		// There are no catalogs until setData is called, so the pager starts with no tabs or
		// pages.
		return catalogs == null ? 0 : catalogs.size();
	}

}
