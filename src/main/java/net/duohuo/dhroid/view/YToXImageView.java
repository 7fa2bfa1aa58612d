/*
 * Sizes an ImageView so its height follows from its measured width and a ratio read from XML.
 */
package net.duohuo.dhroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its width times heightToWidth (XML attribute, default 1).
 */
public class YToXImageView extends ImageView {
	float heightToWidth = 1f;

	public YToXImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Matches the attribute by its plain name, whatever its namespace.
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("heightToWidth".equals(attrs.getAttributeName(i))) {
				heightToWidth = attrs.getAttributeFloatValue(i, 1f);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		// The height spec is ignored; width 300 and ratio 0.75 give 225, with the fraction
		// truncated.
		setMeasuredDimension(w, (int) (w * heightToWidth));
	}
}
