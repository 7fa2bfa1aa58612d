/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat itself can't be had here:
 * the API it hands out reports WeChat as installed, answers a share request the way WeChat does once the user
 * has sent it (it starts the app's <package>.wxapi.WXEntryActivity with the response in the intent), and takes
 * a payment request without ever bringing back a paid result.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	private static final String RESP_CODE = "_wxapi_resp_errcode", RESP_TRANSACTION = "_wxapi_resp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(RESP_CODE)) return false;
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(RESP_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(RESP_TRANSACTION);
				handler.onResp(resp);
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendMessageToWX.Req)) return true;
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra(RESP_CODE, BaseResp.ErrCode.ERR_OK).putExtra(RESP_TRANSACTION, req.transaction);
				if (!(context instanceof Activity)) answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}
		};
	}
}
