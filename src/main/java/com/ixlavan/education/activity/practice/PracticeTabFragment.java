/*
 * Shows practice categories as a scrolling tab strip bound to a ViewPager. initView wires the
 * indicator, the pager and a PracticeFragmentAdapter. It then calls getCat, which fetches the
 * category list from API.practiceCat and hands it to the adapter, and the adapter supplies one
 * page per category. The fragment keeps one static instance through getInstance.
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
import com.ixlavan.education.adapter.PracticeFragmentAdapter;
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

public class PracticeTabFragment extends Fragment {
    static PracticeTabFragment instance;
    View mainV;
    private ViewPager pager;
    private IndicatorViewPager indicatorViewPager;
    private ScrollIndicatorView tabs;
    private PracticeFragmentAdapter adapter;
    List<HashMap<String, Object>> catlist;
    String currentId;

    public static PracticeTabFragment getInstance() {
        if (instance == null) {
            instance = new PracticeTabFragment();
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
        // Selected tab text is green and the other tabs are dark; the listener moves the colors
        // between tabs as pages change.
        tabs.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.text_00_green), getResources().getColor(R.color.text_33_black)));

        pager = (ViewPager) mainV.findViewById(R.id.view_pager);

        adapter = new PracticeFragmentAdapter(getChildFragmentManager(), getActivity());

        indicatorViewPager = new IndicatorViewPager(tabs, pager);
        // Keeps up to three pages alive on each side of the current one, so moving between nearby
        // categories does not rebuild them.
        pager.setOffscreenPageLimit(3);

        indicatorViewPager.setAdapter(adapter);

        // Tabs take their own widths instead of splitting the strip evenly, so a long category
        // list scrolls.
        tabs.setSplitAuto(false);

        // Runs on every view creation, so each recreation fetches the categories again.
        getCat();
    }


    private void getCat() {
        GetRequest request = new GetRequest(API.practiceCat);
        // A cached list, when present, is delivered first and the network result after it, so
        // onsuccessUI can run twice; setData replaces the data each time.
        request.cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new ListBeanCallBack<HashMap<String, Object>>(getActivity(), true) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                // A failed response leaves the adapter with whatever categories it already had.
                if (response.isSuccess()) {
                    catlist = response.list;
                    System.out.println("catlist" + catlist);
                    adapter.setData(catlist);

                }

            }
        }.setFormWhat("data"));
    }


}
