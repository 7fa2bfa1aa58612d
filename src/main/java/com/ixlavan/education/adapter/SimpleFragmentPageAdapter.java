/*
 * Serves the pager fragments straight from the given list by position, so the page count and order
 * are the list's.
 */
package com.ixlavan.education.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of ready-made fragments.
 */
public class SimpleFragmentPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public SimpleFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only for positions that have no attached fragment yet.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
