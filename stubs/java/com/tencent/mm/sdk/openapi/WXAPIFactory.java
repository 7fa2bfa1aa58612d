/*
 * Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat is never installed here:
 * the API it hands out registers nothing, sends nothing and carries no WeChat callbacks, so no share or
 * payment ever completes through it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean isWXAppSupportAPI() {
				return false;
			}
		};
	}
}
