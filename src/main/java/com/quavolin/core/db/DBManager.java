/*
 * Holds an eagerly created shared instance that owns one play-record handler and one favorite
 * handler, both built with the application instance. That instance is read when this class loads,
 * so it must already exist by then.
 */
package com.quavolin.core.db;

import android.content.Context;

import com.quavolin.core.BloomBaseApplication;

public class DBManager {
    private static DBManager instance = new DBManager();
    private Context context;
    private PlayRecordHandler playTrace;
    private FavoriteTraceHandler favoriteTrace;

    public DBManager() {
        context = BloomBaseApplication.getInstance();
        playTrace = new PlayRecordHandler(context);
        favoriteTrace = new FavoriteTraceHandler(context);
    }

    public static DBManager getInstance() {
        return instance;
    }

    public PlayRecordHandler getPlayTrace() {
        return playTrace;
    }

    public FavoriteTraceHandler getFavoriteTrace() {
        return favoriteTrace;
    }
}
