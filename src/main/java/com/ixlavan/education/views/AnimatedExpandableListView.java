/*
 * The adapter keeps animation state as one Anim per group in a SparseArray. While a group has an
 * entry, getChildrenCount reports one child and getChildView returns a RowsView that draws the
 * group's real rows stacked, clipped to a height that a ValueAnimator changes. Expanding opens the
 * group at once and grows that row from 0. Collapsing keeps the group open, shrinks the row to 0,
 * and closes the group only when the animator ends. Animation runs only when the group's row is on
 * screen; otherwise plain expand or collapse is used.
 */
package com.ixlavan.education.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose groups can open and close with a height animation of their child rows.
 * While a group animates, its children are drawn by one stand-in row whose height is animated.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length in milliseconds of each expand or collapse animation.
     */
    private static final int DURATION = 300;
    /**
     * Set only when setAdapter receives an AnimatedExpandableListAdapter. While it is null, both
     * animated methods do a plain expand or collapse.
     */
    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            // The adapter keeps a back reference so that it can close the group itself once a
            // collapse animation ends.
            this.adapter.listView = this;
        }
    }

    private boolean groupOnScreen(int groupPos) {
        // The group row's index among the attached child views. For example, flat position 7 with
        // first visible 5 is child 2. The group counts as on screen only if that child exists and
        // its bottom is above the list's bottom edge.
        int i = getFlatListPosition(getPackedPositionForGroup(groupPos)) - getFirstVisiblePosition();
        return i >= 0 && i < getChildCount() && getChildAt(i).getBottom() < getHeight();
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null && !isGroupExpanded(groupPos) && groupOnScreen(groupPos)) {
            adapter.startAnimation(groupPos, true);
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        // Collapses at once when no animated adapter is set, the group is already closed, or its
        // row is off screen.
        if (adapter == null || !isGroupExpanded(groupPos) || !groupOnScreen(groupPos)) {
            return collapseGroup(groupPos);
        }
        adapter.startAnimation(groupPos, false);
        adapter.notifyDataSetChanged();
        return true;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
        private final SparseArray<Anim> anims = new SparseArray<Anim>();
        private AnimatedExpandableListView listView;

        private static class Anim {
            boolean expanding;
            /**
             * -1 marks an animation not yet started. getChildView uses it to choose the start
             * height and to launch the animator only once.
             */
            int height = -1;
            View view;
        }

        public AnimatedExpandableListAdapter() {
        }

        public abstract int getRealChildrenCount(int groupPosition);

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                              View convertView, ViewGroup parent);

        void startAnimation(int groupPos, boolean expanding) {
            Anim a = new Anim();
            a.expanding = expanding;
            anims.put(groupPos, a);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return anims.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
        }

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                       View convertView, ViewGroup parent) {
            Anim a = anims.get(groupPosition);
            if (a == null) {
                // A recycled RowsView is not passed on, so the subclass only ever sees its own row
                // views or null.
                return getRealChildView(groupPosition, childPosition, isLastChild,
                        convertView instanceof RowsView ? null : convertView, parent);
            }
            RowsView rows = new RowsView(parent.getContext());
            int total = 0, n = getRealChildrenCount(groupPosition);
            // Stops once the rows fill the parent's height. For example, in a 1000 px list with
            // 150 px rows, seven rows (1050 px) are built.
            for (int i = 0; i < n && total < parent.getHeight(); i++) {
                View v = getRealChildView(groupPosition, i, i == n - 1, null, parent);
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // Width is forced to the parent's width. Height is exact when the layout params
                // give a fixed positive height; otherwise the row takes its natural height.
                v.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY), lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Laid out by hand because these views never join a parent and RowsView draws them
                // directly.
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                total += v.getMeasuredHeight();
                rows.rows.add(v);
            }
            boolean start = a.height < 0;
            if (start) {
                // First build only: an expansion starts at 0 and a collapse at the full measured
                // total. Rebuilds during the animation keep the current a.height.
                a.height = a.expanding ? 0 : total;
            }
            rows.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, a.height));
            // Each rebuild replaces the view the animator resizes, so updates go to the row shown
            // now.
            a.view = rows;
            if (start) {
                animate(a, groupPosition, a.expanding ? total : 0);
            }
            return rows;
        }

        private void animate(final Anim a, final int groupPos, int to) {
            ValueAnimator animator = ValueAnimator.ofInt(a.height, to).setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    a.height = (Integer) animation.getAnimatedValue();
                    a.view.getLayoutParams().height = a.height;
                    a.view.requestLayout();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the entry first makes getChildrenCount return the real count again.
                    anims.remove(groupPos);
                    if (!a.expanding && listView != null) {
                        listView.collapseGroup(groupPos);
                    }
                    notifyDataSetChanged();
                }
            });
            animator.start();
        }
    }

    private static class RowsView extends View {
        final List<View> rows = new ArrayList<View>();

        RowsView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            // Clipping to the current height hides rows below the animated edge.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            for (View v : rows) {
                v.draw(canvas);
                // Moves the canvas down by the row's height so that the next row is drawn beneath
                // it.
                canvas.translate(0, v.getHeight());
            }
            canvas.restore();
        }
    }
}
