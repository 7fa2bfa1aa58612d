/*
 * Shows a list of questions as a swipeable pager. Its host, TrainingActivity when type is 0 and
 * ErrorTrainingActivity otherwise, is told of page changes and edge drags under the
 * Constant.singleCheck key. onCreateView restores the list and type from the arguments, and
 * initView reads the pager's private edge effects by reflection and attaches an
 * ErrorTraningAdapter that asks getFragment for each page. The fragment registers with the default
 * EventBus when constructed and unregisters in onDestroy, so a CheckEB event in between advances
 * one question. notifi removes one question and names the next one for the host.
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
import com.ixlavan.education.bean.CheckEB;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.MapUtil;

public class TrainingSingleFragment extends Fragment implements IViewPageFragment {
    private View mainV;
    private ViewPager viewPager;
    List<Map<String, Object>> list;

    ErrorTraningAdapter errordapter;

    int type;

    /**
     * Set by the first getInstance call and then returned as is, whatever list and type later
     * calls pass.
     */
    public static TrainingSingleFragment instance;

    TrainingActivity activity;

    ErrorTrainingActivity errorActivity;

    EdgeEffectCompat leftEdge;
    EdgeEffectCompat rightEdge;

    public static TrainingSingleFragment getInstance(List<Map<String, Object>> list, int type) {
        if (instance == null) {
            instance = new TrainingSingleFragment(list, type);
        }
        return instance;
    }

    public TrainingSingleFragment() {
        // Registering here covers both constructors, since the list constructor starts with
        // this(); onDestroy holds the matching unregister.
        EventBus.getDefault().register(this);
    }

    public TrainingSingleFragment(List<Map<String, Object>> list, int type) {
        this();
        // Kept in the arguments, so a fragment that the system restores keeps its questions.
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list);
        args.putInt("type", type);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (List<Map<String, Object>>) getArguments().getSerializable("list");
        type = getArguments().getInt("type");
        mainV = inflater.inflate(R.layout.fragment_training_single, null);
        initView();
        return mainV;
    }

    private void initView() {
        if (type == 0) {
            activity = (TrainingActivity) getActivity();
        } else {
            errorActivity = (ErrorTrainingActivity) getActivity();
        }
        // No page is reported to the host before the first swipe here; the host only hears from
        // onPageSelected and the edge checks.
        viewPager = (ViewPager) mainV.findViewById(R.id.viewpager);

        //通过映射获取私有属性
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
                    activity.setPosiotonDes(i, Constant.singleCheck);
                } else {
                    errorActivity.setPosiotonDes(i, Constant.singleCheck);
                }
            }

            // An unfinished edge effect means the user dragged past the last or first page, which
            // moves to the next or previous tab with this fragment's key, singleCheck.
            @Override
            public void onPageScrollStateChanged(int i) {
                /**
                 * 监听viewPager的滑动状态
                 */
                if (rightEdge != null && !rightEdge.isFinished()) {

                    //最右，表示还有下一页
                    if (type == 0) {
                        activity.setNextTab(Constant.singleCheck);
                    } else {
                        errorActivity.setNextTab(Constant.singleCheck);
                    }
                }
                if (leftEdge != null && !leftEdge.isFinished()) {
                    if (type == 0) {
                        activity.setLastTab(Constant.singleCheck);
                    } else {
                        errorActivity.setLastTab(Constant.singleCheck);
                    }

                }
            }
        });
    }

    /**
     * Under EventBus naming, this runs on the main thread. It moves to the next question, and on
     * the last one it calls setNextTab(singleCheck) on the host.
     */
    public void onEventMainThread(CheckEB check) {
        // Example: with 5 questions, pages 0 to 3 each advance by one, and on page 4 the host
        // switches tab instead. After notifi shrinks the list, the new size sets this limit.
        if (viewPager.getCurrentItem() < list.size() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else if (type == 0) {
            activity.setNextTab(Constant.singleCheck);
        } else {
            errorActivity.setNextTab(Constant.singleCheck);
        }
    }

    public void setPage(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * Drops the first question whose "quesid" matches. If the list held at least two, it passes
     * the host the next question's id, or the previous one's when the match was last. Example:
     * with ids [a, b], notifi("a") sends "b" and leaves [b]. The adapter is refreshed even when
     * nothing matched.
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

                // Removal comes after the neighbour lookup, so i+1 and i-1 still named the old
                // neighbours.
                list.remove(i);
                break;
            }

        }


        errordapter.notifyDataSetChanged();
    }

    @Override
    public Fragment getFragment(int position) {
        // Returns a new ExaminationFragment for any position, with 0 as the first argument and
        // both flags read from Constant at the moment the page is made.
        return new ExaminationFragment(0, Constant.showAnswer, Constant.canCheck);
    }

    @Override
    public void setPosition(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in the empty constructor, so CheckEB events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
