/*
 * Declares a RecyclerView adapter for the recommended courses page that reports zero items, so the
 * list it is attached to shows no rows.
 */
package com.ixlavan.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 推荐课程页面的数据适配器
 */
public class RecommendedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	Context mContext;
	
	public RecommendedAdapter(Context context){
		super();
	}
	
	@Override
	public int getItemCount() {
		return 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int arg1) {
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return null;
	}

}
