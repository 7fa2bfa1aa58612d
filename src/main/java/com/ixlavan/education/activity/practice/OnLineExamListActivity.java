/*
 * Shows one exam subject: a header with its picture, title, counts, price and purchase state sits
 * above a paged list of the subject's exams, loaded from API.examHomeList with the subject id from
 * the intent. The same list response also fills the header through the load-success callback. That
 * callback stores ispayed, isfree, iscollect and shareMap, which the item click, the buy button
 * and the share menu read later. Payment and login events arriving over EventBus reload the list,
 * so the header state is rebuilt after either one. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.ixlavan.education.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.BuyActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.LoginEB;
import com.ixlavan.education.bean.PayEB;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.manage.UserInfoManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.RefreshListViewAndMore;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.adapter.FieldMap;
import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.adapter.NetBeanAdapter;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

//  在线考试列表
public class OnLineExamListActivity extends EducationBaseActivity implements View.OnClickListener {
    LayoutInflater mLayoutInflater;
    View headV;
    ListView contentListV;
    NetBeanAdapter<HashMap<String, Object>> adapter;
    TextView buyT;
    String id;
    int ispayed;
    int isfree;
    int iscollect;
    Map<String,Object> shareMap;
    RefreshListViewAndMore listV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_list);
        // Subscribes to the PayEB and LoginEB handlers below; the matching unregister call in
        // onDestroy must stay paired with this one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // The subject id is sent as the list's "id" parameter, copied into each clicked item as
        // "subjectId", passed to BuyActivity and returned as the content id when collecting.
        id =getIntent().getStringExtra("id");
        setTitle("在线考试");
        mLayoutInflater = LayoutInflater.from(self);
        listV= (RefreshListViewAndMore) findViewById(R.id.my_listview);
        contentListV=listV.getContentView();
        headV = mLayoutInflater.inflate(R.layout.head_normal, null);
        // The header takes list position 0, so the click handler has to shift item positions by
        // the header count.
        contentListV.addHeaderView(headV);
        adapter = new NetBeanAdapter<HashMap<String, Object>>(API.examHomeList, self, R.layout.item_activity_online_exam);
        // Rows are read from the "data.item" path of the response rather than from the top level.
        adapter.fromWhat("data.item");
        adapter.addparam("id",id);
        // The "title" binding returns its value unchanged, but its fix hook also sets the row's
        // rating from "dif" and its hot text, so one field fills three views per row.
        adapter.addField(new FieldMap("title", R.id.title) {
            @Override
            public Object fix(View itemV, Integer position, Object o, Object jo) {
                Map<String, Object> map = (Map<String, Object>) jo;
                RatingBar ratingbar = (RatingBar) itemV.findViewById(R.id.ratingbar);
                ratingbar.setRating(MapUtil.getFloat(map, "dif"));
                TextView hotT = (TextView) itemV.findViewById(R.id.hot);
                hotT.setText(MapUtil.getString(map, "hot"));
                return o;
            }
        });
        // Runs after every successful load, including the refreshes triggered by events, so the
        // header and the stored flags always come from the latest "data" object.
        adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
            @Override
            public void callBack(DResponse dResponse) {
                String result=dResponse.result;
                Map<String,Object> data= MapUtil.getMap(MapUtil.getMap(result),"data");
                // Share data for the share menu; it stays unset until the first successful load.
                shareMap=MapUtil.getMap(data,"share");
                initDetailView(data);
            }
        });
        listV.setAdapter(adapter);
        contentListV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and is ignored. For example, with one header, tapping
                // position 3 reads adapter item 2.
                if(position!=0)
                {
                    HashMap<String, Object> map=adapter.getTItem(position-contentListV.getHeaderViewsCount());
                    // The payment flags from the latest header load and the subject id are added
                    // to the item map, so they travel with it into EducationUtil.IntentForUrl.
                    map.put("ispayed",ispayed);
                    map.put("subjectId",OnLineExamListActivity.this.id);
                    map.put("isfree",isfree);
                    EducationUtil.IntentForUrl(self,map);
                }
            }
        });
        buyT= (TextView) findViewById(R.id.buy);
        buyT.setOnClickListener(this);
    }

    private void initDetailView(final Map<String, Object> map) {
        ViewUtil.bindNetImage((ImageView) findViewById(R.id.pic),MapUtil.getString(map,"pic"),"bookbg");
        ViewUtil.bindView(findViewById(R.id.name),MapUtil.getString(map,"title"));
        ViewUtil.bindView(findViewById(R.id.view_count), MapUtil.getString(map,"click"));

        ViewUtil.bindView(findViewById(R.id.fav_count), MapUtil.getString(map,"hot"));
        TextView typeT= (TextView) findViewById(R.id.type);
        // Both flags are read as ints and given to EducationUtil.setBuyT, which sets the type
        // label and the buy button text; onClick later checks that text.
        ispayed= MapUtil.getInt(map,"ispayed");
        isfree= MapUtil.getInt(map,"isfree");
        EducationUtil.setBuyT(ispayed,isfree,typeT,buyT);
        ViewUtil.bindView(findViewById(R.id.price), "￥" + MapUtil.getString(map,"price"));
        // The description is bound, rendered as HTML, only when "stitle" is non-empty; otherwise
        // the view keeps its layout text.
        if(!TextUtils.isEmpty(MapUtil.getString(map,"stitle")))
        ViewUtil.bindView(findViewById(R.id.book_des), Html.fromHtml(MapUtil.getString(map, "stitle")));
        iscollect=MapUtil.getInt(map,"iscollect");
        // The more/share action is installed inside the load callback, so it only becomes
        // available after a successful load.
        setRightAction("", R.drawable.icon_msg_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePop pop=new SharePop(self, 0);
                pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {
                    @Override
                    public void close(String isShare) {
                        // Each of the four share keys picks a share target. Any other value
                        // toggles collection through collect().
                        if(isShare.equals("qq"))
                        {
                            ShareUtil.QQShare(self,shareMap);
                        }else if(isShare.equals("qqzone"))
                        {
                            ShareUtil.QQZOneShare(self,shareMap);
                        }else if(isShare.equals("wx"))
                        {
                            ShareUtil.wechatShare(0,self,shareMap);
                        }else if(isShare.equals("wxzone"))
                        {
                            ShareUtil.wechatShare(1,self,shareMap);
                        }else
                        {
                            collect();
                        }
                    }
                });
                // The current collect flag is passed to the popup when it is shown.
                pop.show(iscollect);
            }
        });
    }

    public void onEventMainThread(PayEB e)
    {
        // Reloading reruns the load-success callback, which updates ispayed and the buy button
        // after a payment.
        adapter.refreshInDialog();
    }


    public void onEventMainThread(LoginEB e)
    {
        // Same reload after a login, so payment and collect state reflect the signed-in user.
        adapter.refreshInDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buy:
                // The tap does nothing when the button reads "已购买"; that text comes from setBuyT,
                // so this check depends on it.
                if(!buyT.getText().equals("已购买"))
                UserInfoManage.getInstance().checkLogin(self, new UserInfoManage.LoginCallBack() {
                    @Override
                    public void onisLogin() {
                        Intent it=new Intent(self,BuyActivity.class);
                        it.putExtra("id",id);
                        // Uses the same type "14" that collect() writes to TypeManage.collectType.
                        it.putExtra("type", "14");
                        startActivity(it);
                    }

                    @Override
                    public void onLoginFail() {

                    }
                });
                break;
        }
    }

    private void collect() {
        // Written to the shared static field before the presenter runs, because getType below
        // reads it back when the request is built.
        TypeManage.collectType="14";
        CollectPresenter pre=new CollectPresenter(self, API.addcollect);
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
                // iscollect follows the server result, so the next popup opened shows the updated
                // state.
                if(isCollect)
                {
                    showToast("收藏成功!");
                    iscollect=1;
                }else
                {
                    showToast("取消收藏成功!");
                    iscollect=0;
                }

            }
        });
        pre.excuse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber registered in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
