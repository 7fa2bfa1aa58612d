/*
 * Keeps a horizontal row of ImageView dots: setDotImage stores the two image resources,
 * setDotCount rebuilds the row and focuses dot 0, and setCurrentFocus gives one dot the focus
 * image and the rest the normal one.
 */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per banner item; the focused one shows the focus image.
 */
public class DotLinLayout extends LinearLayout {
	int normalRes, focusRes;

	public DotLinLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Only stores the ids, so it should come before setDotCount; dots already built keep their
	 * images until the next setCurrentFocus.
	 */
	public void setDotImage(int normalRes, int focusRes) {
		this.normalRes = normalRes;
		this.focusRes = focusRes;
	}

	public void setDotCount(int count) {
		removeAllViews();
		// 3 dp of horizontal padding per side in pixels, truncated; at density 2.0 this is 6 px.
		int pad = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(pad, 0, pad, 0);
			addView(dot);
		}
		setCurrentFocus(0);
	}

	public void setCurrentFocus(int index) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// The index wraps, so with 4 dots index 5 focuses dot 1.
		index = index % count;
		for (int i = 0; i < count; i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? focusRes : normalRes);
		}
	}
}
