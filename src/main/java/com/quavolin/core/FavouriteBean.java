/*
 * Holds one saved favourite album: the texts and picture the list shows, plus the ids and source
 * it is played from.
 */
package com.quavolin.core;

import com.quavolin.core.bean.BBBaseBean;

/**
 * A favourite album as Favoritetable keeps it: what the favourites list shows and plays.
 */
public class FavouriteBean implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String pic;
    public String closurePid;
    public int source;
    public String collectionId;
}
