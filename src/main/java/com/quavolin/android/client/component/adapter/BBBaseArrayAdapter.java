/*
 * Wraps ArrayAdapter with helpers that either replace or extend its items, from a list or from a
 * single value. Lists that BaseTypeUtils.isListEmpty reports as empty, and null values, are
 * ignored, so the current contents stay as they were.
 */
package com.quavolin.android.client.component.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quavolin.core.utils.BaseTypeUtils;

import java.util.List;

public class BBBaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected Context mContext;

    public BBBaseArrayAdapter(Context context) {
        // Passing 0 as the layout resource means the default ArrayAdapter row layout is not usable
        // here.
        super(context, 0);
        mContext = context;
    }

    public void setList(List<T> list) {
        if(BaseTypeUtils.isListEmpty(list)) {
            return;
        }
        // Clears before adding, so the adapter ends up holding exactly the list's items in order.
        clear();
        for (T item : list) {
            synchronized(list) {
                add(item);
            }
        }
    }

    public void addList(List<T> list) {
        if(BaseTypeUtils.isListEmpty(list)) {
            return;
        }
        for (T item : list) {
            synchronized(list) {
                add(item);
            }
        }
    }

    public void setData(T data) {
        if(null == data) {
            return;
        }
        clear();
        add(data);
    }

    public void addData(T data) {
        if(null == data) {
            return;
        }
        add(data);
    }
}
