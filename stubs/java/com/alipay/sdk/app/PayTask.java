/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing). The Alipay app and service are not
 * available here, so every payment answers unpaid: resultStatus 6001 (cancelled), never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={Alipay is not available};result={}";
	}
}
