/*
 * Holds a page's feed items as a plain list that can be written and read through Java
 * serialization.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.android.client.component.bean.SerializableBaseBean;

import java.util.ArrayList;

/**
 * The feed rows of one channel page, in display order; serializable so a page can be cached.
 */
public class SerializableMovieFeedList extends ArrayList<DQBaseFeedItem> implements SerializableBaseBean {
    /**
     * A fixed id keeps stored pages readable across builds; changing it makes older stored lists
     * fail to deserialize.
     */
    private static final long serialVersionUID = 2412730925563491772L;
}
