/*
 * Sends a collect request for the view's content after confirming the user is logged in, and
 * reports the resulting collected state back to ICollectView. The endpoint comes from the
 * constructor, and one request object is reused across calls. If the login check fails, nothing is
 * sent.
 */
package com.ixlavan.education.vp;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavan.education.manage.UserInfoManage;

import java.util.Map;

import net.duohuo.dhroid.callback.BeanCallBack;
import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.model.DResponse;
import net.duohuo.dhroid.net.request.PostRequest;
import net.duohuo.dhroid.util.MapUtil;

import okhttp3.Call;

public class CollectPresenter {
	ICollectView collectView;
	Context mContext;
	PostRequest requset;
	IDialog dialoger;
	public CollectPresenter(Context context,String url) {
		this.mContext = context;
		requset = new PostRequest(url);
		dialoger = IocContainer.getShare().get(IDialog.class);
	}

	public void setIPostView(ICollectView collectView) {
		this.collectView = collectView;
	}

	public void excuse() {
		
		// The request is built only inside onisLogin; the login check decides whether that
		// callback is reached.
		UserInfoManage.getInstance().checkLogin(mContext, new UserInfoManage.LoginCallBack() {
			
			@Override
			public void onisLogin() {
				String contentid = collectView.getContentid();
				// A missing contentid or type shows a toast and sends nothing.
				if(TextUtils.isEmpty(contentid)){
					dialoger.showToastShort(mContext, "您收藏内容不存在！");
					return;
				}
				String type = collectView.getType();
				if(TextUtils.isEmpty(type)){
					dialoger.showToastShort(mContext, "您收藏类别不存在！");
					return;
				}
				requset.params("contentid", contentid);
				requset.params("type", type);
				requset.execute(new BeanCallBack<Map<String, Object>>(mContext) {
					
					@Override
					public void onsuccessUI(DResponse<Map<String, Object>> response, Call call) {
						boolean iscollect = false;
						if(response.isSuccess()){
							Map<String, Object> map = response.data;
							// An iscollect value of 1 means the content is now collected; any
							// other value is treated as not collected. Both cases pass the
							// response map to the view.
							if(1 == MapUtil.getInt(map, "iscollect")){
								iscollect = true;
								dialoger.showToastShort(mContext, "收藏成功!");
							}else{
								iscollect = false;
								dialoger.showToastShort(mContext, "取消收藏!");
							}
							collectView.OnSuccess(iscollect ,map);
						}					
						
					}
				});
			}

			@Override
			public void onLoginFail() {
			}
		});
		
	}

}
