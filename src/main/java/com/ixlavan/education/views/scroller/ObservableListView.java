/*
 * Installs its own scroll listener on the superclass and keeps any caller's listener in a field,
 * passing each event on, so its offset tracking always receives scroll events. After each scroll
 * event it records the heights of the visible rows by adapter position. It then adds up the
 * heights of the rows above the first visible one, plus dividers, to estimate the absolute offset,
 * and reports it to the single callback only when the value changes.
 */
package com.ixlavan.education.views.scroller;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its absolute vertical scroll offset to its ObservableScrollViewCallbacks.
 */
public class ObservableListView extends ListView implements Scrollable {
    private ObservableScrollViewCallbacks callbacks;
    /**
     * Heights are keyed by adapter position. Entries persist across scrolls and are overwritten
     * only when a row at that position is seen again.
     */
    private final SparseIntArray rowHeights = new SparseIntArray();
    private OnScrollListener outerScrollListener;
    private int scrollY;

    public ObservableListView(Context context) {
        super(context);
        // Calls super directly, because the overridden setOnScrollListener only stores the
        // caller's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (outerScrollListener != null) {
                    outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Runs after the caller's listener, so that listener sees the event before the
                // callbacks do.
                onScrollChanged();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // A caller's listener is kept for forwarding instead of replacing the internal one.
        outerScrollListener = l;
    }

    private void onScrollChanged() {
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            rowHeights.put(first + i, getChildAt(i).getHeight());
        }
        // This starts with how far the first visible row is scrolled past the top padding; for
        // example, padding 0 and a child top of -30 give 30.
        int y = getPaddingTop() - getChildAt(0).getTop();
        for (int p = 0; p < first; p++) {
            // A row never seen is assumed to be as tall as the first visible child. For example,
            // with first=2, row 0 recorded at 100, row 1 unseen, a first child 80 tall, divider 1
            // and a start of 30: 30 + 101 + 81 = 212.
            y += rowHeights.get(p, getChildAt(0).getHeight()) + getDividerHeight();
        }
        if (y == scrollY) {
            return;
        }
        scrollY = y;
        if (callbacks != null) {
            // Both boolean arguments are always passed as false.
            callbacks.onScrollChanged(y, false, false);
        }
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        // Only one callback is kept, so adding a new one replaces the previous one.
        callbacks = listener;
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        // The callback is cleared whatever listener is passed in.
        callbacks = null;
    }

    @Override
    public void clearScrollViewCallbacks() {
        callbacks = null;
    }

    @Override
    public int getCurrentScrollY() {
        // Returns the last value computed, which stays 0 until a scroll event arrives while the
        // list has children.
        return scrollY;
    }

    @Override
    public void scrollVerticallyTo(int y) {
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
    }
}
