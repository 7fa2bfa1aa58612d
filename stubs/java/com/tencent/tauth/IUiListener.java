/* Stand-in for the QQ Connect SDK's com.tencent.tauth.IUiListener (result callback of share/sign-in calls). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
