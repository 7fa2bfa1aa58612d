/*
 * Builds the personal home page. Its header shows nickname, avatar, balance and an unread-message
 * dot, and its entries open the collection, notes, wrong-answer, purchase, feedback, message,
 * profile and password screens. Whenever the page resumes or is shown again, it fetches
 * API.userInfo and copies the profile into the shared User singleton. It also resolves school and
 * zhuanye names from the id lists in the same reply, then redraws the header. An EditInfoEB event
 * only redraws from the cached User, without a new request. SelectSchoolActivity later reads the
 * school and zhuanye lists stored here.
 */
package com.ixlavan.education.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlavan.education.R;
import com.ixlavan.education.activity.main.ChangePasswordActivity;
import com.ixlavan.education.activity.person.collect.MyCollectActivity;
import com.ixlavan.education.api.API;
import com.ixlavan.education.bean.EditInfoEB;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.views.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.GetRequest;
import net.duohuo.dhroid.util.MapUtil;
import net.duohuo.dhroid.util.ViewUtil;

import okhttp3.Call;

public class PersonIndexFragment extends Fragment implements View.OnClickListener {

    /**
     * getInstance creates this only on its first call, and every later call returns the same
     * fragment object.
     */
    static PersonIndexFragment instance;
    View mainV;
    User user;
    RoundImageView headI;
    HashMap<String, Object> userData;
    private boolean hidden = false;

    public static PersonIndexFragment getInstance() {
        if (instance == null) {
            instance = new PersonIndexFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainV = inflater.inflate(R.layout.fragment_person_index, null);
        // Paired with the unregister in onDestroy, so a rebuilt view keeps the one registration.
        // Keep both calls together when moving either one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initView must follow the inflate because it looks up every view inside mainV.
        initView();
        return mainV;
    }

    private void initView() {
        user = User.getInstance();
        headI = mainV.findViewById(R.id.head);
        headI.setOnClickListener(this);
        mainV.findViewById(R.id.collect).setOnClickListener(this);
        mainV.findViewById(R.id.note).setOnClickListener(this);
        mainV.findViewById(R.id.feedback).setOnClickListener(this);
        mainV.findViewById(R.id.error).setOnClickListener(this);
        mainV.findViewById(R.id.bought).setOnClickListener(this);
        mainV.findViewById(R.id.right_icon).setOnClickListener(this);
        mainV.findViewById(R.id.edit).setOnClickListener(this);
        mainV.findViewById(R.id.changePwd).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here and again in onHiddenChanged covers two cases. The page updates when the
        // user returns from another screen, and also when this fragment is hidden and then shown
        // instead of being replaced.
        getUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUserInfo();
        }
    }

    private void getUserInfo() {
        GetRequest request = new GetRequest(API.userInfo);
        // The reply updates views through mainV, which is the view built by the latest
        // onCreateView.
        request.execute(new BeanCallBack<HashMap<String, Object>>(getActivity()) {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    // The reply holds the profile under "data", and the "school" and "zhuanye"
                    // option lists sit at its top level beside it.
                    userData = response.data;
                    Map<String,Object> userDetailMap= MapUtil.getMap(userData,"data");
                    ViewUtil.bindView(mainV.findViewById(R.id.money), "余额: ￥" + MapUtil.getString(userDetailMap, "money"));
                    int msgcount = MapUtil.getInt(userDetailMap, "msgcount");
                    // A msgcount of 0 hides the dot and any other value shows it. bindInfo repeats
                    // this check later from the stored count.
                    mainV.findViewById(R.id.right_dot).setVisibility(msgcount == 0 ? View.GONE : View.VISIBLE);
                    user.setName(MapUtil.getString(userDetailMap, "name"));
                    user.setFaceurl(MapUtil.getString(userDetailMap, "faceurl"));
                    user.setMsgcount(MapUtil.getInt(userDetailMap, "msgcount"));
                    user.setPhone(MapUtil.getString(userDetailMap,"phone"));
                    user.setBirth(MapUtil.getString(userDetailMap,"birth"));
                    user.setSchoolid(MapUtil.getString(userDetailMap,"schoolid"));
                    user.setZhuanyeid(MapUtil.getString(userDetailMap,"zhuanyeid"));
                    user.setSchoolList(MapUtil.getMapList(userData,"school"));
                    user.setZhuanyeList(MapUtil.getMapList(userData,"zhuanye"));
                    // An entry matches only if its id is a String equal to the profile's id, for
                    // example id "12" against schoolid "12". If nothing matches, User keeps its
                    // previous school name.
                    if (user.getSchoolList()!=null){
                        for (Map<String, Object> m : user.getSchoolList()) {
                            if (m.get("id").equals(MapUtil.getString(userDetailMap, "schoolid"))) {
                                user.setSchoolName(MapUtil.getString(m, "name"));
                                break;
                            }
                        }
                    }
                    // The zhuanye name is resolved the same way, and a missing match likewise
                    // leaves the old name in User.
                    if (user.getZhuanyeList()!=null){
                        for (Map<String, Object> m : user.getZhuanyeList()) {
                            if (m.get("id").equals(MapUtil.getString(userDetailMap, "zhuanyeid"))) {
                                user.setZhuanyeName(MapUtil.getString(m,"name"));
                                break;
                            }
                        }
                    }
                    // bindInfo runs last so it draws the name, avatar and dot that were just
                    // stored in User.
                    bindInfo();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both head and edit open EditInfoActivity. collect and note share MyCollectActivity and
        // differ only in the title and the type extra, 0 or 1.
        switch (v.getId()) {
            case R.id.collect: {
                Intent it = new Intent(getActivity(), MyCollectActivity.class);
                it.putExtra("title", "我的收藏");
                it.putExtra("type", 0);
                startActivity(it);
                break;
            }
            case R.id.head: {
                Intent it = new Intent(getActivity(), EditInfoActivity.class);
                startActivity(it);
                break;
            }
            case R.id.feedback: {
                Intent it = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(it);
                break;
            }
            case R.id.right_icon: {
                Intent it = new Intent(getActivity(), MessageActivity.class);
                startActivity(it);
                break;
            }
            case R.id.edit: {
                Intent it = new Intent(getActivity(), EditInfoActivity.class);
                startActivity(it);
                break;
            }
            case R.id.error: {
                Intent it = new Intent(getActivity(), ErrorSubjectColumnActivity.class);
                it.putExtra("title", "我的错题");
                startActivity(it);
                break;
            }
            case R.id.bought: {
                Intent it = new Intent(getActivity(), MyPurchaseActivity.class);
                startActivity(it);
                break;
            }
            case R.id.note: {
                Intent it = new Intent(getActivity(), MyCollectActivity.class);
                it.putExtra("title", "我的笔记");
                it.putExtra("type", 1);
                startActivity(it);
                break;
            }
            case R.id.changePwd: {
                Intent it = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(it);
                break;
            }
        }
    }

    private void bindInfo() {
        // Reads only from User, so it can run without a network reply, as the EditInfoEB handler
        // does.
        ViewUtil.bindView(mainV.findViewById(R.id.nickname), user.getName());
        ViewUtil.bindNetImage((ImageView) mainV.findViewById(R.id.head), user.getFaceurl(), "head");
        mainV.findViewById(R.id.right_dot).setVisibility(user.getMsgcount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * EventBus calls onEventMainThread on the main thread, so the view updates in bindInfo are
     * allowed. MessageActivity posts this event when it finishes.
     */
    public void onEventMainThread(EditInfoEB event) {
        bindInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
