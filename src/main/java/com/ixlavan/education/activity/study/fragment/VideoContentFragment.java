package com.ixlavan.education.activity.study.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookContentAdapter;

import java.util.List;
import java.util.Map;

public class VideoContentFragment extends Fragment{

	ListView listV;
	BookContentAdapter adapter;
	View mainV;
	List<Map<String, Object>> contentList;


	/**
	 * One static instance is shared while it lives. getInstance creates it when there is none and
	 * returns the same fragment after that; a fragment the system restores takes its place, and
	 * a destroyed one lets it go.
	 */
	public static VideoContentFragment  instance;
	
	public static VideoContentFragment getInstance(){
		if (null == instance){
			instance = new VideoContentFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainV = inflater.inflate(R.layout.video_detail_content, null);
		
		initView();
		return mainV;
	}
	
	private void initView() {
		listV = (ListView) mainV.findViewById(R.id.listview);

		adapter = new BookContentAdapter(getActivity());
		listV.setAdapter(adapter);
		adapter.setData(contentList);
	}
	
	/**
	 * Kept in contentList, so data that arrives before onCreateView is shown when the view is built.
	 */
	public void setData(List<Map<String, Object>> contentList){
		this.contentList = contentList;
		if (adapter != null)
			adapter.setData(contentList);
	}

}
