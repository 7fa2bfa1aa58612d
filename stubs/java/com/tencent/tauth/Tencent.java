/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (QQ share). QQ itself can't be had here: a share
 * completes at once through its listener's onComplete, as QQ answers once the user has sent it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new Bundle(params));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new Bundle(params));
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) return false;
		if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
		else listener.onComplete(data == null ? null : data.getExtras());
		return true;
	}
}
