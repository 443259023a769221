package com.mm.appmodule.feed.ui.widget.recyclerview.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for a swipe on an item: start, moving while drawn with its dX and dY offsets, swiped
 * once the swipe completes, and clearView when its view is reset.
 */
public interface OnItemSwipeListener {
    /**
     * start swipe item
     *
     * @param viewHolder vh
     * @param pos        position
     */
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * clear
     *
     * @param viewHolder vh
     * @param pos        position
     */
    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * item swiped
     *
     * @param viewHolder vh
     * @param pos        position
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * item swipe moving
     * @param canvas {@link Canvas}
     * @param viewHolder vh
     * @param dX Horizontal move dx
     * @param dY Vertical move dY
     * @param isCurrentlyActive true：down-move up，false:slide-move up
     */
    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
