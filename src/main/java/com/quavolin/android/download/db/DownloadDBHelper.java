/*
 * Opens the download database at schema version 8, creating the album, video and thread-info
 * tables on first open. On upgrade, it adds the episode and collectionId columns to
 * download_video, but only when a probe query shows they are missing. The column check runs a
 * SELECT that returns no rows and reads the column names from the cursor. Two helpers walk the
 * table list in sqlite_master and skip Android's and SQLite's own bookkeeping tables; one only
 * logs the names and the other drops every table it finds.
 */
package com.quavolin.android.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quavolin.core.utils.LogInfo;

public class DownloadDBHelper extends SQLiteOpenHelper {
	private Context mContext;

	public DownloadDBHelper(Context ctx){
		// SQLiteOpenHelper compares this version number with the stored one to decide whether
		// onCreate or onUpgrade runs, so raising it is what triggers the column additions.
		super(ctx, "ant_antvideo_download.db", null, 8);
		mContext = ctx;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Download.DownloadAlbumTable.TABLE_CREATE);
		db.execSQL(Download.DownloadVideoTable.TABLE_CREATE);
		db.execSQL(Download.ThreadInfoTable.TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogInfo.log("nan", " download_db onUpgrade oldVersion : " + oldVersion + " newVersion : " + newVersion);
        if (oldVersion <= newVersion) {
            try {
                // Each ALTER is guarded because SQLite rejects ADD COLUMN for a name that already
                // exists, so a database that already has the column would otherwise fail here.
                if (!checkColumnExist(db, "download_video", "episode")) {
					db.execSQL("ALTER TABLE download_video ADD COLUMN episode text ;");
                }
                if (!checkColumnExist(db, "download_video", "collectionId")) {
					db.execSQL("ALTER TABLE download_video ADD COLUMN collectionId text ;");
                }

            } catch (Throwable e) {
                // A failure in the first ALTER skips the second, and the error is only logged.
                // onUpgrade still returns normally, so the helper records the new version even
                // without the column.
                Log.d("nan", "add COLUMN_FINISH_TIMESTAMP column error");
            }
        }
	}

	private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but the cursor still exposes the table's column names, so
            // getColumnIndex can answer without reading data. A missing table makes rawQuery
            // throw, which leaves the result false.
            String cmd = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(cmd, null);
            if(cursor != null && cursor.getColumnIndex(columnName) != -1) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("hy_db", "checkColumnExists..." + e.getMessage());
        } finally {
            if(null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


	private void createAllTables(SQLiteDatabase db){
		db.execSQL(Download.DownloadAlbumTable.TABLE_CREATE);
		db.execSQL(Download.DownloadVideoTable.TABLE_CREATE);
		db.execSQL(Download.ThreadInfoTable.TABLE_CREATE);

		Cursor c = null;
		String name = "";
		try {
			// Table names come back in alphabetical order. The loop only logs them and skips
			// android_metadata and sqlite_sequence.
			c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);	
			if(checkAndMoveToFirst(c)) {
				do {
					name = c.getString(0);
					if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")){
						Log.d("hy_db", "download_db onUpgrade called,create tables:" + name);
					}
				} while (c.moveToNext());
			}
		} catch(Exception e) {
			Log.e("hy_db", "download_db onUpgrade called,create tables:" + e.getMessage());
		} finally {
			if(c != null) c.close();
		}
	}
	
	private boolean checkAndMoveToFirst(Cursor cursor){
		// The checks short-circuit, so a null or empty cursor returns false before moveToFirst is
		// called. This guards callers whose do-while reads the first row before testing anything.
		return cursor != null && cursor.getCount() > 0 && cursor.moveToFirst();
	}

	private void dropAllTables(SQLiteDatabase db){
		Cursor c = null;
		String name = "";
		try {
			c = db.rawQuery("select name from sqlite_master where type='table' order by name", null);	
			if(checkAndMoveToFirst(c)) {
				do {
					name = c.getString(0);
					// android_metadata and sqlite_sequence are kept because Android and SQLite
					// maintain them, not this schema.
					if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")){
						// The name is concatenated into the SQL because table names cannot be
						// bound as query parameters.
						db.execSQL("drop table if exists " + name);
						Log.d("hy_db", "download_db onUpgrade called,drop table:" + name);
					}
				} while (c.moveToNext());
			}
		} catch(Exception e) {
			// An error partway through stops the loop, and tables dropped before it stay dropped.
			Log.d("hy_db", "download_db onUpgrade called,drop table error:" + e.getMessage());
		} finally {
			if(c != null) c.close();
		}
	}
}
