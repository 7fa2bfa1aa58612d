/* Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelbase.BaseResp (result handed to IWXAPIEventHandler). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String transaction;

	public abstract int getType();

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
