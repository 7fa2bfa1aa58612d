/*
 * Renders the study home list, loaded through NetBeanAdapter from a URL, as rows of two kinds
 * chosen by how many slide pictures an item has. Items whose "slidepic" list is absent or holds at
 * most one entry show the single "pic" image. Items with two or more slide pictures show up to
 * three of them. Tapping an image opens ImageGallery with the URLs to page through, and every row
 * also shows its title, publish date and click count.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlavan.education.R;
import com.ixlavan.education.views.ImageGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;
import net.duohuo.dhroid.view.YToXImageView;

/**
 * 学习首页icon列表的数据适配器
 */
public class StudyIndexAdapter extends NetBeanAdapter<HashMap<String, Object>> {

	public StudyIndexAdapter(String url, Context context, int mResource) {
		super(url, context, mResource);
	}

	@Override
	public int getViewTypeCount() {

		// Must match the two values getItemViewType returns, so a recycled row is reused only for
		// its own layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		HashMap<String, Object> data = getTItem(position);
		List<Map<String, Object>> piclist = MapUtil.getMapList(data, "slidepic");
		// Type 0 for no picture or one picture, type 1 for two or more; a list of 2 gets the
		// three-picture layout.
		if (piclist == null || piclist.size() == 0 || piclist.size() == 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);
		final HashMap<String, Object> data = getTItem(position);
		// Android passes in only a recycled view of the same type, so a non-null convertView
		// already has the layout this branch expects.
		if (convertView == null) {
			if (viewType == 0) {
				convertView = mInflater.inflate(R.layout.item_study_index_one_pic, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_study_index_three_pic, null);
			}
		}

		if (viewType == 0) {
			ImageView imageI = (ImageView) convertView.findViewById(R.id.pic);
			ViewUtil.bindNetImage(imageI, MapUtil.getString(data, "pic"), "comment_bg");
			imageI.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> urls = new ArrayList<String>();
					urls.add(MapUtil.getString(data, "pic"));
					Intent it = new Intent(mContext, ImageGallery.class);
					it.putStringArrayListExtra("imgurls", urls);
					mContext.startActivity(it);
				}
			});
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<String> urls = (ArrayList<String>) data.get("slidepic");
			LinearLayout picLayout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
			if (urls == null || urls.size() == 0) {
				picLayout.setVisibility(View.GONE);
			} else {
				picLayout.setVisibility(View.VISIBLE);
				bindPic(picLayout, urls);
			}
		}
		ViewUtil.bindView(convertView.findViewById(R.id.title), MapUtil.getString(data, "title"));
		ViewUtil.bindView(convertView.findViewById(R.id.date), MapUtil.getString(data, "pubdate"), "time");
		ViewUtil.bindView(convertView.findViewById(R.id.count), MapUtil.getString(data, "click"));
		// The filled view goes to NetBeanAdapter's getView, and its result is the row returned.
		return super.getView(position, convertView, parent);
	}

	private void bindPic(LinearLayout picLayout, final ArrayList<String> urls) {
		// The layout is read as three image children; with two URLs the third is INVISIBLE and
		// keeps its space, and URLs after the third get no image but still reach the gallery.
		for (int i = 0; i < 3; i++) {
			YToXImageView imageI = (YToXImageView) picLayout.getChildAt(i);
			if (i <= urls.size() - 1) {
				imageI.setVisibility(View.VISIBLE);
				imageI.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, ImageGallery.class);
						// Each image opens the gallery with the full URL list, not only its own
						// picture.
						it.putStringArrayListExtra("imgurls", urls);
						mContext.startActivity(it);
					}
				});
				ViewUtil.bindNetImage(imageI, urls.get(i), "comment_bg");
			} else {
				imageI.setVisibility(View.INVISIBLE);
			}
		}
	}

}
