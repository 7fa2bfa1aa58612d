/*
 * Shows a list of questions as a swipeable pager of ExaminationFragment pages. It reports page
 * changes and edge drags to the host activity under the Constant.moreCheck key. onCreateView
 * restores the list and type from the arguments. initView then picks the host (TrainingActivity
 * when type is 0, ErrorTrainingActivity otherwise), reads the pager's private edge effects by
 * reflection and attaches an ErrorTraningAdapter that calls getFragment for its pages. notifi
 * drops one question, tells the host which question to show next and refreshes the adapter, while
 * setPage and setPosition jump the pager.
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
import com.ixlavan.education.adapter.ErrorTraningAdapter;
import com.ixlavan.education.adapter.IViewPageFragment;
import com.ixlavan.education.api.Constant;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

public class TrainingCheckFragment extends Fragment implements IViewPageFragment {
    private View mainV;
    private ViewPager viewPager;
    List<Map<String, Object>> list;

    ErrorTraningAdapter errordapter;
    /**
     * 0 makes TrainingActivity the host and any other value makes ErrorTrainingActivity the host;
     * initView sets only the matching one of the two host fields below.
     */
    int type;
    TrainingActivity activity;
    ErrorTrainingActivity errorActivity;

    /**
     * Set by the first getInstance call and then returned as is, whatever list and type later
     * calls pass.
     */
    public static TrainingCheckFragment instance;
    /**
     * The pager's own over-scroll effects, read by reflection in initView; if that lookup throws
     * they stay null and edge drags never switch tabs.
     */
    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;

    public static TrainingCheckFragment getInstance(List<Map<String, Object>> list, int type) {
        if (instance == null) {
            instance = new TrainingCheckFragment(list, type);
        }
        return instance;
    }

    public TrainingCheckFragment() {
    }

    public TrainingCheckFragment(List<Map<String, Object>> list, int type) {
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
        mainV = inflater.inflate(R.layout.fragment_training_check, null);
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
            activity.setPosiotonDes(0, Constant.moreCheck);
        } else {
            errorActivity.setPosiotonDes(0, Constant.moreCheck);
        }
        viewPager = (ViewPager) mainV.findViewById(R.id.viewpager2);
        //通过映射获取私有属性
        try {
            // Looks up ViewPager's private fields by name; if either lookup throws, the exception
            // is caught and both edge fields stay null.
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

        errordapter = new ErrorTraningAdapter(getActivity().getSupportFragmentManager(), list, this);
        viewPager.setAdapter(errordapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (type == 0) {
                    activity.setPosiotonDes(i, Constant.moreCheck);
                } else {
                    errorActivity.setPosiotonDes(i, Constant.moreCheck);
                }
            }

            // An unfinished edge effect means the user dragged past the last or first page, which
            // moves to the next or previous tab. moreCheck is this fragment's tab key and is passed
            // on every host call.
            @Override
            public void onPageScrollStateChanged(int i) {
                /**
                 * 监听viewPager的滑动状态
                 */
                if (rightEdge != null && !rightEdge.isFinished()) {

                    //最右，表示还有下一页
                    if (type == 0) {
                        activity.setNextTab(Constant.moreCheck);
                    } else {
                        errorActivity.setNextTab(Constant.moreCheck);
                    }
                }
                if (leftEdge != null && !leftEdge.isFinished()) {
                    if (type == 0) {
                        activity.setLastTab(Constant.moreCheck);
                    } else {
                        errorActivity.setLastTab(Constant.moreCheck);
                    }

                }
            }
        });
    }

    /**
     * Removes the first question whose "quesid" equals questionid. When the list held at least
     * two, it gives the host the id of the following question, or of the one before when the
     * removed one was last. Example: with ids [a, b, c], notifi("c") sends "b" and leaves [a, b];
     * on a one-item list nothing is sent and the list ends empty. With no match the list stays as
     * it was, but the adapter is still refreshed.
     */
    public void notifi(String questionid) {


        for (int i = 0; i < list.size(); i++) {

            if (MapUtil.getString(list.get(i), "quesid").equals(questionid)) {

                String nextquestionid = "";
                if (i < list.size() - 1) {
                    nextquestionid = MapUtil.getString(list.get(i + 1), "quesid");
                } else if (i > 0) {
                    nextquestionid = MapUtil.getString(list.get(i - 1), "quesid");
                }

                if (type == 0 && list.size() > 1) {
                    activity.setQuestionId(nextquestionid);
                } else if (list.size() > 1) {
                    errorActivity.setQuestionId(nextquestionid);
                }
                // The neighbour id is read before this removal, while i+1 and i-1 still point at
                // the old neighbours.
                list.remove(i);
                break;
            }

        }

        errordapter.notifyDataSetChanged();
    }

    public void setPage(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public Fragment getFragment(int position) {
        // Returns a new ExaminationFragment for any position. The first argument is 1 here,
        // against 0 and -1 in the other question fragments, and both flags are read from Constant
        // when the page is made.
        return new ExaminationFragment(1, Constant.showAnswer, Constant.canCheck);
    }

    @Override
    public void setPosition(int position) {
        viewPager.setCurrentItem(position);
    }
}
