/*
 * Feeds an animated expandable list from a flat list of maps in which each group is either a
 * chapter header (parentid "0") or a section row whose parentid holds its chapter's id, and a
 * section's "_child" list holds the video rows shown under it. Tapping a chapter header flips the
 * isshow flag on that chapter's sections, collapses the ones it hides, and redraws. A section
 * whose id matches xiaojieId is drawn green and reported to the listener. The pay state and
 * subject id from setData are not used in drawing; they are written into a child map when that
 * child is tapped.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.AnimatedExpandableListView;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * 图书详情
 */
public class BookDetailAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	/**
	 * Group list, null until setData; getGroupCount reports 0 for null, so no other accessor runs
	 * before data arrives.
	 */
	List<Map<String, Object>> list;

	Context mContext;
	LayoutInflater mLayoutInflater;
	/**
	 * Id of the section to highlight; the three-argument setData resets it to an empty string.
	 */
	String xiaojieId;
	/**
	 * Read only by expandOrColloseXiaojie, to collapse sections it hides; the one-argument
	 * constructor leaves it unset.
	 */
	ExpandableListView listV;
	int isPayed;
	String subjectId;

	public BookDetailAdapter(Context context,ExpandableListView listV) {
		super();
		this.mContext = context;
		mLayoutInflater=LayoutInflater.from(mContext);
		this.listV=listV;
	}

	public BookDetailAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	public void setData(List<Map<String, Object>> list,int isPayed,String sbuject) {
		this.list = list;
		this.isPayed=isPayed;
		this.subjectId=sbuject;
		this.xiaojieId="";
		notifyDataSetChanged();
	}

	public void setData(List<Map<String, Object>> list,int isPayed,String sbuject,String xiaojieId) {
		this.list = list;
		this.isPayed=isPayed;
		this.subjectId=sbuject;
		this.xiaojieId=xiaojieId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getGroupCount() {
		return list==null?0:list.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Children are the maps under the group's "_child" key, the same list getChild indexes
		// into.
		return MapUtil.getMapList(list.get(groupPosition), "_child").size()	;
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
		// Every id is 0 and hasStableIds is false, so the list matches rows by position, not id,
		// across refreshes.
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
		 // Each later step sets visibility, text and images explicitly, so values left on a
		 // recycled view from another row are overwritten.
		 if (convertView == null) {
			 convertView=mLayoutInflater.inflate(R.layout.item_book_video_group, null);
		 }
		 
		 View leftview=convertView.findViewById(R.id.left_view);
		 if(groupPosition==0){
			 leftview.setVisibility(View.VISIBLE);
		 }else{
			 leftview.setVisibility(View.GONE);
		 }
		 final Map<String,Object>map=getGroup(groupPosition);
		 String parentid=	MapUtil.getString(map, "parentid");
		 
		 View zhangV=convertView.findViewById(R.id.zhang_layout);
		 // A new listener is set on every bind and captures this row's map, so a recycled view
		 // toggles the row it now shows; the id passed is matched against sections' parentid.
		 zhangV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				expandOrColloseXiaojie(MapUtil.getString(map, "id"));
			}
		});
		 
		 TextView jieName=(TextView) convertView.findViewById(R.id.jie_name);
		 ImageView dotI=(ImageView) convertView.findViewById(R.id.dot);
		 // Highlighting needs a listener to be set; without one, matching rows stay grey. select
		 // runs on every redraw of the matching row, not once.
		 if(xiaojieId.equals(MapUtil.getString(map, "id"))&&onSelectGroupListener!=null){
			 onSelectGroupListener.select(groupPosition);
			 jieName.setTextColor(mContext.getResources().getColor(R.color.text_00_green));
			 dotI.setImageResource(R.drawable.icon_dot_green);
		 }else{
			 jieName.setTextColor(mContext.getResources().getColor(R.color.text_33_black));
			 dotI.setImageResource(R.drawable.icon_dot_grey);
		 }
		 View jieV=convertView.findViewById(R.id.jie_layout);
		 
		 
		 // Chapters show zhang_layout and sections show jie_layout; a section's layout may then be
		 // hidden again by isshow.
		 zhangV.setVisibility(parentid.equals("0")?View.VISIBLE:View.GONE);
		 jieV.setVisibility(parentid.equals("0")?View.GONE:View.VISIBLE);
		 
		 // isshow holds an Android visibility constant, VISIBLE or GONE. A missing value counts as
		 // visible here.
		 int isshow=MapUtil.getInt(map, "isshow",View.VISIBLE);
		 // Only sections obey isshow, so a chapter header stays visible while its sections are
		 // folded away.
		 if(!parentid.equals("0"))
		 jieV.setVisibility(isshow);
		 
		 if(parentid.equals("0")){
			 ViewUtil.bindView(convertView.findViewById(R.id.name),  MapUtil.getString(map, "name"));
		 }else{
			 ViewUtil.bindView(convertView.findViewById(R.id.jie_name),  MapUtil.getString(map, "name"));
		 }
		 // This writes the name into the name view for sections as well as chapters.
		 ViewUtil.bindView(convertView.findViewById(R.id.name),  MapUtil.getString(map, "name"));
		 ImageView xialaI=(ImageView)convertView.findViewById(R.id.xiala);
		 if(!isExpanded)
			 xialaI.setImageResource(R.drawable.icon_green_xiala);
		 else
			 xialaI.setImageResource(R.drawable.icon_green_shangla);
		 return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * Flips isshow between VISIBLE and GONE for every row whose parentid equals the given id. A
	 * missing isshow counts as visible, as getGroupView shows it, so the first tap sets it to GONE. Rows
	 * being hidden are also collapsed so their children do not stay open under a hidden header.
	 */
	private void expandOrColloseXiaojie(String parentid){
		// Example: tapping chapter "5" visits every row with parentid "5"; a row with no isshow
		// becomes GONE and is collapsed, and the next tap sets it back to VISIBLE.
		for(int i=0;i<list.size();i++){
			Map<String,Object>map=list.get(i);
			if(MapUtil.getString(map, "parentid").equals(parentid)){
				int isshow=View.GONE;
				if(MapUtil.getInt(map, "isshow",View.VISIBLE)==View.GONE){
					isshow=View.VISIBLE;
				}
				map.put("isshow",isshow);
				if(isshow!=View.VISIBLE){
					// The list index is passed as the group position, which holds because groups
					// are the list entries in order.
					listV.collapseGroup(i);
				}
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Same flip as expandOrColloseXiaojie, where a missing isshow also counts as visible, so the
	 * first call hides the row. Nothing is collapsed here.
	 */
	public void getXiaojiePosition(String parentid){
		for(int i=0;i<list.size();i++){
		
				Map<String,Object>map=list.get(i);
				if(MapUtil.getString(map, "parentid").equals(parentid)){
					int isshow=View.VISIBLE;
				
					if(MapUtil.getInt(map, "isshow",View.VISIBLE)==View.GONE){
						isshow=View.VISIBLE;
					}else{
						isshow=View.GONE;
					}
					map.put("isshow",isshow);
				}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		  if (convertView == null) {
			  convertView=mLayoutInflater.inflate(R.layout.item_book_video_child, null);
		 }
		 
		  
		  final Map<String,Object>map=getChild(groupPosition, childPosition);
		  Map<String,Object>group=getGroup(groupPosition);
		  
		  View bv=convertView.findViewById(R.id.bg);
		  // Children take their group's isshow, so a hidden section also hides the background of
		  // its child rows.
		  int isshow=MapUtil.getInt(group, "isshow",View.VISIBLE);
		  bv.setVisibility(isshow);
		  
		  ViewUtil.bindView(convertView.findViewById(R.id.title),  MapUtil.getString(map, "title"));
		  ViewUtil.bindView(convertView.findViewById(R.id.des),  MapUtil.getString(map, "des"));
		  
		  ViewUtil.bindView(convertView.findViewById(R.id.count),  MapUtil.getInt(map, "click")+"人观看");
		  ViewUtil.bindNetImage((ImageView)convertView.findViewById(R.id.pic), MapUtil.getString(map, "pic"),"video_bg");
		  
		  TextView typeT=(TextView)convertView.findViewById(R.id.type);
		  // The type label shows only when isfree is 1.
		  typeT.setVisibility(MapUtil.getInt(map, "isfree")==1?View.VISIBLE:View.GONE);
		  
		  convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pay state and subject id are written into the child map itself before it is
				// handed on, so the map keeps these keys afterwards.
				map.put("ispayed", isPayed);
				map.put("subjectId", subjectId);
				
				EducationUtil.IntentForUrl(mContext,map);
			}
						});
		return convertView;
	}
	
	/**
	 * Receives the group position of the highlighted section; it can be called repeatedly as that
	 * row is redrawn.
	 */
	public interface OnSelectGroupListener{
		void select(int groupPosition);
	}
	 OnSelectGroupListener onSelectGroupListener;

	public OnSelectGroupListener getOnSelectGroupListener() {
		return onSelectGroupListener;
	}

	public void setOnSelectGroupListener(OnSelectGroupListener onSelectGroupListener) {
		this.onSelectGroupListener = onSelectGroupListener;
	}
}
