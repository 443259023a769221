/*
 * Holds the rows of a ListView-style adapter and answers the count, item and id calls from them.
 */
package com.quavolin.android.client.component.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows.
 */
public abstract class BBBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public BBBaseAdapter(Context context) {
        mContext = context;
    }

    /** Shows the given list (the adapter keeps the list itself); null shows nothing. */
    public void setList(List<T> list) {
        // Nothing is redrawn here; the caller has to call notifyDataSetChanged.
        mList = list == null ? new ArrayList<T>() : list;
    }

    public void addList(List<T> list) {
        if (list != null) {
            // Appends to whatever list is current, including one passed to setList.
            mList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), give null instead of throwing
        // IndexOutOfBoundsException.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }
}
