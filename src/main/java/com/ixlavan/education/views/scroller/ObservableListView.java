package com.ixlavan.education.views.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView that reports its absolute vertical scroll offset to ObservableScrollViewCallbacks.
 */
public class ObservableListView extends ListView implements Scrollable {
    private final List<ObservableScrollViewCallbacks> callbacks = new ArrayList<ObservableScrollViewCallbacks>();
    private final SparseIntArray rowHeights = new SparseIntArray();
    private OnScrollListener outerScrollListener;
    private ViewGroup touchInterceptionViewGroup;
    private int scrollY, downScrollY;
    private boolean firstScroll, dragging;

    public ObservableListView(Context context) {
        super(context);
        init();
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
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
                onScrollChanged();
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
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
        int y = getPaddingTop() - getChildAt(0).getTop();
        for (int p = 0; p < first; p++) {
            y += rowHeights.get(p, getChildAt(0).getHeight()) + getDividerHeight();
        }
        if (y == scrollY) {
            return;
        }
        scrollY = y;
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onScrollChanged(y, firstScroll, dragging);
        }
        firstScroll = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            firstScroll = dragging = true;
            downScrollY = scrollY;
            for (ObservableScrollViewCallbacks c : callbacks) {
                c.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            ScrollState state = scrollY > downScrollY ? ScrollState.UP : scrollY < downScrollY ? ScrollState.DOWN : ScrollState.STOP;
            for (ObservableScrollViewCallbacks c : callbacks) {
                c.onUpOrCancelMotionEvent(state);
            }
        } else if (action == MotionEvent.ACTION_MOVE && touchInterceptionViewGroup != null
                && touchInterceptionViewGroup.onInterceptTouchEvent(ev)) {
            return touchInterceptionViewGroup.dispatchTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.clear();
        callbacks.add(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.add(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        callbacks.clear();
    }

    @Override
    public int getCurrentScrollY() {
        return scrollY;
    }

    @Override
    public void scrollVerticallyTo(int y) {
        int p = 0;
        while (p < getCount() - 1 && rowHeights.indexOfKey(p) >= 0 && y >= rowHeights.get(p) + getDividerHeight()) {
            y -= rowHeights.get(p) + getDividerHeight();
            p++;
        }
        setSelectionFromTop(p, -y);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }
}
