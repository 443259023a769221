/*
 * Holds the episodes of a collection as a list and splits them into pages of 50 for the episode
 * card. Both methods work on the list passed in, not on this one. Converting writes each episode's
 * page number into the VideoBean object itself.
 */
package com.quavolin.core.bean;

import java.util.List;

/**
 * The episodes of a collection in order.
 */
public class VideoListBean extends java.util.ArrayList<VideoBean> implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    /** Episodes per page of the episode card. */
    private static final int PAGE_SIZE = 50;
    /** How a page of episodes is laid out; 2 lists them by title (films, shows). */
    public int videoListStyle;

    /** Index of the episode with the given number, or -1. */
    public int getCurrentVideoIndex(VideoListBean list, String episode) {
        // Returns -1 for a null list or a null episode; otherwise it returns the first index whose
        // episode text is equal to the given one.
        for (int i = 0; list != null && episode != null && i < list.size(); i++) {
            if (episode.equals(list.get(i).getEpisode())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The list as an episode card: pages of PAGE_SIZE episodes keyed "0", "1", ... (each episode learns its page),
     * with tab titles naming the episodes of each page.
     */
    public AlbumCardList.VideoListCardBean convertToListCard(VideoListBean list) {
        AlbumCardList.VideoListCardBean card = new AlbumCardList.VideoListCardBean();
        card.videoList = list;
        // Pages are numbered from 0; e.g. 120 episodes give pages 0 (0-49), 1 (50-99) and 2
        // (100-119), and an empty list gives no pages.
        for (int page = 0; page * PAGE_SIZE < list.size(); page++) {
            // subList is a view of list; the constructor below copies it into its own
            // VideoListBean.
            List<VideoBean> pageList = list.subList(page * PAGE_SIZE, Math.min(list.size(), (page + 1) * PAGE_SIZE));
            for (VideoBean video : pageList) {
                // Modifies the shared VideoBean objects, so the same episodes seen through other
                // lists carry the page number too.
                video.page = page;
            }
            card.videoListMap.put(String.valueOf(page), new VideoListBean(pageList));
        }
        // Runs after every page is in the map, so each page gets a title.
        card.configPreview();
        return card;
    }

    public VideoListBean() {
    }

    private VideoListBean(List<VideoBean> videos) {
        super(videos);
    }
}
