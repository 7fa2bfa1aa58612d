/*
 * Draws a row of small circles centred in the view, one per page of the attached ViewPager's
 * adapter, filling the circle of the current page and outlining the others. setViewPager records
 * the starting page and registers a page-change listener that updates the shared current index and
 * redraws. onDraw reads the page count from the adapter on every draw. Until setViewPager is
 * called, or while the pager has no adapter, the count is 0 and nothing is drawn.
 */
package com.ixlavan.education.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewPager, the current page filled.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke width is one density unit, so outlined circles get a 1dp ring at any screen
        // density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Takes the pager's current item so the right circle is filled before any swipe happens.
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is 12dp plus vertical padding, which leaves room for the 8dp-wide
        // circles (radius 4dp); resolveSize still gives way to an exact or smaller height from the
        // parent.
        int h = (int) (12 * getResources().getDisplayMetrics().density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float d = getResources().getDisplayMetrics().density;
        float r = 4 * d, gap = 12 * d;
        // The row is centred horizontally, and padding is not taken into account. For example,
        // with width 300px, density 2 and 5 pages, gap is 24, so x = (300 - 4*24)/2 = 102 and the
        // centres fall at 102, 126, 150, 174 and 198, which is symmetric about 150.
        float x = (getWidth() - (count - 1) * gap) / 2f, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A single Paint is shared by all circles, so its style must be set again for each
            // circle before it is drawn.
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * gap, y, r, paint);
        }
    }
}
