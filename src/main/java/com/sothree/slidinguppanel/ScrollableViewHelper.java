/*
 * Measures how far a ScrollView, ListView or RecyclerView is scrolled away from one edge of its
 * content. It returns 0 for a null view, a list without children or an adapter, or any other view
 * type.
 */
package com.sothree.slidinguppanel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollableViewHelper {

    /**
     * With isSlidingUp true the result is the distance already scrolled from the top; with it
     * false, the distance still left to the bottom.
     */
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView == null) {
            return 0;
        }
        if (scrollableView instanceof ScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                ScrollView s = (ScrollView) scrollableView;
                View child = s.getChildAt(0);
                // Example: child bottom 1000, view height 400, scrollY 500 gives 1000 - 900 = 100
                // pixels still below.
                return child.getBottom() - (s.getHeight() + s.getScrollY());
            }
        } else if (scrollableView instanceof ListView && ((ListView) scrollableView).getChildCount() > 0) {
            ListView list = (ListView) scrollableView;
            if (list.getAdapter() == null) {
                return 0;
            }
            if (isSlidingUp) {
                View child = list.getChildAt(0);
                // Assumes every row is as tall as the first visible one. Example: first visible
                // position 3, row height 50, child top -20 gives 150 + 20 = 170.
                return list.getFirstVisiblePosition() * child.getHeight() - child.getTop();
            } else {
                View child = list.getChildAt(list.getChildCount()-1);
                // Rows after the last visible one are estimated at that last child's height, then
                // the part of the last child below the list is added.
                return (list.getAdapter().getCount() - list.getLastVisiblePosition() - 1) * child.getHeight() + child.getBottom() - list.getBottom();
            }
        } else if (scrollableView instanceof RecyclerView && ((RecyclerView) scrollableView).getChildCount() > 0) {
            RecyclerView rv = (RecyclerView) scrollableView;
            RecyclerView.LayoutManager llm = rv.getLayoutManager();
            if (rv.getAdapter() == null) {
                return 0;
            }
            if (isSlidingUp) {
                View firstCompletelyVisibleChild = rv.getChildAt(0);
                // Same estimate as the ListView case, but heights and edges come from the layout
                // manager's decorated values, so item decorations count.
                return rv.getChildLayoutPosition(firstCompletelyVisibleChild) * llm.getDecoratedMeasuredHeight(firstCompletelyVisibleChild) - llm.getDecoratedTop(firstCompletelyVisibleChild);
            } else {
                View lastCompletelyVisibleChild = rv.getChildAt(rv.getChildCount()-1);
                return (rv.getAdapter().getItemCount() - rv.getChildLayoutPosition(lastCompletelyVisibleChild) - 1) * llm.getDecoratedMeasuredHeight(lastCompletelyVisibleChild) + llm.getDecoratedBottom(lastCompletelyVisibleChild) - rv.getBottom();
            }
        }

        // Any other view type, or a ListView or RecyclerView without children, reports no scroll.
        return 0;
    }
}
