/*
 * Drives the platform android.media.MediaMetadataRetriever through reflection: its class, one
 * instance and the setDataSource and extractMetadata methods are looked up by name and kept in
 * fields, and each failure is printed and swallowed. setDataSource must be called first because it
 * resolves both methods; before that, getFileDuration returns 0, getVideoMetaData returns null and
 * getVideo_W_H returns an empty string. The integer constants are passed unchanged as
 * extractMetadata keys.
 */
package com.quavolin.core.utils;

import java.lang.reflect.Method;

public class MediaMetadataRetriever {

    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_CD_TRACK_NUMBER
     */
    public static final int METADATA_KEY_CD_TRACK_NUMBER = 0;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_ALBUM
     */
    public static final int METADATA_KEY_ALBUM = 1;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_ARTIST
     */
    public static final int METADATA_KEY_ARTIST = 2;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_AUTHOR
     */
    public static final int METADATA_KEY_AUTHOR = 3;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_COMPOSER
     */
    public static final int METADATA_KEY_COMPOSER = 4;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_DATE
     */
    public static final int METADATA_KEY_DATE = 5;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_GENRE
     */
    public static final int METADATA_KEY_GENRE = 6;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_TITLE
     */
    public static final int METADATA_KEY_TITLE = 7;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_YEAR
     */
    public static final int METADATA_KEY_YEAR = 8;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_DURATION
     */
    public static final int METADATA_KEY_DURATION = 9;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_NUM_TRACKS
     */
    public static final int METADATA_KEY_NUM_TRACKS = 10;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_WRITER
     */
    public static final int METADATA_KEY_WRITER = 11;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_MIMETYPE
     */
    public static final int METADATA_KEY_MIMETYPE = 12;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_ALBUMARTIST
     */
    public static final int METADATA_KEY_ALBUMARTIST = 13;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_DISC_NUMBER
     */
    public static final int METADATA_KEY_DISC_NUMBER = 14;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_COMPILATION
     */
    public static final int METADATA_KEY_COMPILATION = 15;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_HAS_AUDIO
     */
    public static final int METADATA_KEY_HAS_AUDIO = 16;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_HAS_VIDEO
     */
    public static final int METADATA_KEY_HAS_VIDEO = 17;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_VIDEO_WIDTH
     */
    public static final int METADATA_KEY_VIDEO_WIDTH = 18;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_VIDEO_HEIGHT
     */
    public static final int METADATA_KEY_VIDEO_HEIGHT = 19;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_BITRATE
     */
    public static final int METADATA_KEY_BITRATE = 20;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_TIMED_TEXT_LANGUAGES
     */
    public static final int METADATA_KEY_TIMED_TEXT_LANGUAGES = 21;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_IS_DRM
     */
    public static final int METADATA_KEY_IS_DRM = 22;
    /**
     * @see android.media.MediaMetadataRetriever#METADATA_KEY_LOCATION
     */
    public static final int METADATA_KEY_LOCATION = 23;

    /**
     * The platform class found by name; null until a lookup succeeds.
     */
    private Class<Object> MediaMetadataRetriever = null;

    /**
     * The single platform retriever that every invoke targets.
     */
    private Object mInstanceObject = null;

    private Method SetDataSource = null;
    private Method ExtractMetadata = null;

    @SuppressWarnings("unchecked")
    private void getMediaMetadataRetriever() {
    	try {
            MediaMetadataRetriever = (Class<Object>) Class.forName("android.media.MediaMetadataRetriever");
            // newInstance uses the public no-argument constructor; if it throws, the class field
            // is already set but this field stays null.
            mInstanceObject = MediaMetadataRetriever.newInstance();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void getSetDataSource() {
    	// The lookup reruns only while the class field is null, so a class that was found but
    	// could not be instantiated leaves SetDataSource null on every later call.
    	if (MediaMetadataRetriever == null)    		getMediaMetadataRetriever();
    	if (MediaMetadataRetriever != null && mInstanceObject != null) {
    		try {
    			SetDataSource = MediaMetadataRetriever.getMethod("setDataSource", String.class);
    		} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    private void getExtractMetadata() {
    	if (MediaMetadataRetriever == null) 		getMediaMetadataRetriever();
    	if (MediaMetadataRetriever != null && mInstanceObject != null) {
    		try {
    			// The int key passed to invoke is boxed and unboxed back to this primitive
    			// parameter.
    			ExtractMetadata = MediaMetadataRetriever.getMethod("extractMetadata", int.class);
    		} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    public void setDataSource(String dataSource) {
    	getSetDataSource();
    	// Resolving ExtractMetadata here is what enables the getters; each call resolves both
    	// methods again and reuses the same instance.
    	getExtractMetadata();
    	if (SetDataSource != null) {
    		try {
    			SetDataSource.invoke(mInstanceObject, dataSource);
    		} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    
    public long getFileDuration() {
    	Object ret = null;
    	if (ExtractMetadata != null) {
    		try {
    			// The duration comes back as a decimal string in milliseconds, or null when
    			// unavailable; null or empty maps to 0, while "125000" becomes 125000.
    			ret = ExtractMetadata.invoke(mInstanceObject, METADATA_KEY_DURATION);
    		} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    	String ss = (String) ret;
    	if (ss != null && !"".equals(ss)) {
    		return Long.parseLong(ss);
    	} else {
    		return 0;
    	}
    }

    public String getVideoMetaData(int metaKey) {
        String result = null;
        if (ExtractMetadata != null) {
            try {
                // The cast expects a String; any reflection failure leaves result null.
                result = (String) ExtractMetadata.invoke(mInstanceObject, metaKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public String getVideo_W_H() {
    	String width=  getVideoMetaData(METADATA_KEY_VIDEO_WIDTH);
        String height= getVideoMetaData(METADATA_KEY_VIDEO_HEIGHT);
        // A missing or empty side yields ""; otherwise "1920" and "1080" give "1920*1080".
        if(width ==null || height==null || "".equals(width) ||"".equals(height) )
       		return "";
       	else
       		return width+"*"+height;
    }
    
}
