/*
 * Contract between the album download screen and its episode fragments: the host holds the episode
 * pages, the current video id, album info and page config, fetches one collection's episode list
 * on request and reports it through a SimpleResponse, and is told which page is shown.
 */
package com.quavolin.android.client.downloadpage.album;

import android.widget.TextView;

import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DownloadPageConfig;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;

import java.util.Map;

/**
 * What the download page's episode fragments need from the screen that hosts them.
 */
public interface IDownloadPage {
    /** The album's episodes split into pages of 50, keyed "1", "2", ... */
    Map<String, VideoListBean> getVideoMap();

    String getCurrentPlayVid();

    AlbumInfo getAlbumNew();

    DownloadPageConfig getDownloadPageConfig();

    void requestEpisodeVideolist(String collectionId, SimpleResponse<VideoListBean> response);

    void setCurPage(int page);

    DownloadPageBean getDownloadPageBean();

    /** The label that shows the title of the episode added last. */
    TextView getMoveListView();
}
