/*
 * Lets the user browse information by category. One request to API.informationCat returns the
 * category tree, and the first top-level category is selected by default. That category's "_child"
 * list becomes the tabs and pages of an IndicatorViewPager through InformaticaFragmentAdapter.
 * Tapping the title opens InformationTypePop to choose another top-level category, which swaps the
 * tabs through setData. The search button opens InformationSearchActivity with the current
 * category id.
 */
package com.ixlavan.education.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.views.dialog.InformationTypePop;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.callback.ListBeanCallBack;
import net.duohuo.dhroid.net.cache.CacheMode;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class InformationListActivity extends EducationBaseActivity implements View.OnClickListener {

    TextView titleT;

    /**
     * Top-level categories from the last successful load. They are handed to the title popup so it
     * can offer the other categories.
     */
    List<HashMap<String, Object>> catlist;

    private IndicatorViewPager indicatorViewPager;
    private ScrollIndicatorView tabs;
    private ViewPager pager;

    private InformaticaFragmentAdapter adapter;

    /**
     * Set on load and on every popup choice, and sent as the "catid" extra to the search screen.
     */
    String currentId;//当前

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
    }

    @Override
    public void initView() {
        titleT = (TextView) findViewById(R.id.title);
        titleT.setOnClickListener(this);
        setRightAction("", R.drawable.icon_search_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(self, InformationSearchActivity.class);
                it.putExtra("catid", currentId);
                startActivity(it);
            }
        });
        tabs = (ScrollIndicatorView) findViewById(R.id.tab);
        tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.text_00_green), getResources().getColor(R.color.text_33_black)));
        pager = (ViewPager) findViewById(R.id.view_pager);
        getCat();
    }

    private void getCat() {
        GetRequest request = new GetRequest(API.informationCat);
        // Requested with the FIRST_CACHE_THEN_REQUEST mode rather than network only.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new ListBeanCallBack<HashMap<String, Object>>(self, true) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    catlist = response.list;
                    // A missing or empty category list leaves the pager with no adapter and the
                    // title unchanged.
                    if (catlist != null && catlist.size() != 0) {
                        Map<String, Object> firstcat = catlist.get(0);
                        currentId = MapUtil.getString(firstcat, "id");
                        // Each successful callback builds a new adapter and IndicatorViewPager
                        // from the first category, with its children as the tabs.
                        adapter = new InformaticaFragmentAdapter(getSupportFragmentManager(), self, MapUtil.getMapList(firstcat, "_child"));
                        titleT.setText(MapUtil.getString(firstcat, "name"));
                        indicatorViewPager = new IndicatorViewPager(tabs, pager);
                        // Keeps up to three pages on each side of the current page alive, so
                        // switching to nearby tabs does not recreate their fragments.
                        pager.setOffscreenPageLimit(3);
                        indicatorViewPager.setAdapter(adapter);
                        tabs.setSplitAuto(false);
                    }
                }
            }
        }.setFormWhat("data"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                InformationTypePop pop = new InformationTypePop(self, catlist);
                pop.setOnResultListener(new InformationTypePop.OnResultListener() {
                    @Override
                    public void result(HashMap<String, Object> map) {
                        titleT.setText(MapUtil.getString(map, "name"));
                        // setData, together with the adapter's POSITION_NONE, rebuilds every page
                        // for the chosen category's children. currentId is then updated so search
                        // uses the new category.
                        adapter.setData(MapUtil.getMapList(map, "_child"));
                        currentId = MapUtil.getString(map, "id");
                    }
                });
                pop.show(titleT);
                break;
        }
    }

}
