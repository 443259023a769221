/*
 * Holds one episode's metadata, filled from a JSON object by parse or set directly through its
 * public fields, and made serializable through BBBaseBean. The helpers derive a display image with
 * fallbacks, a download flag from the string "1", and video identity as a collection plus episode
 * pair.
 */
package com.android.baselibrary.service.bean.video;

import android.text.TextUtils;

import com.android.baselibrary.service.bean.BBBaseBean;
import com.android.baselibrary.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class VideoBean implements BBBaseBean {
    private static final long serialVersionUID = 1;
    public String collectionid;                    // 合集ID
    public String episodeid;                    // 剧集id
    public String aid;
    public String albumPic;

    public String albumTitle;
    public String closureVid;
    public String episode = "";            // 剧集序号
    public String title = "";                // 剧集标题               eg：第12集，闪闪的红星
    public String imgh = "";            // 默认剧集图片(16:9)
    public String imgv = "";            // 默认剧集图片地址(3:4）

    public String create_time = "";        // 上新时间
    public String closurePid;
    public String source;
    public String sourceName;
    public String videoType = "";                //视频类型
    public String download;
    public String videoUrl;
    public String duration;
    public String streamStr;

    public Map<String, String> jumpLinkHeader;//跳转链接header
    public String jumpLink;
    public String playurl;//播放地址
    public String showurl;

    /**
     * Stays -1 unless a caller assigns it, because parse never sets it.
     */
    public int page = -1;//展示处在的页面

    public String getEpisode() {
        return episode == null ? "" : episode;
    }

    /**
     * Several JSON keys differ from the field names ("id" to episodeid, "vid" to closureVid, "pid"
     * to closurePid, "show_url" to showurl). optString turns missing keys into empty strings, and
     * albumPic, albumTitle, videoType, the jump link fields and streamStr are never read here.
     */
    public static VideoBean parse(JSONObject jObjArtist) {
        VideoBean vo = new VideoBean();
        vo.collectionid = jObjArtist.optString("collectionid");
        vo.episodeid = jObjArtist.optString("id");
        vo.aid = jObjArtist.optString("aid");
        vo.closureVid = jObjArtist.optString("vid");
        vo.episode = jObjArtist.optString("episode");
        vo.closurePid = jObjArtist.optString("pid");
        vo.source = jObjArtist.optString("source");
        vo.playurl = jObjArtist.optString("playurl");
        vo.showurl = jObjArtist.optString("show_url");
        vo.title = jObjArtist.optString("title");
        vo.imgh = jObjArtist.optString("imgh");
        vo.imgv = jObjArtist.optString("imgv");
        vo.duration = jObjArtist.optString("duration");
        vo.create_time = jObjArtist.optString("create_time");
        vo.download = jObjArtist.optString("download");
        vo.sourceName = jObjArtist.optString("source_name");

        return vo;
    }

    /**
     * Returns the first non-empty image in the order imgh (16:9), imgv (3:4), albumPic, and an
     * empty string when all three are empty.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(imgh)) {
            return imgh;
        }
        if (!TextUtils.isEmpty(imgv)) {
            return imgv;
        }
        if (!TextUtils.isEmpty(albumPic)) {
            return albumPic;
        }
        return "";
    }

    public boolean canDownload() {
        // Only the exact string "1" allows a download, so "0", "true" or null all give false.
        return !StringUtils.isEmpty(download)
                && download.contentEquals("1");
    }

    public boolean isSameVideo(VideoBean video) {
        if (video == null) {
            return false;
        }
        String collectionid = video.collectionid;
        String episode = video.episode;
        // Both of the other video's ids must be non-empty. This side goes through getEpisode, so a
        // null episode here compares as an empty string and never matches. For example, collection
        // "7" with episode "3" matches only another "7"/"3".
        return !TextUtils.isEmpty(collectionid) && !TextUtils.isEmpty(episode)
                && collectionid.equals(this.collectionid) && episode.equals(this.getEpisode());
    }
}
