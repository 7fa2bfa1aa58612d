/*
 * An activity, despite its name, that lists the user's wrong questions of type "2", filtered by
 * the "key" intent extra, using the item_error_practice row. Each row shows the title and the
 * count of questions not yet answered correctly. Tapping a row marks its map with "error" set to
 * "1" and hands it to EducationUtil.IntentForUrl.
 */
package com.ixlavan.education.activity.practice.errorpractice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.MapUtil;

public class ExercisePracticeFragment extends EducationBaseActivity {

	static ExercisePracticeFragment instance;

	NetBeanAdapter<HashMap<String, Object>> adapter;
	RefreshListViewAndMore ListV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_error_practice);
	}

	@Override
	public void initView() {
		setTitle(getIntent().getStringExtra("title"));
		ListV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
		initAdapter();

	}

	private void initAdapter() {
		adapter = new NetBeanAdapter<HashMap<String, Object>>(
				API.my_error_question, self, R.layout.item_error_practice);
		adapter.fromWhat("list");
		adapter.addparam("type", "2");
		adapter.addparam("key", getIntent().getStringExtra("key"));
		adapter.addField(new FieldMap("title", R.id.title) {

			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				TextView countT = (TextView) itemV.findViewById(R.id.count);
				Map<String, Object> map = (Map<String, Object>) jo;
				// For example, num 10 and truenum 7 show "3". Adding "" makes it a String, so
				// setText takes a CharSequence instead of treating the int as a resource id.
				countT.setText(MapUtil.getInt(map, "num") - MapUtil.getInt(map, "truenum") + "");
				// Returning o unchanged keeps the title field bound to the row's title value.
				return o;
			}
		});

		ListV.setAdapter(adapter);
		ListV.getContentView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> map = adapter.getTItem(position);
				map.put("error", "1");
				// paperid is written back as the String that MapUtil.getString returns for it,
				// together with the error flag, before the map is passed on.
				map.put("paperid", MapUtil.getString(map, "paperid"));
				EducationUtil.IntentForUrl(self, map);
			}
		});
	}
}
