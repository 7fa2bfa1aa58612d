package net.duohuo.dhroid.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.callback.AbsCallback;
import net.duohuo.dhroid.net.model.DResponse;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the envelope (value at fromWhat into data/list), shows the progress text while the request runs,
 * toasts msg of a failure reply, then calls onsuccessUI for every parsed reply and onErray otherwise; a reply
 * for a screen that has finished reaches neither.
 */
public abstract class DCallBack<T> extends AbsCallback<DResponse<T>> {

	protected static final String LOADING = "加载中...";

	protected final Context context;
	protected String fromWhat;
	private final String progressMsg;
	private Dialog progress;

	protected DCallBack(Context context, String progressMsg) {
		this.context = context;
		this.progressMsg = progressMsg;
	}

	public abstract void onsuccessUI(DResponse<T> response, Call call);

	/** Called instead of onsuccessUI when no reply could be read. */
	public void onErray() {
		dialoger().showToastShort(context, "网络请求失败");
	}

	private IDialog dialoger() {
		return IocContainer.getShare().get(IDialog.class);
	}

	@Override
	public void onBefore() {
		if (progressMsg != null) {
			progress = dialoger().showProgressDialog(context, progressMsg);
		}
	}

	@Override
	public void onAfter() {
		if (progress != null && progress.isShowing() && !((Activity) context).isDestroyed()) {
			progress.dismiss();
		}
		progress = null;
	}

	@Override
	public DResponse<T> convert(Call call, Response response) throws Exception {
		if (!response.isSuccessful()) {
			throw new IOException("HTTP " + response.code());
		}
		return DResponse.parse(response.body().string(), fromWhat);
	}

	@Override
	public DResponse<T> fromCache(String body) throws Exception {
		return DResponse.parse(body, fromWhat);
	}

	@Override
	public String toCache(DResponse<T> result) {
		return result.isSuccess() ? result.result : null;
	}

	@Override
	public void onResult(DResponse<T> result, Call call, Response response) {
		if (finished()) {
			return;
		}
		if (!result.isSuccess() && !TextUtils.isEmpty(result.getMsg())) {
			dialoger().showToastShort(context, result.getMsg());
		}
		onsuccessUI(result, call);
	}

	@Override
	public void onError(Call call, Exception e) {
		if (!finished()) {
			onErray();
		}
	}

	private boolean finished() {
		return context instanceof Activity && ((Activity) context).isFinishing();
	}
}
