/*
 * Represents one video entry in a feed, used both as a list item of type TYPE_MOVIE and as an
 * ORMLite row. Only fields marked with DatabaseField are stored, so everything else, including the
 * ad objects, lives in memory only and is absent from an item read back from the table. The field
 * accessors store and return values unchanged, and equals treats two items as the same video when
 * vid, aid and id all match. Ad items carry a live ad object of one of two imported SDK classes,
 * or an error view to show in its place.
 */
package com.mm.appmodule.feed.bean;

import android.text.TextUtils;
import android.view.View;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.j256.ormlite.field.DatabaseField;
import com.qq.e.ads.nativ.NativeExpressADView;

public class DQFeedItem extends DQBaseFeedItem {
    private static final long serialVersionUID = 3811634774140120559L;

    /**
     * A newly built item has src 0, which differs from this value until setSrc(1) is called.
     */
    public static final int SOURCE_IS_INNER = 1;

    /**
     * Not persisted, and starts as an empty string rather than null.
     */
    private String key = "";

    @DatabaseField(columnName = "aid")
    private String aid;

    @DatabaseField(columnName = "vid")
    private String vid;

    @DatabaseField(columnName = "cid")
    private String cid;

    /**
     * Primary key of the ORMLite table and also indexed; equals compares it together with vid and
     * aid.
     */
    @DatabaseField(columnName = "id", id = true, index = true)
    private String id;

    @DatabaseField(columnName = "episode")
    private String episode;

    @DatabaseField(columnName = "favoriteId")
    private String favoriteId;

    @DatabaseField(columnName = "db_update_time")
    private long dbUpdateTime = 0;

    @DatabaseField(columnName = "src")
    private int src;

    @DatabaseField(columnName = "poster")
    private String poster;

    @DatabaseField(columnName = "comments_num")
    private long comments_num;

    @DatabaseField(columnName = "play_num")
    private long play_num;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "subname")
    private String subname;

    /**
     * Not a database column, unlike the fields around it, so it is lost when an item is read back
     * from the table.
     */
    private String vtypeFlag;

    /**
     * Stored as a plain int; this class gives no meaning to particular values.
     */
    @DatabaseField(columnName = "is_pay")
    private int isPay;

    /**
     * Stored as a single string column; this class does no parsing of it.
     */
    @DatabaseField(columnName = "video_types")
    private String videoTypes;

    @DatabaseField(columnName = "jumpUrl")
    private String jumpUrl;

    @DatabaseField(columnName = "jumpType")
    private String jumpType;

    @DatabaseField(columnName = "score")
    private String score;

    @DatabaseField(columnName = "album_type")
    private int albumType;

    /**
     * Equals the int default of albumType, so a new item reads as this type until setAlbumType is
     * called.
     */
    public static final int ALBUM_TYPE_VIDEO = 0;

    /**
     * Defaults to "unknown" both in Java and in the column definition, so a new instance and the
     * column default agree.
     */
    @DatabaseField(columnName = "stream_type", defaultValue = "unknown")
    private String streamType = "unknown";

    /**
     * Not a database column, so an item read back from the table reads as non-advertising until
     * setIsAdvertise(true) is called.
     */
    private boolean isAdvertise = false;

    @DatabaseField(columnName = "is_big")
    private boolean isBig = false;

    /**
     * From here down, cname, source, the recommendation fields and the PGC fields are memory-only
     * and come back null or false from the table.
     */
    private String cname;

    private String source;

    private String recReason;

    private String recReasonStyle;

    private boolean isPgc;

    private String pgcNickName;

    private String playurl;

    private String finish;

    private long duration;

    public String getVtypeFlag() {
        return vtypeFlag;
    }

    public void setVtypeFlag(String vtypeFlag) {
        this.vtypeFlag = vtypeFlag;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVideoTypes() {
        return videoTypes;
    }

    public void setVideoTypes(String videoTypes) {
        this.videoTypes = videoTypes;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public long getPlay_num() {
        return play_num;
    }

    public void setPlay_num(long play_num) {
        this.play_num = play_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRecReason() {
        return recReason;
    }

    public void setRecReason(String recReason) {
        this.recReason = recReason;
    }

    public String getRecReasonStyle() {
        return recReasonStyle;
    }

    public void setRecReasonStyle(String recReasonStyle) {
        this.recReasonStyle = recReasonStyle;
    }

    public boolean isPgc() {
        return isPgc;
    }

    public void setIsPgc(boolean pgc) {
        isPgc = pgc;
    }

    public String getPgcNickName() {
        return pgcNickName;
    }

    public void setPgcNickName(String pgcNickName) {
        this.pgcNickName = pgcNickName;
    }

    /**
     * Display names set by callers; neither is a database column.
     */
    private String videoTypeName;
    private String albumTypeName;

    /**
     * Concatenates the fields in a fixed order into one line; null fields appear as the text null.
     */
    public String toString() {
        return "DQFeedItem{" +
            "key='" + key + '\'' +
            ", aid='" + aid + '\'' +
            ", vid='" + vid + '\'' +
            ", cid='" + cid + '\'' +
            ", id='" + id + '\'' +
            ", episode='" + episode + '\'' +
            ", favoriteId='" + favoriteId + '\'' +
            ", dbUpdateTime=" + dbUpdateTime +
            ", src=" + src +
            ", poster='" + poster + '\'' +
            ", comments_num=" + comments_num +
            ", play_num=" + play_num +
            ", name='" + name + '\'' +
            ", subname='" + subname + '\'' +
            ", vtypeFlag='" + vtypeFlag + '\'' +
            ", feedbackOptionArrayList=" +
            ", isPay=" + isPay +
            ", videoTypes='" + videoTypes + '\'' +
            ", jumpType=" + jumpType +
            ", score='" + score + '\'' +
            ", albumType=" + albumType +
            ", streamType='" + streamType + '\'' +
            ", cname='" + cname + '\'' +
            ", source='" + source + '\'' +
            ", sourceIcon='" + '\'' +
            ", sourceName='" + '\'' +
            ", recReason='" + recReason + '\'' +
            ", recReasonStyle='" + recReasonStyle + '\'' +
            ", isPgc=" + isPgc +
            ", pgcNickName='" + pgcNickName + '\'' +
            ", duration=" + duration + '\'' +
            ", videoTypeName='" + videoTypeName + '\'' +
            ", albumTypeName='" + albumTypeName + '\'' +
            '}';
    }

    /**
     * Compares vid, aid and id with TextUtils.equals, which treats two nulls as equal, so two
     * items with all three unset are equal. Other fields such as name and score are ignored.
     * Example: the same vid and aid with ids "1" and "2" gives false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DQFeedItem) {
            if (TextUtils.equals(getVid(), ((DQFeedItem) obj).getVid()) && TextUtils.equals(getAid(), ((DQFeedItem) obj).getAid()) && TextUtils.equals(getId(), ((DQFeedItem) obj).getId())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false on every call; nothing in this class marks an item as ended.
     */
    public boolean isEnd() {
        return false;
    }

    public String getVid() {
        return vid;
    }

    public String getAid() {
        return aid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoTypeName() {
        return videoTypeName;
    }

    public void setVideoTypeName(String videoTypeName) {
        this.videoTypeName = videoTypeName;
    }

    public String getAlbumTypeName() {
        return albumTypeName;
    }

    public void setAlbumTypeName(String albumTypeName) {
        this.albumTypeName = albumTypeName;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    /**
     * Returns 0 on every call; duration is kept separately and does not feed this value.
     */
    public long getPlayTime() {
        return 0;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getFinish() {
        return finish;
    }

    private String categoryEn;

    public void setCategoryEn(String categoryEn) {
        this.categoryEn = categoryEn;
    }

    public String getCategoryEn() {
        return categoryEn;
    }

    public void setIsAdvertise(boolean isAdvertise) {
        this.isAdvertise = isAdvertise;
    }

    public boolean isAdvertise() {
        return isAdvertise;
    }

    /**
     * Live ad view of the NativeExpressADView SDK class, held only in memory and not stored in the
     * table.
     */
    private NativeExpressADView gdtAdview;

    public void setGdtAdview(NativeExpressADView ad) {
        gdtAdview = ad;
    }

    public NativeExpressADView getGdtAdview() {
        return gdtAdview;
    }

    /**
     * Ad object of the TTNativeExpressAd SDK class; like gdtAdview it is not a database column, so
     * an item read back from the table has none.
     */
    private TTNativeExpressAd ttAdview;

    public void setTTAdview(TTNativeExpressAd ad) {
        ttAdview = ad;
    }

    public TTNativeExpressAd getTTAdview() {
        return ttAdview;
    }


    private View adErrorView;
    /**
     * 广告错误处理时使用的view
     */
    public View getAdErrorView() {
        return adErrorView;
    }

    public void setAdErrorView(View view) {
        adErrorView = view;
    }

    /**
     * Reports TYPE_MOVIE, a constant from DQBaseFeedItem, for every instance regardless of
     * albumType or isAdvertise.
     */
    public int getType() {
        return TYPE_MOVIE;
    }
}
