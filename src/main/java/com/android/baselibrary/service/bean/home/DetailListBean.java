/*
 * Carries one parsed page of video entries; Gson fills the private fields by reflection, so there
 * are no setters. A key missing from the JSON leaves 0 for numbers and null for the list and
 * strings.
 */
package com.android.baselibrary.service.bean.home;

import com.android.baselibrary.service.bean.BBBaseBean;

import java.util.List;

/**
 * One page of videos, read by Gson from {pages, data:[{id, videoName, videoCover, tags, playNum}]};
 * pages is the page count, tags a comma-separated list.
 */
public class DetailListBean implements BBBaseBean {
    private int pages;
    /**
     * Null when the response has no data key, so callers check before iterating.
     */
    private List<Data> data;

    public int getPages() {
        return pages;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data implements BBBaseBean {
        private int id;
        private String videoName;
        private String videoCover;
        /**
         * Kept as the raw string; callers split it themselves.
         */
        private String tags;
        /**
         * A long, so large play counts do not overflow an int.
         */
        private long playNum;

        public int getId() {
            return id;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public String getTags() {
            return tags;
        }

        public long getPlayNum() {
            return playNum;
        }
    }
}
