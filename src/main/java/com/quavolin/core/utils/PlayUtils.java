/*
 * Maps between numeric play levels, stream rate names and display labels, and rewrites query
 * parameters on playback URLs. PLAY_LEVEL numbers 0 to 7 key six SparseArray tables, one per
 * PlayConstant.VideoType. getRateByPlayLevel picks a table by type and reads the name, while
 * getPlayLevelByRate goes the other way through BaseTypeUtils. replaceM3v and replaceM3vAndTss set
 * m3v and tss on a URL, either by replacing an existing &-separated parameter or by appending one.
 * The isSupport checks test a bit-rate list string by substring.
 */
package com.quavolin.core.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;
import com.quavolin.core.constant.PlayConstant;
import com.quavolin.core.db.PreferencesManager;

public class PlayUtils {

    /**
     * BRLIST_350, BRLIST_1000 and BRLIST_1300 are the entries the isSupport methods look for
     * inside a brlist string.
     */
    public static final String BRLIST_350 = "mp4_350";
    public static final String BRLIST_FLV_800 = "flv_800";
    public static final String BRLIST_1000 = "mp4_1000";
    public static final String BRLIST_FLV_1300 = "flv_1300";
    public static final String BRLIST_1300 = "mp4_1300";
    public static final String BRLIST_FLV_720p = "flv_720p";
    public static final String BRLIST_FLV_1080p = "flv_1080p";

    public static class PLAY_LEVEL {
        public static final int LOW = 0;
        public static final int STANDARD = 1;
        public static final int HIGH = 2;
        public static final int SUPERHIGH = 3;
        public static final int HIGH_720 = 4;
        public static final int HIGH_1080 = 5;
        public static final int HIGH_2K = 6;  //码率name:mp4_2k_h265
        public static final int HIGH_4K = 7;  //码率name:mp4_4k

        /**
         * Public and reassignable. It holds levels 0 to 4 only, so 1080p, 2K and 4K are not in it,
         * and initArr puts back the same five levels.
         */
        public static int[] ARR = {LOW, STANDARD, HIGH, SUPERHIGH, HIGH_720};

        public static void initArr() {
                ARR = new int[]{LOW, STANDARD, HIGH, SUPERHIGH, HIGH_720};
        }

    }

    /**
     * Each table is filled by an instance initializer in an anonymous subclass. Every table keys
     * levels 0 to 7, and SparseArray.get returns null for any other level.
     */
    public static SparseArray<String> NORMAL_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "fluent");
            put(PLAY_LEVEL.STANDARD, "normal");
            put(PLAY_LEVEL.HIGH, "high");
            put(PLAY_LEVEL.SUPERHIGH, "super");
            put(PLAY_LEVEL.HIGH_720,"super2");
            put(PLAY_LEVEL.HIGH_1080,"super3");
            put(PLAY_LEVEL.HIGH_2K, "mp4_2k_h265");
            put(PLAY_LEVEL.HIGH_4K, "mp4_4k");
        }
    };


    /**
     * Several levels share a name here, e.g. LOW, STANDARD and HIGH all map to mp4_800_db, so a
     * reverse lookup cannot tell them apart.
     */
    public static SparseArray<String> DOLBY_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "mp4_800_db");
            put(PLAY_LEVEL.STANDARD, "mp4_800_db");
            put(PLAY_LEVEL.HIGH, "mp4_800_db");
            put(PLAY_LEVEL.SUPERHIGH, "mp4_1300_db");
            put(PLAY_LEVEL.HIGH_720,"mp4_720p_db");
            put(PLAY_LEVEL.HIGH_1080,"mp4_1080p6m_db");
            put(PLAY_LEVEL.HIGH_2K, "mp4_1080p6m_db");
            put(PLAY_LEVEL.HIGH_4K,"mp4_4k_db");

        }
    };


    public static SparseArray<String> PANORAMA_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "mp4_350_360");
            put(PLAY_LEVEL.STANDARD, "mp4_350_360");
            put(PLAY_LEVEL.HIGH, "mp4_800_360");
            put(PLAY_LEVEL.SUPERHIGH, "mp4_1300_360");
            put(PLAY_LEVEL.HIGH_720,"mp4_720p_360");
            put(PLAY_LEVEL.HIGH_1080, "mp4_1080p_360");
            put(PLAY_LEVEL.HIGH_2K,"mp4_2k_360");
            put(PLAY_LEVEL.HIGH_4K,"mp4_4k_360");
        }
    };


    public static SparseArray<String> DRM_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "drm_180_marlin");
            put(PLAY_LEVEL.STANDARD,"drm_350_marlin");
            put(PLAY_LEVEL.HIGH, "drm_800_marlin");
            put(PLAY_LEVEL.SUPERHIGH,  "drm_1300_marlin");
            put(PLAY_LEVEL.HIGH_720,  "drm_720p_marlin");
            put(PLAY_LEVEL.HIGH_1080,  "drm_1080p3m_marlin");
            put(PLAY_LEVEL.HIGH_2K, "drm_1080p3m_marlin");
            put(PLAY_LEVEL.HIGH_4K,  "drm_4k_marlin");
        }
    };


    public static SparseArray<String> DTS_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "mp4_800_dts");
            put(PLAY_LEVEL.STANDARD, "mp4_800_dts");
            put(PLAY_LEVEL.HIGH, "mp4_800_dts");
            put(PLAY_LEVEL.SUPERHIGH, "mp4_1300_dts");
            put(PLAY_LEVEL.HIGH_720,"mp4_720p_dts");

            put(PLAY_LEVEL.HIGH_1080, "mp4_1080p6m_dts");
            put(PLAY_LEVEL.HIGH_2K , "mp4_2k_dts");
            put(PLAY_LEVEL.HIGH_4K, "mp4_4k_dts");

        }
    };


    /**
     * Every level up to HIGH_720 maps to mp4_720p_3d, and every higher level maps to
     * mp4_1080p6m_3d.
     */
    public static SparseArray<String> S3D_STREAM_NAME = new SparseArray<String>() {
        {
            put(PLAY_LEVEL.LOW, "mp4_720p_3d");
            put(PLAY_LEVEL.STANDARD,"mp4_720p_3d");
            put(PLAY_LEVEL.HIGH, "mp4_720p_3d");
            put(PLAY_LEVEL.SUPERHIGH,  "mp4_720p_3d");
            put(PLAY_LEVEL.HIGH_720,"mp4_720p_3d" );
            put(PLAY_LEVEL.HIGH_1080,  "mp4_1080p6m_3d" );
            put(PLAY_LEVEL.HIGH_2K , "mp4_1080p6m_3d");
            put(PLAY_LEVEL.HIGH_4K,"mp4_1080p6m_3d");
        }
    };

    public static  PlayConstant.VideoType getVideoType(int cid,boolean isPanorama){

        return PlayConstant.VideoType.Normal;
    }

    /**
     * Any type not listed, including Normal or null, falls through to the normal table; e.g. level
     * 3 with type Panorama gives mp4_1300_360, and with Normal gives super.
     */
    public static String getRateByPlayLevel(int playLevel, PlayConstant.VideoType vt) {
        if (vt == PlayConstant.VideoType.Dolby) {
            return DOLBY_STREAM_NAME.get(playLevel);
        } else if (vt == PlayConstant.VideoType.Panorama) {
            return PANORAMA_STREAM_NAME.get(playLevel);
        } else if (vt == PlayConstant.VideoType.Drm) {
            return DRM_STREAM_NAME.get(playLevel);
        } else if (vt == PlayConstant.VideoType.Dts) {
            return DTS_STREAM_NAME.get(playLevel);
        } else if (vt == PlayConstant.VideoType.Stream3D) {
            return S3D_STREAM_NAME.get(playLevel);
        } else {
            return NORMAL_STREAM_NAME.get(playLevel);
        }
    }

    /**
     * Reverse of getRateByPlayLevel over the same choice of table. For a name that several levels
     * share, which level comes back is decided by BaseTypeUtils.getSparseArrayFirstKeyByValue.
     */
    public static int getPlayLevelByRate(String rate, PlayConstant.VideoType vt) {
        if (vt == PlayConstant.VideoType.Dolby) {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(DOLBY_STREAM_NAME, rate);

        } else if (vt == PlayConstant.VideoType.Panorama) {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(PANORAMA_STREAM_NAME, rate);

        } else if (vt == PlayConstant.VideoType.Drm) {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(DRM_STREAM_NAME, rate);
        } else if (vt == PlayConstant.VideoType.Dts) {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(DTS_STREAM_NAME, rate);
        }
        else if (vt == PlayConstant.VideoType.Stream3D) {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(S3D_STREAM_NAME, rate);

        } else {
            return BaseTypeUtils.getSparseArrayFirstKeyByValue(NORMAL_STREAM_NAME, rate);
        }
    }

    /**
     * Searches only the normal table, so a rate name from another type, such as mp4_800_db, has no
     * match here.
     */
    public static int getPlayLevelByRate(String rate) {
        return BaseTypeUtils.getSparseArrayFirstKeyByValue(NORMAL_STREAM_NAME, rate);
    }



    public static String replaceM3v(String path) {
        // path must be non-null, and the new value comes from PreferencesManager. E.g. with stored
        // value 7, a?x=1&m3v=5&y=2 becomes a?x=1&m3v=7&y=2, and a?x=1 becomes a?x=1&m3v=7.
        String entercode = PreferencesManager.getInstance().getM3v();
        String m3v = null;
        // An m3v that follows ? directly has no leading & and is not matched, so a second m3v is
        // appended.
        if (path.contains("&m3v=")) {
            m3v = "&m3v=" + entercode;
            String[] urlArr = path.split("&");
            for (int i = 0; i < urlArr.length; i++) {
                final String str = urlArr[i];
                if (str.startsWith("m3v=")) {
                    // String.replace changes every occurrence of &m3v=old, not only the first; the
                    // loop stops after the first matching segment.
                    path = path.replace("&" + str, m3v);
                    break;
                }
            }

        } else {
            m3v = "&m3v=" + entercode;
            path += m3v;
        }

        return path;
    }

    /**
     * 将 m3v 设为 1001，tss 设为 audio_1
     */
    public static String replaceM3vAndTss(String path) {
        String m3v = "&m3v=1001";
        if (path.contains("&m3v=")) {
            String[] urlArr = path.split("&");
            for (int i = 0; i < urlArr.length; i++) {
                final String str = urlArr[i];
                if (str.startsWith("m3v=")) {
                    path = path.replace("&" + str, m3v);
                    break;
                }
            }

        } else {
            path += m3v;
        }

        // Works on the path already rewritten for m3v. E.g. a?tss=no&x=1 gains &m3v=1001 and then
        // &tss=audio_1, because its tss has no leading &.
        String tss = "audio_1";
        if (path.contains("&tss=")) {
            String[] urlArr = path.split("&");
            for (int i = 0; i < urlArr.length; i++) {
                final String str = urlArr[i];
                if (str.startsWith("tss=")) {
                    path = path.replace("&" + str, "&tss="+tss);
                    break;
                }
            }

        } else {

            path += "&tss="+tss;
        }

        return path;
    }

    public static boolean isSupportHD(String brlist) {
        if (TextUtils.isEmpty(brlist))
            return false;
        // All three must hold: the list contains mp4_1300 as a substring, H265Utils.isSupport1300
        // agrees, and the device model is not the one excluded by name, compared ignoring case.
        return brlist.contains(BRLIST_1300) && H265Utils.isSupport1300()  && !"lenovo k910".equalsIgnoreCase(android.os.Build.MODEL);
    }

    public static boolean isSupportStandard(String brlist) {
        if (TextUtils.isEmpty(brlist))
            return false;
        // Plain substring tests. E.g. brlist mp4_350,mp4_1000 passes isSupportStandard and
        // isSupportLow, and an empty or null list returns false.
        return brlist.contains(BRLIST_1000);
    }

    public static boolean isSupportLow(String brlist) {
        if (TextUtils.isEmpty(brlist))
            return false;
        return brlist.contains(BRLIST_350);
    }

    public static String getStreamLevelName(int playLevel) {

        // Levels 0 to 3 go through TipUtils.getTipMessage with a key and a string resource. 720p
        // and above read string resources directly, and an unknown level reuses key 100038 with
        // the stream_hd resource.
        if (playLevel == PlayUtils.PLAY_LEVEL.LOW) {
            return TipUtils.getTipMessage("100035", R.string.stream_smooth);
        } else if (playLevel == PlayUtils.PLAY_LEVEL.STANDARD) {
            return TipUtils.getTipMessage("100036", R.string.stream_standard);
        } else if (playLevel == PlayUtils.PLAY_LEVEL.HIGH) {
            return TipUtils.getTipMessage("100037", R.string.stream_hd);
        } else if (playLevel == PlayUtils.PLAY_LEVEL.SUPERHIGH) {
            return TipUtils.getTipMessage("100038", R.string.stream_shd);
        } else if (playLevel == PlayUtils.PLAY_LEVEL.HIGH_720) {
            return BloomBaseApplication.getInstance().getString(R.string.three_screen_SD);
        }else if (playLevel == PlayUtils.PLAY_LEVEL.HIGH_1080)
            return BloomBaseApplication.getInstance().getString(R.string.stream_1080p);
        else if (playLevel == PlayUtils.PLAY_LEVEL.HIGH_2K) {
            return BloomBaseApplication.getInstance().getString(R.string.stream_2k);
        } else if (playLevel == PlayUtils.PLAY_LEVEL.HIGH_4K) {
            return BloomBaseApplication.getInstance().getString(R.string.stream_4k);
        } else {
            return TipUtils.getTipMessage("100038", R.string.stream_hd);
        }
    }

   
    public static String getTss() {
        return "ios";
    }

    /**
     * Only LOW, STANDARD and HIGH have codes, namely 160, 350 and 800; every other level gives an
     * empty string.
     */
    public static String getCode(int streamLevel) {
        switch (streamLevel) {
            case PlayUtils.PLAY_LEVEL.LOW:
                return "160";
            case PlayUtils.PLAY_LEVEL.STANDARD:
                return "350";
            case PlayUtils.PLAY_LEVEL.HIGH:
                return "800";
            default:
                return "";
        }
    }
}
