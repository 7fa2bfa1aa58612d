/*
 * Builds a bottom popup in code with three rows: take a photo, choose from the album, and cancel.
 * The constructor wires only the cancel row. show wires the two choices again on each call, using
 * the given folder, and then shows the popup at the bottom of the activity window. The camera
 * choice makes a timestamp-named path in that folder and reports it through the listener before it
 * starts the camera. The album choice starts the image picker. Both results come back to the
 * activity's onActivityResult under Constant.TAKE_PHOTO or Constant.PICK_PHOTO.
 */
package com.ixlavan.education.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavan.education.api.Constant;

import java.io.File;

/**
 * Bottom choice between the camera and the album. The camera writes into a new file in the given folder,
 * whose path is reported through close() before the camera starts (result Constant.TAKE_PHOTO); the album
 * answers with Constant.PICK_PHOTO. Both results go to the calling activity.
 */
public class SelectPicturePop {

	public interface OnStateChangeListener {
		void close(String photoPath);
	}

	private final Activity activity;
	private final PopupWindow pop;
	private final TextView takeT;
	private final TextView pickT;
	private OnStateChangeListener listener;

	public SelectPicturePop(Activity activity) {
		this.activity = activity;
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		takeT = addItem(content, "拍照");
		pickT = addItem(content, "从相册选择");
		addItem(content, "取消").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The popup is focusable, and the transparent background together with outside-touchable
		// lets a tap outside or the back key close it.
		pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
	}

	/**
	 * Returns a new popup on each call; nothing is shared between instances.
	 */
	public static SelectPicturePop getInstance(Activity activity) {
		return new SelectPicturePop(activity);
	}

	private TextView addItem(LinearLayout content, String text) {
		// Each row gets 14dp of vertical padding, scaled by screen density.
		int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
		TextView t = new TextView(activity);
		t.setText(text);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, pad, 0, pad);
		content.addView(t);
		return t;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The take and pick rows do nothing until show is called. Each call replaces their click
	 * listeners, so the latest cacheDir is the one used.
	 */
	public void show(final File cacheDir) {
		takeT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The file name is the current time in milliseconds. Only the path is made here;
				// the camera writes the file.
				File photo = new File(cacheDir, System.currentTimeMillis() + ".jpg");
				// The path is handed over before the camera starts, so the caller already holds it
				// when the TAKE_PHOTO result arrives.
				if (listener != null)
					listener.close(photo.getAbsolutePath());
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				activity.startActivityForResult(it, Constant.TAKE_PHOTO);
			}
		});
		pickT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent it = new Intent(Intent.ACTION_PICK);
				it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(it, Constant.PICK_PHOTO);
			}
		});
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
