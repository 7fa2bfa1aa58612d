/*
 * Validates a list of PostModel fields from IPostView and submits them on one request object
 * created for the given URL. excuse sends values as strings and excuseFile sends files. Both stop
 * at the first failing field with a toast, and the request runs only if every field passes.
 */
package com.ixlavan.education.vp;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.request.PostRequest;

public class PostPresenter {
	IPostView postView;
	Context mContext;
	PostRequest requset;
	IDialog dialoger;
	public PostPresenter(Context context,String url) {
		this.mContext = context;
		requset = new PostRequest(url);
		dialoger = IocContainer.getShare().get(IDialog.class);
	}

	public void setIPostView(IPostView postView) {
		this.postView = postView;
	}

	public void excuse(BeanCallBack<HashMap<String, Object>> call) {
		// Without a view or a field list, nothing is sent and the callback is never used.
		if (postView == null)
			return;
		List<PostModel> pl = postView.getvalue();
		if (pl == null)
			return;
		for (PostModel postModel : pl) {
			// Values are turned into strings first, so only an empty string fails here; for
			// example, Integer 0 becomes "0" and passes.
			if (TextUtils.isEmpty(postModel.getValue() + "")) {
				dialoger.showToastShort(mContext, postModel.getEmpty_msg());
				return;
			} else if (!TextUtils.isEmpty(postModel.getCheckmsg())) {
				dialoger.showToastShort(mContext, postModel.getCheckmsg());
				return;
			} else {
				requset.params(postModel.getKey(), postModel.getValue() + "");
			}
		}
		requset.execute(call);
	}
	public void excuseFile(BeanCallBack<HashMap<String, Object>> call) {
		if (postView == null)
			return;
		List<PostModel> pl = postView.getvalue();
		if (pl == null)
			return;
		for (PostModel postModel : pl) {
			// Each model must carry a file; values are ignored on this path.
			if (postModel.getFile() == null) {
				dialoger.showToastShort(mContext, postModel.getEmpty_msg());
				return;
			} else {
				requset.params(postModel.getKey(), postModel.getFile());
			}
		}
		requset.execute(call);
	}
}
