/*
 * Shows the _item entries of one category node as a row of tabs over a ViewPager, one page per
 * entry. Each entry's type picks both the list fragment built in getFragment and the icon its tab
 * shows. The activity's own type field, 0 for saved items and otherwise notes, is handed unchanged
 * to every fragment. Swipes and tab taps stay in step: a tap moves the pager to that tab's index,
 * and each page change calls setTab with that page's entry type to recolor all tabs.
 */
package com.ixlavan.education.activity.person.collect;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.IViewPageFragment;
import com.ixlavan.education.adapter.SimpleMyPagerAdapter;
import com.ixlavan.education.base.EducationBaseActivity;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

public class MyCollectLastActivity extends EducationBaseActivity implements IViewPageFragment {
    /**
     * The node's _item entries; index i is both pager page i and tab child i.
     */
    List<Map<String, Object>> catlist;
    private ViewPager viewPager;
    private LinearLayout tabV;
    /**
     * The collect-or-note flag from the intent, not an entry's type.
     */
    int  type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect_last);
    }

    @Override
    public void initView() {
        Map<String,Object>  map = (Map<String, Object>) getIntent().getSerializableExtra("map");
        type = getIntent().getIntExtra("type",0);
        catlist = MapUtil.getMapList(map,"_item");
        tabV = (LinearLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setTitle(MapUtil.getString(map,"name"));
        // The adapter gets catlist and this activity as its IViewPageFragment, through which
        // getFragment supplies pages.
        SimpleMyPagerAdapter adapter = new SimpleMyPagerAdapter(getSupportFragmentManager(), catlist, this);

        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so up to five list fragments hold
        // their loaded data while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Highlighting is chosen by entry type, not position, so entries sharing a type
                // highlight their tabs together.
                setTab(MapUtil.getInt(catlist.get(position),"type"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initTab(MapUtil.getMapList(map,"_item"));
        // No page change has fired yet, so the first entry's tab is highlighted by hand; an empty
        // or missing list leaves every tab unset.
        if (catlist!=null && catlist.size()!=0) {
            setTab(MapUtil.getInt(catlist.get(0),"type"));
        }
    }
    /**
     * 初始化tab信息
     *
     * @param list
     */
    private void initTab(List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> map = list.get(i);

            // Tabs are filled only when there are at most seven entries; with eight or more, none
            // is set up. The layout must hold at least as many RelativeLayout children as entries,
            // each with its TextView first.
            if (list.size() <= 7) {
                final RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
                TextView text = (TextView) childV.getChildAt(0);
                text.setText(MapUtil.getString(map,"name"));
                // The TextView's tag stores the entry type that setTab compares against.
                text.setTag(MapUtil.getInt(map ,"type"));
                childV.setVisibility(View.VISIBLE);
                // The tab's index is kept as a string tag and parsed back in the click listener to
                // pick the page; for the third tab the tag is 2.
                childV.setTag(i+"");
                childV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(Integer.parseInt(childV.getTag().toString()));
                    }
                });
            }

        }

    }
    /**
     * Recolors every filled tab. The tab whose tag equals the given entry type gets green text, a
     * visible underline and its _f icon, while the rest get grey text, a hidden underline and
     * their _n icon. Here type is the parameter, shadowing the collect-or-note field.
     */
    public void setTab(int type) {
        //重置tab格式
        for (int i = 0; i < tabV.getChildCount(); i++) {
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            TextView textT = (TextView) childV.getChildAt(0);
            View  lineV = childV.getChildAt(1);
            // Filled tabs form a prefix, so the first tab without a tag ends the loop and unused
            // tabs are never touched.
            if (textT.getTag() == null) {
                break;
            }
            //每个菜单点击的那个选中
            if (type ==Integer.parseInt(textT.getTag().toString())) {
                // Type 1 uses the textbook icon, 3 the practice icon, and 2 and 4 to 8 the video
                // icon, and any other type leaves the selected tab unchanged. With tags 1, 2, 3
                // and setTab(2), the second tab turns green with icon_video_f, while the others
                // turn grey with icon_textbook_n and icon_practice_n.
                switch (type) {
                    case 1:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_textbook_f);
                        break;
                    case 2:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);
                        break;
                    case 3:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_practice_f);
                        break;
                    case 4:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);
                        break;
                    case 5:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);
                        break;
                    case 6:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);
                        break;
                    case 7:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);
                        break;
                    case 8:
                        textT.setTextColor(getResources().getColor(R.color.text_00_green));
                        lineV.setVisibility(View.VISIBLE);
                            setClickChange(textT, R.drawable.icon_video_f);

                        break;

                }
            } else {//没有选中上恢复原状
                textT.setTextColor(getResources().getColor(R.color.text_99_grey));
                lineV.setVisibility(View.INVISIBLE);
                // The same icon mapping applies to the unselected state; a tag outside 1 to 8
                // still turns grey but keeps its current icon.
                switch (Integer.parseInt(textT.getTag().toString())) {
                    case 1:
                            setClickChange(textT, R.drawable.icon_textbook_n);

                        break;
                    case 2:
                            setClickChange(textT, R.drawable.icon_video_n);
                        break;
                    case 3:
                            setClickChange(textT, R.drawable.icon_practice_n);
                        break;
                    case 4:
                            setClickChange(textT, R.drawable.icon_video_n);

                        break;
                    case 5:
                            setClickChange(textT, R.drawable.icon_video_n);

                        break;
                    case 6:
                            setClickChange(textT, R.drawable.icon_video_n);
                        break;
                    case 7:
                            setClickChange(textT, R.drawable.icon_video_n);
                        break;
                    case 8:
                            setClickChange(textT, R.drawable.icon_video_n);
                        break;
                }
            }
        }
    }
    private void setClickChange(TextView view,int resource){
        Drawable drawable = getResources().getDrawable(resource);
        // setCompoundDrawables only draws drawables that already have bounds, so they are set to
        // the drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }
    @Override
    public Fragment getFragment(int position) {
        Map<String, Object> map = catlist.get(position);
        Fragment  fragment = null;
        // datatype is the entry kind, while the type field passed below only picks collect or
        // note.
        int datatype = MapUtil.getInt(catlist.get(position),"type");
        // Types 3 to 7 all use the practice list; with no default branch, any other value returns
        // null.
        switch (datatype) {
            case  1 :
                fragment = CollectBookFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  2 :
                fragment = CollectVideoFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  3 :
                fragment = CollectPracticeFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  4 :
                fragment = CollectPracticeFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  5 :
                fragment = CollectPracticeFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  6 :
                fragment = CollectPracticeFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;
            case  7 :
                fragment = CollectPracticeFragment.getInstance(MapUtil.getString(map,"key"),type);
                break;

        }

        return fragment;
    }

    @Override
    public void setPosition(int position) {

    }
}
