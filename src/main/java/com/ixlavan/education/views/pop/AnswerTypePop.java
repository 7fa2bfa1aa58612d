/*
 * Builds a white column with one row per mode label and wraps it in a popup that is sized to its
 * content. Tapping a row closes the popup and reports that label string. show measures the content
 * first so the popup can be placed right-aligned under the anchor.
 */
package com.ixlavan.education.views.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down with the answer modes: "答题模式" hides the answers, "刷题模式" shows them. A choice is reported
 * by its label.
 */
public class AnswerTypePop {

	public interface OnResultListener {
		void result(String type);
	}

	/**
	 * The listener receives these exact strings, so callers compare against them; changing a label
	 * changes the value that is reported.
	 */
	private static final String[] TYPES = {"答题模式", "刷题模式"};

	private final PopupWindow pop;
	private final LinearLayout content;
	private OnResultListener listener;

	public AnswerTypePop(Activity activity) {
		float density = activity.getResources().getDisplayMetrics().density;
		int padH = (int) (20 * density), padV = (int) (12 * density);
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		for (final String type : TYPES) {
			TextView t = new TextView(activity);
			t.setText(type);
			t.setGravity(Gravity.CENTER);
			t.setPadding(padH, padV, padH, padV);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pop.dismiss();
					if (listener != null)
						listener.result(type);
				}
			});
			content.addView(t);
		}
		// Both dimensions wrap the content, so the popup is as wide as the widest label plus 20dp
		// of padding on each side.
		pop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Gives access to the underlying PopupWindow; dismissing it directly does not call the
	 * listener.
	 */
	public PopupWindow getPop() {
		return pop;
	}

	/**
	 * Opens below the anchor, at its right end (where the mode label sits in the title bar).
	 */
	public void show(View anchor) {
		// The content has no size until it is shown, so it is measured here. UNSPECIFIED lets each
		// label take its natural width.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For example, an anchor 360px wide and content 120px wide give an x offset of 240, so the
		// right edges line up.
		pop.showAsDropDown(anchor, anchor.getWidth() - content.getMeasuredWidth(), 0);
	}
}
