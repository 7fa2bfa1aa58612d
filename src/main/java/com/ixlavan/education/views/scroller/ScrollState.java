package com.ixlavan.education.views.scroller;

/**
 * Scrolling state of {@link ObservableScrollView}
 */
public enum ScrollState {
    /**
     * Passed to onUpOrCancelMotionEvent when a touch ends or is cancelled.
     */
    STOP, UP, DOWN
}
