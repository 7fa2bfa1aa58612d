/*
 * Shows one practice paper: a header with cover, title, counts, price and buy state, above an
 * expandable list of sections loaded page by page from API.practiceHomeList using the paper id
 * from the intent. Each successful load rebinds the header on page 1, keeps the share data and
 * paid flag, and passes the rows to the expandable adapter. A top-right button opens a share popup
 * that also toggles collection, and the buy button sends logged-in users to BuyActivity. Payment
 * and login events from EventBus reload the list; registration happens in onCreate and
 * unregistration in onDestroy.
 */
package com.ixlavan.education.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.adapter.PracticeExpandAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.LoginEB;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.AnimatedExpandableListView;
import com.ixlavan.education.views.RefreshExpandListViewAndMore;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.Map;

import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;
import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * title : 在线练习考试
 */
public class PracticeListActivity extends EducationBaseActivity implements View.OnClickListener {


    AnimatedExpandableListView contentListV;
    PracticeExpandAdapter expandAdapter;
    View headV;
    TextView buyT;
    RefreshExpandListViewAndMore listV;
    NetBeanAdapter<Map<String, Object>> adapter;
    LayoutInflater mLayoutInflater;
    RecyclerView recommend_listview;
    RecyclerView user_listview;

    String id;//试卷id
    /**
     * Paid flag from the latest page-1 data, sent to the expandable adapter with every page; it
     * stays 0 until a page-1 response arrives.
     */
    int ispayed;
    /**
     * Share payload from the latest response's data.share, read by the popup handlers when a share
     * target is picked.
     */
    Map<String, Object> shareMap;
    /**
     * Collection flag, 1 when collected: set from page-1 data, updated by collect results, and
     * passed to the popup.
     */
    int iscollect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_list);
        // Registration lets the onEventMainThread methods receive PayEB and LoginEB events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        setTitle("在线练习");
        id = getIntent().getStringExtra("id");
        mLayoutInflater = LayoutInflater.from(self);

        listV = (RefreshExpandListViewAndMore) findViewById(R.id.my_listview);
        contentListV = listV.getContentView();
        headV = mLayoutInflater.inflate(R.layout.head_normal, null);
        // The header is added before setAdapter, because some older Android versions reject
        // addHeaderView after an adapter is set.
        contentListV.addHeaderView(headV);
        expandAdapter = new PracticeExpandAdapter(self, contentListV);


        contentListV.setAdapter(expandAdapter);

        // Fetches pages under the item key with the paper id as a parameter; each loaded result is
        // forwarded to expandAdapter in the load callback.
        adapter = new NetBeanAdapter<Map<String, Object>>(API.practiceHomeList, self, R.layout.item_study_list);
        adapter.fromWhat("item");
        adapter.addparam("id", id);
        listV.setAdapter(adapter);
        listV.setOnLoadSuccess(new RefreshAndMoreBase.OnLoadSuccess() {
            @Override
            public void loadSuccess(DResponse response) {
                String result = response.result;
                // The raw result is parsed again here because header and share fields sit in the
                // data object, outside the rows the adapter keeps.
                Map<String, Object> data = MapUtil.getMap(MapUtil.getMap(result),"data");
                shareMap=MapUtil.getMap(data,"share");
                // Header fields are bound only from the first page, so loading more pages never
                // rebinds them.
                if (adapter.getPageNo() == 1) {
                    initDetailView(data);
                }
                // Receives the whole accumulated list after each page, together with the paid flag
                // that initDetailView has just set on page 1.
                expandAdapter.setData(adapter.getValues(), ispayed, id);
                if (adapter.getValues() != null && adapter.getValues().size() != 0) {
                    // Opens the first group after every non-empty load, including a reload
                    // triggered by a payment or login event.
                    contentListV.expandGroup(0);

                }
            }
        });
        contentListV.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Groups whose parentid is "0" neither expand nor collapse on tap; other groups
                // toggle with animation.
                if (!MapUtil.getString(expandAdapter.getGroup(groupPosition), "parentid").equals("0")) {
                    if (contentListV.isGroupExpanded(groupPosition)) {
                        contentListV.collapseGroupWithAnimation(groupPosition);

                    } else {
                        contentListV.expandGroupWithAnimation(groupPosition);
                    }
                }

                return true; // expanding/collapsing is handled here with animation


            }
        });

        buyT = (TextView) findViewById(R.id.buy);
        buyT.setOnClickListener(this);

    }

    private void initDetailView(Map<String, Object> map) {
        ImageView img = (ImageView) findViewById(R.id.pic);
        ViewUtil.bindNetImage(img, MapUtil.getString(map, "pic"), "bookbg");
        ViewUtil.bindView(findViewById(R.id.name), MapUtil.getString(map, "title"));
        ViewUtil.bindView(findViewById(R.id.view_count), MapUtil.getString(map, "click"));
        ViewUtil.bindView(findViewById(R.id.fav_count), MapUtil.getString(map, "hot"));
        final TextView typeT = (TextView) findViewById(R.id.type);
        // setBuyT uses the paid and free flags to configure the type label and the buy button,
        // whose text onClick later checks.
        ispayed = MapUtil.getInt(map, "ispayed");
        EducationUtil.setBuyT(ispayed, MapUtil.getInt(map, "isfree"), typeT, buyT);
        ViewUtil.bindView(findViewById(R.id.price), "￥" + MapUtil.getString(map, "price"));

        // The subtitle is rendered as HTML; when it is empty the description view keeps whatever
        // it showed before.
        if (!TextUtils.isEmpty(MapUtil.getString(map, "stitle"))) {
            ViewUtil.bindView(findViewById(R.id.book_des), Html.fromHtml(MapUtil.getString(map, "stitle")));

        }

        iscollect = MapUtil.getInt(map, "iscollect");
        // Set again on each page-1 load, replacing the earlier listener.
        setRightAction("", R.drawable.icon_msg_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharePop pop = new SharePop(self, 0);
                pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {
                    @Override
                    public void close(String type) {

                        if (type.equals("qq")) {
                            ShareUtil.QQShare(self,shareMap);
                        } else if (type.equals("qqzone")) {
                            ShareUtil.QQZOneShare(self,shareMap);
                        } else if (type.equals("wx")) {
                            ShareUtil.wechatShare(0,self,shareMap);
                        } else if (type.equals("wxzone")) {
                            ShareUtil.wechatShare(1,self,shareMap);
                        } else {
                            collect();
                        }

                    }
                });
                // Gets the current collection flag so the popup can show the matching state.
                pop.show(iscollect);
            }
        });

    }


    /**
     * Reloads after a payment so the paid flag, buy button and list reflect the purchase.
     */
    public void onEventMainThread(PayEB pay) {
        adapter.refreshInDialog();


    }

    public void onEventMainThread(LoginEB login) {
        adapter.refreshInDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                // Tapping does nothing once the button reads "已购买"; otherwise a logged-in user
                // goes to BuyActivity with this paper id and type 13.
                if (!buyT.getText().equals("已购买")) {
                    UserInfoManage.getInstance().checkLogin(self, new UserInfoManage.LoginCallBack() {
                        @Override public void onisLogin() {
                            Intent it = new Intent(self, BuyActivity.class);
                            it.putExtra("id", id);
                            it.putExtra("type", "13");
                            startActivity(it);
                        }

                        // A failed login leaves the screen unchanged.
                        @Override public void onLoginFail() {
                        }
                    });
                }
                break;
        }


    }

    private void collect() {
        // Written to the shared TypeManage field and read back through getType, so this request
        // posts type 13 with the paper id.
        TypeManage.collectType = "13";
        CollectPresenter pre = new CollectPresenter(self, API.addcollect);
        pre.setIPostView(new ICollectView() {
            @Override public String getContentid() {
                return id;
            }

            @Override public String getType() {
                return TypeManage.collectType;
            }

            // isCollect tells whether the call collected or uncollected; iscollect is kept in step
            // so the next popup shows the new state.
            @Override public void OnSuccess(boolean isCollect, Map<String, Object> map) {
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
        // Unregistering stops events from reaching a destroyed activity and drops EventBus's
        // reference to it.
        EventBus.getDefault().unregister(this);
    }
}
