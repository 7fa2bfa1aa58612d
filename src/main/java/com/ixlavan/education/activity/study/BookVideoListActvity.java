/*
 * Shows the detail page of one subject. The page has a header (picture, counts, price, buy button,
 * collapsible description), three horizontal lists of users and related items, and an expandable
 * chapter list below. A NetBeanAdapter loads API.book_Videolist for the subject id. Its
 * load-success callback parses the raw result and fills the header and horizontal lists, but only
 * on page one. On every page it passes the adapter's values and the ispayed flag to the
 * BookDetailAdapter that the expandable list displays. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy; a PayEB event reloads the data so the shown purchase
 * state can update.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookDetailAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.SimpleLinearLayoutManager;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.views.AnimatedExpandableListView;
import com.ixlavan.education.views.RefreshExpandListViewAndMore;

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

public class BookVideoListActvity extends EducationBaseActivity implements View.OnClickListener {
	RefreshExpandListViewAndMore listV;
	LayoutInflater mLayoutInflater;
	NetBeanAdapter<Map<String, Object>> adapter;
	AnimatedExpandableListView contentListV;// 科目列表
	/**
	 * Subject id from the intent; it is sent as subjectid and passed on to the BookDetailAdapter,
	 * DirectoryActivity and BuyActivity.
	 */
	String id;
	View headV;
	Drawable xialadrawable, shangladrawable;

	TextView moreT, contentT, buyT;
	/**
	 * Purchase flag from the last page-one response, as read in initDetailView.
	 */
	int ispayed;
	// RecyclerView
	RecyclerView user_listview, recommend_listview;
	BeanRecyclerAdapter<Map<String, Object>> userAdapter, recommendedAdapter;
	BookDetailAdapter exadapter;
	RecyclerView relation_listview;// 相关资料
	BeanRecyclerAdapter<Map<String, Object>> relationAdapter;
	/**
	 * Read from the intent and handed unchanged to the BookDetailAdapter with each data set.
	 */
	String xiaojieid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_list);
		// Pairs with the unregister in onDestroy; without this registration onEventMainThread
		// would not receive PayEB events.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		Intent it = getIntent();
		setTitle(it.getStringExtra("title"));
		xiaojieid = it.getStringExtra("xiaojieid");
		xialadrawable = getResources().getDrawable(R.drawable.icon_xiala);
		// Bounds must be set because setCompoundDrawables draws each drawable at its own bounds;
		// without them the arrow on moreT would not show.
		xialadrawable.setBounds(0, 0, xialadrawable.getMinimumWidth(), xialadrawable.getMinimumHeight());
		shangladrawable = getResources().getDrawable(R.drawable.icon_shangla);
		shangladrawable.setBounds(0, 0, shangladrawable.getMinimumWidth(), shangladrawable.getMinimumHeight());
		id = it.getStringExtra("id");
		mLayoutInflater = LayoutInflater.from(self);
		listV = (RefreshExpandListViewAndMore) findViewById(R.id.my_listview);
		contentListV = listV.getContentView();
		headV = mLayoutInflater.inflate(R.layout.head_book_detail, null);
		// The header is added before setAdapter because older Android versions of ListView reject
		// addHeaderView once an adapter is set.
		contentListV.addHeaderView(headV);
		exadapter = new BookDetailAdapter(self, contentListV);
		exadapter.setOnSelectGroupListener(new BookDetailAdapter.OnSelectGroupListener() {
			@Override
			public void select(int position) {
				System.out.println("position:" + position);
				// Expands the chosen group and moves it to the top of the visible list.
				contentListV.expandGroup(position);
				contentListV.setSelectedGroup(position);
			}
		});
		contentListV.setAdapter(exadapter);
		// This adapter does the paged network loading and is attached to listV, while contentListV
		// displays exadapter; the load callback below copies the loaded values across.
		adapter = new NetBeanAdapter<Map<String, Object>>(API.book_Videolist, self, R.layout.item_activity_online_exam);
		adapter.addparam("subjectid", id);
		adapter.fromWhat("item");
		listV.setAdapter(adapter);
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(DResponse response) {
				if (response.isSuccess()) {
					String result = response.result;
					Gson gson = new Gson();
					// The callback gets only the raw response text, so Gson parses it again to
					// reach the "data" object that holds the detail fields and side lists.
					Map<String, Object> detailMap = MapUtil.getMap(gson.fromJson(result, new TypeToken<Map<String, Object>>() {
					}.getType()), "data");
					// The header and horizontal lists are filled only from page one; later pages
					// only update the chapter list.
					if (adapter.getPageNo() == 1) {
						initDetailView(detailMap);
						List<Map<String, Object>> userlist = MapUtil.getMapList(detailMap, "user");
						initUserListView(userlist);
						List<Map<String, Object>> relationlist = MapUtil.getMapList(detailMap, "tuijian");
						initRelationlistView(relationlist);
						List<Map<String, Object>> recommendlist = MapUtil.getMapList(detailMap, "rel");
						initRecommendedView(recommendlist);
					}
					// Runs for every page, so the chapter list is rebuilt from all values the
					// adapter holds, together with the current ispayed flag.
					exadapter.setData(adapter.mVaules, MapUtil.getInt(detailMap, "ispayed"), id, xiaojieid);
					if (adapter.getValues() != null && adapter.getValues().size() != 0) {
						// Opens the first group after each successful load that has any data.
						contentListV.expandGroup(0);
					}
				}
			}
		});
		contentListV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Map<String, Object> grMap = exadapter.getGroup(groupPosition);
				// Because true is returned below, the list's default expand and collapse never
				// runs. Groups whose parentid is "0" therefore never toggle on click, and all
				// others toggle here with animation.
				if (!MapUtil.getString(grMap, "parentid").equals("0")) {
					if (contentListV.isGroupExpanded(groupPosition)) {
						contentListV.collapseGroupWithAnimation(groupPosition);
					} else {
						contentListV.expandGroupWithAnimation(groupPosition);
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
				// The tag "xiala" marks the collapsed state. A click switches between the whole
				// text with "收起" and the up arrow, and five lines with "展开更多" and the down arrow.
				if (moreT.getTag().toString().equals("xiala")) {
					contentT.setMaxLines(1000);
					moreT.setTag("shangla");
					moreT.setText("收起");
					moreT.setCompoundDrawables(null, null, shangladrawable, null);
				} else {
					moreT.setTag("xiala");
					contentT.setMaxLines(5);
					moreT.setText("展开更多");
					moreT.setCompoundDrawables(null, null, xialadrawable, null);
				}

			}
		});
	}

	private void initDetailView(Map<String, Object> map) {
		ViewUtil.bindNetImage((ImageView) headV.findViewById(R.id.pic), MapUtil.getString(map, "pic"), "bookbg");
		ViewUtil.bindView(headV.findViewById(R.id.name), MapUtil.getString(map, "title"));
		ViewUtil.bindView(headV.findViewById(R.id.view_count), MapUtil.getString(map, "click"));
		ViewUtil.bindView(headV.findViewById(R.id.fav_count), MapUtil.getString(map, "hot"));
		TextView typeT = (TextView) headV.findViewById(R.id.type);
		ispayed = MapUtil.getInt(map, "ispayed");
		EducationUtil.setBuyT(ispayed, MapUtil.getInt(map, "isfree"), typeT, buyT);
		ViewUtil.bindView(headV.findViewById(R.id.price), "￥" + MapUtil.getString(map, "price"));
		// 内容介绍
		ViewUtil.bindView(headV.findViewById(R.id.book_des), MapUtil.getString(map, "stitle"));
		// An empty description hides both the text and its heading view.
		String content = MapUtil.getString(map, "des");
		if (TextUtils.isEmpty(content)) {
			contentT.setVisibility(View.GONE);
			headV.findViewById(R.id.content_des).setVisibility(View.GONE);
		} else {
			contentT.setVisibility(View.VISIBLE);
			headV.findViewById(R.id.content_des).setVisibility(View.VISIBLE);
			ViewUtil.bindView(contentT, content);
			// Posting waits until contentT has been laid out, since getLineCount is only
			// meaningful after layout. For example, 8 lines give a height of 5 line heights and
			// show moreT, while 3 lines give 3 line heights and hide it.
			contentT.post(new Runnable() {
				@Override
				public void run() {
					if (contentT.getLineCount() >= 5) {
						contentT.setHeight(contentT.getLineHeight() * 5);
					} else {
						contentT.setHeight(contentT.getLineHeight() * contentT.getLineCount());
					}
					moreT.setVisibility(contentT.getLineCount() >= 5 ? View.VISIBLE : View.GONE);
					// Starts in the collapsed state that the moreT click handler expects.
					moreT.setTag("xiala");
				}
			});
		}
	}

	private void initUserListView(List<Map<String, Object>> userlist) {
		// Each page-one load builds a new layout manager and adapter here, so a reload after a
		// PayEB event replaces the previous list rather than adding to it.
		user_listview = (RecyclerView) findViewById(R.id.user_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(LinearLayoutManager.HORIZONTAL);
		user_listview.setLayoutManager(manage);
		userAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self, R.layout.model_user, 6.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		userAdapter.setViewHeight(R.id.pic, 1.0, 1.0);
		userAdapter.addField("faceurl", R.id.pic, "head");
		userAdapter.addField("name", R.id.name);
		user_listview.setAdapter(userAdapter);
		userAdapter.addAll(userlist);
	}

	private void initRecommendedView(List<Map<String, Object>> recommendedlist) {
		// The heading and divider are hidden when the "rel" list is null or empty; the
		// RecyclerView is still set up, just with no items.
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
		recommendedAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self, R.layout.model_book, 4.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		recommendedAdapter.setViewHeight(R.id.pic, 1.0, 1.5);
		recommendedAdapter.addField("img", R.id.pic, "bookbg");
		recommend_listview.setAdapter(recommendedAdapter);
		recommendedAdapter.addAll(recommendedlist);
		recommendedAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemV, int position) {
				// Opens the tapped item by passing its data map to EducationUtil.IntentForUrl.
				HashMap<String, Object> map = recommendedAdapter.getTItem(position);
				EducationUtil.IntentForUrl(self, map);
			}
		});
	}

	public void onEventMainThread(PayEB pay) {
		// Reloads the data in a dialog, which runs the load callback again so the header and
		// chapters can reflect the new purchase state.
		adapter.refreshInDialog();
	}

	private void initRelationlistView(List<Map<String, Object>> relationlist) {
		// Same pattern as initRecommendedView, applied to the "tuijian" list.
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
		relationAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self, R.layout.model_book, 4.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		relationAdapter.setViewHeight(R.id.pic, 1.0, 1.5);
		relationAdapter.addField("img", R.id.pic, "bookbg");
		relation_listview.setAdapter(relationAdapter);
		relationAdapter.addAll(relationlist);
		relationAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemV, int position) {
				HashMap<String, Object> map = relationAdapter.getTItem(position);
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
			// When the button already reads "已购买", a click does nothing; otherwise the user must
			// be logged in before BuyActivity opens.
			if (buyT.getText().equals("已购买")) {

			} else {
				UserInfoManage.getInstance().checkLogin(self, new UserInfoManage.LoginCallBack() {
					@Override
					public void onisLogin() {
						Intent it = new Intent(self, BuyActivity.class);
						it.putExtra("id", id);
						// BuyActivity gets type 6 for bookType "book" and type 5 otherwise, along
						// with the subject id.
						if(TypeManage.bookType.equals("book")){
							it.putExtra("type", "6");
						}else{
							it.putExtra("type", "5");
						}
						startActivity(it);
					}
					@Override
					public void onLoginFail() {
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from keeping and calling this finished activity.
		EventBus.getDefault().unregister(this);
	}
}
