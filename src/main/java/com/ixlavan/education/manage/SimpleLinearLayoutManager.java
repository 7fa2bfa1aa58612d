package com.ixlavan.education.manage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the horizontal strips inside pages; it measures to wrap its items.
 */
public class SimpleLinearLayoutManager extends LinearLayoutManager {

    public SimpleLinearLayoutManager(Context context) {
        super(context);
    }
}
