/*
 * Adds nothing to the platform CursorAdapter but its constructor, which forwards the cursor and
 * the autoRequery flag unchanged.
 */
package com.quavolin.android.client.downloadpage.utils;

import android.content.Context;
import android.database.Cursor;

/**
 * Adapter over the rows of a cursor (which must have an _id column); subclasses create and fill
 * a row view with newView and bindView. The download lists hand it the cursors their loaders
 * deliver.
 */
public abstract class CursorAdapter extends android.widget.CursorAdapter {

    public CursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }
}
