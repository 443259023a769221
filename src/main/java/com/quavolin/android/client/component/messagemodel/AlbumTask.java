/*
 * Declares what the download page reads from the playing album: its ids, the current episode and
 * page, the cacheable video list and how to lay it out. The player supplies the implementation.
 */
package com.quavolin.android.client.component.messagemodel;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoListBean;

/**
 * What the player hands out under message 197 so the download page can cache from the album being played.
 */
public class AlbumTask {

    public interface AlbumCacheProtocol {
        AlbumInfo getAlbumInfo();

        String getAid();

        String getCollectionId();

        /** The playing episode when the album counts its episodes, else "". */
        String getEpisode();

        String getVid();

        int getCurrentPage();

        /** The videos that can be cached, or null. */
        VideoListBean getOnePageVideoList();

        /** Whether the download page lists the videos by title (films, shows). */
        boolean isListStyle();
    }
}
