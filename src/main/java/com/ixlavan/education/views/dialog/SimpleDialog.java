/*
 * Builds its view in code: the message centred above a row of equal-width buttons. The public
 * constructor always adds cancel; the protected one lets subclasses leave it out. Cancel only
 * dismisses. Confirm dismisses and then calls the listener if one is set. The window is 280dp wide
 * with a transparent background, so the white content gives the dialog its look.
 */
package com.ixlavan.education.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavan.education.R;

/**
 * Confirmation dialog: the message with "取消" (unless left out) and "确定". Only "确定" reports a result.
 */
public class SimpleDialog extends Dialog {

	public interface OnSimpleDialogResultListener {
		void onResult();
	}

	private OnSimpleDialogResultListener listener;

	public SimpleDialog(Context context, String message) {
		this(context, message, true);
	}

	protected SimpleDialog(Context context, String message, boolean withCancel) {
		super(context);
		// This has to run before setContentView, because window features can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		TextView messageT = new TextView(context);
		messageT.setText(message);
		messageT.setTextColor(context.getResources().getColor(R.color.text_33_black));
		messageT.setGravity(Gravity.CENTER);
		// The message gets 16dp side padding and double that, 32dp, above and below.
		messageT.setPadding(pad, pad * 2, pad, pad * 2);
		content.addView(messageT);
		LinearLayout buttons = new LinearLayout(context);
		content.addView(buttons);
		// Without cancel, the confirm button is the only weighted child and takes the whole row.
		if (withCancel) {
			TextView cancelT = addButton(buttons, "取消", context.getResources().getColor(R.color.text_99_grey), pad);
			cancelT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		TextView okT = addButton(buttons, "确定", context.getResources().getColor(R.color.text_00_green), pad);
		okT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs; with no listener set, a tap only
				// closes it.
				dismiss();
				if (listener != null)
					listener.onResult();
			}
		});
		// The width is fixed at 280dp, for example 560px at density 2; the height wraps the
		// content.
		setContentView(content, new ViewGroup.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView addButton(LinearLayout buttons, String text, int color, int pad) {
		TextView t = new TextView(getContext());
		t.setText(text);
		t.setTextColor(color);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, pad, 0, pad);
		// Width 0 with weight 1 makes all the buttons share the row equally: two buttons each get
		// half.
		buttons.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return t;
	}

	public void setOnSimpleDialogResultListener(OnSimpleDialogResultListener listener) {
		this.listener = listener;
	}
}
