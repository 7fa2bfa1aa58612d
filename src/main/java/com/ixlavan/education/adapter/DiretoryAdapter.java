/*
 * Backs an expandable list with maps. Each chapter's section list is fetched through MapUtil on
 * every call rather than cached. Both levels render as a plain TextView with the map's "name":
 * chapters have 12 dp left padding, and sections have 24 dp so they appear indented. Counts treat
 * a null list or a null child list as empty, while getGroup and getChild index straight into the
 * data.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixlavan.education.R;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;

/**
 * Table of contents: one group per chapter ("name"), its sections under "_child".
 */
public class DiretoryAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<Map<String, Object>> list;

	public DiretoryAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Looked up afresh each time, so edits inside a chapter map appear after notifyDataSetChanged
	 * without another setData.
	 */
	private List<Map<String, Object>> getChildren(int groupPosition) {
		return MapUtil.getMapList(getGroup(groupPosition), "_child");
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<Map<String, Object>> children = getChildren(groupPosition);
		// A null child list counts as zero sections, so that chapter has nothing to expand.
		return children == null ? 0 : children.size();
	}

	@Override
	public Map<String, Object> getGroup(int groupPosition) {
		// No null check. It is only reached for positions below getGroupCount, which is 0 while
		// list is null.
		return list.get(groupPosition);
	}

	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not follow items across data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textT = getTextView(convertView, 12);
		textT.setTextColor(mContext.getResources().getColor(R.color.text_33_black));
		textT.setText(MapUtil.getString(getGroup(groupPosition), "name"));
		return textT;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView textT = getTextView(convertView, 24);
		textT.setTextColor(mContext.getResources().getColor(R.color.text_99_grey));
		textT.setText(MapUtil.getString(getChild(groupPosition, childPosition), "name"));
		return textT;
	}

	private TextView getTextView(View convertView, int leftDp) {
		// Reuses the recycled view only when it is a TextView, and resets its padding every time
		// because it may have served the other level's indent.
		TextView textT = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		int pad = DhUtil.dip2px(mContext, 12);
		textT.setPadding(DhUtil.dip2px(mContext, leftDp), pad, pad, pad);
		return textT;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
