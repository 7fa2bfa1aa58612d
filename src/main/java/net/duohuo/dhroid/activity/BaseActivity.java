/*
 * onCreate sets self and takes the shared IDialog from IocContainer, so showToast works only after
 * onCreate. finishWithoutAnim passes 0,0 to drop the closing transition.
 */
package net.duohuo.dhroid.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

public class BaseActivity extends FragmentActivity {

	protected BaseActivity self;

	protected IDialog dialoger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		dialoger = IocContainer.getShare().get(IDialog.class);
	}

	public void showToast(String msg) {
		dialoger.showToastShort(this, msg);
	}

	public void finishWithoutAnim() {
		finish();
		overridePendingTransition(0, 0);
	}
}
