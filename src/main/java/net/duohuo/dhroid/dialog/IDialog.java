package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;

public interface IDialog {

	void showToastShort(Context context, String msg);

	/** Shows a modal progress dialog with msg; null when context is not a live Activity. */
	Dialog showProgressDialog(Context context, String msg);
}
