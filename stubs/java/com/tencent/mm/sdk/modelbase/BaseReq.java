/* Stand-in for the WeChat Open SDK's com.tencent.mm.sdk.modelbase.BaseReq (request sent through IWXAPI.sendReq). */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
