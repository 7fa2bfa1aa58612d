package com.ixlavan.education.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavan.education.R;
import com.ixlavan.education.utils.EducationUtil;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Tints the status bar, drives the included title bar (backLayout, title, right_icon, right_text) and calls
 * initView() after setContentView.
 */
public abstract class EducationBaseActivity extends BaseActivity {

	public abstract void initView();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initSystemBar();
		View back = findViewById(R.id.backLayout);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		initView();
	}

	/** The status bar's tint sits above the screen's own content; the full-screen screens skip it. */
	protected void initSystemBar() {
		((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
		EducationUtil.initSystemBar(this);
	}

	public void setTitle(String title) {
		TextView titleV = (TextView) findViewById(R.id.title);
		if (titleV != null) {
			titleV.setText(title == null ? "" : title);
		}
	}

	/** drawableRes > 0 shows the icon, a non-empty text shows the text; both run l. Replaces the previous action. */
	public void setRightAction(String text, int drawableRes, View.OnClickListener l) {
		ImageView icon = (ImageView) findViewById(R.id.right_icon);
		if (icon != null) {
			if (drawableRes > 0) {
				icon.setImageResource(drawableRes);
				icon.setVisibility(View.VISIBLE);
				icon.setOnClickListener(l);
			} else {
				icon.setVisibility(View.GONE);
				icon.setOnClickListener(null);
			}
		}
		TextView textV = (TextView) findViewById(R.id.right_text);
		if (textV != null) {
			if (text != null && text.length() > 0) {
				textV.setText(text);
				textV.setVisibility(View.VISIBLE);
				textV.setOnClickListener(l);
			} else {
				textV.setVisibility(View.GONE);
				textV.setOnClickListener(null);
			}
		}
	}

	public void setRightActionAndColor(String text, int color, View.OnClickListener l) {
		setRightAction(text, -1, l);
		TextView textV = (TextView) findViewById(R.id.right_text);
		if (textV != null) {
			textV.setTextColor(color);
		}
	}
}
