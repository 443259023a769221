/*
 * Creates the SQLite file behind AssetContentProvider with three tables, and each table is built
 * by table() from two column-name lists. Every table gets an autoincrement _id first, then its
 * text columns and then its integer columns, in list order.
 */
package com.quavolin.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of AssetContentProvider: the play history (playtable, written by PlayRecordHandler),
 * the episodes marked as watched (playtablewatched) and the favourites (Favoritetable, written by
 * FavoriteTraceHandler). Ids and texts are text columns, times, states and flags integer columns.
 */
public class SQLiteDataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "asset_trace.db";
    /**
     * SQLiteOpenHelper runs onCreate only when the file does not yet exist; a higher version makes
     * existing databases go through onUpgrade instead.
     */
    private static final int DB_VERSION = 1;

    public SQLiteDataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here are the names FavoriteTraceHandler and the play record code pass to
        // the provider, so renaming one breaks their queries.
        db.execSQL(table("playtable",
                new String[] {"cid", "pid", "vid", "episodeid", "nvid", "uid", "vtype", "vtime", "title", "img", "img300",
                        "nc", "videotypekey", "segmentVideo", "closurePid", "closureVid", "closureNextVid",
                        "closureAlbumTitle", "closureSource", "closureCollectionId", "episode"},
                new String[] {"playtracefrom", "htime", "utime", "state", "type", "upgc"}));
        // An empty integer array gives a table with only _id, pid and vid.
        db.execSQL(table("playtablewatched", new String[] {"pid", "vid"}, new String[0]));
        db.execSQL(table("Favoritetable", new String[] {"collectionId", "closurePid", "title", "subTitle", "pic"},
                new String[] {"source", "ftime"}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    private static String table(String name, String[] textColumns, String[] integerColumns) {
        TableMaker maker = new TableMaker(name);
        // Added first, so every table has _id as its key column, which the favourites sort uses to
        // break ties.
        maker.addColumn("_id", "integer primary key autoincrement");
        for (String column : textColumns) {
            maker.addColumn(column, "text");
        }
        for (String column : integerColumns) {
            maker.addColumn(column, "integer");
        }
        return maker.getSql();
    }
}
