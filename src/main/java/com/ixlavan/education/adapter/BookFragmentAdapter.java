/*
 * Builds the book-category tabs: each catalog map gives its tab label from "name" and is passed
 * whole, under "map", to a new BookFragment for its page. setData replaces the list and refreshes,
 * and the count is 0 before any data arrives.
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
import com.ixlavan.education.activity.study.BookFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图书分类
 */
public class BookFragmentAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
	public static final String INTENT_INT_INDEX = "intent_int_index";
	LayoutInflater inflate;
	private List<HashMap<String, Object>> catalogs;
	String second_catid;

	public BookFragmentAdapter(FragmentManager fm, Context mContext) {
		super(fm);
		this.inflate = LayoutInflater.from(mContext);
	}

	public void  setData(List<HashMap<String, Object>> catalogs) {
		this.catalogs=catalogs;
		notifyDataSetChanged();
	}

	@Override
	public View getViewForTab(int position, View convertView, ViewGroup container) {
		if (convertView == null) {
			// category_tab's root must be a TextView, because the view is cast to one just below.
			convertView = inflate.inflate(R.layout.category_tab, container, false);
		}
		TextView textView = (TextView) convertView;
		textView.setText(catalogs.get(position).get("name") + "");

		return convertView;
	}

	@Override
	public Fragment getFragmentForPage(int position) {
		Map<String, Object> map = catalogs.get(position);
		BookFragment fragment = new BookFragment();
		Bundle bundle = new Bundle();
		// The HashMap is stored as a Serializable, so every value inside it must be serializable
		// for the bundle to be saved.
		bundle.putSerializable("map", (Serializable) map);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Reporting every page as gone makes the pager drop and rebuild all fragments on
	 * notifyDataSetChanged, so a new catalog list shows fresh pages.
	 */
	@Override
	public int getItemPosition(Object object) {
		// ViewPager.PagerAdapter刷新adapter的机制呗，所有adapter的刷新最后都会
		// 导向这里，系统默认的是 POSITION_UNCHANGED
		return PagerAdapter.POSITION_NONE;
	}

	

	@Override
	public int getCount() {
		return catalogs == null ? 0 : catalogs.size();
	}

}
