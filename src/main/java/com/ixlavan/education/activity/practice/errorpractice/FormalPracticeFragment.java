/*
 * A fragment that lists the user's wrong questions of type "1" without a key filter, in the same
 * row layout and with the same remaining-count column as ExercisePracticeFragment. onCreateView
 * inflates the layout, binds the list and builds a fresh adapter each time the view is created.
 * Tapping a row sets "error" to "1" on that row's map and passes it to EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.practice.errorpractice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class FormalPracticeFragment extends Fragment {

	static FormalPracticeFragment instance;

	NetBeanAdapter<HashMap<String, Object>> adapter;
	RefreshListViewAndMore ListV;
	View mainV;

	/**
	 * Created lazily on the first call and kept in a static field, so every caller after that gets
	 * the same fragment object.
	 */
	public static FormalPracticeFragment getInstance() {
		if (instance == null) {
			instance = new FormalPracticeFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root layout params in the XML are not applied.
		mainV = inflater.inflate(R.layout.fragment_error_practice, null);
		// initView reads from mainV, so mainV must be assigned first.
		initView();
		return mainV;
	}

	private void initView() {
		ListV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
		initAdapter();
	}

	private void initAdapter() {
		// A new adapter is built on each onCreateView, using the host activity as its context.
		adapter = new NetBeanAdapter<HashMap<String, Object>>(
				API.my_error_question, getActivity(),
				R.layout.item_error_practice);
		adapter.fromWhat("list");
		adapter.addparam("type", "1");
		adapter.addField(new FieldMap("title", R.id.title) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				TextView countT = (TextView) itemV.findViewById(R.id.count);
				Map<String, Object> map = (Map<String, Object>) jo;
				// num minus truenum, turned into a String so it is not read as a resource id; for
				// example, 5 and 5 show "0".
				countT.setText(MapUtil.getInt(map, "num")
						- MapUtil.getInt(map, "truenum") + "");
				return o;
			}
		});

		ListV.setAdapter(adapter);
		ListV.getContentView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap<String, Object> map = adapter
								.getTItem(position);
						// Only the error flag is added here; paperid is passed on as the row
						// already holds it.
						map.put("error", "1");
						EducationUtil.IntentForUrl(getContext(), map);
					}
				});
	}
}
