package com.ixlavan.education.views.dialog;

import android.content.Context;

/**
 * Time-up dialog with one "确定" button. It cannot be cancelled: the paper has to be handed in.
 */
public class TimeOutDialog extends SimpleDialog {

	public interface OnTimeOutDialogResultListener {
		void onResult();
	}

	public TimeOutDialog(Context context, String message) {
		super(context, message, false);
		setCancelable(false);
	}

	public void setOnTimeOutDialogResultListener(final OnTimeOutDialogResultListener listener) {
		setOnSimpleDialogResultListener(new OnSimpleDialogResultListener() {
			@Override
			public void onResult() {
				listener.onResult();
			}
		});
	}
}
