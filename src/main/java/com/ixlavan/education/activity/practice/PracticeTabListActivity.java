/*
 * A standalone activity that hosts the exam tab and the practice tab in R.id.practice_content. The
 * intent's type extra picks the starting tab, defaulting to 0. Each tab fragment is created on its
 * first selection and added with a tag, so a recreated activity can pick it up again in initView.
 * setTab restyles the buttons and calls switchContent, which hides the current fragment and adds
 * or shows the chosen one.
 */
package com.ixlavan.education.activity.practice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.base.EducationBaseActivity;

public class PracticeTabListActivity extends EducationBaseActivity {

    private LinearLayout tabV;
    private FragmentManager fm;
    private Fragment currentFragment;
    /**
     * Set either by the tag lookup in initView or lazily in setTab on first selection.
     */
    OnLineExamTabFragment onLineExamTabFragment;
    PracticeTabFragment practiceTabFragment;
    /**
     * Starting tab: 0 is exam and 1 is practice. Any other value only styles both tabs as
     * unselected and shows no fragment.
     */
    int type;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_tab_list);
    }

    @Override public void initView() {
        type = getIntent().getIntExtra("type", 0);
        tabV = (LinearLayout) findViewById(R.id.tab);
        fm = getSupportFragmentManager();
        // Tabs that the system restored are taken up again, with the one showing as the current
        // one, so no tab is added twice or left showing under another.
        onLineExamTabFragment = (OnLineExamTabFragment) fm.findFragmentByTag("exam");
        practiceTabFragment = (PracticeTabFragment) fm.findFragmentByTag("practice");
        // If the practice tab is missing or hidden, the exam tab is taken as current; on a fresh
        // start both are null, so the first switch hides nothing.
        currentFragment = practiceTabFragment != null && !practiceTabFragment.isHidden() ? practiceTabFragment : onLineExamTabFragment;
        initTab();
        setTab(type);

    }

    private void initTab() {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            // Final copy for the listener, so child i selects tab i.
            final int index = i;
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            childV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(index);
                }
            });
        }
    }


    public void setTab(int index) {
        System.out.println("index:"+index);
        for (int i = 0; i < tabV.getChildCount(); i++) {
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            TextView textT = (TextView) childV.getChildAt(0);

            if (i == index) {
                switch (i) {
                    case 0:
                        textT.setTextColor(getResources().getColor(R.color.text_white));
                        textT.setBackgroundResource(R.drawable.fillet_half_10_green_left_bg);
                        // Reuses a restored or earlier instance, so switching back keeps that
                        // tab's state.
                        if (onLineExamTabFragment==null) {
                            onLineExamTabFragment = new OnLineExamTabFragment();
                        }
                    switchContent( onLineExamTabFragment);

                    break;

                case 1:
                    textT.setTextColor(getResources().getColor(R.color.text_white));
                    textT.setBackgroundResource(R.drawable.fillet_half_10_green_right_bg);
                    if (practiceTabFragment==null) {
                        practiceTabFragment = new PracticeTabFragment();
                    }
                    switchContent( practiceTabFragment);
                    break;
            }
        }
        else {
            switch (i) {
                case 0:
                    textT.setTextColor(getResources().getColor(R.color.text_00_green));
                    textT.setBackgroundResource(R.drawable.fillet_half_10_frame_green_left_bg);

                    break;

                case 1:
                    textT.setTextColor(getResources().getColor(R.color.text_00_green));
                    textT.setBackgroundResource(R.drawable.fillet_half_10_frame_green_right_bg);
                    break;

            }
        }
    }
}

    public void switchContent( Fragment fragment) {
        try {

            FragmentTransaction t = fm.beginTransaction();
            if (currentFragment != null) {

                t.hide(currentFragment);
            }

            if (!fragment.isAdded()) {
                // The tag follows the field holding the fragment and matches the names looked up
                // in initView; anything other than practiceTabFragment is tagged exam.
                t.add(R.id.practice_content, fragment, fragment == practiceTabFragment ? "practice" : "exam");
            }
            t.show(fragment);
            // Allowing state loss lets a switch made after the state is saved go through instead
            // of throwing.
            t.commitAllowingStateLoss();
            // Updated only after the commit call; if anything throws, the catch leaves the
            // previous fragment as current.
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }

}
