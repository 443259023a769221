/*
 * Holds the metadata of one downloaded album and lets it travel through an Android Parcel.
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 * Identity rests on collectionId alone. castToAlbumInfo turns the album into an AlbumInfo, filling
 * fields it has no data for with empty strings.
 */
package com.quavolin.android.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavolin.core.bean.AlbumInfo;

public class DownloadAlbum implements Parcelable {
    public String collectionId;
    public String closurePid;
    public String picUrl;
    public String albumTitle;
    /**
     * timestamp and finishTimestamp are not written to the Parcel, so a copy rebuilt through
     * CREATOR has both at 0.
     */
    public long timestamp;
    public long albumTotalSize;
    public int albumVideoNum;
    public String categoryEn;

    public boolean isWatch = false;// 手机是否观看过此专辑

    public int albumSource;

    /**
     * Starts at 0 and changes only through setAlbumVersion or by being read back from a Parcel.
     */
    private int mVersion = 0;

    public static final int ALBUM_VERSION = 63;

    public boolean isVideoNormal = true;

    public long finishTimestamp;

    public DownloadAlbum() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read shifts every
     * later value and misreads the data.
     */
    private DownloadAlbum(Parcel in) {
        collectionId = in.readString();
        closurePid = in.readString();
        picUrl = in.readString();
        albumTitle = in.readString();
        albumTotalSize = in.readLong();
        albumVideoNum = in.readInt();
        categoryEn = in.readString();
        // A written byte of 1 becomes true; any nonzero byte reads as true.
        isWatch = in.readByte() != 0;
        mVersion = in.readInt();
        isVideoNormal = in.readByte() != 0;
        albumSource = in.readInt();
    }

    public static final Creator<DownloadAlbum> CREATOR = new Creator<DownloadAlbum>() {
        @Override
        public DownloadAlbum createFromParcel(Parcel in) {
            return new DownloadAlbum(in);
        }

        @Override
        public DownloadAlbum[] newArray(int size) {
            return new DownloadAlbum[size];
        }
    };

    public int getAlbumVersion() {
        return mVersion;
    }

    public void setAlbumVersion(int albumVersion) {
        mVersion = albumVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor expects, so both must change
        // together.
        dest.writeString(collectionId);
        dest.writeString(closurePid);
        dest.writeString(picUrl);
        dest.writeString(albumTitle);
        dest.writeLong(albumTotalSize);
        dest.writeInt(albumVideoNum);
        dest.writeString(categoryEn);
        dest.writeByte((byte) (isWatch ? 1 : 0));
        dest.writeInt(mVersion);
        dest.writeByte((byte) (isVideoNormal ? 1 : 0));
        dest.writeInt(albumSource);
    }

    @Override
    public int hashCode() {
        // Hashes only collectionId, matching equals, so albums with the same collectionId land in
        // the same hash bucket; a null id hashes to 0.
        return collectionId == null ? 0 : collectionId.hashCode();
    }

    // 用来判断两个对象是否相等
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DownloadAlbum))
            return false;
        // Two albums with the same collectionId are equal even if their titles, sizes or flags
        // differ.
        return collectionId.equals(((DownloadAlbum) obj).collectionId);
    }

    public AlbumInfo castToAlbumInfo() {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.collectionId = collectionId;
        albumInfo.pid = closurePid;
        albumInfo.closurePid = closurePid;
        albumInfo.title = albumTitle;
        albumInfo.title_en = albumTitle;
        albumInfo.brief = "";
        albumInfo.duration = "";
        albumInfo.source = albumSource;
        albumInfo.sourceName = "";
        albumInfo.area = "";
        albumInfo.areaEn = "";
        albumInfo.category = categoryEn;
        albumInfo.categoryEn = categoryEn;
        albumInfo.subCategory = "";
        albumInfo.cover = picUrl;
        albumInfo.imgh = "";
        albumInfo.director = "";
        albumInfo.actor = "";
        albumInfo.playurl = "";
        albumInfo.streamurl = "";
        albumInfo.year = "";
        albumInfo.finish = "";
        albumInfo.episode = "";
        albumInfo.playcount = "";
        // score receives the album source number as text, so source 3 gives "3".
        albumInfo.score = String.valueOf(albumSource);
        albumInfo.create_time = "";
        albumInfo.update_time = "";
        albumInfo.online = "1";
        albumInfo.category_steal = "";
        return albumInfo;
    }
}
