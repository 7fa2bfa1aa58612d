package net.duohuo.dhroid.callback;

import android.content.Context;

/** The array at setFormWhat's path arrives as response.list (an ArrayList; null when absent). */
public abstract class ListBeanCallBack<T> extends DCallBack<T> {

	public ListBeanCallBack(Context context) {
		super(context, null);
	}

	/** showProgress: a progress dialog with a default text while the request runs. */
	public ListBeanCallBack(Context context, boolean showProgress) {
		super(context, showProgress ? LOADING : null);
	}

	public ListBeanCallBack<T> setFormWhat(String fromWhat) {
		this.fromWhat = fromWhat;
		return this;
	}
}
