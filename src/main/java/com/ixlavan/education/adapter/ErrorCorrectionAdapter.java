/*
 * Shows a single-choice list of problem reasons, each row drawn with its "name" and a check icon
 * driven by the map's "ischeck" flag (1 checked, 0 or missing unchecked). A tap clears every
 * checked row, flips the tapped one and redraws. getCheckId returns the first checked row's id, or
 * an empty string when none is checked.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlavan.education.R;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * 问题纠错 选 问题
 */
public class ErrorCorrectionAdapter extends BaseAdapter {
	Context mContext;

	LayoutInflater mLayoutInflater;
	
	List<Map<String,Object>>list;
	
	public void setData(List<Map<String,Object>>list){
		this.list=list;
		notifyDataSetChanged();
	}
	public ErrorCorrectionAdapter(Context context) {
		super();
		this.mContext = context;
		mLayoutInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 if (convertView == null) {
			 convertView=mLayoutInflater.inflate(R.layout.item_error_correction, null);
		 }
		 final Map<String,Object>map=getItem(position);
		 ViewUtil.bindView(convertView.findViewById(R.id.name), MapUtil.getString(map, "name"));
		 ImageView checkI=(ImageView) convertView.findViewById(R.id.check);
		 int ischeck=MapUtil.getInt(map, "ischeck",0);
		 // Any non-zero ischeck draws the checked icon.
		 checkI.setImageResource(ischeck==0?R.drawable.error_check_n:R.drawable.error_check_f);
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//只能选一个 
				cleanOtherCheck();
				// cleanOtherCheck has already zeroed this row, so the flip reads 0 and sets 1;
				// tapping the checked row therefore keeps it checked.
				map.put("ischeck", MapUtil.getInt(map, "ischeck",0)==1?0:1);
				notifyDataSetChanged();
				
			}
		});
		return convertView;
	}
	//获取问题的id
	public String getCheckId(){
		// The tap handler leaves at most one row checked, so the first match is the only one.
		for(Map<String,Object>map:list){
			if(MapUtil.getInt(map, "ischeck",0)==1){
				return MapUtil.getString(map,"id");
			}
		}
		return "";
	}
	/**
	 * Changes the maps without notifying; the tap handler calls notifyDataSetChanged itself
	 * afterwards.
	 */
	public void cleanOtherCheck(){
		for(Map<String,Object>map:list){
			if(MapUtil.getInt(map, "ischeck",0)==1){
				map.put("ischeck", 0);
			}
		}
	}

}
