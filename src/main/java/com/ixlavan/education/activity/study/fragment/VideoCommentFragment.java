/*
 * Lists the comments for one piece of content and lets a logged-in user open CommentActivity from
 * the release button or from a row. The content id travels in the fragment arguments, is read back
 * in onCreateView and goes with each list request made by the NetBeanAdapter that binds the row
 * fields. A CommentEB posted on the EventBus reloads the list until onDestroy unregisters.
 */
package com.ixlavan.education.activity.study.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.CommentActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.bean.CommentEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.views.ImageGallery;
import com.ixlavan.education.views.RefreshListViewAndMore;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;
import net.duohuo.dhroid.view.YToXImageView;

public class VideoCommentFragment extends Fragment {

	/**
	 * id
	 */
	String contentid;
	
	RefreshListViewAndMore listV;
	View mainV;
	ListView contentListV;

	public VideoCommentFragment() {
	}

	/**
	 * Keeps the id in the arguments so it is still there after the system recreates the fragment
	 * through the empty constructor.
	 */
	public VideoCommentFragment(String contentid) {
		this.contentid = contentid;
		Bundle args = new Bundle();
		args.putString("contentid", contentid);
		setArguments(args);
	}

	NetBeanAdapter<HashMap<String, Object>> adapter;
	View comment_releaseV;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentid = getArguments().getString("contentid");
		mainV = inflater.inflate(R.layout.video_detail_comment, null);
		// Registered here, once for a view rebuilt while the fragment lives, and unregistered in
		// onDestroy. While registered, a posted CommentEB reloads the list.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);// 注册
		initView();
		return mainV;
	}

	private void initView() {
		listV = (RefreshListViewAndMore) mainV.findViewById(R.id.my_listview);
		listV.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.empty_comment, null));
		contentListV = listV.getContentView();
		// The bottom padding is given in dp and converted to pixels, so the gap has the same
		// physical size across screen densities.
		contentListV.setPadding(0, 0, 0, DhUtil.dip2px(getActivity(), 50));
		adapter = new NetBeanAdapter<HashMap<String, Object>>(API.commentlist, getActivity(), R.layout.item_comment);
		adapter.fromWhat("list");
		adapter.addField("faceurl", R.id.head, "head");
		adapter.addField("score", R.id.score);
		adapter.addField("username", R.id.name);
		adapter.addField("date", R.id.date, "time");
		// The content field also drives the row's picture strip. fix gets the row view and the
		// whole row map, shows or hides pic_layout by the row's slidepic list, and returns the
		// content value unchanged so the text still binds.
		adapter.addField(new FieldMap("content", R.id.content) {
			public Object fix(View view, Integer id, Object obj, Object object) {
				final ArrayList<String> urls = (ArrayList<String>) ((HashMap<String, Object>) object).get("slidepic");
				LinearLayout picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
				if (urls == null || urls.size() == 0) {
					picLayout.setVisibility(View.GONE);
				} else {
					picLayout.setVisibility(View.VISIBLE);
					bindPic(picLayout, urls);

				}
				return obj;
			}

		});
		
		adapter.addparam("contentid", contentid);
		listV.setAdapter(adapter);
		
		contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				UserInfoManage.getInstance().checkLogin(getActivity(), new UserInfoManage.LoginCallBack() {
					public void onisLogin() {
						// The tapped row's username is passed on so CommentActivity gets that
						// commenter's name; the release button below opens it without one.
						String username = MapUtil.getString(adapter.getTItem(position), "username");
						Intent it = new Intent(getActivity(), CommentActivity.class);
						it.putExtra("contentid", contentid);
						it.putExtra("username", username);
						startActivity(it);
						// Set after startActivity but within the same main-thread callback, so it
						// is already in place when the new activity is created.
						TypeManage.commentActivityType = "comment";// 评论类型
					}

					// When the login check fails, nothing is opened.
					public void onLoginFail() {

					}
				});
			}

		});

		comment_releaseV = mainV.findViewById(R.id.comment_release);
		comment_releaseV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoManage.getInstance().checkLogin(getActivity(), new UserInfoManage.LoginCallBack() {
					public void onisLogin() {
						Intent it = new Intent(getActivity(), CommentActivity.class);
						it.putExtra("contentid", contentid);
						startActivity(it);
						TypeManage.commentActivityType = "comment";// 评论类型
					}

					public void onLoginFail() {

					}
				});
			}
		});
	}

	/**
	 * Fills up to three image slots at child indices 0, 2 and 4, skipping the children in between.
	 * With two urls, slots 0 and 2 show urls 0 and 1, and slot 4 turns INVISIBLE, which keeps its
	 * space in the row rather than collapsing it as GONE would. Urls past the third are not shown.
	 */
	private void bindPic(LinearLayout picLayout, final ArrayList<String> urls) {
		int j = 0;
		for (int i = 0; i < 3; i++) {

			YToXImageView imageI = (YToXImageView) picLayout.getChildAt(j);
			j += 2;
			if (i <= urls.size() - 1) {
				imageI.setVisibility(View.VISIBLE);
				imageI.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(getActivity(), ImageGallery.class);
						// Each slot opens the gallery with the whole url list, not only its own
						// picture.
						it.putStringArrayListExtra("imgurls", urls);
						startActivity(it);
					}
				});
				ViewUtil.bindNetImage(imageI, urls.get(i), "comment_bg");

			} else {
				imageI.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted CommentEB, matching it by the
	 * onEventMainThread name and the parameter type.
	 */
	public void onEventMainThread(CommentEB comment) {
		adapter.refresh();// 刷新评论列表
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);// 注销
	}

}
