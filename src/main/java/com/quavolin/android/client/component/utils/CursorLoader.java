/*
 * Passes all six query arguments unchanged to the androidx CursorLoader and adds nothing.
 * Projection, selection and sort order may be null, as that loader allows.
 */
package com.quavolin.android.client.component.utils;

import android.content.Context;
import android.net.Uri;

/**
 * Loads a query of a content Uri in the background and loads it again whenever the Uri's data
 * changes (the download lists use it on DownloadProvider's tables).
 */
public class CursorLoader extends androidx.loader.content.CursorLoader {

    public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }
}
