/*
 * Serves the album, video and part tables from DownloadDBHelper's SQLite database to Uris whose
 * first path segment names the table. Queries register their cursor on the requested Uri, and
 * inserts always, updates and deletes only when rows changed, notify that Uri so those cursors
 * report the change.
 */
package com.quavolin.android.download.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the three download tables at content://&lt;package&gt;.download/&lt;table&gt;; every change
 * notifies the table's Uri so the download lists' cursor loaders reload.
 */
public class DownloadProvider extends ContentProvider {
    private DownloadDBHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DownloadDBHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // Only the first segment counts, so an id appended to the Uri is ignored and the request
        // applies to the whole table through its selection; any other name throws.
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!table.equals(Download.DownloadAlbumTable.TABLE) && !table.equals(Download.DownloadVideoTable.TABLE)
                && !table.equals(Download.ThreadInfoTable.TABLE)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Without this the cursor would not hear the notifyChange calls made by writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE makes an album insert for a stored collectionId replace that row; the
        // change is notified even when the insert fails and null is returned.
        long id = mHelper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // One transaction for all rows; null entries and failed inserts are skipped and not
        // counted, and notification happens once after commit.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (cv != null && db.insertWithOnConflict(table, null, cv, SQLiteDatabase.CONFLICT_REPLACE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // A change matching no row leaves listeners unnotified.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
