/*
 * Describes one local video file and carries it between Android components as a Parcel.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order, four
 * strings then four longs, and CREATOR links the two. equals matches items by title and path but
 * ignores either one when it is empty on either side, and hashCode is a constant so it stays
 * consistent with that matching.
 */
package com.quavolin.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DownloadLocalVideoItemBean implements Parcelable {
	public String title = "";
	public String path = "";
	public String video_W_H = "";
	public String videoType = "";
	public long fileSize = 0;
	public long fileDuration = 0;
	public long position = -1000;
	public long fileDate = 0;
	
	public DownloadLocalVideoItemBean(){
		
	}
	/**
	 * Reads must follow writeToParcel's order exactly; reordering either side shifts every later
	 * field.
	 */
	public DownloadLocalVideoItemBean(Parcel in){
		this.title = in.readString();
		this.path = in.readString();
		this.video_W_H = in.readString();
		this.videoType = in.readString();
		this.fileSize = in.readLong();
		this.fileDuration = in.readLong();
		this.position = in.readLong();
		this.fileDate = in.readLong();
	}
	/**
	 * The Parcelable mechanism looks up this static CREATOR to rebuild single items and arrays.
	 */
	public static Parcelable.Creator<DownloadLocalVideoItemBean> CREATOR = new Parcelable.Creator<DownloadLocalVideoItemBean>() {
        @Override
        public DownloadLocalVideoItemBean createFromParcel(Parcel in) {
            return new DownloadLocalVideoItemBean(in);
        }

        @Override
        public DownloadLocalVideoItemBean[] newArray(int size) {
            return new DownloadLocalVideoItemBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(this.title);
    	dest.writeString(this.path);
    	dest.writeString(this.video_W_H);
    	dest.writeString(this.videoType);
    	dest.writeLong(this.fileSize);
    	dest.writeLong(this.fileDuration);
    	dest.writeLong(this.position);
    	dest.writeLong(this.fileDate);
    }
	
	/**
	 * Equality lets an empty title or path match anything, so no field can feed the hash without
	 * making equal items hash differently; every item therefore shares one hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadLocalVideoItemBean other = (DownloadLocalVideoItemBean) obj;
		// Example: titles "a" and "" skip this check, so two items that both have path "/x" are
		// equal despite the different titles. Two items with empty titles and empty paths are
		// always equal.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(other.title)) {
			if (!title.equals(other.title)) {
				return false;
			}
		}
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(other.path)) {
			if (!path.equals(other.path)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "LocalVideoItem [title=" + title + ", path=" + path 
				+ ", video_W_H=" + video_W_H + ", videoType=" + videoType + ", fileSize=" + fileSize
				+ ", fileDuration=" + fileDuration + ", position=" + position
				+ ", fileDate=" + fileDate + "]";
	}
}
