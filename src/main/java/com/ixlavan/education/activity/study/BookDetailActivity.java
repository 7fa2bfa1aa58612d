/*
 * Shows one book's detail page, built from a single GET keyed by the intent's "id" and "keywords"
 * extras. A successful load fills the header, description and three horizontal lists, sets the
 * collect state and stores the share payload. The same load runs again whenever a PayEB or LoginEB
 * event arrives; the activity registers with EventBus in onCreate and unregisters in onDestroy.
 * The isfree, ispayed and bookid fields are set by initView and the load, then read by the search,
 * read and buy click paths. Collecting goes through CollectPresenter, using the static
 * TypeManage.collectType as the type.
 */
package com.ixlavan.education.activity.study;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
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
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.recycleadapter.BeanRecyclerAdapter;
import net.duohuo.dhroid.adapter.recycleadapter.RecyclerBaseAdapter;
import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.DhUtil;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class BookDetailActivity extends EducationBaseActivity implements View.OnClickListener    {

	TextView buyT;
	ImageView searchI;
	/**
	 * Set only after a successful load, so a share picked before that passes null to ShareUtil.
	 */
	Map<String, Object> shareMap;
	String bookid;

	// recyclerview
	RecyclerView recommend_listview;
	BeanRecyclerAdapter<Map<String, Object>> recommendedAdapter;

	RecyclerView relation_listview;
	BeanRecyclerAdapter<Map<String, Object>> relationAdapter;

	RecyclerView user_listview;
	BeanRecyclerAdapter<Map<String, Object>> userAdapter;
	/**
	 * Both flags come from the last load in initDetailView and stay 0 until then.
	 */
	int isfree;
	int ispayed;
	TextView collect_desT;
	EditText search_contentE;
	View readV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);
		// The registration matters because the onEventMainThread handlers below are how payment
		// and login events trigger a reload.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initView() {
		Intent it = getIntent();
		setTitle(it.getStringExtra("title"));
		boolean noneed_head = it.getBooleanExtra("noneed_head", false);
		// The "noneed_head" extra hides both the header and its divider line, and defaults to
		// showing them.
		findViewById(R.id.head_layout).setVisibility(noneed_head ? View.GONE : View.VISIBLE);
		findViewById(R.id.head_line).setVisibility(noneed_head ? View.GONE : View.VISIBLE);
		bookid = it.getStringExtra("id");

		xialadrawable = getResources().getDrawable(R.drawable.icon_xiala);
		// Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws nothing without them.
		xialadrawable.setBounds(0, 0, xialadrawable.getMinimumWidth(),
				xialadrawable.getMinimumHeight());
		shangladrawable = getResources().getDrawable(R.drawable.icon_shangla);
		shangladrawable.setBounds(0, 0, shangladrawable.getMinimumWidth(),
				shangladrawable.getMinimumHeight());

		findViewById(R.id.collect).setOnClickListener(this);
		buyT = (TextView) findViewById(R.id.buy);
		buyT.setOnClickListener(this);
		contentT = (TextView) findViewById(R.id.content);
		collect_desT = (TextView) findViewById(R.id.collect_des);
		moreT = (TextView) findViewById(R.id.text_more);
		moreT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is first set in the post() block of initDetailView, so this handler
				// relies on a load having finished; it toggles between 5 lines with tag "xiala"
				// and an effectively unlimited 1000 lines with tag "shangla".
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

		searchI = (ImageView)findViewById(R.id.search);
		searchI.setOnClickListener(this);
		search_contentE = (EditText)findViewById(R.id.search_content);
		search_contentE.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; returning false for other actions
				// leaves them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Intent it = new Intent(self, XiaojieSearchActivity.class);
					if(TextUtils.isEmpty(search_contentE.getText().toString())){
						it.putExtra("keywords", "");
					}else{
						it.putExtra("keywords", search_contentE.getText().toString());
					}
					it.putExtra("isfree", isfree);
					// The extra key is spelled "subjetcid", so any reader of
					// XiaojieSearchActivity's extras must use that exact spelling.
					it.putExtra("subjetcid", bookid);
					startActivity(it);

					InputMethodManager imd = (InputMethodManager)search_contentE.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imd.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					return true;
				}
				return false;
			}
			
		});
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePop pop = new SharePop(self, 1);
				pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {

					@Override
					public void close(String type) {
						// The four named types go to the matching share call, with 0 or 1 choosing
						// the wechat target; any other type falls through to toggling the collect
						// state.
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
				pop.show(0);
			}

		});

		getData();
	}

	private void getData() {
		GetRequest get = new GetRequest(API.bookdetail);
		get.params("id", bookid);
		// The keywords extra is passed through as is and may be null when the caller did not
		// supply it.
		get.params("keywords", getIntent().getStringExtra("keywords"));
		get.execute(new BeanCallBack<Map<String, Object>>(self) {

			@Override
			public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
				// A response that is not successful changes nothing, so the page keeps whatever
				// the previous load showed.
				if (response.isSuccess()) {
					Map<String, Object> data = response.data;

					// Each success rebuilds all three list adapters and layout managers, so a
					// reload after a PayEB or LoginEB event replaces the lists rather than
					// appending to them.
					initDetailView(data);
					List<Map<String, Object>> userlist = MapUtil.getMapList(data, "user");
					initUserListView(userlist);

					// Key "tuijian" feeds the relation list and key "rel" feeds the recommended
					// list.
					List<Map<String, Object>> relationlist = MapUtil.getMapList(data, "tuijian");
					initRelationlistView(relationlist);

					List<Map<String, Object>> recommendlist = MapUtil.getMapList(data, "rel");
					initRecommendedView(recommendlist);

					// Any value other than 1, including a missing key read as 0, shows the
					// not-collected icon and label.
					if (MapUtil.getInt(data, "iscollect") == 1) {
						collect_desT.setText("已收藏");
						((ImageView) findViewById(R.id.ic_collect))
								.setImageResource(R.drawable.icon_collect_f);
					} else {
						collect_desT.setText("收藏");
						((ImageView) findViewById(R.id.ic_collect))
								.setImageResource(R.drawable.icon_collect_n);
					}

					shareMap = MapUtil.getMap(data, "share");

				}
			}
		}.setFormWhat("data"));
	}

	private void initDetailView(Map<String, Object> map) {
		ViewUtil.bindNetImage((ImageView) findViewById(R.id.pic), MapUtil.getString(map, "pic"),
				"bookbg");
		ViewUtil.bindView(findViewById(R.id.name), MapUtil.getString(map, "title"));

		ViewUtil.bindView(findViewById(R.id.view_count), MapUtil.getString(map, "click"));
		ViewUtil.bindView(findViewById(R.id.fav_count), MapUtil.getString(map, "hot"));

		TextView typeT = (TextView) findViewById(R.id.type);
		isfree = MapUtil.getInt(map, "isfree");
		ispayed = MapUtil.getInt(map, "ispayed");
		// isfree and ispayed must be assigned before this call, because it receives both values
		// and also updates buyT, whose text the buy click later compares.
		EducationUtil.setBuyT(ispayed, isfree, typeT, buyT);

		ViewUtil.bindView(findViewById(R.id.price), "￥" + MapUtil.getString(map, "price"));

		// stitle is parsed as HTML, and when it is empty book_des keeps its previous text.
		if (!TextUtils.isEmpty(MapUtil.getString(map, "stitle"))) {
			ViewUtil.bindView(findViewById(R.id.book_des),
					Html.fromHtml(MapUtil.getString(map, "stitle")));
		}
		String content = MapUtil.getString(map, "des");
		if (TextUtils.isEmpty(content)) {
			contentT.setVisibility(View.GONE);
			findViewById(R.id.content_des).setVisibility(View.GONE);
		} else {
			contentT.setVisibility(View.VISIBLE);
			ViewUtil.bindView(contentT, content);
			// The height is fixed to five line heights, so the collapsed view stays five lines
			// tall regardless of the setMaxLines calls.
			contentT.setHeight((contentT.getLineHeight() * 5));
			// Posting defers the line count until after layout; before layout getLineCount returns
			// 0 and the more button would stay hidden. For example, a 7-line description shows the
			// button and a 3-line one hides it.
			contentT.post(new Runnable() {
				public void run() {
					moreT.setVisibility(contentT.getLineCount() >= 5 ? View.VISIBLE : View.GONE);
					// Resetting the tag on every load is what the moreT click handler reads, so
					// after a reload the toggle starts collapsed again.
					moreT.setTag("xiala");
					moreT.setText("展开更多");
					moreT.setCompoundDrawables(null, null, xialadrawable, null);
				}
			});
			findViewById(R.id.content_des).setVisibility(View.VISIBLE);
		}

	}

	private void initUserListView(List<Map<String, Object>> userlist) {
		user_listview = (RecyclerView) findViewById(R.id.user_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(SimpleLinearLayoutManager.HORIZONTAL);
		user_listview.setLayoutManager(manage);
		userAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self, R.layout.model_user, 6.2,
				DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		userAdapter.setViewHeight(R.id.pic, 1, 1);
		userAdapter.addField("faceurl", R.id.pic, "head");
		userAdapter.addField("name", R.id.name);
		user_listview.setAdapter(userAdapter);
		userAdapter.addAll(userlist);
		readV = findViewById(R.id.read);
		// The read button listener is attached here, so it only becomes clickable once a load has
		// succeeded.
		readV.setOnClickListener(this);
	}

	private void initRecommendedView(List<Map<String, Object>> recommendedlist) {

		// An empty or null list hides only the section heading; the adapter is still built below
		// and given the list.
		if (recommendedlist == null || recommendedlist.size() == 0) {
			findViewById(R.id.recommend_des).setVisibility(View.GONE);
		} else {
			findViewById(R.id.recommend_des).setVisibility(View.VISIBLE);
		}
		recommend_listview = (RecyclerView) findViewById(R.id.recommend_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(SimpleLinearLayoutManager.HORIZONTAL);
		recommend_listview.setLayoutManager(manage);
		recommendedAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self,
				R.layout.model_book, 4.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		recommendedAdapter.setViewHeight(R.id.pic, 1, 1.5);
		recommendedAdapter.addField("img", R.id.pic, "bookbg");
		recommend_listview.setAdapter(recommendedAdapter);
		recommendedAdapter.addAll(recommendedlist);
		recommendedAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemV, int position) {
				// Items must be HashMap instances, or the assignment throws ClassCastException.
				HashMap<String, Object> map = recommendedAdapter
						.getTItem(position);
				// IntentForUrl receives the clicked item's map and decides where to navigate.
				EducationUtil.IntentForUrl(self, map);
			}

		});

	}

	private void initRelationlistView(List<Map<String, Object>> relationlist) {
		// Same show-or-hide rule as the recommended section: the heading is hidden when the list
		// is null or empty.
		if (relationlist == null || relationlist.size() == 0) {
			findViewById(R.id.relation_des).setVisibility(View.GONE);
		} else {
			findViewById(R.id.relation_des).setVisibility(View.VISIBLE);
		}
		relation_listview = (RecyclerView) findViewById(R.id.relation_listview);
		SimpleLinearLayoutManager manage = new SimpleLinearLayoutManager(self);
		manage.setOrientation(SimpleLinearLayoutManager.HORIZONTAL);
		relation_listview.setLayoutManager(manage);
		relationAdapter = new BeanRecyclerAdapter<Map<String, Object>>(self, R.layout.model_book,
				4.2, DhUtil.dip2px(self, 8), DhUtil.dip2px(self, 10));
		relationAdapter.setViewHeight(R.id.pic, 1, 1.5);
		relationAdapter.addField("img", R.id.pic, "bookbg");
		relation_listview.setAdapter(relationAdapter);
		relationAdapter.addAll(relationlist);
		relationAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View itemV, int position) {
				HashMap<String, Object> map = relationAdapter
						.getTItem(position);
				EducationUtil.IntentForUrl(self, map);
			}

		});

	}

	/**
	 * Runs on the main thread per EventBus's onEventMainThread convention, reloading so the buy
	 * and read state reflect the payment.
	 */
	public void onEventMainThread(PayEB pay) {
		getData();
	}

	/**
	 * A login may change per-user fields such as iscollect and ispayed, hence the full reload.
	 */
	public void onEventMainThread(LoginEB login) {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			collect();
			break;
		case R.id.search:
			Intent it = new Intent(self, XiaojieSearchActivity.class);
			// Same intent as the keyboard search action, so the two paths should be changed
			// together.
			if(TextUtils.isEmpty(search_contentE.getText().toString())){
				it.putExtra("keywords", "");
			}else{
				it.putExtra("keywords", search_contentE.getText().toString());
			}
			it.putExtra("isfree", isfree);
			it.putExtra("subjetcid", bookid);
			startActivity(it);
			break;
		case R.id.read:
			it = new Intent(self, DirectoryActivity.class);
			// A paid book opens the directory with isfree 0, while an unpaid one passes the book's
			// own isfree. For example, ispayed 1 with isfree 1 still sends 0.
			if (ispayed == 0) {
				it.putExtra("isfree", isfree);
			} else {
				it.putExtra("isfree", 0);
			}
			it.putExtra("id", bookid);
			startActivity(it);
			break;
		case R.id.buy:
			// Compares the button's text with the purchased label that setBuyT may have set; when
			// they match, the click does nothing.
			if (!buyT.getText().equals("已购买")) {
				UserInfoManage.getInstance().checkLogin(self,
						new UserInfoManage.LoginCallBack() {

							@Override
							public void onisLogin() {
								Intent it = new Intent(self, BuyActivity.class);
								it.putExtra("id", bookid);
								// Type "6" for the "book" book type and "5" for anything else, the
								// same mapping collect() uses.
								if (TypeManage.bookType.equals("book")) {
									it.putExtra("type", "6");
								} else {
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

	private void collect() {
		// collectType is static shared state that getType() below reads when the presenter asks
		// for it, so it must be set before excuse().
		if (TypeManage.bookType.equals("book")) {
			TypeManage.collectType = "6";
		} else {
			TypeManage.collectType = "5";
		}
		CollectPresenter pre = new CollectPresenter(self, API.addcollect);
		pre.setIPostView(new ICollectView() {

			@Override
			public String getContentid() {
				return bookid;
			}

			@Override
			public String getType() {
				return TypeManage.collectType;
			}

			@Override
			public void OnSuccess(boolean isCollect, Map<String, Object> map) {
				// The presenter reports the resulting state, so the icon and label follow the
				// server rather than flipping locally.
				if (isCollect) {
					((ImageView) findViewById(R.id.ic_collect))
							.setImageResource(R.drawable.icon_collect_f);
					collect_desT.setText("已收藏");
				} else {
					((ImageView) findViewById(R.id.ic_collect))
							.setImageResource(R.drawable.icon_collect_n);
					collect_desT.setText("收藏");
				}
			}
		});
		pre.excuse();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	BookDetailAdapter exadapter;
	TextView moreT;
	TextView contentT;
	Drawable xialadrawable;
	Drawable shangladrawable;
}
