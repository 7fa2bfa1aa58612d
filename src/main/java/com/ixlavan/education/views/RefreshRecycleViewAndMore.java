/*
 * Creates a RecyclerView in code and hands it to RefreshAndMoreBase as the content. getContentView
 * gives callers direct access to it, and setLayoutManager forwards to it. A RecyclerView lays out
 * no items without a layout manager, so one must be set before rows can appear.
 */
package com.ixlavan.education.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * A RecyclerView with pull to refresh, load more and an empty view (see RefreshAndMoreBase).
 */
public class RefreshRecycleViewAndMore extends RefreshAndMoreBase {
    private final RecyclerView contentView;

    public RefreshRecycleViewAndMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is created after the super constructor has run and then passed to setContent,
        // so the base class wraps it.
        contentView = new RecyclerView(context);
        setContent(contentView);
    }

    @Override
    public RecyclerView getContentView() {
        return contentView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        contentView.setLayoutManager(layoutManager);
    }
}
