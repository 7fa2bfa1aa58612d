package net.duohuo.dhroid.callback;

import android.content.Context;

/** The value at setFormWhat's path (an object; the whole envelope without a path) arrives as response.data. */
public abstract class BeanCallBack<T> extends DCallBack<T> {

	public BeanCallBack(Context context) {
		super(context, null);
	}

	public BeanCallBack(Context context, String progressMsg) {
		super(context, progressMsg);
	}

	/** showProgress: a progress dialog with a default text while the request runs. */
	public BeanCallBack(Context context, boolean showProgress) {
		super(context, showProgress ? LOADING : null);
	}

	public BeanCallBack<T> setFormWhat(String fromWhat) {
		this.fromWhat = fromWhat;
		return this;
	}
}
