/*
 * Serves pages whose fragments come from a supplied IViewPageFragment and hands each fragment its
 * position's map under the "map" argument. The page count follows the list, and a null list gives
 * no pages.
 */
package com.ixlavan.education.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通过Activity中，传入Fragment来生成PagerAdapter的数据适配器
 */
public class SimpleMyPagerAdapter extends FragmentPagerAdapter {

	List<Map<String, Object>> list;

	IViewPageFragment ifg;

	public SimpleMyPagerAdapter(FragmentManager fm, List<Map<String, Object>> list, IViewPageFragment ifg) {
		super(fm);
		this.list = list;
		this.ifg = ifg;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a page only when no fragment for that position exists yet,
		// so the arguments are set before the fragment is added.
		Map<String, Object> map = list.get(position);
		Fragment fg = ifg.getFragment(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", (Serializable) map);
		fg.setArguments(bundle);
		return fg;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (list != null) {
			System.out.println("getCount" + list.size());
			size = list.size();
		}
		return size;
	}

}
