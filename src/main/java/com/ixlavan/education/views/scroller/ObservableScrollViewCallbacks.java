package com.ixlavan.education.views.scroller;

public interface ObservableScrollViewCallbacks {

    /**
     * Called when the {@link ObservableScrollView}'s scrollY position changes.
     */
    public abstract void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the {@link ObservableScrollView}'s touch up or cancel
     */
    public abstract void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * Called on touch down; unlike the other callbacks it carries no scroll position or state.
     */
    public abstract void onDownMotionEvent();
}
