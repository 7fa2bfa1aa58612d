package com.ixlavan.education.manage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that shows all its rows (wrap content) and leaves vertical scrolling to the page around it.
 */
public class SimpleGridLayoutManager extends GridLayoutManager {

    public SimpleGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
