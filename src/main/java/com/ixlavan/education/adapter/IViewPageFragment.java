package com.ixlavan.education.adapter;

import android.support.v4.app.Fragment;

/**
 * 生成实例 和判断 是否生成一个 或者 更新
 */
public interface IViewPageFragment {
	/**
	 * Called by ErrorTraningAdapter.getItem for each page. The caller then sets the page's
	 * arguments on the returned fragment.
	 */
	Fragment getFragment(int index);

	public void setPosition(int position);
}
