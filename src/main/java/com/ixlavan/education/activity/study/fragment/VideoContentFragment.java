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
	 * One static instance is shared. getInstance creates it on the first call and returns the same
	 * fragment after that.
	 */
	public static VideoContentFragment  instance;
	
	public static VideoContentFragment getInstance(){
		if (null == instance){
			instance = new VideoContentFragment();
		}
		return instance;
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
