/*
 * Shows a paged, refreshable list of the user's notes for the content in the "contentid" extra,
 * loaded from API.notelist with the note type from TypeManage. The right-hand action opens
 * CommentActivity for that content in note mode. A NoteEB event reloads the list; it is received
 * only between the EventBus registration in onCreate and the unregistration in onDestroy.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.adapter.NoteAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.NoteEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.views.RefreshListViewAndMore;

import de.greenrobot.event.EventBus;

public class MyNoteActivity extends EducationBaseActivity {

	RefreshListViewAndMore listV;
	ListView contentListV;
	NoteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_note);
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {

		setTitle("我的笔记");
		setRightActionAndColor("新增笔记", getResources()
				.getColor(R.color.text_99_grey), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(self, CommentActivity.class);
				it.putExtra("contentid",
						getIntent().getStringExtra("contentid"));
				startActivity(it);
				// Sets the shared static mode after startActivity so CommentActivity treats its
				// input as a note.
				TypeManage.commentActivityType = "note";
			}
		});
		listV = (RefreshListViewAndMore) findViewById(R.id.my_listview);
		contentListV = listV.getContentView();
		adapter = new NoteAdapter(API.notelist, self, R.layout.item_note);
		// Entries come from the "list" key of each response.
		adapter.fromWhat("list");
		adapter.addparam("contentid",
				getIntent().getStringExtra("contentid"));
		adapter.addparam("type", TypeManage.noteType);
		listV.setAdapter(adapter);
		contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * Any NoteEB, such as one posted after a note is added, reloads the list from the start.
	 */
	public void onEventMainThread(NoteEB note) {
		adapter.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
