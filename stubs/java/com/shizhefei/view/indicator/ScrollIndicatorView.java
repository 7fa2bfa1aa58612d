// Stand-in for com.shizhefei.view.indicator.ScrollIndicatorView (the Indicator tab library, not served
// here): a horizontally scrolling strip of tab views; tapping a tab selects its page.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tab views in a horizontal LinearLayout inside the scroll view. setTabs rebuilds them
 * from the adapter, reusing old views by index and wiring each tap to its page. select marks one
 * tab selected, recolours the tabs through the listener if one is set, and then scrolls after
 * layout to centre that tab.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    private final LinearLayout strip;
    private OnTransitionTextListener transitionListener;
    private int selected;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transitionListener = listener;
        select(selected);
    }

    /** Every caller keeps tabs at their own width (false), which is all this strip does. */
    public void setSplitAuto(boolean splitAuto) {
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, final IndicatorViewPager owner) {
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            old.add(strip.getChildAt(i));
        }
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, i < old.size() ? old.get(i) : null, strip);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.setCurrentItem(page);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(selected);
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i == position);
            }
        }
        if (position < strip.getChildCount()) {
            final View tab = strip.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
