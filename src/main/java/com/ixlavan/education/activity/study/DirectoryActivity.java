/*
 * Shows a course table of contents as two linked lists: group names on the left and an
 * always-expanded list of groups and sections on the right. Tapping a left row jumps the right
 * list to that group. Scrolling the right list highlights the matching left row through
 * MyExpandListView's group-change callback. Tapping a section opens BookContentActivity only when
 * the section is marked free, and this screen then closes.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.DiretoryAdapter;
import com.ixlavan.education.adapter.DiretoryLeftAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.views.MyExpandListView;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class DirectoryActivity extends EducationBaseActivity {
	MyExpandListView listV;
	ListView leftListV;
	DiretoryAdapter adapter;
	DiretoryLeftAdapter leftAdapter;
	/**
	 * The "isfree" extra, 0 when absent, passed on unchanged to BookContentActivity.
	 */
	int isfree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory);
	}

	@Override
	public void initView() {
		setTitle("目录");
		isfree = getIntent().getIntExtra("isfree", 0);
		leftListV = (ListView) findViewById(R.id.listview);
		leftListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position:" + position);
				// Left rows map one-to-one to groups because both adapters get the same list, so
				// position is used as the group index; child 0 is its first section.
				listV.setSelectedChild(position, 0, false);
			}
		});
		leftAdapter = new DiretoryLeftAdapter(self);
		leftListV.setAdapter(leftAdapter);
		listV = (MyExpandListView) findViewById(R.id.my_listview);
		adapter = new DiretoryAdapter(self);
		listV.setAdapter(adapter);
		listV.setOnGroupChangeLisstener(new MyExpandListView.OnGroupChangeLisstener() {

			@Override
			public void onchange(int groupIndex) {
				leftAdapter.select(groupIndex);
				leftListV.setSelection(groupIndex);
			}
		});
		listV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the group click, so groups cannot be collapsed and stay
				// as expanded by getData.
				return true;
			}
		});
		listV.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Map<String, Object> map = adapter.getChild(groupPosition,
						childPosition);
				// Any du_free value other than 1, including a missing one, blocks opening the
				// section.
				if (MapUtil.getInt(map, "du_free") != 1) {
					showToast("请购买此教程!");
				} else {
					Intent it = new Intent(self, BookContentActivity.class);
					it.putExtra("id", MapUtil.getString(map, "id"));
					it.putExtra("subject_id",
							getIntent().getStringExtra("id"));
					it.putExtra("title", MapUtil.getString(map, "name"));
					it.putExtra("isfree", isfree);
					startActivity(it);
					finish();
				}

				return false;
			}
		});
		getData();
	}

	/**
	 * Fetches the table of contents for the "id" extra from the response's "data" list. It gives
	 * the same list to both adapters and then expands every group.
	 */
	private void getData() {
		GetRequest request = new GetRequest(API.book_mulu);
		request.params("subjectid", getIntent().getStringExtra("id"));
		request.execute(new ListBeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(
					DResponse<Map<String, Object>> response, Call call) {
				List<Map<String, Object>> list = response.list;
				leftAdapter.setData(list);
				adapter.setData(list);
				for (int i = 0; i < adapter.getGroupCount(); i++)
					listV.expandGroup(i);
			}
		}.setFormWhat("data"));
	}

}
