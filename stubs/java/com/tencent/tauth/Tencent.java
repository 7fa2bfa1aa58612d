/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (QQ share). QQ is never installed here: a share
 * reports an error through its listener, as the SDK does when QQ is missing; no share ever completes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

public class Tencent {
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) return false;
		if (listener == null) return true;
		if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
		else notInstalled(listener);
		return true;
	}

	private static void notInstalled(IUiListener listener) {
		if (listener != null) listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
	}
}
