package com.ixlavan.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import net.duohuo.dhroid.view.RefreshAndMoreBase;

/**
 * A ListView with pull to refresh, load more and an empty view (see RefreshAndMoreBase).
 */
public class RefreshListViewAndMore extends RefreshAndMoreBase {
    private final ListView contentView;

    public RefreshListViewAndMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentView = new ListView(context);
        setContent(contentView);
    }

    @Override
    public ListView getContentView() {
        return contentView;
    }
}
