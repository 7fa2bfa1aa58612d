/*
 * Hosts the exam categories as tabs: a ScrollIndicatorView tab strip is tied to a ViewPager
 * through IndicatorViewPager, with ExamFragmentAdapter supplying the pages. Categories are fetched
 * from API.examCat, read from "data" and handed to adapter.setData, which is what gives the pager
 * its pages. getInstance hands out one static instance that is reused.
 */
package com.ixlavan.education.activity.practice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.ExamFragmentAdapter;
import com.ixlavan.education.api.API;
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

// 在线考试Fragment
public class OnLineExamTabFragment extends Fragment {
    View mainV;
    static OnLineExamTabFragment instance;
    List<HashMap<String, Object>> catlist;
    private ViewPager pager;
    private IndicatorViewPager indicatorViewPager;
    private ExamFragmentAdapter adapter;
    private ScrollIndicatorView tabs;
    String currentId;

    /**
     * Creates the fragment on first call and returns that same static instance on every later
     * call.
     */
    public static OnLineExamTabFragment getInstance() {
        if (instance == null) {
            instance = new OnLineExamTabFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_pricetice_tab, null);
        initView();
        return mainV;
    }

    public void initView() {
        tabs = (ScrollIndicatorView) mainV.findViewById(R.id.tab);
        // Sets separate text colors for the selected and unselected tabs as the pager moves
        // between them.
        tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.text_00_green), getResources().getColor(R.color.text_33_black)));
        pager = (ViewPager) mainV.findViewById(R.id.view_pager);
        adapter = new ExamFragmentAdapter(getChildFragmentManager(), getActivity());
        indicatorViewPager = new IndicatorViewPager(tabs, pager);
        // Keeps up to three pages on each side of the current one alive, so nearby category pages
        // are not rebuilt and do not reload their lists when revisited.
        pager.setOffscreenPageLimit(3);
        indicatorViewPager.setAdapter(adapter);
        tabs.setSplitAuto(false);
        getCat();
    }

    private void getCat() {
        GetRequest request = new GetRequest(API.examCat);
        // With this cache mode, cached categories are asked for first and then a network request
        // follows.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new ListBeanCallBack<HashMap<String, Object>>(getActivity(), true) {

            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                // On a failed response, catlist and the tabs are left as they were.
                if (response.isSuccess()) {
                    catlist = response.list;
                    // Hands the category list to the adapter that builds the tab pages.
                    adapter.setData(catlist);
                }
            }
        }.setFormWhat("data"));
    }
}
