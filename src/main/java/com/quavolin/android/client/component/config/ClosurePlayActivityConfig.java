/*
 * Builds the intent for the playback screen. Most create overloads fill in defaults and pass to
 * the ten-argument create, which writes every extra plus an AlbumInfo copy, while
 * createForShortVideo writes its own smaller set. run adds FLAG_ACTIVITY_NEW_TASK before handing
 * off to the base launch.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.config.BBIntentConfig;

public class ClosurePlayActivityConfig extends BBIntentConfig {


    public ClosurePlayActivityConfig(Context context) {
        super(context);
    }

    /**
     * NEW_TASK lets an activity start from a non-Activity Context, which Android otherwise
     * rejects; the null check skips the flag when there is no intent.
     */
    @Override
    public void run() {
        if (getIntent() != null) {
            getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        super.run();
    }

    public ClosurePlayActivityConfig create(String pid, String vid, String vidName, int from, int source, String title, String collection_id) {
        return create(pid, vid, "", vidName, from, source, title, "", collection_id, -1f);
    }

    /**
     * The shorter overloads pass from 2 or 31, so they reach launchMode 2; only a direct call with
     * 26 yields 3.
     */
    public ClosurePlayActivityConfig create(String pid, String vid, String source_pid, String vidName, int from, int source, String title, String cover, String collection_id, float displayScreenPercents) {
        // from 为 26 时 launchMode 取 3，否则取 2
            int launchMode = 2;

        if (26 != from) {
            launchMode = 2;
        } else {
            launchMode = 3;
        }
        Intent activityIntent = getIntent();
        activityIntent.putExtra("launchMode", launchMode);
        activityIntent.putExtra("aid", pid);
        activityIntent.putExtra("vid", vid);
        activityIntent.putExtra("from", from);
        activityIntent.putExtra("is_steal", true); // 是否偷流
        activityIntent.putExtra("cid", source_pid);
        // Stores source as a String (for example, 5 becomes "5"), matching the String that
        // createForShortVideo puts under the same key.
        activityIntent.putExtra("playSource", source + "");
        // "title" carries the title argument; displayScreenPercents goes under its own key.
        activityIntent.putExtra("title", title);
        activityIntent.putExtra("closureAid", pid);
        activityIntent.putExtra("closureVid", vid);
        activityIntent.putExtra("episode", vidName);
        activityIntent.putExtra("albumCoverImg", cover);
        activityIntent.putExtra("collectionId", collection_id);
        activityIntent.putExtra("displayScreenPercents", displayScreenPercents);
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.collectionId = collection_id;
        albumInfo.pid = pid;
        albumInfo.closurePid = pid;
        albumInfo.source = source;
        albumInfo.cover = cover;
        // The AlbumInfo is stored under the Intent.EXTRA_INTENT key and must be Serializable or
        // Parcelable for putExtra; only collectionId, pid, closurePid, source and cover are set on
        // it.
        activityIntent.putExtra(Intent.EXTRA_INTENT, albumInfo);
        return this;
    }

    public ClosurePlayActivityConfig create(AlbumInfo albumInfo) {
        // Uses from 2, an empty source_pid and vidName, and -1 for displayScreenPercents; the vid
        // becomes a String by concatenation.
        return create(albumInfo.closurePid, albumInfo.vid + "", "", "", 2, albumInfo.source, albumInfo.title, albumInfo.cover, albumInfo.collectionId, -1);
    }

    public ClosurePlayActivityConfig create(AlbumInfo albumInfo, float displayScreenPercents) {
        return create(albumInfo.closurePid, albumInfo.vid + "", "", "", 2, albumInfo.source, albumInfo.title, albumInfo.cover, albumInfo.collectionId, displayScreenPercents);
    }

    /**
     * aid becomes the pid, episodeid is sent as the episode name, and vid is fixed to "0" with
     * from 31.
     */
    public ClosurePlayActivityConfig create(String episodeid, String aid, int source, String title, String collectionId) {
        return create(aid, "0", "", episodeid, 31, source, title, "", collectionId, -1f);
    }

    /**
     * The vid argument goes into the pid slot, so it lands under "aid", under "closureAid" and in
     * the AlbumInfo pid fields, while "vid" is "0".
     */
    public ClosurePlayActivityConfig create(String vid, int source, String title, String collectionId) {
        return create(vid, "0", "", "", 31, source, title, "", collectionId, -1f);
    }


    public ClosurePlayActivityConfig createForDownload(String pid, String vidid, String vidName, String collectionId, int source) {
        return create(pid, vidid, "", vidName, 2, source, "", "", collectionId, -1f);
    }


    /**
     * Bypasses the ten-argument create: it sets launchMode 3 directly and writes no "from", "aid"
     * or AlbumInfo extra; seek is a long, so read it back with getLongExtra.
     */
    public ClosurePlayActivityConfig createForShortVideo(String vid, String m3u8Url, String source, long seek, String title) {

        Intent activityIntent = getIntent();
        activityIntent.putExtra("launchMode", 3);
        activityIntent.putExtra("closureVid", vid);
        activityIntent.putExtra("paramUrl", m3u8Url);
        activityIntent.putExtra("seek", seek);
        activityIntent.putExtra("is_steal", true); // 是否偷流
        activityIntent.putExtra("playSource", source);
        activityIntent.putExtra("title", title);

        return this;
    }

}
