/*
 * Groups what an album's detail shows as cards: the opened video, the episode card, related videos
 * and topic albums. VideoListCardBean keeps the episodes both whole and split into ordered pages,
 * and configPreview derives one tab title per page from the first and last episode numbers.
 */
package com.quavolin.core.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The cards of an album's detail: its episodes, its related videos and the topic albums it belongs to.
 */
public class AlbumCardList implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    /** Whether the cards belong to an album (rather than to a single video). */
    public boolean mIsAlbum;
    /** The video the detail was opened for. */
    public VideoBean videoInfo;
    public VideoListCardBean videoList;
    public RelateBean relateBean;
    public List<AlbumInfo> topicAlbumList;

    /** True when the episode card holds at most one video. */
    public boolean isSingleVideo() {
        // A missing card or a missing list counts as a single video.
        return videoList == null || videoList.videoList == null || videoList.videoList.size() <= 1;
    }

    /** The episode card: all episodes, and the same split into pages keyed "0", "1", ... with a tab title each. */
    public static class VideoListCardBean implements BBBaseBean {
        private static final long serialVersionUID = 1L;
        /** List type of the card; 3 means episodes are counted. */
        public int style;
        public String cardStyle;
        public String cardTitle;
        public int cardRows;
        public List<VideoBean> videoList;
        /**
         * A LinkedHashMap keeps pages in insertion order, which is the order the tab titles are
         * built in.
         */
        public LinkedHashMap<String, List<VideoBean>> videoListMap = new LinkedHashMap<>();
        public ArrayList<String> tabTitleList = new ArrayList<>();

        /** Names each page tab after its first and last episode, e.g. "1-50". */
        public void configPreview() {
            // Cleared first so that calling this again does not append duplicate titles.
            tabTitleList.clear();
            for (List<VideoBean> page : videoListMap.values()) {
                if (page == null || page.isEmpty()) {
                    // An empty page still gets an empty title, which keeps titles aligned with
                    // pages by position.
                    tabTitleList.add("");
                    continue;
                }
                String first = page.get(0).getEpisode();
                String last = page.get(page.size() - 1).getEpisode();
                // A page holding one episode shows only that number; e.g. a last page containing
                // only "101" gives "101".
                tabTitleList.add(first.equals(last) ? first : first + "-" + last);
            }
        }
    }

    /** The related-videos card. */
    public static class RelateBean implements BBBaseBean {
        private static final long serialVersionUID = 1L;
        public List<VideoBean> recList;
    }
}
