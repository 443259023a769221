/*
 * Static database operations for play records: a lookup by collection id, saving one locally
 * played record, and saving a list received from the network. Each call goes through the
 * play-trace store from DBManager. Local saves are stamped with the current time in seconds, while
 * web saves keep each record's own updateTime.
 */
package com.quavolin.android.closureLib.playRecord;

import android.content.Context;

import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.utils.StringUtils;

/**
 *  播放记录的数据库操作
 */

public class PlayRecordFunction {
    private static final String TAG = "PlayRecordFunction";

    private static final int PAGE_SIZE = 20;

    /**
     * When collectionId is blank but closurePid is not, the collection id is taken from the record
     * stored for that pid; for example, collectionId "" with pid "p1" and a stored record whose
     * collectionID is 42 looks up "42". In every other case the given collectionId is used as is.
     */
    public static PlayRecord getPoint(String collectionId, String closurePid, boolean isDownload) {
        if (StringUtils.isBlank(collectionId) && !StringUtils.isBlank(closurePid)) {
            PlayRecord playTraceBeanTemp = DBManager.getInstance().getPlayTrace().getPlayTraceByAlbumId(closurePid);
            if (playTraceBeanTemp != null && !StringUtils.isBlank(String.valueOf(playTraceBeanTemp.collectionID))) {
                collectionId = String.valueOf(playTraceBeanTemp.collectionID);
            }
        }

        return DBManager.getInstance().getPlayTrace().getPlayTraceByCollectionId(collectionId);
    }

    /**
     * 插入播放记录
     */
    public static void submitPlayTrace(Context context, PlayRecord info) {
        // The timestamp is seconds since the epoch, with milliseconds divided by 1000; this path
        // stores info.type, while savePlayRecord stores videoType and the record's userId and
        // source.
        DBManager.getInstance().getPlayTrace().savePlayTrace(info.channelId, info.albumId, info.videoId,
                "", info.videoNextId, "", 2,
                info.type, info.totalDuration, info.playedDuration, System.currentTimeMillis() / 1000, info.title,
                info.img, 1, info.episode,info.img300,info.videoTypeKey,info.upgc,info.segmentVideo,
                info.closurePid,info.closureVid,info.closureNextId,info.closureAlbumTitle,info.closureSource,info.collectionID);
    }

    /**
     * beans must not be null, because the for-each loop dereferences it; an empty list saves
     * nothing.
     */
    public static void savePlayRecord(PlayRecordList beans) {
        for (PlayRecord bean : beans) {
            DBManager.getInstance().getPlayTrace().savePlayTraceFromWeb(bean.channelId, bean.albumId, bean.videoId,
                    "", bean.videoNextId, bean.userId, bean.getFrom().getInt(), bean.videoType,
                    bean.totalDuration, bean.playedDuration, bean.updateTime, bean.title,
                    bean.img, 0, bean.episode,bean.img300,bean.videoTypeKey,bean.upgc,
                    bean.segmentVideo,bean.closurePid,bean.closureVid,bean.closureNextId,bean.closureAlbumTitle,bean.closureSource,bean.collectionID);

        }
    }

}
