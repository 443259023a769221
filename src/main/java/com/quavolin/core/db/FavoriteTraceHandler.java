/*
 * Stores favourite albums through the content resolver at AssetContentProvider.URI_FAVORITETRACE,
 * keyed by collection id. Saving checks for an existing row and then updates or inserts, while
 * reading builds FavouriteBean objects in newest-first order. Every method is synchronized on the
 * handler instance, so the check-then-write in saveFavoriteTrace cannot interleave with other
 * calls on the same handler, though separate handlers are not coordinated.
 */
package com.quavolin.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavolin.core.FavouriteBean;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.FavouriteBeanList;

import java.util.HashSet;

/**
 * The favourite albums in Favoritetable, one row per collection id.
 */
public class FavoriteTraceHandler {

    /**
     * Only used to reach getContentResolver(); no other state is kept, so every call goes to the
     * provider.
     */
    private Context context;

    public FavoriteTraceHandler(Context context) {
        this.context = context;
    }

    /**
     * Saves the album as a favourite at time (seconds); an album that is one already gets its row
     * and time renewed.
     */
    public synchronized void saveFavoriteTrace(AlbumInfo albumInfo, long time) {
        // The column names here must match the Favoritetable columns created in SQLiteDataBase.
        ContentValues values = new ContentValues();
        values.put("collectionId", albumInfo.collectionId);
        values.put("closurePid", albumInfo.closurePid);
        values.put("title", albumInfo.title);
        values.put("subTitle", albumInfo.subTitle);
        values.put("pic", albumInfo.getUrl());
        values.put("source", albumInfo.source);
        values.put("ftime", time);
        // hasFavoriteTrace gives false on a query error, so a failing lookup leads to an insert,
        // not an update.
        if (hasFavoriteTrace(albumInfo)) {
            // The id is joined to an empty string, so a null collectionId is matched as the text
            // "null".
            context.getContentResolver().update(AssetContentProvider.URI_FAVORITETRACE, values, "collectionId= ?", new String[] {"" + albumInfo.collectionId });
        } else {
            context.getContentResolver().insert(AssetContentProvider.URI_FAVORITETRACE, values);
        }
    }

    public synchronized boolean hasFavoriteTrace(AlbumInfo albumInfo) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AssetContentProvider.URI_FAVORITETRACE, null, "collectionId= ?", new String[] {"" + albumInfo.collectionId },
                    null);
            // Any matching row counts, so duplicate rows for one id still give true.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlayRecordHandler.closeCursor(cursor);
        }
        // Reached only when the query threw; the error is printed and treated as "not a
        // favourite".
        return false;
    }

    public synchronized void remove(AlbumInfo albumInfo) {
        context.getContentResolver().delete(AssetContentProvider.URI_FAVORITETRACE, "collectionId= ?", new String[] {"" + albumInfo.collectionId });
    }

    /**
     * Runs one delete per bean with no transaction, so a failure part way leaves the earlier beans
     * already removed.
     */
    public synchronized void remove(HashSet<FavouriteBean> beans) {
        for (FavouriteBean bean : beans) {
            context.getContentResolver().delete(AssetContentProvider.URI_FAVORITETRACE, "collectionId= ?", new String[] {"" + bean.collectionId });
        }
    }

    /**
     * Every favourite, the latest saved first.
     */
    public synchronized FavouriteBeanList getAllFavoriteTrace() {
        FavouriteBeanList result = new FavouriteBeanList();
        Cursor cursor = null;
        try {
            // Sorting by ftime and then _id breaks ties between equal times, with the row inserted
            // later first.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_FAVORITETRACE, null, null, null, "ftime desc, _id desc");
            while (cursor != null && cursor.moveToNext()) {
                FavouriteBean bean = new FavouriteBean();
                // Column indexes are looked up again for every row; a missing column makes
                // getColumnIndex return -1 and the read throw, which ends the loop with the beans
                // read so far.
                bean.collectionId = cursor.getString(cursor.getColumnIndex("collectionId"));
                bean.closurePid = cursor.getString(cursor.getColumnIndex("closurePid"));
                bean.title = cursor.getString(cursor.getColumnIndex("title"));
                bean.subTitle = cursor.getString(cursor.getColumnIndex("subTitle"));
                bean.pic = cursor.getString(cursor.getColumnIndex("pic"));
                bean.source = cursor.getInt(cursor.getColumnIndex("source"));
                result.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlayRecordHandler.closeCursor(cursor);
        }
        // total is the number of beans read, which is smaller than the table if the read stopped
        // early.
        result.total = result.size();
        return result;
    }
}
