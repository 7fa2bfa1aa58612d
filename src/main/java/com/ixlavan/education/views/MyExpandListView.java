/*
 * Turns each scroll callback's first visible flat position into a group index. The listener is
 * notified only when that group differs from the one last reported, so it gets one call per group
 * change rather than one per scroll frame.
 */
package com.ixlavan.education.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that reports the group of its first visible row while it scrolls.
 */
public class MyExpandListView extends ExpandableListView {

    public interface OnGroupChangeLisstener {
        void onchange(int groupIndex);
    }

    private OnGroupChangeLisstener groupChangeLisstener;
    /**
     * Starts at -1, which is never a group index, so the first valid group seen is always
     * reported.
     */
    private int lastGroup = -1;

    public MyExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor installs this listener, so a later call to setOnScrollListener would
        // replace it and stop the group reports.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                long packed = getExpandableListPosition(firstVisibleItem);
                // Positions that do not map to a group or child, such as header or footer rows,
                // give the null type and are skipped.
                if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
                    return;
                }
                int group = getPackedPositionGroup(packed);
                // lastGroup is only updated while a listener is set, so a listener attached later
                // still receives the current group on the next scroll.
                if (group != lastGroup && groupChangeLisstener != null) {
                    lastGroup = group;
                    groupChangeLisstener.onchange(group);
                }
            }
        });
    }

    public void setOnGroupChangeLisstener(OnGroupChangeLisstener l) {
        groupChangeLisstener = l;
    }
}
