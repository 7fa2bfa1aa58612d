/*
 * Puts the caller's own view objects into the pager container and takes them out again, so a view
 * must have no other parent when its page is created.
 */
package com.ixlavan.education.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager over a fixed set of views; the given view objects themselves are shown.
 */
public class SimplePageAdapter extends PagerAdapter {

	private View[] views;

	public SimplePageAdapter(View... views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is returned as the page key, and isViewFromObject compares it by
		// identity.
		container.addView(views[position]);
		return views[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view on destroy lets it be added again when the page comes back.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
