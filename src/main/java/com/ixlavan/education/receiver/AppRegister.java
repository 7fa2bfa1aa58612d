/*
 * Broadcast receiver that, on any broadcast it receives, creates a WeChat API object for the
 * context and registers the app under Constant.WX_APP_KEY; the Intent is ignored.
 */
package com.ixlavan.education.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavan.education.api.Constant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context,null);
		api.registerApp(Constant.WX_APP_KEY);
	}

}
