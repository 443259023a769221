/*
 * Holds one shared, mutable setting read through sConfig. Each call to initDownloadPageConfig
 * overwrites it for the next download page.
 */
package com.quavolin.core.bean;

/**
 * How the download page shows an album's episodes, settled from its episode list: style 2 (movies
 * and shows) is a list of titled rows, any other style a grid of episode numbers.
 */
public class DownloadPageConfig {
    public static final int STYLE_GRID = 1;
    public static final int STYLE_LIST = 2;
    public static DownloadPageConfig sConfig = new DownloadPageConfig();

    public int mCurrentStyple = STYLE_GRID;
    public boolean mIsDownloadPage;

    public static void initDownloadPageConfig(VideoListBean videoList, boolean isDownloadPage) {
        // A null list, or any style other than 2, falls back to the grid.
        sConfig.mCurrentStyple = videoList != null && videoList.videoListStyle == STYLE_LIST ? STYLE_LIST : STYLE_GRID;
        sConfig.mIsDownloadPage = isDownloadPage;
    }
}
