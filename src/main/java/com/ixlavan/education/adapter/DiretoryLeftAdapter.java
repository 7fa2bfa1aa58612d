/*
 * Lists chapter maps as padded TextViews showing "name". It marks one index as selected with green
 * text on white, while the other rows are black on transparent. select changes that index and
 * redraws. setData swaps the list without resetting the index, so the old selection carries over
 * to new data.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlavan.education.R;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

/**
 * Left column of the table of contents: one row per chapter, the selected one highlighted.
 */
public class DiretoryLeftAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String, Object>> list;
	/**
	 * Starts at 0, so the first chapter is highlighted before any select call. An index outside
	 * the list highlights no row.
	 */
	private int selected = 0;

	public DiretoryLeftAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void select(int groupIndex) {
		selected = groupIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every attribute is set on each call because a recycled row may still carry another row's
		// selected colours.
		TextView textT = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = DhUtil.dip2px(mContext, 12);
		textT.setPadding(pad, pad, pad, pad);
		textT.setText(MapUtil.getString(getItem(position), "name"));
		boolean isSelected = position == selected;
		textT.setTextColor(mContext.getResources().getColor(isSelected ? R.color.text_00_green : R.color.text_33_black));
		textT.setBackgroundResource(isSelected ? R.color.white : android.R.color.transparent);
		return textT;
	}
}
