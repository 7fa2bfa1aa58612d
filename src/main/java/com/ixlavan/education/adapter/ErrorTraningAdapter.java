/*
 * Pages through wrong-answer items: for each position it asks the IViewPageFragment for a fragment
 * and attaches that item's map under "map". Returning POSITION_NONE makes notifyDataSetChanged
 * rebuild all pages.
 */
package com.ixlavan.education.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 错题
 */
public class ErrorTraningAdapter extends FragmentStatePagerAdapter {

	List<Map<String, Object>> list;
	IViewPageFragment ifg;

	public ErrorTraningAdapter(FragmentManager fm, List<Map<String, Object>> list,
			IViewPageFragment ifg) {
		super(fm);
		this.list = list;
		this.ifg = ifg;
	}

	@Override
	public Fragment getItem(int position) {
		final Map<String, Object> map = list.get(position);
		// Arguments are set on whatever fragment comes back, so getFragment has to return a
		// fragment that has not been added yet.
		Fragment fragment = ifg.getFragment(position);
		Bundle bundle = new Bundle();
		// The map must hold only serializable values for the saved state to be written.
		bundle.putSerializable("map", (Serializable) map);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
