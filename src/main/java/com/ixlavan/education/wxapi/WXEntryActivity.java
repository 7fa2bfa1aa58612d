/*
 * Receives WeChat SDK callbacks for this app. onCreate hands the launching intent to the SDK,
 * which then calls back onReq or onResp. onResp reports the share result by toast and closes the
 * activity. On success it also posts a ShareEB event on the default EventBus so subscribers learn
 * the share finished.
 */
package com.ixlavan.education.wxapi;

import android.os.Bundle;

import com.ixlavan.education.base.EducationBaseActivity;
import com.ixlavan.education.bean.ShareEB;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

public class WXEntryActivity extends EducationBaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Looks up the shared IDialog from the IoC container into the inherited dialoger field.
		dialoger = IocContainer.getShare().get(IDialog.class);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			ShareEB share=new ShareEB("");
			EventBus.getDefault().post(share);
			showToast("分享成功!"+resp.getType());
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			showToast("分享取消!");
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			showToast("分享拒绝!");
			finish();
			break;
		// Any other error code shows nothing and leaves the activity open.
		default:
			break;

		}
		
	}

	@Override
	public void initView() {
	}

}
