/*
 * Shows a list of questions as a swipeable pager backed by SimpleMyPagerAdapter. It tells the host
 * activity, TrainingActivity when type is 0 and ErrorTrainingActivity otherwise, about the shown
 * page and edge drags under the Constant.noCheck key. onCreateView restores the list and type from
 * the arguments before initView runs. initView reads the pager's private edge effects by
 * reflection, so the scroll listener can tell when a drag went past the first or last page. The
 * adapter gets each page from getFragment, and setPage and setPosition move the pager directly.
 */
package com.ixlavan.education.activity.practice.training;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlavan.education.R;
import com.ixlavan.education.adapter.IViewPageFragment;
import com.ixlavan.education.adapter.SimpleMyPagerAdapter;
import com.ixlavan.education.api.Constant;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class TrainingSubjectiveFragment extends Fragment implements IViewPageFragment {
    private View mainV;
    private ViewPager viewPager;
    List<Map<String, Object>> list;
    int type;
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;
    /**
     * Set by the first getInstance call and then returned as is, whatever list and type later
     * calls pass.
     */
    public static TrainingSubjectiveFragment instance;

    public static TrainingSubjectiveFragment getInstance(List<Map<String, Object>> list, int type) {
        if (instance == null) {
            instance = new TrainingSubjectiveFragment(list, type);
        }
        return instance;
    }

    /**
     * initView sets only the host that matches type; the other stays null.
     */
    TrainingActivity activity;
    ErrorTrainingActivity errorActivity;

    public TrainingSubjectiveFragment() {
    }

    public TrainingSubjectiveFragment(List<Map<String, Object>> list, int type) {
        // Kept in the arguments, so a fragment that the system restores keeps its questions.
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list);
        args.putInt("type", type);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, not in the constructor, so a fragment re-created through the empty
        // constructor still gets its list and type.
        list = (List<Map<String, Object>>) getArguments().getSerializable("list");
        type = getArguments().getInt("type");
        mainV = inflater.inflate(R.layout.fragment_training_subjective, null);
        initView();
        return mainV;
    }

    private void initView() {
        if (type == 0) {
            activity = (TrainingActivity) getActivity();
        } else {
            errorActivity = (ErrorTrainingActivity) getActivity();
        }
        if (type == 0) {
            // Reports page 0 at once, since ViewPager does not call onPageSelected for the page it
            // shows first.
            activity.setPosiotonDes(0, Constant.noCheck);
        } else {
            errorActivity.setPosiotonDes(0, Constant.noCheck);
        }
        viewPager = (ViewPager) mainV.findViewById(R.id.viewpager3);
        // If either private field lookup throws, the exception is caught, both edges stay null and
        // edge drags never switch tabs.
        try {
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");

            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                leftEdge = (EdgeEffectCompat) leftEdgeField.get(viewPager);
                rightEdge = (EdgeEffectCompat) rightEdgeField.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is held only in this local, and no method here removes questions, so the
        // pages follow the list as restored.
        SimpleMyPagerAdapter adapter = new SimpleMyPagerAdapter(getActivity().getSupportFragmentManager(), list, this);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (type == 0) {
                    activity.setPosiotonDes(i, Constant.noCheck);
                } else {
                    errorActivity.setPosiotonDes(i, Constant.noCheck);
                }
            }

            // An unfinished edge effect means the user dragged past the last or first page, which
            // moves to the next or previous tab with key noCheck.
            @Override
            public void onPageScrollStateChanged(int i) {
                /**
                 * 监听viewPager的滑动状态
                 */
                if (rightEdge != null && !rightEdge.isFinished()) {

                    //最右，表示还有下一页
                    if (type == 0) {
                        activity.setNextTab(Constant.noCheck);
                    } else {
                        errorActivity.setNextTab(Constant.noCheck);
                    }
                }
                if (leftEdge != null && !leftEdge.isFinished()) {
                    if (type == 0) {
                        activity.setLastTab(Constant.noCheck);
                    } else {
                        errorActivity.setLastTab(Constant.noCheck);
                    }

                }
            }
        });
    }

    public void setPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public Fragment getFragment(int position) {
        // Returns a new ExaminationFragment for any position, with -1 as the first argument and
        // both flags read from Constant when the page is made.
        return new ExaminationFragment(-1, Constant.showAnswer, Constant.canCheck);
    }

    @Override
    public void setPosition(int position) {
        // Same jump as setPage, reached through the IViewPageFragment interface.
        viewPager.setCurrentItem(position);
    }
}
