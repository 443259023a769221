/*
 * Reads and writes the user's settings and small app state as typed values in the shared
 * preference file named by PREF_NAME. Each accessor gets the store again through pref(), so
 * nothing is held in this singleton besides the key names. Most getters carry their default in the
 * call, so an unset key returns that default and never null. The search history is kept as one
 * JSON array string, and the refresh times as strings under keys that end with a caller-given
 * suffix.
 */
package com.quavolin.core.db;

import android.text.TextUtils;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceManager;
import com.quavolin.core.config.PreferenceManager;
import com.quavolin.core.utils.PlayUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's settings and small app state, kept in SharedPreferences.
 */
public class PreferencesManager {

    /**
     * DownloadUtils.getDownloadLocation(Context) reads "download_location" from this file too.
     */
    private static final String PREF_NAME = "push";

    /**
     * The key names are the stored names; renaming one makes values saved under the old name
     * unreadable.
     */
    private static final String SSO_TK = "sso_tk";
    private static final String SEARCH_HISTORY = "search_history";
    private static final String ALLOW_MOBILE_NETWORK = "allow_mobile_network";
    private static final String LISTEN_MODE = "listen_mode";
    private static final String PLAY_LEVEL = "play_level";
    private static final String APPLY_PERMISSIONS_SUCCESS = "apply_permissions_success";
    private static final String LOCATION_PERMISSIONS_DENY = "location_permissions_deny";
    private static final String MAX_DOWNLOAD_NUM = "max_download_num";
    private static final String ALLOW_PUSH = "allow_push";
    private static final String ALLOW_AD_RECOMMEND = "allow_ad_recommend";
    private static final String NET_IP = "net_ip";
    private static final String SHOW_3G_DIALOG = "show_3g_dialog";
    private static final String SKIP = "skip";
    private static final String VIP = "vip";
    private static final String LAST_FULL_VIDEO_REFRESH_TIME = "last_full_video_refresh_time_";
    private static final String LAST_REFRESH_TIME = "last_refresh_time_";
    private static final String COPYRIGHT = "copyright";
    private static final String PLAY_CLOUD = "play_cloud";
    private static final String DOWNLOAD_LOCATION = "download_location";
    private static final String M3V = "m3v";

    /**
     * Created eagerly and holds no state of its own, so sharing it across threads adds nothing
     * beyond what the preference store does.
     */
    private static final PreferencesManager sInstance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return sInstance;
    }

    private PreferenceManager pref() {
        // Needs the application instance to exist; calls made before it is set cannot reach the
        // store.
        return BloomPreferenceManager.from(BloomBaseApplication.getInstance(), PREF_NAME);
    }

    public String getSso_tk() {
        return pref().getString(SSO_TK, "");
    }

    public boolean isLogin() {
        // The login test is only whether a non-empty sso token is stored; the token is not checked
        // here.
        return !TextUtils.isEmpty(getSso_tk());
    }

    public boolean isVip() {
        return pref().getBoolean(VIP, false);
    }

    /**
     * Newest first, each word once.
     */
    public List<String> getSearchHistoryList() {
        List<String> words = new ArrayList<>();
        try {
            // The history is one JSON array string; the "[]" default gives an empty list when
            // nothing is saved.
            JSONArray array = new JSONArray(pref().getString(SEARCH_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // On unparsable text the words read before the bad element are returned, and an
            // unreadable array gives an empty list.
            e.printStackTrace();
        }
        return words;
    }

    public void setSeachHistoryWord(String word) {
        if (TextUtils.isEmpty(word)) {
            return;
        }
        List<String> words = getSearchHistoryList();
        // Removing first and then inserting at index 0 moves a repeated word to the front:
        // ["a","b"] plus "b" gives ["b","a"].
        words.remove(word);
        words.add(0, word);
        // The whole list is written back as a new JSON array, replacing the old string.
        pref().put(SEARCH_HISTORY, new JSONArray(words).toString());
    }

    public void clearSearchHistory() {
        pref().put(SEARCH_HISTORY, "[]");
    }

    public boolean isAllowMobileNetwork() {
        return pref().getBoolean(ALLOW_MOBILE_NETWORK, false);
    }

    public void setAllowMobileNetwork(boolean allow) {
        pref().put(ALLOW_MOBILE_NETWORK, allow);
    }

    public boolean isShow3gDialog() {
        // Defaults to true, so the mobile-network dialog shows until it is turned off.
        return pref().getBoolean(SHOW_3G_DIALOG, true);
    }

    public void setShow3gDialog(boolean show) {
        pref().put(SHOW_3G_DIALOG, show);
    }

    public boolean isAllowPush() {
        // Push and ad recommendation default to on, unlike mobile network and listen mode, which
        // default to off.
        return pref().getBoolean(ALLOW_PUSH, true);
    }

    public void setAllowPush(boolean allow) {
        pref().put(ALLOW_PUSH, allow);
    }

    public void setIsPush(boolean isPush) {
        // Writes the same ALLOW_PUSH key as setAllowPush.
        setAllowPush(isPush);
    }

    public boolean isAllowAdRecommend() {
        return pref().getBoolean(ALLOW_AD_RECOMMEND, true);
    }

    public void setAllowAdRecommend(boolean allow) {
        pref().put(ALLOW_AD_RECOMMEND, allow);
    }

    public boolean getListenModeEnable() {
        return pref().getBoolean(LISTEN_MODE, false);
    }

    public void setListenMode(boolean enable) {
        pref().put(LISTEN_MODE, enable);
    }

    public int getPlayLevel() {
        // An unset level falls back to PlayUtils.PLAY_LEVEL.HIGH.
        return pref().getInt(PLAY_LEVEL, PlayUtils.PLAY_LEVEL.HIGH);
    }

    public void setPlayLevel(int playLevel) {
        pref().put(PLAY_LEVEL, playLevel);
    }

    /**
     * Downloads use the stream last chosen for playing.
     */
    public int getCurrentDownloadStream() {
        return getPlayLevel();
    }

    public String getCurrentDownloadStreamKey() {
        // Looks the level up in PlayUtils.NORMAL_STREAM_NAME, the Normal video type's table,
        // whatever type is being downloaded.
        return PlayUtils.NORMAL_STREAM_NAME.get(getCurrentDownloadStream());
    }

    public int getMaxDownloadNum() {
        // Defaults to 1 here, not to DownloadConstant's 3.
        return pref().getInt(MAX_DOWNLOAD_NUM, 1);
    }

    public void setMaxDownloadNum(int num) {
        pref().put(MAX_DOWNLOAD_NUM, num);
    }

    public String getDownloadLocation() {
        // An empty string means no folder was chosen.
        return pref().getString(DOWNLOAD_LOCATION, "");
    }

    public void setApplyPermissionsSuccess() {
        // Only ever writes true; nothing here resets these permission flags.
        pref().put(APPLY_PERMISSIONS_SUCCESS, true);
    }

    public void setLocationPermissionsDeny() {
        pref().put(LOCATION_PERMISSIONS_DENY, true);
    }

    public String getNetIp() {
        return pref().getString(NET_IP, "");
    }

    /**
     * Whether the intro and outro marks show on the progress bar.
     */
    public boolean isSkip() {
        return pref().getBoolean(SKIP, true);
    }

    public String getLastFullVideoRefreshTime(String key) {
        // The key is the prefix plus the caller's suffix, so "last_full_video_refresh_time_" with
        // "home" gives "last_full_video_refresh_time_home"; unset keys read as "0".
        return pref().getString(LAST_FULL_VIDEO_REFRESH_TIME + key, "0");
    }

    public void saveLastFullVideoRefreshTime(String key, String time) {
        pref().put(LAST_FULL_VIDEO_REFRESH_TIME + key, time);
    }

    public String getLastRefreshTime(String key) {
        return pref().getString(LAST_REFRESH_TIME + key, "0");
    }

    public void saveLastRefreshTime(String key, String time) {
        pref().put(LAST_REFRESH_TIME + key, time);
    }

    /**
     * "0" when nothing blocks copyrighted videos.
     */
    public String getCopyright() {
        return pref().getString(COPYRIGHT, "0");
    }

    public void setisPlayCloud(boolean playCloud) {
        // Stored as a boolean; no getter for it is kept here.
        pref().put(PLAY_CLOUD, playCloud);
    }

    public String getM3v() {
        return pref().getString(M3V, "");
    }
}
