/*
 * Picks the first screen after launch from values stored in UserPerference. initView loads them
 * into per. When isFirst is 0 it waits 2 seconds, opens GuidanceActivity and stores isFirst as 1.
 * When the stored name or password is empty it waits 1 second and opens MainActivity. Otherwise it
 * logs in through PostPresenter, which gathers the credentials from getvalue, and then goes on to
 * MainActivity whether or not the login worked; both delayed steps run on mHandler and finish the
 * splash.
 */
package com.ixlavan.education.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixlavan.education.R;
import com.ixlavan.education.api.API;
import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.User;
import com.ixlavan.education.utils.UserPerference;
import com.ixlavan.education.vp.IPostView;
import com.ixlavan.education.vp.PostModel;
import com.ixlavan.education.vp.PostPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class SplashActivity extends EducationBaseActivity implements IPostView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }


    /**
     * Built during construction, so it is tied to the main thread's looper and the delayed
     * runnables below can start activities.
     */
    private final Handler mHandler = new Handler();

    @Override
    public void initView() {
        // per must be loaded before login(), because getvalue reads the name and password from it
        // when the presenter collects the fields.
        per = IocContainer.getShare().get(UserPerference.class);
        per.load();

        if (per.isFirst == 0) {
            first();
        } else {
            if (TextUtils.isEmpty(per.getName()) || TextUtils.isEmpty(per.getPswd())) {
                notFirst();
            } else {
                login();
            }
        }
    }

    private void first(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(self,GuidanceActivity.class);
                startActivity(intent);
                // Setting isFirst to 1 and committing it makes every later launch skip the guide
                // and take the else branch.
                per.isFirst = 1;
                per.commit();
                finishWithoutAnim();
            }
        }, 2000);
    }

    private void login() {
        PostPresenter pre = new PostPresenter(self, API.login);
        pre.setIPostView(this);
        pre.excuse(new BeanCallBack<HashMap<String, Object>>(self, "登录中...") {
            @Override
            public void onsuccessUI(DResponse<HashMap<String, Object>> response, Call call) {
                if (response.isSuccess()) {
                    HashMap<String, Object> map = response.data;
                    showToast("登录成功!");
                    //save to Singleton
                    User user = User.getInstance();
                    user.setLogin(true);
                    user.setUserid(MapUtil.getString(map, "id"));
                }
                // Reached on a successful and on an unsuccessful response alike; together with
                // onErray this means login trouble never blocks the way to MainActivity.
                notFirst();
            }

            @Override
            public void onErray() {
                notFirst();
            }
        }.setFormWhat("data"));
    }

    private void notFirst(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(self,MainActivity.class);
                startActivity(intent);
                finishWithoutAnim();
            }
        }, 1000);
    }

    UserPerference per;

    @Override
    public List<PostModel> getvalue() {
        List<PostModel> list = new ArrayList<>();
        PostModel name = new PostModel("name", per.getName(), "请输入手机号");
        PostModel pswd = new PostModel("pswd", per.getPswd(), "请输入密码");
        list.add(name);
        list.add(pswd);
        return list;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;//不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event);//继续执行父类其他点击事件
    }
}
