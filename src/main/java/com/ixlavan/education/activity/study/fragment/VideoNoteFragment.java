/*
 * Lists the notes for one piece of content through a NoteAdapter, and opens CommentActivity in
 * note mode when a logged-in user taps the release button. The content id is kept in the fragment
 * arguments and read back in onCreateView. A NoteEB posted on the EventBus reloads the list until
 * onDestroy unregisters.
 */
package com.ixlavan.education.activity.study.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.adapter.NoteAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.bean.NoteEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.views.RefreshListViewAndMore;

import de.greenrobot.event.EventBus;

import net.duohuo.dhroid.util.DhUtil;

public class VideoNoteFragment extends Fragment {
	
	
	String id;
	
	
	RefreshListViewAndMore listV;
	View mainV;
	ListView contentListV;
	public VideoNoteFragment() {
	}

	/**
	 * Stores the id in the arguments because onCreateView reads it from there, which still works
	 * after the system recreates the fragment.
	 */
	public VideoNoteFragment(String id) {
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	NoteAdapter adapter;
	View note_releaseV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		id = getArguments().getString("id");
		mainV = inflater.inflate(R.layout.video_detail_note, null);
		// Paired with unregister in onDestroy, so onEventMainThread only receives events while
		// registered. A view rebuilt while the fragment lives finds it registered already.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);// 注册
		initView();
		return mainV;
	}




	private void initView() {
		 listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
	        listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_note, null));
	        contentListV = listV.getContentView();
	        contentListV.setPadding(0, 0, 0, DhUtil.dip2px(getActivity(), 50));
	        //NetBeanAdapter 获取数据 (传参数contentid type list)
	        adapter = new NoteAdapter(API.notelist, getActivity(), R.layout.item_note);
	        adapter.fromWhat("list");
	        adapter.addparam("contentid", id);
	        // TypeManage.noteType is read once here, so a later change to it only takes effect
	        // when the view is built again.
	        adapter.addparam("type", TypeManage.noteType);
	        listV.setAdapter(adapter);
	        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
	            }
	        });
	        note_releaseV = mainV.findViewById(R.id.note_release);
	        note_releaseV.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                UserInfoManage.getInstance().checkLogin(getActivity(), new UserInfoManage.LoginCallBack() {
	                    public void onisLogin() {
	                        Intent it = new Intent(getActivity(), CommentActivity.class);
	                        // The id goes out under the same contentid key the comment screen
	                        // uses; the shared commentActivityType static is set to note instead
	                        // of comment.
	                        it.putExtra("contentid", id);
	                        startActivity(it);
	                        TypeManage.commentActivityType = "note";//笔记类型
	                    }

	                    // When the login check fails, nothing is opened.
	                    public void onLoginFail() {

	                    }
	                });
	            }
	        });
	}


	

    /**
     * EventBus calls this on the main thread for each posted NoteEB, matching it by method name
     * and parameter type.
     */
    public void onEventMainThread(NoteEB note) {

        adapter.refresh();//刷新笔记列表
    }

    
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 注销
	}
}
