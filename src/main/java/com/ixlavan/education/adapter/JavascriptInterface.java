/*
 * Exposes openImage to page scripts. It wraps the single tapped image source in a list and starts
 * ImageGallery with that list under the "imgurls" extra.
 */
package com.ixlavan.education.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlavan.education.views.ImageGallery;

import java.util.ArrayList;

/**
 * Bridge for HTML content: a tapped image opens the full-screen gallery.
 */
public class JavascriptInterface {

	private Context context;

	public JavascriptInterface(Context context) {
		this.context = context;
	}

	/**
	 * This annotation is what lets JavaScript call the method on API 17 and later.
	 */
	@android.webkit.JavascriptInterface
	public void openImage(String src) {
		ArrayList<String> imgurls = new ArrayList<>();
		imgurls.add(src);
		Intent it = new Intent(context, ImageGallery.class);
		it.putStringArrayListExtra("imgurls", imgurls);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
