/*
 * Shows notes fetched by NetBeanAdapter from the given url, using a text layout or a picture
 * layout depending on whether the note's "slidepic" list has entries. Each row binds content and
 * date; picture rows also show a thumbnail from "pic", the count of slide pictures, and a tap that
 * opens ImageGallery with every slide url. A coloured line cycles through three colours by
 * position.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlavan.education.R;
import com.ixlavan.education.views.ImageGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

public class NoteAdapter extends NetBeanAdapter<HashMap<String, Object>> {

	public NoteAdapter(String url, Context context, int mResource) {
		super(url, context, mResource);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is found before inflating; with two view types declared, the list recycles only
		// views of the same type, so convertView always matches the layout.
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == 0) {
				convertView = mInflater.inflate(R.layout.item_note, null);
			} else {
				convertView = mInflater.inflate(R.layout.item_note_witn_pic, null);
			}
		}
		Map<String, Object> map = getTItem(position);

		ViewUtil.bindView(convertView.findViewById(R.id.content), MapUtil.getString(map, "content"));

		ViewUtil.bindView(convertView.findViewById(R.id.date), MapUtil.getString(map, "date"),"time");

		if (type == 1) {
			ImageView picI = (ImageView) convertView.findViewById(R.id.pic);
			ViewUtil.bindNetImage(picI, MapUtil.getString(map, "pic"), "comment_bg");
			// getItemViewType returned 1, so this list is non-null and non-empty here; it must be
			// an ArrayList at runtime for the cast and putStringArrayListExtra.
			final ArrayList<String> urls = (ArrayList<String>) map.get("slidepic");
			System.out.println("urls:" + urls);
			ViewUtil.bindView(convertView.findViewById(R.id.pic_count), urls.size() + "");
			picI.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					Intent it = new Intent(mContext, ImageGallery.class);
					it.putStringArrayListExtra("imgurls", urls);
					mContext.startActivity(it);
				}
			});

		}
		View lineV = convertView.findViewById(R.id.line);
		// Example: positions 0 and 3 get yellow, 1 and 4 green, 2 and 5 red.
		if (position % 3 == 0) {
			lineV.setBackgroundColor(mContext.getResources().getColor(R.color.note_yellow));
		} else if (position % 3 == 1) {
			lineV.setBackgroundColor(mContext.getResources().getColor(R.color.text_00_green));
		} else {
			lineV.setBackgroundColor(mContext.getResources().getColor(R.color.note_red));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		Map<String, Object> item = getTItem(position);
		List<String> urls = (List<String>) item.get("slidepic");
		// A missing or empty slide list selects the text-only layout (type 0); anything else
		// selects the picture layout (type 1).
		if (urls == null || urls.size() == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {

		return 2;
	}

}
