/*
 * Shows the online classroom screen: a scrollable tab strip linked to a view pager, with one
 * ClassRoomFragment page per category. initView first builds the tab indicator, pager and adapter
 * with no data. getCat then fetches the category list and hands it to the adapter, which rebuilds
 * tabs and pages. The search action in the title bar opens BookSearchActivity.
 */
package com.ixlavan.education.activity.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.study.BookSearchActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.cache.CacheMode;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;

import okhttp3.Call;

public class ClassRoomListActivity extends EducationBaseActivity {
    private ScrollIndicatorView tabs;
    private IndicatorViewPager indicatorViewPager;
    private ViewPager pager;
    /**
     * Last category list received from the server; the adapter holds this same list reference.
     */
    List<HashMap<String, Object>> catlist;
    private ClassRoomFragmentAdapter adapter;

    String currentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);

    }

    @Override
    public void initView() {
        setTitle("在线课堂");
        setRightAction("", R.drawable.icon_search_title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(self, BookSearchActivity.class);
                startActivity(it);
            }
        });
        tabs = (ScrollIndicatorView) findViewById(R.id.tab);
        // The first color is applied to the selected tab's text and the second to unselected tabs
        // as the selection changes.
        tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.text_00_green), getResources().getColor(R.color.text_33_black)));
        pager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new ClassRoomFragmentAdapter(getSupportFragmentManager(), self);
        indicatorViewPager = new IndicatorViewPager(tabs, pager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // categories does not rebuild their fragments.
        pager.setOffscreenPageLimit(3); //设置预加载3个viewpager
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached while its list is still null, so the pager starts with zero
        // pages until getCat delivers data.
        indicatorViewPager.setAdapter(adapter);
        tabs.setSplitAuto(false);
        getCat();
    }


    private void getCat() {
        GetRequest request = new GetRequest(API.classroom_cat);
        // With FIRST_CACHE_THEN_REQUEST a cached category list, if there is one, is delivered
        // first and the network result afterwards. onsuccessUI can therefore run twice, and
        // setData then replaces the tabs a second time.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);

        request.execute(new ListBeanCallBack<HashMap<String, Object>>(self, true) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    catlist = response.list;
                    // setData notifies the adapter, and because getItemPosition returns
                    // POSITION_NONE every existing page fragment is rebuilt from the new list.
                    adapter.setData(catlist);
                }
            }
        }.setFormWhat("data"));
    }
}
