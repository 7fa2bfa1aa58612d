/*
 * Feeds an animated expandable list of practice chapters and sections from a flat list of maps.
 * Each group map is either a chapter, with parentid "0", or a section, whose parentid is its
 * chapter's id. A section's exercises sit in its "_child" list and appear as child rows. Clicking
 * a chapter row flips the "isshow" flag stored in its sections' maps and redraws, so those flags
 * in the shared data decide which section rows are visible. Exercise rows show progress and open
 * the exercise with the payment state and subject id given to setData.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.AnimatedExpandableListView;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * 在线练习的expandableListView的数据适配器
 */
public class PracticeExpandAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	Context mContext;
	ExpandableListView listV;
	LayoutInflater mLayoutInflater;

	List<Map<String, Object>> list;
	/**
	 * Payment state and subject id, copied into an exercise's map just before it is opened.
	 */
	int isPayed;
	String subjectId;

	public PracticeExpandAdapter(Context context, ExpandableListView listV) {
		super();
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.listV = listV;
	}

	/**
	 * Keeps the caller's list and maps as given; later clicks write isshow, ispayed and subjectId
	 * back into those same maps.
	 */
	public void setData(List<Map<String, Object>> list, int isPayed, String subjectId) {
		this.list = list;
		this.isPayed = isPayed;
		this.subjectId = subjectId;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return MapUtil.getMapList(list.get(groupPosition), "_child").size();
	}

	@Override
	public Map<String, Object> getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {

		return MapUtil.getMapList(list.get(groupPosition), "_child").get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds is false, so the list never tells rows apart by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_practice_group, null);
		}

		View leftview = convertView.findViewById(R.id.left_view);
		// Only the first group shows the left spacer view.
		if (groupPosition == 0) {
			leftview.setVisibility(View.VISIBLE);
		} else {
			leftview.setVisibility(View.GONE);
		}
		final Map<String, Object> map = getGroup(groupPosition);
		String parentid = MapUtil.getString(map, "parentid");

		View zhangV = convertView.findViewById(R.id.zhang_layout);
		zhangV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				expandOrColloseXiaojie(MapUtil.getString(map, "id"));
			}
		});

		View jieV = convertView.findViewById(R.id.jie_layout);

		// Chapters use the chapter layout and sections the section layout; for sections the next
		// step then replaces that visibility with the stored flag.
		zhangV.setVisibility(parentid.equals("0") ? View.VISIBLE : View.GONE);
		jieV.setVisibility(parentid.equals("0") ? View.GONE : View.VISIBLE);

		// A section without an isshow entry counts as GONE, so sections stay hidden until their
		// chapter is clicked.
		int isshow = MapUtil.getInt(map, "isshow", View.GONE);
		if (!parentid.equals("0")) {
			jieV.setVisibility(isshow);
		}
		if (parentid.equals("0")) {
			ViewUtil.bindView(convertView.findViewById(R.id.name), MapUtil.getString(map, "name"));
		} else {
			ViewUtil.bindView(convertView.findViewById(R.id.jie_name), MapUtil.getString(map, "name"));
		}

		ViewUtil.bindView(convertView.findViewById(R.id.name), MapUtil.getString(map, "name"));
		ImageView xialaI = ((ImageView) convertView.findViewById(R.id.xiala));
		// The arrow points down while the group is collapsed and up while it is expanded.
		if (!isExpanded) {
			xialaI.setImageResource(R.drawable.icon_green_xiala);
		} else {
			xialaI.setImageResource(R.drawable.icon_green_shangla);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/** 点击章，展开或者塌缩下面的节 */
	private void expandOrColloseXiaojie(String parentid) {
		// Every group whose parentid equals the clicked chapter's id is one of its sections; each
		// flag is flipped on its own, so sections of one chapter with mixed flags stay mixed.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (MapUtil.getString(map, "parentid").equals(parentid)) {

				int isshow = MapUtil.getInt(map, "isshow", View.GONE) == View.GONE ? View.VISIBLE : View.GONE;
				map.put("isshow", isshow);
				// A section being hidden is also collapsed, so its exercise rows do not stay on
				// screen under a header that is gone.
				if (isshow == View.GONE) {
					listV.collapseGroup(i);
				}
			}
		}
		// Redraw so getGroupView reads the new flags.
		notifyDataSetChanged();
	}

	/**
	 * Same flag flip as a chapter click, run for a given parent id from outside the rows.
	 */
	public void getXiaojiePosition(String parentid) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (MapUtil.getString(map, "parentid").equals(parentid)) {
				// A missing isshow counts as GONE, as the rows show it, so the first call shows the
				// sections. Groups are not collapsed.
				int isshow = MapUtil.getInt(map, "isshow", View.GONE) == View.GONE ? View.VISIBLE : View.GONE;
				map.put("isshow", isshow);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_practice_child, null);
		}
		final Map<String, Object> map = getChild(groupPosition, childPosition);
		ViewUtil.bindView(convertView.findViewById(R.id.name), MapUtil.getString(map, "title"));
		int usernum = MapUtil.getInt(map, "usernum");
		int num = MapUtil.getInt(map, "num");
		ViewUtil.bindView(convertView.findViewById(R.id.count), usernum + "/" + num);
		ProgressBar pg = (ProgressBar) convertView.findViewById(R.id.pb);
		// Percent by integer division: 3 done of 8 gives 300/8 = 37; a total of 0 shows 0 instead
		// of dividing by zero.
		if (num != 0) {
			pg.setProgress(usernum * 100 / num);
		} else {
			pg.setProgress(0);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared child map itself carries the payment state and subject id into
				// EducationUtil.IntentForUrl, so both stay in it after the click.
				map.put("ispayed", isPayed);
				map.put("subjectId", subjectId);
				EducationUtil.IntentForUrl(mContext, map);
			}
		});

		TextView typeT = (TextView) convertView.findViewById(R.id.type);
		// The type label shows only when isfree is 1.
		typeT.setVisibility((MapUtil.getInt(map, "isfree") == 1) ? View.VISIBLE : View.GONE);
		return convertView;
	}

}
