package com.ixlavan.education.views;

import android.content.Context;
import android.util.AttributeSet;

import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * An AnimatedExpandableListView with pull to refresh, load more and an empty view (see RefreshAndMoreBase).
 * The list keeps the screen's own expandable adapter; the paging adapter only loads the rows.
 */
public class RefreshExpandListViewAndMore extends RefreshAndMoreBase {
    private final AnimatedExpandableListView contentView;

    public RefreshExpandListViewAndMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new AnimatedExpandableListView(context);
        setContent(contentView);
    }

    @Override
    public AnimatedExpandableListView getContentView() {
        return contentView;
    }
}
