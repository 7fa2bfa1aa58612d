package com.ixlavan.education.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavan.education.activity.main.LoginActivity;
import com.ixlavan.education.bean.User;

/**
 * Login gate: runs the callback's onisLogin at once when a user is logged in, otherwise opens
 * the login screen and calls onLoginFail.
 */
public class UserInfoManage {

	private static UserInfoManage instance;

	public static UserInfoManage getInstance() {
		if (instance == null) {
			instance = new UserInfoManage();
		}
		return instance;
	}

	public void checkLogin(Context context, LoginCallBack callBack) {
		if (User.getInstance().isLogin()) {
			callBack.onisLogin();
			return;
		}
		Intent it = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity))
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		callBack.onLoginFail();
	}

	public interface LoginCallBack {
		void onisLogin();

		void onLoginFail();
	}
}
