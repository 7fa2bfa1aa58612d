/*
 * Builds a bottom sheet in code: a row of equal-width icon entries above a cancel row, wrapped in
 * a full-width popup. Each entry closes the popup and reports its type string to the listener. The
 * constructor's type decides whether the collect entry takes part in the layout. show refreshes
 * the collect entry's text and icon from the collected state and then shows the sheet at the
 * bottom of the activity window.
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

import com.ixlavan.education.R;

/**
 * Bottom share sheet. A tap reports "qq", "qqzone", "wx", "wxzone" or, for the collect entry, "collect".
 * Type 1 leaves out the collect entry (the screen has its own collect button).
 */
public class SharePop {

	public interface OnStateChangeListener {
		void close(String type);
	}

	/**
	 * The activity is used for dp conversion and as the window whose decor view anchors the popup
	 * in show.
	 */
	private final Activity activity;
	private final PopupWindow pop;
	private final TextView collectT;
	private OnStateChangeListener listener;

	public SharePop(Activity activity) {
		this(activity, 0);
	}

	public SharePop(Activity activity, int type) {
		// It has to be assigned before dp and addEntry run, since both read it.
		this.activity = activity;
		int pad = dp(12);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout row = new LinearLayout(activity);
		row.setPadding(0, pad, 0, pad);
		content.addView(row);
		addEntry(row, "QQ好友", R.drawable.share_qq, "qq");
		addEntry(row, "QQ空间", R.drawable.share_qqzone, "qqzone");
		addEntry(row, "微信好友", R.drawable.share_weixin, "wx");
		addEntry(row, "朋友圈", R.drawable.share_friend, "wxzone");
		collectT = addEntry(row, "收藏", R.drawable.icon_collect_n, "collect");
		// The hidden collect entry is still created; GONE takes it out of the layout, so the four
		// share entries split the row by weight.
		collectT.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
		TextView cancelT = new TextView(activity);
		cancelT.setText("取消");
		cancelT.setGravity(Gravity.CENTER);
		cancelT.setPadding(0, pad, 0, pad);
		cancelT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		content.addView(cancelT);
		// Being focusable, together with the transparent background and outside-touchable, lets a
		// tap outside or the back key close the sheet.
		pop = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
	}

	private TextView addEntry(LinearLayout row, String label, int icon, final String type) {
		TextView t = new TextView(activity);
		t.setText(label);
		t.setGravity(Gravity.CENTER);
		// The icon is placed above the label, 6dp apart.
		t.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		t.setCompoundDrawablePadding(dp(6));
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (listener != null)
					listener.close(type);
			}
		});
		// Width 0 with weight 1 gives every visible entry an equal share of the row.
		row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return t;
	}

	private int dp(float v) {
		// The fraction is truncated; for example 12dp at density 1.5 gives 18px and 6dp at 1.33
		// gives 7px.
		return (int) (v * activity.getResources().getDisplayMetrics().density);
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * @param iscollect 1 when the item is collected: the collect entry then reads "已收藏"
	 */
	public void show(int iscollect) {
		// This runs on every show, and any value other than 1 shows the not-collected text and
		// icon. With type 1 the entry is updated but stays hidden.
		collectT.setText(iscollect == 1 ? "已收藏" : "收藏");
		collectT.setCompoundDrawablesWithIntrinsicBounds(0,
				iscollect == 1 ? R.drawable.icon_collect_f : R.drawable.icon_collect_n, 0, 0);
		pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
