/*
 * Lists payment options, each row showing a title from "name", a hint from "tips" and an icon
 * picked by "type". setData replaces the list and refreshes, and the count is 0 until it is
 * called.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

/**
 * 支付 列表 adapter 
 */
public class BuyAdapter extends BaseAdapter {
	Context mContext;

	LayoutInflater mLayoutInflater;
	
	List<Map<String,Object>>list;
	
	public void setData(List<Map<String,Object>>list){
		this.list=list;
		notifyDataSetChanged();
	}
	public BuyAdapter(Context context) {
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
		// All ids are 0; nothing here looks rows up by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Recycled rows keep their earlier content until the binds below overwrite it.
		 if (convertView == null) {
			 convertView=mLayoutInflater.inflate(R.layout.item_buy, null);
		 }
		 Map<String,Object>map=getItem(position);
		 ViewUtil.bindView(convertView.findViewById(R.id.title), MapUtil.getString(map, "name"));
		 TextView desT=(TextView) convertView.findViewById(R.id.des);
		 ViewUtil.bindView(desT, MapUtil.getString(map, "tips"));
		 
		 String type=MapUtil.getString(map, "type");
		 ImageView iconI=(ImageView) convertView.findViewById(R.id.icon);
		 // Only qq, qqzone, wx and wxzone set an icon; any other type leaves whatever image the
		 // recycled view or the layout already had.
		 if(type.equals("qq")){
			 iconI.setImageResource(R.drawable.share_qq);
		 }else if(type.equals("qqzone")){
			 iconI.setImageResource(R.drawable.share_qqzone);
		 }else if(type.equals("wx")){
			 iconI.setImageResource(R.drawable.share_weixin);
		 }else if(type.equals("wxzone")){
			 iconI.setImageResource(R.drawable.share_friend);
		 }
		 
		return convertView;
	}

}
