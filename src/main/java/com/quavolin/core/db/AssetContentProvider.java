/*
 * Exposes six tables of a local SQLite database through a ContentProvider, so callers reach them
 * by content URI. The authority is built from the application's package name in the first static
 * block; the URI constants and matcher entries below are built from it, and this works only
 * because Java runs static initializers in textual order. Each of query, insert, update and delete
 * turns the matched code into a table name and runs on the writable database held by the helper
 * made in onCreate. Unmatched URIs throw UnsupportedOperationException.
 */
package com.quavolin.core.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.quavolin.core.BloomBaseApplication;

public class AssetContentProvider extends ContentProvider {

	/**
	 * Set once when the class loads. If the application instance or its package name is
	 * unavailable then, the fixed fallback is used, and every URI and matcher entry is built on
	 * that fallback instead.
	 */
	public static String AUTHORITY;
	static {
		if (BloomBaseApplication.getInstance()!= null && BloomBaseApplication.getInstance().getPackageName()!= null) {
		  AUTHORITY =  BloomBaseApplication.getInstance().getPackageName()+".dao.AssetContentProvider99";
		}
		if (AUTHORITY==null) {
			AUTHORITY="com.xiaoxiaoVideo.app.android.dao.AssetContentProvider99";
		}
	}
	public static final Uri URI_SEARCHTRACE = Uri.parse("content://" + AUTHORITY + "/searchtable");
	public static final Uri URI_FAVORITETRACE = Uri.parse("content://" + AUTHORITY + "/Favoritetable");
	public static final Uri URI_PLAYTRACE = Uri.parse("content://" + AUTHORITY + "/playtable");
	public static final Uri URI_DOWNLOADTRACE = Uri.parse("content://" + AUTHORITY + "/downlaodTrace");
	public static final Uri URI_LOCALVIDEOTRACE = Uri.parse("content://" + AUTHORITY + "/LocalVideoTable");
	public static final Uri URI_PLAYTRACE_WATCHED = Uri.parse("content://" + AUTHORITY + "/playtablewatched");


	/**
	 * Match codes returned by URI_MATCHER; they only need to be distinct from one another and from
	 * NO_MATCH.
	 */
	private static final int SEARCH_TRACE = 100;
	private static final int FAVORITE_TRACE = 101;
	private static final int PLAY_TRACE = 102;
	private static final int DOWNLOAD_TRACE = 103;
	private static final int LOCALVIDEO_TRACE = 105;
	private static final int PLAY_TRACE_WATCHED = 113;

	/**
	 * Assigned in onCreate; every operation opens the writable database through it.
	 */
	private SQLiteDataBase sqliteDataBase;

	// URI MATCHER
	private static final UriMatcher URI_MATCHER;

	static {
		// Unmatched URIs yield NO_MATCH (-1) and fall to each switch's default. Only exact paths
		// are registered, with no "#" id pattern, so a URI with an id appended, such as one
		// returned by insert, matches nothing here.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		URI_MATCHER.addURI(AUTHORITY, "searchtable", SEARCH_TRACE);
		URI_MATCHER.addURI(AUTHORITY, "playtable", PLAY_TRACE);
		URI_MATCHER.addURI(AUTHORITY, "downlaodTrace", DOWNLOAD_TRACE);
		URI_MATCHER.addURI(AUTHORITY, "LocalVideoTable", LOCALVIDEO_TRACE);
		URI_MATCHER.addURI(AUTHORITY, "playtablewatched", PLAY_TRACE_WATCHED);
		URI_MATCHER.addURI(AUTHORITY, "Favoritetable", FAVORITE_TRACE);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int flag;
		int tag = URI_MATCHER.match(uri);
		SQLiteDatabase mDB = sqliteDataBase.getWritableDatabase();
		
		switch (tag) {
			case PLAY_TRACE : 
				flag = mDB.delete("playtable", where, whereArgs);
				break;
			case FAVORITE_TRACE : 
				flag = mDB.delete("Favoritetable", where, whereArgs);
				break;
			case PLAY_TRACE_WATCHED : 
				flag = mDB.delete("playtablewatched", where, whereArgs);
				break;
			case DOWNLOAD_TRACE : 
				flag = mDB.delete("downlaodTrace", where, whereArgs);
				break;
			case LOCALVIDEO_TRACE : 
				flag = mDB.delete("LocalVideoTable", where, whereArgs);
				break;
			case SEARCH_TRACE : 
				flag = mDB.delete("searchtable", where, whereArgs);
				break;
			default :
				throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
		}

		// Observers of the URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return flag;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertionUri;
		int tag = URI_MATCHER.match(uri);
		SQLiteDatabase mDB = sqliteDataBase.getWritableDatabase();
		
		switch (tag) {
			case PLAY_TRACE : 
				long id = mDB.insert("playtable", null, values);
				if(id > 0) {
					insertionUri = ContentUris.withAppendedId(URI_PLAYTRACE, id);
				}else{
					insertionUri = null;
				}
				
				break;
			case FAVORITE_TRACE : 
				long favId = mDB.insert("Favoritetable", null, values);
				if(favId > 0) {
					insertionUri = ContentUris.withAppendedId(URI_FAVORITETRACE, favId);
				}else{
					insertionUri = null;
				}
				
				break;

			case PLAY_TRACE_WATCHED : 
				long idwatch = mDB.insert("playtablewatched", null, values);
				if(idwatch > 0) {
					insertionUri = ContentUris.withAppendedId(URI_PLAYTRACE_WATCHED, idwatch);
				}else{
					insertionUri = null;
				}
				
				break;
			case DOWNLOAD_TRACE : 
				long idd = mDB.insert("downlaodTrace", null, values);
				if(idd > 0) {
					insertionUri = ContentUris.withAppendedId(URI_DOWNLOADTRACE,idd);
				}else{
					insertionUri = null;
				}
				
				break;
			case LOCALVIDEO_TRACE : 
				long localId = mDB.insert("LocalVideoTable", null, values);
				if(localId > 0) {
					insertionUri = ContentUris.withAppendedId(URI_LOCALVIDEOTRACE,localId);
				}else{
					insertionUri = null;
				}
				
				break;
			case SEARCH_TRACE : 
				// "name" is the null-column hack, so empty values still insert a row with name set
				// to NULL.
				long idSearch = mDB.insert("searchtable", "name", values);
				if(idSearch > 0) {
					insertionUri = ContentUris.withAppendedId(URI_SEARCHTRACE,idSearch);
				}else{
					insertionUri = null;
				}
				
				break;
			default :
				throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
		}

		// Observers are notified only after a row was actually inserted.
		if(insertionUri != null){
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return insertionUri;
		
	}

	@Override
	public boolean onCreate() {
		sqliteDataBase = new SQLiteDataBase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = "";
		int tag = URI_MATCHER.match(uri);
		SQLiteDatabase mDB = sqliteDataBase.getWritableDatabase();

		
		switch (tag) {
			case SEARCH_TRACE:
				table = "searchtable";
				break;
			case FAVORITE_TRACE:
				table = "Favoritetable";
				break;
			case PLAY_TRACE:
				table = "playtable";
				break;
			case PLAY_TRACE_WATCHED:
				table = "playtablewatched";
				break;
			case DOWNLOAD_TRACE:
				table = "downlaodTrace";
				break;
			case LOCALVIDEO_TRACE:
				table = "LocalVideoTable";
				break;
			default:
				throw new UnsupportedOperationException("缺少URL matcher，请添加..." + uri.toString());
		}
		
		Cursor cursor = mDB.query(table, null, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to this URI, so notifyChange from insert, update or delete reaches
		// observers of this cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int flag;
		int tag = URI_MATCHER.match(uri);
		SQLiteDatabase mDB = sqliteDataBase.getWritableDatabase();
		
		switch (tag) {
			case PLAY_TRACE : 
				flag = mDB.update("playtable", values, selection, selectionArgs);
				break;
			case PLAY_TRACE_WATCHED :
				flag = mDB.update("playtablewatched", values, selection, selectionArgs);
				break;
			case DOWNLOAD_TRACE : 
				flag = mDB.update("downlaodTrace", values, selection, selectionArgs);
				break;
			case LOCALVIDEO_TRACE : 
				flag = mDB.update("LocalVideoTable", values, selection, selectionArgs);
				break;
			case FAVORITE_TRACE : 
				flag = mDB.update("Favoritetable", values, selection, selectionArgs);
				break;
			case SEARCH_TRACE : 
				flag = mDB.update("searchtable", values, selection, selectionArgs);
				break;
			default :
				throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return flag;
	}
}
