/*
 * Platform version of IDialog. Toasts go through an application context. A progress dialog is
 * shown only for an Activity that is still running, and callers get null otherwise.
 */
package net.duohuo.dhroid.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import net.duohuo.dhroid.ioc.IocContainer;

/** The IDialog that IocContainer hands out; platform widgets only. */
public class DialogImpl implements IDialog {

	@Override
	public void showToastShort(Context context, String msg) {
		// The application context keeps no Activity alive after it ends; with a null context it
		// falls back to the one IocContainer received in initApplication.
		Context c = context != null ? context.getApplicationContext() : IocContainer.getShare().getApplicationContext();
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public Dialog showProgressDialog(Context context, String msg) {
		// A dialog needs an Activity window, so any other context, or an Activity that is
		// finishing, yields null.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
