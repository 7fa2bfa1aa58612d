/*
 * Receives the outcome of a Tencent QQ share. Complete, error and cancel each show a short toast
 * through the IocContainer's IDialog, and only complete also posts the ShareEB with this
 * listener's type string.
 */
package com.ixlavan.education.utils;

import android.app.Activity;

import com.ixlavan.education.bean.ShareEB;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

/**
 * Result of a QQ ("qq") or QQ Zone ("zone") share; a success is posted as ShareEB.
 */
public class BaseUiListener implements IUiListener {

	private Activity activity;
	/**
	 * Passed into ShareEB so that subscribers can tell which target the share went to.
	 */
	private String type;

	public BaseUiListener(Activity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	private void toast(String msg) {
		// The dialog is fetched from the container on every toast rather than held in a field.
		IocContainer.getShare().get(IDialog.class).showToastShort(activity, msg);
	}

	@Override
	public void onComplete(Object response) {
		toast("分享成功!");
		EventBus.getDefault().post(new ShareEB(type));
	}

	@Override
	public void onError(UiError error) {
		toast("分享失败");
	}

	@Override
	public void onCancel() {
		toast("分享取消!");
	}
}
