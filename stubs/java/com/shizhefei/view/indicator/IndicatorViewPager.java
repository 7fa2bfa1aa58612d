// Stand-in for com.shizhefei.view.indicator.IndicatorViewPager (the Indicator tab library, not served
// here): binds a ScrollIndicatorView tab strip to a ViewPager of fragment pages; tabs and pages follow
// each other, and pages answered POSITION_NONE are really rebuilt on notifyDataSetChanged.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Links a ScrollIndicatorView tab strip to a ViewPager. Swiping to a page selects its tab, and
 * tapping a tab goes through setCurrentItem, which moves both the pager and the strip.
 * notifyDataSetChanged refreshes the pager, then rebuilds the tabs and reselects the current page.
 * The adapter wraps a PagerAdapter that adds and removes page fragments in one FragmentManager
 * transaction, which finishUpdate commits.
 */
public class IndicatorViewPager {
    private final ScrollIndicatorView indicator;
    private final ViewPager viewPager;
    private IndicatorFragmentPagerAdapter adapter;

    public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.select(position);
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        viewPager.setAdapter(adapter.pages);
        indicator.setTabs(adapter, this);
    }

    void setCurrentItem(int page) {
        viewPager.setCurrentItem(page);
        indicator.select(page);
    }

    void onDataChanged() {
        indicator.setTabs(adapter, this);
        indicator.select(viewPager.getCurrentItem());
    }

    public static abstract class IndicatorFragmentPagerAdapter {
        private final FragmentManager fragmentManager;
        private IndicatorViewPager owner;
        private final PagerAdapter pages = new PagerAdapter() {
            private FragmentTransaction transaction;

            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                Fragment fragment = getFragmentForPage(position);
                transaction.add(container.getId(), fragment);
                return fragment;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.remove((Fragment) object);
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                if (transaction != null) {
                    transaction.commitNowAllowingStateLoss();
                    transaction = null;
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return ((Fragment) object).getView() == view;
            }

            @Override
            public int getItemPosition(Object object) {
                return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);

        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        public void notifyDataSetChanged() {
            pages.notifyDataSetChanged();
            if (owner != null) {
                owner.onDataChanged();
            }
        }
    }
}
