/*
 * Shows one section's content. The section id is passed in the fragment arguments and sent to the
 * section-detail endpoint, and the returned "content" list goes to a BookContentAdapter, which
 * renders each entry in the list view.
 */
package com.ixlavan.education.activity.study.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookContentAdapter;
import com.ixlavan.education.api.API;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class BookContentFragment extends Fragment{
	
	String id;
	ListView listV;
	BookContentAdapter adapter;
	LinearLayout contentV;
	View mainV;
	public BookContentFragment() {
	}

	/**
	 * Stores the id in the arguments Bundle as well as the field, because onCreateView reads it
	 * back from the arguments. A fragment the system recreates through the empty constructor gets
	 * the Bundle again but not the field.
	 */
	public BookContentFragment(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		id = getArguments().getString("id");
		mainV = inflater.inflate(R.layout.fragment_bookcontent, null);

		initView();
		return mainV;
	}

	public void initView(){
		listV = (ListView) mainV.findViewById(R.id.listview);
		adapter = new BookContentAdapter(getActivity());
		listV.setAdapter(adapter);
		getData(id);
	}

	private void getData(String id) {
		GetRequest request = new GetRequest(API.xiaojieDetail);//小节接口
		request.params("id", id);
		request.execute(new BeanCallBack<Map<String, Object>>(getActivity()) {
			public void onsuccessUI(DResponse<Map<String, Object>> result, Call arg1) {
				// The adapter is updated only on a successful response. Otherwise the list keeps
				// whatever it showed before, which is nothing on the first load.
				if (result.isSuccess()) {
					List<Map<String, Object>> contentList = MapUtil.getMapList(result.data, "content");
					adapter.setData(contentList);
				}
			}
		}.setFormWhat("data"));
	}
}
