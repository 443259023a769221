/*
 * Stores and reads playback history through a ContentResolver against two provider URIs. The first
 * is a play-trace table of full PlayRecord rows. The second is a watched table of pid/vid pairs.
 * Each save method looks for an existing row, then either inserts a full row or hands the values
 * to updateByPid. Every read turns the current cursor row into a PlayRecord through
 * createPlayRecord. The state column drives deletion: tag methods set it to 2 with a fresh utime,
 * list queries hide state 2, getTagDeletes and getTagSubmits list states 2 and 1, and
 * clearAllCloud and save2Normal work on state 0. Most public instance methods are synchronized on
 * the handler, and every query closes its cursor in a finally block.
 */
package com.quavolin.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;

/**
 * Holds only a Context, so synchronized methods serialize calls made through one handler instance,
 * not calls spread across several instances.
 */
public class PlayRecordHandler {

    private static final String TAG = "PlayRecordHandler";

    /**
     * Row count in the watched table at or above which insertPlayTraceByWatchedStatus trims rows
     * before inserting.
     */
    private static final int MAX_DATA_SIZE = 5000;

    /**
     * Used only to reach the ContentResolver on each call; it is kept for the handler's whole
     * life.
     */
    private Context context;

    public PlayRecordHandler(Context context) {
        this.context = context;
    }

    /**
     *
     * <br>类描述:将匹配记录的状态重置为 0
     * <br>功能详细描述:
     */
    public synchronized void save2Normal(String pid,String vid) {
        // State 0 is what clearAllCloud deletes on, so a row reset here can later be purged there
        // and stops appearing in getTagDeletes or getTagSubmits.
        ContentValues values = new ContentValues();
        values.put("state", 0);
        try {
            // Matches on the pid column; the vid parameter is not used. Any
            // exception from the update is swallowed, so callers get no signal of failure.
            context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values, "pid=?",new String[] { "" + pid });
        } catch (Exception e) {
        }
    }

    /**
     *
     * <br>类描述:保存来自服务器的播放历史,不存在时保存,存在时更新
     * <br>功能详细描述:
     */
    public synchronized void savePlayTraceFromWeb(String cid, String pid, String vid,String episodeid,
            String nvid, String uid, int from, String vtype,
            String vtime, long htime, long utime, String title,
            String img, int state, String episode,
            String img300, String videoTypeKey, int upgc,int segmentVideo,String closurePid, String closureVid,
            String closureNextId, String closureAlbumTitle, int closureSource,String collectionId) {
    	LogInfo.log("Emerson", "------来自网络 videoTypeKey = " + videoTypeKey);
        // Existence is checked by pid plus videoTypeKey, but updateByPid matches by
        // closureCollectionId plus videotypekey, so the found rows first take collectionId as
        // their closureCollectionId.
        PlayRecord localPlayRecord = getPlayTraceByAlbumId(pid,videoTypeKey);
        if (localPlayRecord != null) {
            ContentValues idValues = new ContentValues();
            idValues.put("closureCollectionId", collectionId + "");
            // The where clause repeats the pid and videotypekey lookup, so every row for that
            // album and type gets the id, not just the one row returned above.
            context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, idValues, "pid= ? AND videotypekey= ?", new String[] {"" + pid, videoTypeKey });
        	// 本地记录与当前视频相同且本地 img300 不为空时沿用本地 img300
        	String tempImg300 = (localPlayRecord.videoId.contentEquals(vid) && localPlayRecord.episodeid.contentEquals(episodeid) && !TextUtils.isEmpty(localPlayRecord.img300)) ? localPlayRecord.img300 : img300;
            // Example of the image choice above: a local row with vid "100", episodeid "7" and
            // img300 "a.jpg" keeps "a.jpg" against an incoming "b.jpg" for the same vid and
            // episode, while an incoming vid "101" takes "b.jpg". An empty incoming videoTypeKey
            // falls back to the stored key, so updateByPid's videotypekey match still finds the
            // row.
            updateByPid(cid, pid, vid,episodeid, nvid, from, htime,
                    utime, title, img, episode, state, tempImg300, TextUtils.isEmpty(videoTypeKey) ? localPlayRecord.videoTypeKey : videoTypeKey, vtime, upgc,segmentVideo,closurePid, closureVid,
                    closureNextId, closureAlbumTitle,closureSource,collectionId);
        } else {
            // No row exists for this pid and videoTypeKey. Unlike savePlayTrace, this path also
            // writes type 0 and stores vtype as the server's string.
            ContentValues values = new ContentValues();
            values.put("cid", cid);
            values.put("pid", pid);
            values.put("vid", vid);
            values.put("episodeid", episodeid);
            values.put("nvid", nvid);
            values.put("uid", uid);
            values.put("playtracefrom", from);
            values.put("vtype", vtype);
            values.put("vtime", vtime);
            values.put("htime", htime);
            values.put("utime", utime);
            values.put("title", title);
            values.put("img", img);
            values.put("img300", img300);
            values.put("nc", episode);
            values.put("state", state);
            values.put("type", 0);
            values.put("videotypekey", videoTypeKey);
            values.put("upgc", upgc);
            // segmentVideo and closureSource are written as text here, while updateByPid writes
            // them as ints.
            values.put("segmentVideo", segmentVideo+"");
            values.put("closurePid", closurePid);
            values.put("closureVid", closureVid);
            values.put("closureNextVid", closureNextId);
            values.put("closureAlbumTitle", closureAlbumTitle);
            values.put("closureSource",closureSource+"");
            values.put("closureCollectionId",collectionId+"");
            
            // The episode value is written to both nc and episode; deleteByEpisode matches on the
            // episode column.
            values.put("episode", episode);
            
            // The insert is not inside a try, so a provider failure reaches the caller, unlike in
            // save2Normal.
            context.getContentResolver().insert(AssetContentProvider.URI_PLAYTRACE, values);
        }
    }

    /**
     *
     * <br>类描述:保存新的播放历史或者更新原有的播放历史
     * <br>功能详细描述:
     */
    public synchronized void savePlayTrace(String cid, String pid, String vid,String episodeid,
            String nvid, String uid,int from,int vtype,
            String vtime, long htime, long utime, String title,
            String img, int state, String episode,
            String img300,String videoTypeKey,int upgc,int segmentVideo,String closurePid, String closureVid,
            String closureNextId, String closureAlbumTitle,int closureSource,String collectionId) {
        String tempImg300;
        PlayRecord localPlayRecord = null;
        
        // Existence is keyed only by the collection id, so the first row sharing
        // closureCollectionId is taken whatever its pid or videoTypeKey; a null collectionId
        // becomes the text "null" through string concatenation.
        localPlayRecord = getPlayTraceByCollectionId(collectionId+"");

        if (localPlayRecord != null) {
        	// 本地记录与当前视频相同且本地 img300 不为空时沿用本地 img300
        	tempImg300  = (localPlayRecord.videoId.contentEquals(vid) && !TextUtils.isEmpty(localPlayRecord.img300)) ? localPlayRecord.img300 : img300;
        	// Only vid is compared when choosing img300, not episodeid as on the web path. The
        	// stored videoTypeKey is passed instead of the caller's, because updateByPid matches
        	// on closureCollectionId and videotypekey and must hit the row just found.
        	updateByPid(cid, pid, vid,episodeid, nvid, from, htime,
             	   utime, title, img, episode, state, tempImg300, localPlayRecord.videoTypeKey, vtime, upgc, segmentVideo,closurePid,closureVid, closureNextId,
                       closureAlbumTitle,closureSource,collectionId);
        } else {
            // Reached when no row carries this collection id; the type column is left out of these
            // values.
            ContentValues values = new ContentValues();
            values.put("cid", cid);
            values.put("pid", pid);
            values.put("vid", vid);
            values.put("episodeid", episodeid);
            values.put("nvid", nvid);
            values.put("uid", uid);
            values.put("playtracefrom", from);
            values.put("vtype", vtype);
            values.put("vtime", vtime);
            values.put("htime", htime);
            values.put("utime", utime);
            values.put("title", title);
            values.put("img", img);
            values.put("img300", img300);
            values.put("nc", episode);
            values.put("state", state);
            values.put("videotypekey", videoTypeKey);
            values.put("upgc", upgc);
            values.put("segmentVideo", segmentVideo+"");
            values.put("closurePid", closurePid);
            values.put("closureVid", closureVid);
            values.put("closureNextVid", closureNextId+"");
            values.put("closureAlbumTitle", closureAlbumTitle);
            values.put("closureSource",closureSource+"");
            values.put("closureCollectionId",collectionId+"");
            
            values.put("episode", episode);
            
            context.getContentResolver().insert(AssetContentProvider.URI_PLAYTRACE, values);
        }
    }
    
    
    /**
     *
     * <br>类描述:根据专辑ID或视频ID查询历史
     * <br>功能详细描述:
     */
    public synchronized PlayRecord getPlayTrace(String id) {
        PlayRecord record = null;
        Cursor cursor = null;
        try {
            // One id is tested against both columns, so an album id and a video id with the same
            // value can both match. Only the first row is used, and no sort order is passed.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "pid= ? OR vid= ?", new String[] {"" + id,"" + id },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    record = createPlayRecord(cursor);
                }
            }
        } catch (Exception e) {
            // Failures are printed and null is returned, so callers cannot tell a failed query
            // from a missing row.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return record;
    }
    
    /**
     *
     * <br>类描述:根据 episodeid 或 vid 查询记录
     * <br>功能详细描述:
     */
    public synchronized PlayRecord getVideoPlayTrace(String episodeid,String videoid) {
        PlayRecord record = null;
        Cursor cursor = null;
        try {
            // Either column may match, so a row with the right vid but a different episodeid still
            // counts; only the first row is returned.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "episodeid= ? OR vid= ?", new String[] {"" + episodeid,"" + videoid },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    record = createPlayRecord(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return record;
    }

    /**
     * A null or already closed cursor is ignored, which lets every finally block here call it
     * without checks.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     *
     * <br>类描述:根据PID查询 videoTypeKey 为 180001 的历史记录
     * <br>功能详细描述:
     */
    public synchronized PlayRecord getPlayTraceByAlbumId(String pid) {
        PlayRecord record = null;
        Cursor cursor = null;
        try {
            // Reads every row for the pid in provider order and returns the first whose
            // videoTypeKey is exactly "180001". For example, rows keyed "180002" then "180001"
            // yield the second row. TextUtils.equals accepts a null stored key, and no match or
            // any Throwable gives null.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "pid= ?", new String[] {"" + pid },
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    record = createPlayRecord(cursor);
                    if (TextUtils.equals(record.videoTypeKey, "180001")) {
                        return record;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }
    
    /**
    *
    * <br>类描述:根据PID && videoTypeKey 查询历史记录
    * <br>功能详细描述:
    */
   public synchronized PlayRecord getPlayTraceByAlbumId(String pid, String videoTypeKey) {
       PlayRecord record = null;
       Cursor cursor = null;
       try {
           // videoTypeKey is bound as given, without the "" + conversion applied to pid.
           cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "pid= ? AND videotypekey= ?", new String[] {"" + pid, videoTypeKey },
                   null);
           if (cursor != null) {
               if (cursor.moveToNext()) {
                   record = createPlayRecord(cursor);
               }
           }

       } catch (Throwable e) {
           e.printStackTrace();
       } finally {
           closeCursor(cursor);
       }
       return record;
   }
    
    
    /**
     *
     * <br>类描述:通过 vid 查询播放历史
     * <br>功能详细描述:
     */
    public synchronized PlayRecord getPlayTraceByEpsodeId(int vid) {
        PlayRecord record = null;
        Cursor cursor = null;
        try {
            // Looks up by the vid column, with the int turned into text for the bind argument;
            // only the first row is returned.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "vid= ?", new String[] {"" + vid },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    record = createPlayRecord(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return record;
    }
    
    /**
    *
    * <br>类描述:通过 episodeid 查询播放历史
    * <br>功能详细描述:
    */
   public synchronized PlayRecord getPlayTraceByEpsodeid(String episodeid) {
       PlayRecord record = null;
       Cursor cursor = null;
       try {
           cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "episodeid= ?", new String[] {"" + episodeid },
                   null);
           if (cursor != null) {
               if (cursor.moveToNext()) {
                   record = createPlayRecord(cursor);
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           closeCursor(cursor);
       }
       return record;
   }
   
   
   /**
   *
   * <br>类描述:先通过 episodeid 查询播放历史,查不到时再通过 vid 查询
   * <br>功能详细描述:
   */
  public synchronized PlayRecord getPlayTraceByEpsodeid(String episodeid ,String vid) {
      PlayRecord record = null;
      Cursor cursor = null;
      try {
          // The episodeid query is tried first. When it yields no cursor or no row, that cursor is
          // closed and replaced by a vid query, and the check below reads from whichever cursor
          // remains.
          cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "episodeid= ?", new String[] {"" + episodeid },
                  null);
          if (cursor != null && cursor.moveToNext()) {
              record = createPlayRecord(cursor);
          } else {
              // 查询 对应的vid 的播放记录
              closeCursor(cursor);
              cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "vid= ?", new String[] {"" + vid },
                      null);
          }
          if (cursor != null && cursor.moveToNext()) {
              record = createPlayRecord(cursor);
          }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          closeCursor(cursor);
      }
      return  record;
  }
  
  
	/**
	 * 
	 * <br>类描述:通过片子的集合编号查询播放历史 <br>
	 * 功能详细描述:
	 */
	public synchronized PlayRecord getPlayTraceByCollectionId(String collectionId) {
		PlayRecord record = null;
		Cursor cursor = null;
		try {
			// savePlayTrace uses this to choose between update and insert; only the first matching
			// row is returned.
			cursor = context.getContentResolver().query(
					AssetContentProvider.URI_PLAYTRACE,
					null,
					"closureCollectionId= ?",
					new String[] { "" + collectionId }, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					record = createPlayRecord(cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return record;
	}
    
    
    
    /**
     *
     * <br>类描述:是否已经播放
     * <br>功能详细描述:
     */
    public synchronized boolean queryPlayTraceByWatchedStatus(long vid) {
        Cursor cursor = null;
        try {
            // Any row with this vid in the watched table counts as watched, whatever its pid.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE_WATCHED, null, "vid= ?", new String[] {"" + vid },
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }
    
    public synchronized void insertPlayTraceByWatchedStatus(long pid, long vid) {
        // Non-positive ids are rejected with a log entry and nothing is written.
        if (pid <= 0 || vid <= 0) {
            LogInfo.log(TAG, "error! pid and vid must > 0");
            return;
        }
        Log.d("hong2", "##############insertPlayTraceByWatchedStatus############## pid:" + pid + " vid:" + vid);
        // Keeps the watched table near MAX_DATA_SIZE. At 5000 rows, up to 100 are removed first,
        // so the table drops to 4900 and grows to 4901 after this insert. The trim repeats on
        // every insert while the count stays at or above the cap.
        if (queryPlayTraceByWatchedStatusTotalNum()) {
            deletePlayTraceByWatchedStatusSurplus();
        }
        // The insert is skipped when the vid is already present, so this method adds each vid at
        // most once.
        if (!queryPlayTraceByWatchedStatus(vid)) {
            ContentValues values = new ContentValues();
            values.put("pid", (pid > 0 ? pid : vid));
            values.put("vid", vid);
            context.getContentResolver().insert(AssetContentProvider.URI_PLAYTRACE_WATCHED, values);
        }
    }
    
    
    public synchronized void deletePlayTraceByWatchedStatus(String pid) {
        // Removes every watched row for the album id, bound as text.
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE_WATCHED, "pid= ?", new String[] {"" + pid });
    }
    
    public synchronized void deletePlayTraceByWatchedStatusByVid(String vid) {
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE_WATCHED, "vid= ?", new String[] {"" + vid });
    }
    
    public synchronized boolean queryPlayTraceByWatchedStatusTotalNum() {
        Cursor cursor = null;
        try {
            // Only the vid column is requested because just the row count matters. An empty table
            // returns false because moveToNext fails before the count is checked.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE_WATCHED, new String[] {"vid"}, null, null,
                    null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    if (cursor.getCount() >= MAX_DATA_SIZE) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("hong2", "queryPlayTraceByWatchedStatus exception");
        } finally {
            closeCursor(cursor);
        }
        return false;
    }
    
    
    public void deletePlayTraceByWatchedStatusSurplus() {
        int deleteCount = context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE_WATCHED,
                "vid in (select vid from playtablewatched limit 100)", null);
        Log.d("hong", "deletePlayTraceByWatchedStatusSurplus delete number " + deleteCount);
    }

    public synchronized PlayRecordList getAllPlayTrace(int recordType) {
        PlayRecordList result = new PlayRecordList();
        Cursor cursor = null;
        try {
            // State 2 marks tagged deletions, so those rows are skipped; rows arrive newest first
            // by utime.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "state<> ?", new String[] {"2" },
                    "utime desc");
            while (cursor != null && cursor.moveToNext()) {
                PlayRecord track = createPlayRecord(cursor);
                // A recordType of 1 or 0 keeps only records whose upgc equals it, and any other
                // value keeps every row. For example, upgc values 1, 0, 1 give two records for
                // recordType 1 and all three for recordType -1.
                switch (recordType) {
                case 1:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                case 0:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                default:
                    result.add(track);
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     *
     * <br>类描述:获取最后的一个播放历史记录
     * <br>功能详细描述:不包含已标记删除的记录
     */
    public synchronized PlayRecord getLastPlayTrace() {
        PlayRecord track = null;
        Cursor cursor = null;
        try {
            // Uses the same filter and order as getAllPlayTrace, so the first row is the most
            // recently updated untagged one; the result is null when there is none or the query
            // fails.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "state<> ?", new String[] {"2" },
                    "utime desc");
            if (cursor != null && cursor.moveToNext()) {
                track = createPlayRecord(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return track;
    }

    /**
     *
     * <br>类描述:获取最新的几个播放历史记录
     * <br>功能详细描述:
     */
    public synchronized PlayRecordList getLastPlayTrace(int num) {
        PlayRecordList result = new PlayRecordList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "state<> ?", new String[] {"2" },
                    "utime desc");
            // Stops after num records or at the end of the cursor, and a num of 0 or below gives
            // an empty list. moveToNext runs before the num check, which only advances the cursor
            // once more before it is closed.
            while (cursor != null && cursor.moveToNext() && num > 0) {
                PlayRecord history = createPlayRecord(cursor);
                result.add(history);
                num--;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public synchronized void clearAll() {
        // Physically removes every play-trace row, unlike tagClearAll, which only marks rows; the
        // watched table is untouched.
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, null, null);
    }

 // 将所有播放历史标记为删除
    public synchronized void tagClearAll() {
        ContentValues values = new ContentValues();
        // Tagging also refreshes utime, in seconds.
        values.put("utime", System.currentTimeMillis() / 1000);
        values.put("state", "2");
        // With no selection, every row is tagged, including rows already at state 2. The rows then
        // drop out of getAllPlayTrace and getLastPlayTrace and show up in getTagDeletes.
        context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values, null, null);
    }
    
    // 删除状态为 0 的播放历史
    public synchronized void clearAllCloud() {
        // Only rows at state 0 are deleted; rows at state 1 or 2 stay, so getTagSubmits and
        // getTagDeletes can still find them.
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "state= ?", new String[] {"" + 0 });
    }

    public synchronized void deleteByPidAndVideoTypeKey(String collectionId,String videoTypeKey) {
        // The key "180001" deletes rows with exactly that key in the collection. Any other key
        // deletes every row in the collection whose key is not "180001". For example, with keys
        // "180001", "180002" and "180003" in one collection, passing "180002" deletes both the
        // "180002" and "180003" rows.
        if (TextUtils.equals(videoTypeKey, "180001")) {
            context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "videotypekey=? AND closureCollectionId= ?", new String[] {videoTypeKey, "" + collectionId });
        } else {
            context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "videotypekey<>? AND closureCollectionId= ?", new String[] {"180001", "" + collectionId });
        }
        
    }

    public synchronized void deleteByVid(String vid) {
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "vid= ?", new String[] {"" + vid });
    }

    public synchronized void deleteByEpisode(String collectionId, String episode) {
        // Both the collection id and the episode column must match.
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "closureCollectionId= ? and episode= ?", new String[] {"" + collectionId, episode });
    }
    public synchronized void deleteByVidEpisodeid(String vid,String episodeid) {
    		
        // Two separate deletes run, so a row goes if either its vid or its episodeid matches, and
        // the pair is not applied atomically.
        deleteByVid(vid);
        context.getContentResolver().delete(AssetContentProvider.URI_PLAYTRACE, "episodeid= ?", new String[] {"" + episodeid });
    }

    /**将指定专辑的播放历史标记为删除*/
    public synchronized void tagDeleteByPid(String pid,String videoTypekey) {
        ContentValues values = new ContentValues();
        values.put("utime", System.currentTimeMillis() / 1000);
        values.put("state", "2");

        // Tags every row of that album and type; videoTypekey is bound as given.
        context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values, "videotypekey=? AND pid=?", new String[] {videoTypekey, "" + pid });
    }
    
    /**将指定视频的播放历史标记为删除*/
    public synchronized void tagDeleteByVid(String vid) {
        ContentValues values = new ContentValues();
        values.put("utime", System.currentTimeMillis() / 1000);
        values.put("state", "2");

        // Every row with this vid is tagged, whichever album it belongs to.
        context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values, "vid=?", new String[] { "" + vid });
    }

    /**按 episodeid 将播放历史标记为删除*/
    public synchronized void tagDeleteByVidEpisodeid(String vid,String episodeid) {
    	 ContentValues values = new ContentValues();
         values.put("utime", System.currentTimeMillis() / 1000);
         values.put("state", "2");

         // The selection uses only episodeid; the vid argument takes no part in it.
         context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values,"episodeid=?", new String[] { "" + episodeid });
         
    }
    
    public synchronized PlayRecordList getTagDeletes(int recordType) {
        Cursor cursor = null;
        PlayRecordList result = null;
        try {
            // A null cursor makes moveToNext throw, and the catch then swaps in an empty list. Any
            // failure while reading, including in createPlayRecord, drops the records gathered so
            // far, so the result is never null. The recordType filter matches getAllPlayTrace.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "state== ?", new String[] {"" + 2 }, null);
            result = new PlayRecordList();
            while (cursor.moveToNext()) {
                PlayRecord track = createPlayRecord(cursor);
                switch (recordType) {
                case 1:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                case 0:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                default:
                    result.add(track);
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new PlayRecordList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    
    public synchronized PlayRecordList getTagSubmits(int recordType) {
        Cursor cursor = null;
        PlayRecordList result = null;
        try {
            // Lists rows at state 1, with the same filtering and failure handling as
            // getTagDeletes. No method here writes state 1 itself, so such rows come from the
            // state argument of the save methods.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, null, "state== ?", new String[] {"" + 1 }, null);
            result = new PlayRecordList();
            while (cursor.moveToNext()) {
                PlayRecord track = createPlayRecord(cursor);
                switch (recordType) {
                case 1:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                case 0:
                    if (track.upgc == recordType)
                        result.add(track);
                    break;
                default:
                    result.add(track);
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new PlayRecordList();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }
    
    
    public synchronized long getPlayPostion(int vid) {
        long pos = 0;
        Cursor cursor = null;
        try {
            // Returns htime of the first row for this vid, or 0 when there is none; a null cursor
            // throws inside the try and also gives 0.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, new String[] {"htime" }, "vid= ?", new String[] {"" + vid },
                    null);
            if (cursor.moveToNext()) {
                pos = cursor.getLong(cursor.getColumnIndex("htime"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pos = 0;
        } finally {
            closeCursor(cursor);
        }

        return pos;
    }

    /**是否有此专辑的记录*/
    public synchronized boolean hasByPid(int pid) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Presence is read from getCount, so no row is read; a failed or null query reports
            // false.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, new String[] {"vid" }, "pid= ?", new String[] {"" + pid },
                    null);
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**是否有此视频的记录*/
    public synchronized boolean hasByVid(int vid) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Same count check as hasByPid, keyed on vid.
            cursor = context.getContentResolver().query(AssetContentProvider.URI_PLAYTRACE, new String[] {"vid" }, "vid= ?", new String[] {"" + vid }, null);
            if (cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * The update matches on closureCollectionId and videotypekey, not on pid, and rewrites pid
     * itself. Every row sharing that collection id and key receives all these values, while uid,
     * vtype and type are not written and keep their inserted values.
     */
    public synchronized void updateByPid(String cid, String pid, String vid,String episodeid,
            String nvid, int from, long htime, long utime, String title,
            String img, String episode, int state, String img300,
            String videoTypeKey,String vtime,int upgc,int segmentVideo,String closurePid, String closureVid,
            String closureNextId, String closureAlbumTitle,int closureSource,String colectionId) {
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("pid", pid);
        values.put("vid", vid);
        values.put("episodeid", episodeid);
        values.put("nvid", nvid);
        values.put("playtracefrom", from);
        values.put("htime", htime);
        values.put("utime", utime);
        values.put("title", title);
        values.put("img", img);
        values.put("nc", episode);
        values.put("img300", img300);
        values.put("state", state);
        values.put("videotypekey", videoTypeKey);
        values.put("vtime", vtime);
        values.put("upgc", upgc);
        values.put("segmentVideo", segmentVideo);
        values.put("closurePid", closurePid);
        values.put("closureVid", closureVid);
        values.put("closureNextVid", closureNextId);
        values.put("closureAlbumTitle", closureAlbumTitle);
        values.put("closureSource",closureSource);
        values.put("closureCollectionId",colectionId);
        values.put("episode", episode);
        // When no row has this collection id and videoTypeKey, nothing changes and no insert
        // follows. savePlayTraceFromWeb therefore sets closureCollectionId before calling here.
        context.getContentResolver().update(AssetContentProvider.URI_PLAYTRACE, values, "closureCollectionId=? AND videotypekey=?", new String[] {"" + colectionId, videoTypeKey });
    }

    /**
     * Every column is read by name, so callers pass cursors queried with a null projection, where
     * all these columns are present.
     */
    private PlayRecord createPlayRecord(Cursor cursor) {
        PlayRecord track = new PlayRecord();
        track.channelId = cursor.getString(cursor.getColumnIndex("cid"));
        track.albumId = cursor.getString(cursor.getColumnIndex("pid"));
        track.videoId = cursor.getString(cursor.getColumnIndex("vid"));
        track.episodeid = cursor.getString(cursor.getColumnIndex("episodeid"));
        track.videoNextId = cursor.getString(cursor.getColumnIndex("nvid"));
        track.userId = cursor.getString(cursor.getColumnIndex("uid"));
        track.from = cursor.getInt(cursor.getColumnIndex("playtracefrom"));
        track.videoType = cursor.getString(cursor.getColumnIndex("vtype"));
        track.type = cursor.getInt(cursor.getColumnIndex("type"));
        track.totalDuration = cursor.getString(cursor.getColumnIndex("vtime"));
        track.playedDuration = cursor.getLong(cursor.getColumnIndex("htime"));
        track.updateTime = cursor.getLong(cursor.getColumnIndex("utime"));
        track.title = cursor.getString(cursor.getColumnIndex("title"));
        track.img = cursor.getString(cursor.getColumnIndex("img"));
        track.img300 = cursor.getString(cursor.getColumnIndex("img300"));
        track.videoTypeKey = cursor.getString(cursor.getColumnIndex("videotypekey"));
        track.upgc = cursor.getInt(cursor.getColumnIndex("upgc"));
        // Depending on which save path wrote segmentVideo and closureSource, they hold text or an
        // int, so both are read as strings and converted with BaseTypeUtils.stoi.
        track.segmentVideo = BaseTypeUtils.stoi(cursor.getString(cursor.getColumnIndex("segmentVideo")));
        track.closurePid = cursor.getString(cursor.getColumnIndex("closurePid"));
        track.closureVid = cursor.getString(cursor.getColumnIndex("closureVid"));
        track.closureNextId = cursor.getString(cursor.getColumnIndex("closureNextVid"));
        track.closureAlbumTitle = cursor.getString(cursor.getColumnIndex("closureAlbumTitle"));
        track.closureSource = BaseTypeUtils.stoi(cursor.getString(cursor.getColumnIndex("closureSource")));
        track.collectionID = cursor.getString(cursor.getColumnIndex("closureCollectionId"));
        
        track.episode = cursor.getString(cursor.getColumnIndex("episode"));
        return track;
        
    }

    /**
     * Returns 0 on any parse failure. For example, "3.5" gives 3.5f, while "abc" or null gives 0f
     * because Float.parseFloat throws for both.
     */
    public static float floatFormat(String ret) {
        float result = 0f;
        try {
            result = Float.parseFloat(ret);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     *
     * <br>类描述:过滤历史记录列表
     * <br>功能详细描述:
     * originList 为空时直接返回 originList;
     * isClosureOnly:true , 返回 originList 的副本;
     * isClosureOnly:false, 返回空列表
     */
    public static PlayRecordList filterClosureList(boolean isClosureOnly,PlayRecordList originList){
    	  // target is never filled, so the false branch always returns an empty list.
    	  PlayRecordList target = new PlayRecordList();
    		  PlayRecordList container = new PlayRecordList();
    	  
    	 
    	// An empty input comes back as the same instance, not a new list.
    	if (BaseTypeUtils.isListEmpty(originList)) {
    		return originList;
    	}else {
    		// The copy is shallow: container holds the same PlayRecord objects as originList.
    		for (PlayRecord item:originList) {
    			container.add(item);
    		}
    		if (isClosureOnly) {
				return container;
			}else {
				return target;
			}
    		
		}
    	
    }
    
    /**
     *
     * <br>类描述: 同步删除PlayRecord数据和PlayTraceWatched数据
     * <br>功能详细描述:
     *
     */
    public static void deletePlayRecordFromDB(PlayRecordList deleteList) {

        // deleteList must not be null, since the for-each dereferences it. Because this method is
        // static, each delete goes through DBManager.getInstance().getPlayTrace(). On the
        // collection path the watched table is cleared by albumId, not by the collection id.
        for (PlayRecord item : deleteList) {
            String pid = item.collectionID;
            String vid = item.videoId;
            // collectionID 为空时使用 vid 删除, 否则按 collectionID 删除
            if (!StringUtils.isBlank(pid)) {
                DBManager.getInstance().getPlayTrace().deleteByPidAndVideoTypeKey(pid, item.videoTypeKey);
                DBManager.getInstance().getPlayTrace().deletePlayTraceByWatchedStatus(item.albumId);
            } else {
                DBManager.getInstance().getPlayTrace().deleteByVid(vid);
                DBManager.getInstance().getPlayTrace().deletePlayTraceByWatchedStatusByVid(vid);
            }
        }
    }
}
