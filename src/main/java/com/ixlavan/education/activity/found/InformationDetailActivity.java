/*
 * Shows one information article: a header with title, click count and publish date above a list of
 * content blocks. Everything is loaded by a GET to API.informationDetail using the "id" intent
 * extra. The same response supplies the share data and the collected flag. The top-right button
 * opens SharePop, which either hands shareMap to a QQ, Qzone or WeChat share or, for any other
 * choice, toggles the collection. QQ share results return through onActivityResult, and onDestroy
 * stops any player held by the content adapter.
 */
package com.ixlavan.education.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookContentAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationNoSystemBarActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.utils.BaseUiListener;
import com.ixlavan.education.utils.Player;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class InformationDetailActivity extends EducationNoSystemBarActivity {

    ListView listV;
    View headV;
    BookContentAdapter adapter;
    String id;
    /**
     * 1 when the article is collected and 0 otherwise. It stays 0 until getData succeeds and is
     * then flipped by the collect success callback, so the popup reflects the last toggle.
     */
    int iscollect;
    Map<String, Object> shareMap;
    String share_content;
    String share_pic;
    String share_url;
    String sharetitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        // The full-screen flag hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initView() {
        setRightAction("", R.drawable.icon_msg_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePop pop = new SharePop(self);
                pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {
                    @Override
                    public void close(String type) {
                        // type.equals is called on the value the popup passes, so a null type
                        // would throw. "wx" and "wxzone" differ only in the first argument given
                        // to wechatShare, 0 versus 1.
                        if (type.equals("qq")) {
                            ShareUtil.QQShare(self, shareMap);
                        } else if (type.equals("qqzone")) {
                            ShareUtil.QQZOneShare(self, shareMap);
                        } else if (type.equals("wx")) {
                            ShareUtil.wechatShare(0, self, shareMap);
                        } else if (type.equals("wxzone")) {
                            ShareUtil.wechatShare(1, self, shareMap);
                        } else {
                            // Any type other than the four share targets is treated as a collect
                            // toggle.
                            collect();
                        }
                    }
                });
                // Before the data loads, shareMap is still null and iscollect is 0.
                pop.show(iscollect);
            }
        });
        Intent it = getIntent();
        setTitle(getIntent().getStringExtra("title"));
        headV = LayoutInflater.from(self).inflate(R.layout.head_information_detail, null);
        listV = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, the order a plain ListView requires on older
        // Android releases.
        listV.addHeaderView(headV);
        adapter = new BookContentAdapter(self);
        listV.setAdapter(adapter);
        id = it.getStringExtra("id");
        getData(id);
    }

    private void getData(String id) {
        GetRequest request = new GetRequest(API.informationDetail);
        request.params("id", id);
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    // The response body is a map. Its "data" entry feeds the header and the
                    // content list, and its "share" entry feeds sharing.
                    Map<String, Object> map = response.data;
                    Map<String, Object> headMap = MapUtil.getMap(map, "data");
                    ViewUtil.bindView(headV.findViewById(R.id.content_title), MapUtil.getString(headMap, "title"));
                    ViewUtil.bindView(headV.findViewById(R.id.count), MapUtil.getString(headMap, "click"));
                    ViewUtil.bindView(headV.findViewById(R.id.date), MapUtil.getString(headMap, "pubdate"), "time");
                    List<Map<String, Object>> contentList = MapUtil.getMapList(headMap, "content");
                    adapter.setData(contentList);
                    shareMap = MapUtil.getMap(map, "share");
                    sharetitle = MapUtil.getString(shareMap, "title");
                    share_content = MapUtil.getString(shareMap, "des");
                    share_pic = MapUtil.getString(shareMap, "img");
                    share_url = MapUtil.getString(shareMap, "url");
                    // The collected flag comes from the same "data" map as the header fields.
                    iscollect = MapUtil.getInt(headMap, "iscollect");
                }
            }
        });
    }

    private void collect() {
        // getType reads the static TypeManage.collectType when the presenter asks for it, so the
        // value is set to "4" here before the presenter is built and run.
        TypeManage.collectType = "4";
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
                // isCollect tells whether the request left the article collected or not. iscollect
                // is updated to match, so the next popup shows the new state.
                if (isCollect) {
                    showToast("收藏成功!");
                    iscollect =1;
                } else {
                    showToast("取消收藏成功!");
                    iscollect =0;

                }
            }
        });
        pre.excuse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ and Qzone share results are handed to the Tencent SDK with a listener tagged "qq" or
        // "zone"; other request codes get no handling here.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(self, "qq"));
        }
        if (requestCode == Constants.REQUEST_QZONE_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(self, "zone"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The content adapter may hold a media player. It is stopped here so playback does not
        // outlive the screen.
        Player player = adapter.getPlayer();
        if (player != null) {
            player.stop();
        }
    }
}
