/*
 * Each share method first returns with a toast when the share map is null, then builds its request
 * from the map's title, des, img and url strings. QQ and QQ Zone start from the same Bundle made
 * by qqParams and differ in how the image is passed and in the type handed to BaseUiListener,
 * which reports the outcome. WeChat sends a webpage message with title, description and url but no
 * image, after checking that WeChat is installed.
 */
package com.ixlavan.education.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ixlavan.education.api.Constant;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.util.MapUtil;

/**
 * Hands the server's share data (title, des, img, url) to QQ, QQ Zone or WeChat.
 */
public class ShareUtil {

	/**
	 * Returns true, after a toast, only for a null map. An empty map or missing keys still share
	 * whatever MapUtil.getString gives for them.
	 */
	private static boolean noContent(Activity activity, Map<String, Object> shareMap) {
		if (shareMap != null)
			return false;
		IocContainer.getShare().get(IDialog.class).showToastShort(activity, "暂无分享内容");
		return true;
	}

	private static Bundle qqParams(Map<String, Object> shareMap) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", MapUtil.getString(shareMap, "title"));
		params.putString("summary", MapUtil.getString(shareMap, "des"));
		params.putString("targetUrl", MapUtil.getString(shareMap, "url"));
		return params;
	}

	public static void QQShare(Activity activity, Map<String, Object> shareMap) {
		if (noContent(activity, shareMap))
			return;
		Bundle params = qqParams(shareMap);
		// QQ takes the image as a single URL string.
		params.putString("imageUrl", MapUtil.getString(shareMap, "img"));
		// A new Tencent instance is made for each share, and the listener reports type "qq".
		Tencent.createInstance(Constant.QQ_APPID, activity).shareToQQ(activity, params,
				new BaseUiListener(activity, "qq"));
	}

	public static void QQZOneShare(Activity activity, Map<String, Object> shareMap) {
		if (noContent(activity, shareMap))
			return;
		Bundle params = qqParams(shareMap);
		ArrayList<String> images = new ArrayList<>();
		images.add(MapUtil.getString(shareMap, "img"));
		// QQ Zone takes images as a string list under the same key, here holding the one img
		// entry.
		params.putStringArrayList("imageUrl", images);
		Tencent.createInstance(Constant.QQ_APPID, activity).shareToQzone(activity, params,
				new BaseUiListener(activity, "zone"));
	}

	/**
	 * flag 0 shares to a WeChat chat, 1 to the WeChat timeline.
	 */
	public static void wechatShare(int flag, Activity activity, Map<String, Object> shareMap) {
		if (noContent(activity, shareMap))
			return;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.WX_APP_KEY);
		// registerApp runs on every share, before the installed check.
		api.registerApp(Constant.WX_APP_KEY);
		if (!api.isWXAppInstalled()) {
			IocContainer.getShare().get(IDialog.class).showToastShort(activity, "请安装微信!");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = MapUtil.getString(shareMap, "url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = MapUtil.getString(shareMap, "title");
		msg.description = MapUtil.getString(shareMap, "des");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond suffix makes each request's transaction string distinct, for example
		// "webpage" followed by the current time in ms.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Any flag other than 0 picks the timeline, not only 1.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
