/*
 * Converts a VideoBean into MediaMetadataCompat for audio playback, filling the media id, title
 * and art uri. It also works out the live playback position from a PlaybackStateCompat.
 */
package com.quavolin.android.closureLib.utils;

import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.quavolin.core.bean.VideoBean;

public class AudioMediaUtils {

    /**
     * 从albumResponse对象的VideoBean转换到MediaMetadataCompat（音频数据源）
     * @param videoBean
     * @return
     */

    public static MediaMetadataCompat getItemFromVideoBean(VideoBean videoBean) {
        // A null bean gives a null result.
        MediaMetadataCompat mediaItem = null;
        if (videoBean != null) {
            // String concatenation turns a null vid into the text "null" rather than leaving the
            // media id null.
            String string = videoBean.closureVid + "";                   // 视频vid
            String albumTitle = videoBean.title;                       // 视频标题
            String iconUrl = getIconUrlFromVideoBean(videoBean);       // 图片地址
            MediaMetadataCompat mediaMetadata = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, string)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, iconUrl)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, albumTitle)
                    .build();
            mediaItem = mediaMetadata;
        }
        return mediaItem;
    }

    public static String getVidFromVideoBean(VideoBean videoBean) {
        return videoBean!=null? videoBean.closureVid: "";
    }

    public static String getAidFromVideoBean(VideoBean videoBean) {
        return videoBean!=null? videoBean.closurePid: "";
    }

    private static String getIconUrlFromVideoBean(VideoBean videoBean) {
        // Falls back to the empty string when the bean is null or its url is empty.
        return  videoBean!=null&&!TextUtils.isEmpty(videoBean.getUrl())? videoBean.getUrl(): "";
    }

    /**
     * 获取当前的播发位置
     * @param state
     * @return
     */
    public static long getCurrentPlayPosition(PlaybackStateCompat state) {
        // Outside playing and fast-forwarding the stored position is exact. Otherwise it is
        // extended by the time since the last update, e.g. position 10000 updated at 50000 with
        // the clock at 52000 gives 12000.
        if (state.getState() != PlaybackStateCompat.STATE_PLAYING && state.getState() != PlaybackStateCompat.STATE_FAST_FORWARDING) {
            return state.getPosition();
        }
        return state.getPosition() + SystemClock.elapsedRealtime() - state.getLastPositionUpdateTime();
    }
}
