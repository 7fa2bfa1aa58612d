/*
 * Builds one centred row for each category map, using its "name" value, inside a scrollable white
 * column, and wraps that column in a full-width popup. Tapping a row closes the popup and hands
 * the same map back to the listener. show does nothing for a null or empty list; otherwise it
 * drops the popup below the anchor, moved left to the window's edge.
 */
package com.ixlavan.education.views.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import net.duohuo.dhroid.util.MapUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Drop-down under the title with the information categories by "name"; a tap reports that category.
 * Until the categories are loaded (null or empty list) there is nothing to show.
 */
public class InformationTypePop {

	public interface OnResultListener {
		void result(HashMap<String, Object> map);
	}

	/**
	 * The rows are built once in the constructor. The stored list is only used for the emptiness
	 * check in show, so items added to it later get no rows.
	 */
	private final List<HashMap<String, Object>> catlist;
	private final PopupWindow pop;
	private OnResultListener listener;

	public InformationTypePop(Activity activity, List<HashMap<String, Object>> catlist) {
		this.catlist = catlist;
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.WHITE);
		// With a null list the column stays empty.
		if (catlist != null) {
			for (final HashMap<String, Object> map : catlist) {
				TextView t = new TextView(activity);
				t.setText(MapUtil.getString(map, "name"));
				t.setGravity(Gravity.CENTER);
				t.setPadding(pad, pad, pad, pad);
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						if (listener != null)
							listener.result(map);
					}
				});
				list.addView(t);
			}
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(list);
		// The width is MATCH_PARENT. Being focusable, together with the transparent background and
		// outside-touchable, lets a tap outside or the back key close the popup.
		pop = new PopupWindow(scroll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pop.setOutsideTouchable(true);
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		if (catlist == null || catlist.isEmpty())
			return;
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		// The negative x offset cancels the anchor's left position. For example, an anchor at x=48
		// in the window gives an offset of -48, so the full-width popup starts at the window's
		// left edge.
		pop.showAsDropDown(anchor, -location[0], 0);
	}
}
