package com.mm.appmodule.feed.ui.widget.recyclerview.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callbacks for dragging an item to a new place: when it starts, on each move from one position to
 * another, and when it ends.
 */
public interface OnItemDragListener {
    /**
     * start drag item
     *
     * @param viewHolder vh
     * @param pos        position
     */
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    /**
     * drag item move position
     *
     * @param source from
     * @param from   from position
     * @param target to
     * @param to     to position
     */
    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    /**
     * item drag end
     *
     * @param viewHolder vh
     * @param pos        position
     */
    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
