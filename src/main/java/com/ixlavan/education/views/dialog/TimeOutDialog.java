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
 * Time-up dialog with one "确定" button. It cannot be cancelled: the paper has to be handed in.
 */
public class TimeOutDialog extends Dialog {

	public interface OnTimeOutDialogResultListener {
		void onResult();
	}

	private OnTimeOutDialogResultListener listener;

	public TimeOutDialog(Context context, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		TextView messageT = new TextView(context);
		messageT.setText(message);
		messageT.setTextColor(context.getResources().getColor(R.color.text_33_black));
		messageT.setGravity(Gravity.CENTER);
		messageT.setPadding(pad, pad * 2, pad, pad * 2);
		content.addView(messageT);
		TextView okT = new TextView(context);
		okT.setText("确定");
		okT.setTextColor(context.getResources().getColor(R.color.text_00_green));
		okT.setGravity(Gravity.CENTER);
		okT.setPadding(0, pad, 0, pad);
		okT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null)
					listener.onResult();
			}
		});
		content.addView(okT);
		setContentView(content, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnTimeOutDialogResultListener(OnTimeOutDialogResultListener listener) {
		this.listener = listener;
	}
}
