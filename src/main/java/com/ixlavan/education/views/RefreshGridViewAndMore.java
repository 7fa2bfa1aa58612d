package com.ixlavan.education.views;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.GridViewWithHeaderAndFooter;

import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * A grid with pull to refresh, load more and an empty view (see RefreshAndMoreBase).
 */
public class RefreshGridViewAndMore extends RefreshAndMoreBase {
    private final GridViewWithHeaderAndFooter contentView;

    public RefreshGridViewAndMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new GridViewWithHeaderAndFooter(context);
        setContent(contentView);
    }

    @Override
    public GridViewWithHeaderAndFooter getContentView() {
        return contentView;
    }
}
