package com.ixlavan.education.views.scroller;

import android.view.ViewGroup;

/**
 * Implemented by scrollable views that report their scroll position to
 * ObservableScrollViewCallbacks listeners.
 */
public interface Scrollable {
    /**
     * Set ScrollViewCallbacks
     *
     * @param listener ObservableScrollViewCallbacks
     * @deprecated Use {@link #addScrollViewCallbacks(ObservableScrollViewCallbacks)}.
     */
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Preferred over the deprecated setter for registering a callback.
     */
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Drops every registered callback at once.
     */
    public void clearScrollViewCallbacks();

    //-------------------------
    // Measurement
    //-------------------------

    public int getCurrentScrollY();

    //-------------------------
    // Appearance
    //-------------------------
    public void scrollVerticallyTo(int y);

    //-------------------------
    // MISC
    //-------------------------

    /**
     * Set the view group that intercepts touch events.
     *
     * @param view view group that intercepts touch events.
     */
    public void setTouchInterceptionViewGroup(ViewGroup view);
}
