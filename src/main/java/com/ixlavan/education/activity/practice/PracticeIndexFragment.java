/*
 * Shows two switchable tabs, an exam tab and a practice tab, in a child fragment container.
 * onCreateView inflates the layout, puts a click listener on each child of the tab strip, then
 * selects tab 0. setTab restyles every tab button and, for the chosen one, calls switchContent,
 * which hides the fragment shown before and adds or shows the new one. currentFragment is the
 * state shared between these calls, so tab changes must go through switchContent to keep it
 * matching what is visible. This fragment keeps one static instance, and the tab fragments are
 * obtained through their getInstance methods.
 */
package com.ixlavan.education.activity.practice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavan.education.R;

public class PracticeIndexFragment extends Fragment {
    View mainV;
    private LinearLayout tabV;
    private FragmentManager fm;
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    static PracticeIndexFragment instance;

    /**
     * The fragment last passed to switchContent, hidden on the next switch; null until the first
     * tab is selected.
     */
    private Fragment currentFragment;

    public static PracticeIndexFragment getInstance(){
        if(instance==null){
            instance=new PracticeIndexFragment();
        }
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from a container are not applied.
        mainV = inflater.inflate(R.layout.fragment_practice_index, null);
        initView();
        initTab();
        // Tab 0 is selected on every view creation, so the exam tab always shows first.
        setTab(0);
        return mainV;
    }

    private void initView() {
        tabV = (LinearLayout) mainV.findViewById(R.id.tab);
        // The child manager places the tab fragments inside this fragment's R.id.content
        // container.
        fm = getChildFragmentManager();
    }
    private void initTab() {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            // Copied to a final local so each listener keeps its own index, e.g. the second child
            // calls setTab(1).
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

    /**
     * Only indices 0 and 1 have styling and content. An index that matches no child only restyles
     * every tab as unselected and switches nothing.
     */
    public void setTab(int index) {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            RelativeLayout childV = (RelativeLayout) tabV.getChildAt(i);
            TextView textT = (TextView) childV.getChildAt(0);

            if (i == index) {
                switch (i) {
                    case 0:
                        textT.setTextColor(getActivity().getResources().getColor(R.color.text_white));
                        textT.setBackgroundResource(R.drawable.fillet_half_10_green_left_bg);
                        switchContent(OnLineExamTabFragment.getInstance());

                        break;

                    case 1:
                        textT.setTextColor(getActivity().getResources().getColor(R.color.text_white));
                        textT.setBackgroundResource(R.drawable.fillet_half_10_green_right_bg);
                        switchContent(PracticeTabFragment.getInstance());
                        break;
                }
            } else {
                switch (i) {
                    case 0:
                        textT.setTextColor(getActivity().getResources().getColor(R.color.text_00_green));
                        textT.setBackgroundResource(R.drawable.fillet_half_10_frame_green_left_bg);

                        break;

                    case 1:
                        textT.setTextColor(getActivity().getResources().getColor(R.color.text_00_green));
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

            // A fragment is added only on its first display; later switches just show it again,
            // keeping its views and state.
            if (!fragment.isAdded()) {
                t.add(R.id.content, fragment);
            }
            t.show(fragment);
            // Allowing state loss lets a switch made after onSaveInstanceState go through instead
            // of throwing, though that change may be lost on restore.
            t.commitAllowingStateLoss();
            currentFragment = fragment;
        } catch (Exception e) {
        }
    }


}
