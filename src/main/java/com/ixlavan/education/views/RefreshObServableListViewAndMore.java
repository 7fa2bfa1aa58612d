package com.ixlavan.education.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixlavan.education.views.scroller.ObservableListView;

import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * An ObservableListView with pull to refresh, load more and an empty view (see RefreshAndMoreBase).
 */
public class RefreshObServableListViewAndMore extends RefreshAndMoreBase {
    private final ObservableListView contentView;

    public RefreshObServableListViewAndMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new ObservableListView(context);
        setContent(contentView);
    }

    @Override
    public ObservableListView getContentView() {
        return contentView;
    }
}
