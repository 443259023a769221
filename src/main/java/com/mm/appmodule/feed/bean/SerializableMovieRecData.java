/*
 * A serializable holder for one movie recommendation feed list. addMovieRecFeedList appends only
 * after a list has been set, so setMovieRecFeedList has to come first. combineAll builds a new
 * SerializableMovieFeedList and adds the current one into it, so callers get a separate object,
 * which is empty when nothing was set.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.android.client.component.bean.SerializableBaseBean;

/**
 * 定义电影推荐的可序列化Bean
 */

public class SerializableMovieRecData implements SerializableBaseBean {

    private static final long serialVersionUID = 4367505978920007051L;
    private SerializableMovieFeedList mMovieRecFeedList;


    public SerializableMovieFeedList getMovieRecFeedList() {
        return mMovieRecFeedList;
    }

    public void setMovieRecFeedList(SerializableMovieFeedList movieRecFeedList) {
        this.mMovieRecFeedList = movieRecFeedList;
    }

    public void addMovieRecFeedList(SerializableMovieFeedList movieRecFeedList) {
        if (mMovieRecFeedList != null) {
            this.mMovieRecFeedList.addAll(movieRecFeedList);
        }
    }

    public SerializableMovieFeedList combineAll() {
        SerializableMovieFeedList sets = new SerializableMovieFeedList();
        if (mMovieRecFeedList != null) {
            sets.addAll(mMovieRecFeedList);
        }
        return sets;
    }
}
