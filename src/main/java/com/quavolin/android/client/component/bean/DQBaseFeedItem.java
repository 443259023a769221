/*
 * Base for feed list entries: each subclass reports its row kind through getType, and the base
 * keeps shared per-item state for refresh tracking, a collection id and a big-tag flag. The int
 * constants form two separate code spaces, one for row types and one for refresh direction. The
 * class is Serializable, so subclass fields must also be serializable for an item to be written
 * out.
 */
package com.quavolin.android.client.component.bean;

import java.io.Serializable;

public abstract class DQBaseFeedItem implements Serializable {

    public enum BlockTailType {
        TYPE_FILTER,//筛选
        TYPE_EXCHANGE,//换一换
        TYPE_MORE_EXCHANGE//更多、换一换
    }

    //观看历史
    public static final int TYPE_HISTORY = 1;
    //首页刷新分割线
    public static final int TYPE_REFRESH_TIME_LINE = 3;

    //通用视频
    public static final int TYPE_MOVIE = 0;

    //广点通
    public static final int TYPE_ADVERT_GDT = 14;
    //多酷
    public static final int TYPE_ADVERT_DK = 15;
    //头条
    public static final int TYPE_ADVERT_TT = 16;

    public static final int TYPE_SMALL_IMG = 17;

    //首页轮播图类型
    public static final int TYPE_HOME_FOCUS = 20;
    //首页导航
    public static final int TYPE_HOME_NAVIGATOR = 21;
    //首页推荐模块
    public static final int TYPE_HOME_RECOMMEND = 22;
    //首页热点模块
    public static final int TYPE_HOME_HOT = 23;
    //首页频道标题
    public static final int TYPE_HOME_TITLE = 24;
    //首页加载更多item
    public static final int TYPE_LOAD_MORE = 25;

    public static final int TYPE_FOCUSVIEW = 26;

    public static final int TYPE_CHANNEL_TAB = 27;

    public static final int TYPE_BLOCKCARD_TAIL = 28;

    /**
     * Row type codes are sparse (0, 1, 3, 14 to 17, 20 to 28, 40, and -1 for unknown) and all
     * distinct, so a new type needs a value not already listed here.
     */
    public static final int TYPE_HOME_HORIZONTAL = 40;

    //无效
    public static final int TYPE_UNKNOW = -1;

    //首页刷新模式分为下拉刷新和上拉加载
    public static final int REFRESH_TYPE_SWIPE_DOWN = 0;
    /**
     * These share the numbers 0 and 1 with TYPE_MOVIE and TYPE_HISTORY, but they are stored in
     * refreshType, not returned by getType.
     */
    public static final int REFRESH_TYPE_SWIPE_UP = 1;

    private boolean isBigTag = false;
    private String collectionId;
    private int refreshPos;
    private int totalRefreshCount;
    /**
     * Defaults to 0, which reads as REFRESH_TYPE_SWIPE_DOWN until setRefreshType is called.
     */
    private int refreshType;

    public int getRefreshPos() {
        return refreshPos;
    }

    public void setRefreshPos(int refreshPos) {
        this.refreshPos = refreshPos;
    }

    public int getTotalRefreshCount() {
        return totalRefreshCount;
    }

    public void setTotalRefreshCount(int totalRefreshCount) {
        this.totalRefreshCount = totalRefreshCount;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int mRefreshType) {
        this.refreshType = mRefreshType;
    }

    public void setIsBigTag(boolean isBigTag) {
        this.isBigTag = isBigTag;
    }

    public boolean getIsBigTag() {
        return isBigTag;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Returns the value stored by setCollectionId; the getter and setter have different names but
     * use the same collectionId field.
     */
    public String getCollectId() {
        return collectionId;
    }

    /**
     * Each subclass implements this to report which row kind the item is shown as.
     */
    public abstract int getType();

}
