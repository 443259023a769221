/*
 * Holds one episode of the download list and moves it between forms: built from an AlbumInfo and
 * VideoBean pair, turned back into a VideoBean or a DownloadDBBean for the list screens, and
 * carried through a Parcel as the download table's ContentValues plus its DownloadAlbum. The part
 * threads of one download share an instance and add their bytes through incrementBytes. Two
 * instances are the same download when collectionId and episode match, which is also the key the
 * DAO uses to update and delete rows.
 */
package com.quavolin.android.download.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quavolin.android.download.db.Download;
import com.quavolin.android.download.manager.VideoFileManager;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DownloadDBListBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.utils.BaseTypeUtils;

import java.io.File;
import java.util.Map;

/**
 * One episode in the download list. State: 0 waiting, 1 downloading, 3 paused, 4 finished,
 * 5 failed, 6 network error, 7 server or address error, 8 storage error. videoFileFormat: 1 a
 * plain file downloaded in byte ranges, 3 an m3u8 folder, 4 a concat folder.
 */
public class DownloadVideo implements Parcelable {
    public static final int FORMAT_FILE = 1;
    public static final int FORMAT_M3U8 = 3;
    public static final int FORMAT_CONCAT = 4;

    public String rowID;
    public String closureVid;
    public String closurePid;
    public String collectionId;
    public int episode;
    public String aid;
    public String vid;
    public String cid;
    public String episodeid;
    public String name;
    public String picUrl;
    public String duration;
    public int state;
    public long totalsize;
    public long downloaded;
    public long serverTotalSize;
    public long timestamp;
    public long finishTimestamp;
    public int totalTs;
    public int downloadedTs;
    public String paramUrl;
    public String downloadUrl;
    public Map<String, String> downloadUrlHeader;
    public String parserType;
    public String videoDefinition;
    public int videoSource;
    public int videoFileFormat;
    /** The storage folder; fileFullPath is the file (or the m3u8/concat folder) inside it. */
    public String filePath;
    public String fileFullPath;
    public String sessionId;
    public boolean isWatch;
    public boolean isNew = true;
    public int ord;
    public int type;
    public int streamType;
    public long length;
    public int threadNum = 3;
    public String speed;
    public String steamLevel;
    public String pcode;
    public String version;
    public PartInfoBean[] mParts;
    public DownloadAlbum mDownloadAlbum;

    public DownloadVideo() {
    }

    /**
     * m3u8 is tested first, so a URL holding both "m3u8" and "concat" is FORMAT_M3U8; a null URL,
     * or one with neither word nor "ffcat", is FORMAT_FILE.
     */
    public static int getFileFormatWithUrl(String url) {
        if (url == null) {
            return FORMAT_FILE;
        }
        if (url.contains("m3u8")) {
            return FORMAT_M3U8;
        }
        return url.contains("concat") || url.contains("ffcat") ? FORMAT_CONCAT : FORMAT_FILE;
    }

    /**
     * Ids missing on the episode fall back to the album's: an empty video.collectionid takes
     * album.collectionId, and an empty aid takes album.pid. vid and closureVid both come from
     * video.closureVid, and ord starts equal to episode. state stays 0 (waiting) and
     * videoFileFormat stays 0 until set later.
     */
    public static DownloadVideo createNewDownloadVideo(AlbumInfo album, VideoBean video) {
        DownloadVideo v = new DownloadVideo();
        v.collectionId = TextUtils.isEmpty(video.collectionid) ? album.collectionId : video.collectionid;
        v.closureVid = video.closureVid;
        v.vid = video.closureVid;
        v.closurePid = TextUtils.isEmpty(video.closurePid) ? album.closurePid : video.closurePid;
        v.aid = TextUtils.isEmpty(video.aid) ? album.pid : video.aid;
        v.cid = video.cid;
        v.episodeid = video.episodeid;
        v.episode = BaseTypeUtils.stoi(video.episode);
        v.ord = v.episode;
        v.name = video.title;
        v.picUrl = video.getUrl();
        v.duration = video.duration;
        v.paramUrl = video.playurl;
        v.parserType = video.parserType;
        v.videoDefinition = video.source;
        v.timestamp = System.currentTimeMillis();
        // The new album shares the video's timestamp and is only written by insertDownloadVideo
        // when no album row with this collectionId exists yet.
        DownloadAlbum a = new DownloadAlbum();
        a.collectionId = v.collectionId;
        a.closurePid = v.closurePid;
        a.albumTitle = album.title;
        a.picUrl = album.getCoverUrl();
        a.categoryEn = album.categoryEn;
        a.albumSource = album.source;
        a.timestamp = v.timestamp;
        a.setAlbumVersion(DownloadAlbum.ALBUM_VERSION);
        v.mDownloadAlbum = a;
        return v;
    }

    public boolean isErrorState() {
        // Only the four failure states count; paused (3) and finished (4) are not errors.
        return state >= 5 && state <= 8;
    }

    /** Called by the part threads of one download at the same time. */
    public synchronized void incrementBytes(int count) {
        // The += on a long is a read and a write, so without the lock two part threads could both
        // read the same total and one count would be lost.
        downloaded += count;
    }

    public VideoBean convertToVideoBean() {
        VideoBean bean = new VideoBean();
        bean.closureVid = closureVid;
        bean.closurePid = closurePid;
        bean.collectionid = collectionId;
        bean.aid = aid;
        bean.cid = cid;
        bean.episodeid = episodeid;
        bean.episode = String.valueOf(episode);
        bean.title = name;
        bean.duration = duration;
        bean.playurl = paramUrl;
        bean.parserType = parserType;
        // source is filled from videoSource, the int field, not from videoDefinition.
        bean.source = String.valueOf(videoSource);
        return bean;
    }

    /** The file a player opens: the file itself, or the index file of an m3u8/concat folder. */
    public File getPlayFile() {
        // With no stored full path, the location is rebuilt from filePath, isNew, the episode and
        // ord through VideoFileManager.
        File file = TextUtils.isEmpty(fileFullPath)
                ? VideoFileManager.getVideoFileFile(filePath, isNew, episode + "", collectionId, ord) : new File(fileFullPath);
        if (file.isDirectory()) {
            // Any format other than FORMAT_CONCAT, including FORMAT_FILE and an unset 0, looks for
            // index.m3u8 inside a folder.
            file = new File(file, videoFileFormat == FORMAT_CONCAT ? "index.ffconcat" : "index.m3u8");
        }
        return file;
    }

    public DownloadDBListBean.DownloadDBBean convertToDownloadDbBean() {
        DownloadDBListBean.DownloadDBBean bean = new DownloadDBListBean.DownloadDBBean();
        bean.closureVid = closureVid;
        bean.clousurePid = closurePid;
        bean.collectionId = collectionId;
        bean.vid = vid;
        bean.episodeid = episodeid;
        bean.aid = aid;
        bean.cid = cid;
        // The list icon prefers the album cover and falls back to the episode picture when the
        // album is not attached.
        bean.icon = mDownloadAlbum != null ? mDownloadAlbum.picUrl : picUrl;
        bean.episodeIcon = picUrl;
        bean.albumtitle = mDownloadAlbum != null ? mDownloadAlbum.albumTitle : null;
        bean.episodetitle = name;
        bean.type = type;
        bean.ord = ord;
        bean.totalsize = totalsize;
        // Only state 4 counts as finished; every other state, errors included, writes 0.
        bean.finish = state == 4 ? 1 : 0;
        bean.timestamp = timestamp;
        bean.length = length;
        bean.episode = String.valueOf(episode);
        // getPlayFile may fall back to VideoFileManager, so this path is not always fileFullPath.
        bean.filePath = getPlayFile().getAbsolutePath();
        bean.isHd = streamType;
        bean.isNew = isNew ? 1 : 0;
        bean.duration = duration;
        bean.isWatch = isWatch ? 1 : 0;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the columns of videoToContentValues survive the Parcel; rowID, downloadUrlHeader
        // and mParts are not written and arrive null. createFromParcel must read the two values in
        // this same order.
        dest.writeParcelable(Download.DownloadVideoTable.videoToContentValues(this), flags);
        dest.writeParcelable(mDownloadAlbum, flags);
    }

    public static final Creator<DownloadVideo> CREATOR = new Creator<DownloadVideo>() {
        @Override
        public DownloadVideo createFromParcel(Parcel in) {
            ContentValues cv = in.readParcelable(ContentValues.class.getClassLoader());
            DownloadVideo v = Download.DownloadVideoTable.valuesToDownloadVideo(cv);
            // Read second because writeToParcel wrote the album after the row values.
            v.mDownloadAlbum = in.readParcelable(DownloadAlbum.class.getClassLoader());
            return v;
        }

        @Override
        public DownloadVideo[] newArray(int size) {
            return new DownloadVideo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadVideo)) {
            return false;
        }
        DownloadVideo v = (DownloadVideo) o;
        // Name, state and progress are ignored, so a stale copy of an episode equals the fresh
        // one; two null collectionIds also match through TextUtils.equals.
        return episode == v.episode && TextUtils.equals(collectionId, v.collectionId);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects share a hash; e.g. a null
        // collectionId with episode 3 gives 0 * 31 + 3 = 3.
        return (collectionId == null ? 0 : collectionId.hashCode()) * 31 + episode;
    }

    @Override
    public String toString() {
        return "DownloadVideo{" + collectionId + "_" + episode + ", " + name + ", state=" + state + ", " + downloaded + "/" + totalsize + "}";
    }
}
