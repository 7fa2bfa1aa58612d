/*
 * Shows one textbook section: it loads the section by id, puts its content blocks into a list
 * through BookContentAdapter, and fills a list header with related items. initView wires the
 * views, reads the starting id from the Intent and calls getData. Each successful response sets
 * the title, the share action, the exam link, the adapter data, the tab visibility, the collect
 * state and the header items. Tapping a header item calls getData again, so the same screen
 * reloads in place. The click handlers read the shared fields id, shareMap, examMap and showall
 * when they run, so they act on whatever was loaded last.
 */
package com.ixlavan.education.activity.study;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.BookContentAdapter;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.TypeManage;
import com.ixlavan.education.utils.EducationUtil;
import com.ixlavan.education.utils.Player;
import com.ixlavan.education.utils.ShareUtil;
import com.ixlavan.education.views.pop.SharePop;
import com.ixlavan.education.vp.CollectPresenter;
import com.ixlavan.education.vp.ICollectView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

/**
 * 教材知识详情
 */
public class BookContentActivity extends EducationBaseActivity implements OnClickListener {
    ImageView collectI;

    TextView collect_desT;
    LinearLayout headLayoutV;
    LinearLayout contentV;
    View directory_layoutV;
    View video_layoutV;
    View practice_layoutV;
    View addnoteV;
    View fav_layoutV;
    View correctionV;
    ListView listV;
    BookContentAdapter adapter;
    LayoutInflater mlInflater;
    /**
     * Starts as the "id" Intent extra. Correction, notes, the video list and collecting all send
     * it.
     */
    String id;
    /**
     * Replaced on every successful load. The share popup reads it when a target is picked, so it
     * shares the section loaded last.
     */
    Map<String,Object> shareMap;
    View headV;
    /**
     * Holds "_url" and "title" for the practice button. It is null until the first successful
     * load.
     */
    Map<String,Object> examMap;
    /**
     * Whether header items past the third are shown. It is not reset on reload, so an expanded
     * header stays expanded for the next section.
     */
    boolean showall =false;
    Drawable xialadrawable;
    Drawable shangladrawable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_content);
    }

    @Override
    public void initView() {
        mlInflater=LayoutInflater.from(self);
        listV=(ListView) findViewById(R.id.listview);
        // The header is inflated with a null parent and added before setAdapter, which older
        // ListView versions require.
        headV = mlInflater.inflate(R.layout.head_book_content , null);
        headLayoutV=(LinearLayout) headV.findViewById(R.id.layout);
        listV.addHeaderView(headV);
        adapter=new BookContentAdapter(self);
        listV.setAdapter(adapter);
        directory_layoutV=findViewById(R.id.directory_layout);
        video_layoutV=findViewById(R.id.video_layout);
        practice_layoutV=findViewById(R.id.practice_layout);
        addnoteV=findViewById(R.id.add_note);
        fav_layoutV=findViewById(R.id.fav_layout);
        correctionV=findViewById(R.id.correction);
        directory_layoutV.setOnClickListener(this);
        video_layoutV.setOnClickListener(this);
        practice_layoutV.setOnClickListener(this);
        addnoteV.setOnClickListener(this);
        fav_layoutV.setOnClickListener(this);
        correctionV.setOnClickListener(this);
        id=getIntent().getStringExtra("id");
        collectI=(ImageView) findViewById(R.id.collect);
        collect_desT=(TextView) findViewById(R.id.collect_des);
        // Both arrow drawables are prepared once here and reused by every click on the more view.
        xialadrawable = getResources().getDrawable(R.drawable.icon_xiala);
        xialadrawable.setBounds(0, 0, xialadrawable.getMinimumWidth(), xialadrawable.getMinimumHeight());//必须设置图片大小，否则不显示
        shangladrawable = getResources().getDrawable(R.drawable.icon_shangla);
        shangladrawable.setBounds(0, 0, shangladrawable.getMinimumWidth(), shangladrawable.getMinimumHeight());//必须设置图片大小，否则不显示

        // Opens the directory for the "subject_id" extra, passing "isfree" with a default of 0.
        // The back key does the same.
        findViewById(R.id.backLayout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it=new Intent(self, DirectoryActivity.class);
                it.putExtra("id", getIntent().getStringExtra("subject_id"));
                it.putExtra("isfree",getIntent().getIntExtra("isfree", 0));
                startActivity(it);
            }
        });
        getData(id);
    }

    /**
     * The field id follows the section once it loads. A null map list clears the header, and the bottom tab
     * bar becomes visible only after a successful response.
     */
    private void getData(String id) {
        // The "keywords" extra is added only when it is non-empty, so a missing or blank value
        // sends "id" alone.
        GetRequest request=new GetRequest(API.xiaojieDetail);
        request.params("id", id);
        String keywords=getIntent().getStringExtra("keywords");
        if(!TextUtils.isEmpty(keywords)) {
            request.params("keywords", keywords);
        }
        request.execute(new BeanCallBack<Map<String, Object>>(self) {
            @Override
            public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
                if(response.isSuccess()) {
                    Map<String, Object> map=response.data;
                    BookContentActivity.this.id=id;
                    setTitle(MapUtil.getString(map, "title"));
                    shareMap=MapUtil.getMap(map, "share");
                    // Registered again on each successful load. The listener reads the field at
                    // click time, so the latest share data is used.
                    setRightAction("", R.drawable.icon_msg_more, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharePop pop=new SharePop(self);
                            pop.setOnStateChangeListener(new SharePop.OnStateChangeListener() {
                                @Override
                                public void close(String string) {
                                    // Only "qq", "qqzone", "wx" and "wxzone" start a share; any
                                    // other string closes the popup without sharing. Both WeChat
                                    // targets use the same call, with 0 for "wx" and 1 for
                                    // "wxzone".
                                    if(string.equals("qq")) {
                                        ShareUtil.QQShare(self, shareMap);
                                    }
                                    else if(string.equals("qqzone")) {
                                        ShareUtil.QQZOneShare(self, shareMap);
                                    }
                                    else if(string.equals("wx")) {
                                        ShareUtil.wechatShare(0, self, shareMap);
                                    }
                                    else if(string.equals("wxzone")) {
                                        ShareUtil.wechatShare(1, self, shareMap);
                                    }
                                }
                            });
                            pop.show(0);
                        }
                    });

                    String _examurl=MapUtil.getString(map, "_examurl");
                    // A new map on each load, so the practice button follows the section now
                    // shown.
                    examMap=new HashMap<String, Object>();
                    examMap.put("_url", _examurl);
                    examMap.put("title", MapUtil.getString(map, "title"));
                    List<Map<String,Object>> contentList=MapUtil.getMapList(map, "content");
                    adapter.setData(contentList);
                    int tab=MapUtil.getInt(map,"_tab");
                    // A "_tab" of 1 hides both video and practice. Any other value, including a
                    // missing one read as 0, shows them.
                    video_layoutV.setVisibility(tab==1?View.GONE:View.VISIBLE);
                    practice_layoutV.setVisibility(tab==1?View.GONE:View.VISIBLE);
                    int iscollect=MapUtil.getInt(map, "iscollect");
                    // Only 1 counts as collected; any other value shows the plain collect state.
                    if(iscollect==1) {
                        collect_desT.setText("已收藏");
                        collectI.setImageResource(R.drawable.icon_collect_f);
                    }
                    else {
                        collect_desT.setText("收藏");
                        collectI.setImageResource(R.drawable.icon_collect_n);
                    }
                    findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
                    initHeadView(MapUtil.getMapList(map, "_item"));
                }
            }
        }.setFormWhat("data"));
    }

    private void initHeadView(List<Map<String, Object>> list) {
        // The old items are cleared first so a reload does not append to the previous section's
        // header.
        headLayoutV.removeAllViews();
        if(list==null) {
            return;
        }
        for(int i=0;i<list.size();i++) {
            final Map<String,Object> map=list.get(i);
            View modelV = mlInflater.inflate(R.layout.item_book_content_des , null);
            TextView nameT=(TextView) modelV.findViewById(R.id.name);
                String content=MapUtil.getString(map, "name");
                if(!TextUtils.isEmpty(content)) {
                    nameT.setText(Html.fromHtml(content));
                }
                modelV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This reloads the detail with the item's id. Once it loads, the field id
                        // follows it, so correction, notes, video and collect use the section
                        // shown.
                        getData(MapUtil.getString(map, "id"));
                    }
                });
            headLayoutV.addView(modelV);
            // The first three items (indices 0 to 2) are always visible. Later ones follow
            // showall, so with five items and showall false, items 3 and 4 start hidden.
            if(i>2&&showall==false) {
                modelV.setVisibility(View.GONE);
            }
            else {
                modelV.setVisibility(View.VISIBLE);
            }
        }

        // The more view is appended last and only when there are more than three items;
        // closeOrExpand relies on both facts.
        if(list.size()>3) {
            // The more view is freshly inflated on each reload, so its label and arrow start from
            // the layout's defaults whatever showall holds.
            View moreV = mlInflater.inflate(R.layout.model_more , null);
            final TextView moreT=(TextView) moreV.findViewById(R.id.text_more);
            headLayoutV.addView(moreV);
            moreV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips showall, swaps the label and arrow to match, then applies the new
                    // state to the children already in the header.
                    if(showall==true) {
                        showall=false;
                        moreT.setText("展开更多");
                        moreT.setCompoundDrawables(null, null, xialadrawable, null);
                    }
                    else {
                        showall=true;
                        moreT.setText("收起");
                        moreT.setCompoundDrawables(null, null, shangladrawable, null);
                    }
                    closeOrExpand();
                }
            });
        }
    }

    /**
     * Toggles children from index 3 up to, but not including, the last child, which is the more
     * view. For example, with 5 items plus the more view (6 children), only indices 3 and 4
     * change.
     */
    private void closeOrExpand() {
        for(int i=0;i<headLayoutV.getChildCount();i++) {
            if(i>2&&i!=headLayoutV.getChildCount()-1) {
                View v=headLayoutV.getChildAt(i);
                v.setVisibility(showall?View.VISIBLE:View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom-bar buttons. The back layout has its own listener and is not routed
        // here.
        switch (v.getId()) {
        case R.id.correction:
            Intent it=new Intent(self, ErrorCorrectionActivity.class);
            it.putExtra("id", id);
            startActivity(it);
            break;
        case R.id.directory_layout:
            // Directory just closes this screen, unlike the back layout and the back key, which
            // start a new DirectoryActivity.
            finish();
            break;
        case R.id.video_layout:
            // The title and subject id come from the launching Intent, not from the loaded
            // response. Only "xiaojieid" follows the section now shown.
            Intent it1=new Intent(self, BookVideoListActvity.class);
            it1.putExtra("title", getIntent().getStringExtra("title"));
            it1.putExtra("id", getIntent().getStringExtra("subject_id"));
            it1.putExtra("xiaojieid", id);
            startActivity(it1);
            break;
        case R.id.practice_layout:
            EducationUtil.IntentForUrl(self, examMap);
            break;
        case R.id.fav_layout:
            collect();
            break;
        case R.id.add_note:
            Intent it2=new Intent(self, MyNoteActivity.class);
            it2.putExtra("contentid", id);
            startActivity(it2);
            break;
        default:
            break;
        }
    }

    private void collect() {
        // The shared static type is set before the presenter runs, because getType reads it at
        // call time rather than capturing it here.
        TypeManage.collectType="12";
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
            public void OnSuccess(boolean collectstatus, Map<String,Object> map) {
                // The icon and label follow the status the presenter reports, not a local toggle
                // of the previous state.
                if(collectstatus) {
                    collectI.setImageResource(R.drawable.icon_collect_f);
                    collect_desT.setText("已收藏");
                }
                else {
                    collectI.setImageResource(R.drawable.icon_collect_n);
                    collect_desT.setText("收藏");
                }
            }
        });
        pre.excuse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any player the adapter started, so content audio does not keep playing after the
        // screen is gone.
        Player player=adapter.getPlayer();
        if(player!=null) {
            player.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens DirectoryActivity with the same extras as the back layout. It returns false
        // instead of passing the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 捕获返回键
            Intent it=new Intent(self, DirectoryActivity.class);
            it.putExtra("id", getIntent().getStringExtra("subject_id"));
            it.putExtra("isfree",getIntent().getIntExtra("isfree", 0));
            startActivity(it);
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
