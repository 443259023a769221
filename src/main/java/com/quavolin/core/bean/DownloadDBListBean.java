/*
 * Models downloaded episodes as a list of records, one per episode. getInstance builds a fresh
 * record from album and video data, marks it unfinished, new and unwatched, and points it at the
 * current download directory. The copy constructor duplicates a record, and toJson flattens one
 * into a JSON object with fixed keys. The list adds nothing to ArrayList, so ordering and
 * duplicates are left to whoever fills it.
 */
package com.quavolin.core.bean;

import android.text.TextUtils;

import com.quavolin.core.constant.DownloadConstant;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.DownloadUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadDBListBean extends ArrayList<DownloadDBListBean.DownloadDBBean> implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public static class DownloadDBBean implements BBBaseBean {
        private static final long serialVersionUID = 1L;
        public String closureVid;
        public String clousurePid;

        public String collectionId;
        public String vid;
        public String episodeid;
        public String aid;
        public String icon;
        public int type;//0 正片，1预告
        /**
         * Sort value that getInstance parses from the episode string through BaseTypeUtils.stof.
         */
        public float ord;
        public String cid;
        public String episodetitle;
        public String episodeIcon;
        public String albumtitle;
        public long totalsize;
        public int finish = 0;//0未完成，1已完成
        public long timestamp;
        public long length;
        public String episode;
        /**
         * This is only a starting value; getInstance replaces it with the absolute path of
         * DownloadUtils.getDownloadDir().
         */
        public String filePath = DownloadConstant.DOWNLOAD_LOCATION_DIR;
        public int isHd;
        public int isNew = 1; //0已播放，1未播放，默认1
        public String duration;

        /**
         * Not set by getInstance and not written by toJson; only the copy constructor carries it
         * over.
         */
        public File file;
        public int isWatch = 0; //0 未看过，1看过

        public DownloadDBBean() {

        }

        /**
         * Shallow copy of the fields assigned below. episodeid, episodeIcon, episode and duration
         * are not copied and stay null, and file points to the same File object.
         */
        public DownloadDBBean(DownloadDBBean info) {
            closureVid = info.closureVid;
            clousurePid = info.clousurePid;
            collectionId = info.collectionId;
            vid = info.vid;
            aid = info.aid;
            icon = info.icon;
            type = info.type;
            ord = info.ord;
            cid = info.cid;
            episodetitle = info.episodetitle;
            albumtitle = info.albumtitle;
            totalsize = info.totalsize;
            finish = info.finish;
            timestamp = info.timestamp;
            length = info.length;
            filePath = info.filePath;
            isHd = info.isHd;
            isNew = info.isNew;
            file = info.file;
            isWatch = info.isWatch;
        }

        /**
         * 初始化
         *
         * @param video video bean
         */
        public static DownloadDBBean getInstance(AlbumInfo info, VideoBean video, int isHd) {
            // video is dereferenced on every path, so it must not be null. info may be null, in
            // which case album fields come from the video and albumtitle is empty.
            DownloadDBBean item = new DownloadDBBean();
            if (info != null) {
                // Appending an empty string converts each id to a String; a null id becomes the
                // text "null".
                item.collectionId = info.collectionId + "";
                item.clousurePid = info.closurePid + "";
                item.aid = info.closurePid;
                item.albumtitle = info.title;
                item.icon = info.cover;
                // The episode picture prefers the video's own URL and falls back to the album
                // cover when that URL is null or empty.
                if (!TextUtils.isEmpty(video.getUrl())) {
                    item.episodeIcon = video.getUrl();
                } else {
                    item.episodeIcon = info.getCoverUrl();
                }
            } else {
                item.aid = video.closurePid;
                item.albumtitle = "";
                // cid is filled only when there is no album info; with info it stays null.
                item.cid = video.cid;
                item.type = 0;//默认正片
                item.icon = video.getUrl();
                item.episodeIcon = video.getUrl();
                item.clousurePid = video.closurePid + "";

            }
            item.episodeid = video.episodeid;
            item.episode = video.episode;
            item.duration = video.duration;
            item.isNew = 1;
            // vid and closureVid always end up holding the same value.
            item.vid = video.closureVid;
            item.closureVid = video.closureVid;
            item.episodetitle = video.title;
            item.finish = 0;//未下载完毕
            // The path is resolved when the record is created, so a later change of download
            // directory leaves stored records pointing at the old path.
            item.filePath = DownloadUtils.getDownloadDir().getAbsolutePath();
            item.ord = BaseTypeUtils.stof(video.episode);
            item.isHd = isHd;
            item.isWatch = 0;
            return item;
        }

        /**
         * Keys mostly mirror field names, but clousurePid is written as closurePid, episodeIcon as
         * episodeicon and filePath as file_path, and readers must use these spellings. org.json
         * removes a key whose value is null, so null fields are simply absent.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("closurePid", clousurePid);
            json.put("closureVid", closureVid);

            json.put("collectionId", collectionId);
            json.put("episodeid", episodeid);
            json.put("episode", episode);
            json.put("vid", vid);
            json.put("icon", icon);
            json.put("type", type);
            json.put("ord", ord);
            json.put("cid", cid);
            json.put("episodetitle", episodetitle);
            json.put("episodeicon", episodeIcon);
            json.put("albumtitle", albumtitle);
            json.put("totalsize", totalsize);
            json.put("finish", finish);
            json.put("timestamp", timestamp);
            json.put("length", length);
            json.put("file_path", filePath);
            json.put("isHd", isHd);
            json.put("isNew", isNew);
            json.put("isWatch", isWatch);
            json.put("duration", duration);
            return json;
        }

        @Override
        public String toString() {
            // Labels vid as "episodeid" and aid as "albumId" rather than by the field names.
            return "DownloadDBBean [episodeid=" + vid + ", albumId=" + aid
                    + ", icon=" + icon + ", type=" + type + ", ord=" + ord
                    + ", cid=" + cid + ", episodetitle=" + episodetitle
                    + ", albumtitle=" + albumtitle + ", totalsize=" + totalsize
                    + ", finish=" + finish + ", timestamp=" + timestamp
                    + ", length=" + length + ", filePath=" + filePath + ", isHd="
                    + isHd + ",isNew =" + isNew + ",isWatch=" + isWatch + ",collectionId=" + collectionId + ",closurePid=" + clousurePid + ",closureVid=" + closureVid + "]";
        }

    }
}
