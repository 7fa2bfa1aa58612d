/*
 * On KitKat and later, adds a hidden full-width view at the top of the window's decor view, sized
 * to the platform's status_bar_height dimension. setStatusBarTintEnabled shows or hides that view,
 * and setStatusBarTintResource sets its background. Below KitKat no view is created and both
 * setters do nothing.
 */
package com.ixlavan.education.manage;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Draws a coloured view of the status bar's height behind a translucent status bar.
 */
public class SystemBarTintManager {

	/**
	 * Stays null before KitKat, which is why each setter checks it.
	 */
	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return;
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		// Looked up by name among the platform resources. If it is absent the id is 0 and the view
		// keeps height 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
			height = activity.getResources().getDimensionPixelSize(resId);
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		// Added after the existing content, so it is drawn over the top edge of the window.
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		if (statusBarTintView != null)
			statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		if (statusBarTintView != null)
			statusBarTintView.setBackgroundResource(res);
	}
}
