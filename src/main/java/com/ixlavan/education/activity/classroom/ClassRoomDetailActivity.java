/*
 * Shows one classroom's detail screen as an expandable list: a header with the course summary, its
 * students and two horizontal course strips, then groups loaded page by page from
 * API.classroom_detail for the "id" extra. On the first page the load callback parses the raw
 * response to fill the header and the three strips. On every successful page it hands the paged
 * rows, the pay flag and the id to the expandable adapter. The header's buy button opens purchase
 * after a login check. The title bar's right action opens a share popup whose non-share choice
 * toggles collection. EventBus registration in onCreate is paired with unregistration in
 * onDestroy, and pay or login events reload the data.
 */
package com.ixlavan.education.activity.classroom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.activity.study.DirectoryActivity;
import com.ixlavan.education.adapter.BookDetailAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.LoginEB;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.SimpleLinearLayoutManager;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.AnimatedExpandableListView;
import com.ixlavan.education.views.RefreshExpandListViewAndMore;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.adapter.recycleadapter.BeanRecyclerAdapter;
import net.duohuo.dhroid.adapter.recycleadapter.RecyclerBaseAdapter;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

public class ClassRoomDetailActivity extends EducationBaseActivity implements
		View.OnClickListener {
	/**
	 * Pages the detail request with "id" as its parameter and reads its rows from the "item" key.
	 * After each successful load, its accumulated mVaules are copied into exadapter, so exadapter
	 * never fetches anything itself.
	 */
	NetBeanAdapter<Map<String, Object>> adapter;

	LayoutInflater mLayoutInflater;
	View headV;
	BookDetailAdapter exadapter;
	RefreshExpandListViewAndMore listV;
	AnimatedExpandableListView contentListV;
	TextView contentT;
	TextView buyT;
	TextView moreT;
	String id;
	/**
	 * Down and up arrows drawn beside moreT for the collapsed and expanded description. initView
	 * gives them bounds because setCompoundDrawables draws nothing for a drawable without bounds.
	 */
	Drawable xialadrawable;
	Drawable shangladrawable;

	BeanRecyclerAdapter<Map<String, Object>> recommendedAdapter;
	BeanRecyclerAdapter<Map<String, Object>> relationAdapter;
	BeanRecyclerAdapter<Map<String, Object>> userAdapter;
	/**
	 * Read from the detail's "ispayed" field in initDetailView, which runs before setData in the
	 * load callback. The flag passed to exadapter is therefore already refreshed on page 1; it
	 * stays 0 until the first page is parsed.
	 */
	int ispayed;
	RecyclerView recommend_listview;
	RecyclerView relation_listview;
	RecyclerView user_listview;
	/**
	 * 1 when the course is collected and 0 when not. It is set from the detail data and flipped by
	 * collect()'s success callback, so the next popup opens in the current state.
	 */
	int iscollect;
	/**
	 * The detail's "share" object handed to every share call; it is null until the first page has
	 * been parsed.
	 */
	Map<String, Object> shareMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_list);
		// Subscribes the onEventMainThread handlers; onDestroy must unregister, or the bus keeps a
		// reference to the finished activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		Intent it = getIntent();
		this.setTitle(it.getStringExtra("title"));
		xialadrawable = getResources().getDrawable(R.drawable.icon_xiala);
		xialadrawable.setBounds(0, 0, xialadrawable.getMinimumWidth(),
				xialadrawable.getMinimumHeight());
		shangladrawable = getResources().getDrawable(R.drawable.icon_shangla);
		shangladrawable.setBounds(0, 0, shangladrawable.getMinimumWidth(),
				shangladrawable.getMinimumHeight());
		id = it.getStringExtra("id");
		mLayoutInflater = LayoutInflater.from(self);
		listV = (RefreshExpandListViewAndMore) findViewById(R.id.my_listview);

		contentListV = listV.getContentView();
		headV = mLayoutInflater.inflate(R.layout.head_book_detail, null);
		// The header is attached before setAdapter on the following lines, which older ListView
		// versions require for header views.
		contentListV.addHeaderView(headV);

		exadapter = new BookDetailAdapter(self, contentListV);
		contentListV.setAdapter(exadapter);
		adapter = new NetBeanAdapter<Map<String, Object>>(
				API.classroom_detail, self, R.layout.item_activity_online_exam);
		adapter.addparam("id", id);
		adapter.fromWhat("item");
		listV.setAdapter(adapter);
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {

			@Override
			public void callBack(DResponse response) {
				if (response.isSuccess()) {
					// 第一页时更新顶部内容
					if (adapter.getPageNo() == 1) {
						String result = response.result;
						Gson gson = new Gson();
						Map<String, Object> detailMap = gson
								.fromJson(
										result,
										new TypeToken<Map<String, Object>>() {
										}.getType());
						detailMap = MapUtil.getMap(
								detailMap, "data");
						// 分享需要的数据
						shareMap = MapUtil.getMap(
								detailMap, "share");
						// 课程描述
						initDetailView(detailMap);
						// 同学
						List<Map<String, Object>> userlist = MapUtil
								.getMapList(detailMap, "user");
						initUserListView(userlist);
						// 关联课程
						List<Map<String, Object>> relationlist = MapUtil
								.getMapList(detailMap, "tuijian");
						initRelationlistView(relationlist);
						// 相关
						List<Map<String, Object>> recommendlist = MapUtil
								.getMapList(detailMap, "rel");
						initRecommendedView(recommendlist);
					}
					// Runs for every successful page, so exadapter always holds all rows loaded so
					// far along with the latest ispayed.
					exadapter.setData(adapter.mVaules, ispayed, id);
					// With no rows there is no group 0 to open, so nothing is expanded; otherwise
					// the first group starts open.
					if (adapter.mVaules == null || adapter.mVaules.size() == 0) {

					} else {
						contentListV.expandGroup(0);
					}
				}
			}
		});
		contentListV
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// A group whose "parentid" is "0" ignores taps; any other group toggles
						// with animation. Returning true in both cases stops ExpandableListView
						// from also running its own unanimated expand.
						if (!MapUtil.getString(
								exadapter.getGroup(groupPosition), "parentid")
								.equals("0")) {
							if (contentListV
									.isGroupExpanded(groupPosition)) {
								contentListV
										.collapseGroupWithAnimation(groupPosition);
							} else {
								contentListV
										.expandGroupWithAnimation(groupPosition);
							}
						}

						return true;
					}
				});

		buyT = (TextView) headV.findViewById(R.id.buy);
		buyT.setOnClickListener(this);
		contentT = (TextView) headV.findViewById(R.id.content);
		moreT = (TextView) headV.findViewById(R.id.text_more);
		moreT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag "xiala" means the description is collapsed. Expanding lifts the line cap
				// to 1000 and swaps in the up arrow; collapsing restores 5 lines and the down
				// arrow. The tag is first set in the post() runnable of initDetailView.
				if (moreT.getTag().toString().equals("xiala")) {
					contentT.setMaxLines(1000);
					moreT.setTag("shangla");
					moreT.setText("收起");
					moreT.setCompoundDrawables(null, null, shangladrawable,
							null);
				} else {
					moreT.setTag("xiala");
					contentT.setMaxLines(5);
					moreT.setText("展开更多");
					moreT.setCompoundDrawables(null, null, xialadrawable, null);
				}
			}
		});

	}

	/**
	 * A finished payment reloads page 1, which refreshes the buy button and ispayed through
	 * initDetailView.
	 */
	public void onEventMainThread(PayEB pay) {
		adapter.refreshInDialog();
	}

	/**
	 * Logging in can change per-user fields such as ispayed and iscollect, so the detail is
	 * reloaded in the same way.
	 */
	public void onEventMainThread(LoginEB login) {
		adapter.refreshInDialog();
	}

	/**
	 * Binds the header from the "data" map; it runs again on every page-1 reload. "stitle" is
	 * bound as HTML only when non-empty, so an empty value leaves the earlier text in place. The
	 * price is shown with a ￥ prefix.
	 */
	private void initDetailView(Map<String, Object> map) {
		ViewUtil.bindNetImage(
				(ImageView) headV.findViewById(R.id.pic),
				MapUtil.getString(map, "pic"), "bookbg");
		ViewUtil.bindView(headV.findViewById(R.id.name),
				MapUtil.getString(map, "title"));
		ViewUtil.bindView(headV.findViewById(R.id.view_count),
				MapUtil.getString(map, "click"));
		ViewUtil.bindView(headV.findViewById(R.id.fav_count),
				MapUtil.getString(map, "hot"));
		TextView typeT = (TextView) headV.findViewById(R.id.type);
		ispayed = MapUtil.getInt(map, "ispayed");
		EducationUtil.setBuyT(ispayed, MapUtil.getInt(map, "isfree"), typeT,
				buyT);
		ViewUtil.bindView(headV.findViewById(R.id.price),
				"￥" + MapUtil.getString(map, "price"));
		if (!TextUtils.isEmpty(MapUtil.getString(map, "stitle"))) {
			ViewUtil.bindView(headV.findViewById(R.id.book_des),
					Html.fromHtml(MapUtil.getString(map, "stitle")));
		}
		String content = MapUtil.getString(map, "des");
		if (TextUtils.isEmpty(content)) {
			contentT.setVisibility(View.GONE);
			headV.findViewById(R.id.content_des).setVisibility(View.GONE);
		} else {
			contentT.setVisibility(View.VISIBLE);
			headV.findViewById(R.id.content_des).setVisibility(View.VISIBLE);
			ViewUtil.bindView(contentT, content);
			// The line count is only known after layout, hence post(). With 8 lines the height
			// becomes 5 × lineHeight and the more-button shows; with 3 lines the height becomes 3
			// × lineHeight and the button is hidden.
			contentT.post(new Runnable() {
				@Override
				public void run() {
					if (contentT.getLineCount() >= 5) {
						contentT.setHeight(contentT.getLineHeight() * 5);
					} else {
						contentT.setHeight(contentT.getLineHeight()
								* contentT.getLineCount());
					}
					moreT.setVisibility(contentT.getLineCount() >= 5 ? View.VISIBLE
							: View.GONE);
					moreT.setTag("xiala");
				}
			});
		}
		iscollect = MapUtil.getInt(map, "iscollect");
		// Rebuilt on each page-1 load. "qq", "qqzone", "wx" and "wxzone" pick a share target, and
		// wechatShare gets 0 for "wx" and 1 for "wxzone". Any other type returned by the popup
		// calls collect().
		this.setRightAction("", R.drawable.icon_msg_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharePop pop = new SharePop(self);
						pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {

							@Override
							public void close(String type) {
								if (type.equals("qq")) {
									ShareUtil.QQShare(self, shareMap);
								} else if (type.equals("qqzone")) {
									ShareUtil.QQZOneShare(self, shareMap);
								} else if (type.equals("wx")) {
									ShareUtil.wechatShare(0, self, shareMap);
								} else if (type.equals("wxzone")) {
									ShareUtil.wechatShare(1, self, shareMap);
								} else {
									collect();
								}
							}
						});
						pop.show(iscollect);
					}
				});
	}

	/**
	 * Built anew on each page-1 load, replacing the previous adapter. Unlike the two course
	 * strips, it never hides its section when the list is empty.
	 */
	private void initUserListView(List<Map<String, Object>> userlist) {

		user_listview = (RecyclerView) findViewById(R.id.user_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(LinearLayoutManager.HORIZONTAL);
		user_listview.setLayoutManager(manage);

		userAdapter = new BeanRecyclerAdapter<>(self, R.layout.model_user, 6.2,
				DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		userAdapter.setViewHeight(R.id.pic, 1, 1);
		userAdapter.addField("faceurl", R.id.pic, "head");
		userAdapter.addField("name", R.id.name);
		user_listview.setAdapter(userAdapter);
		userAdapter.addAll(userlist);
	}

	/**
	 * A null or empty list hides the section title and divider. The adapter is still created and
	 * given the list. Tapping an item hands that item's map to EducationUtil.IntentForUrl.
	 */
	private void initRecommendedView(List<Map<String, Object>> recommendedlist) {
		if (recommendedlist == null || recommendedlist.size() == 0) {
			findViewById(R.id.recommend_des).setVisibility(View.GONE);
			findViewById(R.id.recommend_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.recommend_des).setVisibility(View.VISIBLE);
			findViewById(R.id.recommend_line).setVisibility(View.VISIBLE);
		}

		recommend_listview = (RecyclerView) findViewById(R.id.recommend_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(LinearLayoutManager.HORIZONTAL);
		recommend_listview.setLayoutManager(manage);

		recommendedAdapter = new BeanRecyclerAdapter<>(self,
				R.layout.model_book, 4.2, DhUtil.dip2px(self, 8),
				DhUtil.dip2px(self, 10));
		recommendedAdapter.setViewHeight(R.id.pic, 1, 1.5);
		recommendedAdapter.addField("img", R.id.pic, "bookbg");
		recommend_listview.setAdapter(recommendedAdapter);
		recommendedAdapter.addAll(recommendedlist);
		recommendedAdapter
				.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View itemV, int position) {
						HashMap<String, Object> map = recommendedAdapter
								.getTItem(position);
						EducationUtil.IntentForUrl(self, map);
					}
				});
	}

	/**
	 * Same structure as initRecommendedView, but for the list from the "tuijian" key and its own
	 * title, divider and RecyclerView.
	 */
	private void initRelationlistView(List<Map<String, Object>> relationlist) {
		if (relationlist == null || relationlist.size() == 0) {
			findViewById(R.id.relation_des).setVisibility(View.GONE);
			findViewById(R.id.relation_line).setVisibility(View.GONE);
		} else {
			findViewById(R.id.relation_des).setVisibility(View.VISIBLE);
			findViewById(R.id.relation_line).setVisibility(View.VISIBLE);
		}

		relation_listview = (RecyclerView) findViewById(R.id.relation_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(LinearLayoutManager.HORIZONTAL);
		relation_listview.setLayoutManager(manage);

		relationAdapter = new BeanRecyclerAdapter<>(self, R.layout.model_book,
				4.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		relationAdapter.setViewHeight(R.id.pic, 1, 1.5);
		relationAdapter.addField("img", R.id.pic, "bookbg");
		relation_listview.setAdapter(relationAdapter);
		relationAdapter.addAll(relationlist);
		relationAdapter
				.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View itemV, int position) {
						HashMap<String, Object> map = relationAdapter
								.getTItem(position);
						EducationUtil.IntentForUrl(self, map);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read:
			Intent it = new Intent(self, DirectoryActivity.class);
			it.putExtra("id", id);
			startActivity(it);
			break;

		case R.id.buy:
			// The check compares the button's displayed text with "已购买". Any other text leads,
			// once login is confirmed, to BuyActivity with this id and type "7"; a failed login
			// does nothing.
			if (!buyT.getText().equals("已购买")) {
				UserInfoManage.getInstance().checkLogin(self,
						new UserInfoManage.LoginCallBack() {

							@Override
							public void onisLogin() {
								Intent it = new Intent(self, BuyActivity.class);
								it.putExtra("id", id);
								it.putExtra("type", "7");
								startActivity(it);
							}

							@Override
							public void onLoginFail() {

							}

						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes "6" into the shared TypeManage.collectType before the presenter asks for the type
	 * through getType(). The presenter toggles collection, and isCollect reports the resulting
	 * state, which updates iscollect.
	 */
	private void collect() {
		TypeManage.collectType = "6";
		CollectPresenter pre = new CollectPresenter(self, API.addcollect);
		pre.setIPostView(new ICollectView() {
			@Override
			public String getContentid() {
				return id;
			}

			@Override
			public String getType() {
				return TypeManage.collectType;
			}

			@Override
			public void OnSuccess(boolean isCollect, Map<String, Object> map) {
				if (isCollect) {
					showToast("收藏成功!");
					iscollect = 1;
				} else {
					showToast("取消收藏成功!");
					iscollect = 0;
				}
			}
		});
		pre.excuse();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
