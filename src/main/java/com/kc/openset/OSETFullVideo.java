/*
 * Fetches an ordered list of ad agencies for one advert id and tries them in turn to load a
 * full-screen video. requestSequence posts the app key and advert id, stores the returned "data"
 * array and posts to handler, which runs dispatchAd. dispatchAd gives the first usable entry to
 * that agency's loader together with errorListener, whose callback posts again so dispatch resumes
 * at the next entry. The object is a shared singleton, so sequence, position, listener and
 * loadMode carry over between calls, and showAd plays whichever agency name is stored under the
 * advert id plus "_load".
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kc.openset.ads.ChuanshanjiaAd;
import com.kc.openset.ads.GeruiAds;
import com.kc.openset.ads.OpendspAds;
import com.kc.openset.ads.SigmobAds;
import com.kc.openset.http.HttpHelper;
import com.kc.openset.log.LogUtil;
import com.kc.openset.sdk.SDKErrorListener;
import com.kc.openset.util.CodeBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETFullVideo {
    public List<Integer> playedPositions = new ArrayList<>();
    public String responseBody;
    public Activity activity;
    /**
     * Index of the next sequence entry to try; dispatchAd advances it past each entry it examines,
     * and the handler passes it back in so a retry starts after the agency that failed.
     */
    public int position = 0;
    public OSETVideoListener listener;
    public JSONArray sequence;
    /**
     * Added to the sequence length to bound the dispatch loop; at its initial 0 the loop stops
     * after the last entry instead of wrapping round.
     */
    public int offset = 0;
    public String advertId;
    /**
     * Set to 1 by load and 0 by show, but read only when dispatchAd runs, which then passes it
     * unchanged to the chosen agency loader.
     */
    public int loadMode;

    /**
     * Built without a Looper argument, so it binds to the thread that creates this object and
     * dispatch runs there rather than in the HTTP callback; the first attempt and every retry go
     * through it, and the message content is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dispatchAd(sequence, position);
        }
    };

    // A failed agency hands over to the next entry of the sequence.
    public SDKErrorListener errorListener = new SDKErrorListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public static OSETFullVideo instance;

    /**
     * Creates the instance on first use; later calls return the same object while the field stays
     * set, so a new request overwrites the listener, activity and position of the previous one.
     */
    public static OSETFullVideo getInstance() {
        if (instance == null) {
            instance = new OSETFullVideo();
        }
        return instance;
    }

    /**
     * Shared by load and show, which differ only in the loadMode they set first. Error reports
     * from the HTTP callback go through runOnUiThread, so the listener hears them on the main
     * thread.
     */
    public final void requestSequence(Activity activity, String advertId, OSETVideoListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.advertId = advertId;
        playedPositions.clear();
        // Dispatch begins at entry 0 of the new sequence; without this reset a new request would
        // continue from where the previous one stopped.
        this.position = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", HttpHelper.appKey);
        map.put("advertId", advertId);

        HttpHelper.post("https://api.example/ad/sdk/sequence", map, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("S70001", "网络请求失败");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    responseBody = response.body().string();
                    LogUtil.log("httpresponse", responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt yields 0 when "code" is missing or not a number, which falls into the
                    // error branch; only 1 counts as success.
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");

                    if (code == 1) {
                        // optJSONArray returns null when "data" is missing or not an array, so a
                        // null or empty list both end with the server's code and message as the
                        // error.
                        sequence = jsonObject.optJSONArray("data");
                        if (sequence == null || sequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(CodeBuilder.start("S").append(code).toString(), message);
                                }
                            });
                            return;
                        }
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(CodeBuilder.start("S").append(code).toString(), message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Unparsable JSON is reported with the same S70001 code as a failed
                    // connection.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("S70001", "网络请求失败");
                        }
                    });
                }
            }
        });

    }

    public void load(Activity activity, String advertId, OSETVideoListener listener) {
        loadMode = 1;
        requestSequence(activity, advertId, listener);
    }

    public void show(Activity activity, String advertId, OSETVideoListener listener) {
        loadMode = 0;
        requestSequence(activity, advertId, listener);
    }

    public void showAd(Activity activity) {
        // The agency name stored under advertId + "_load" picks which SDK plays the video; an
        // empty value means nothing is ready, and only an error is logged.
        if (!"".equals(HttpHelper.getValue(activity, advertId + "_load"))) {
            // A stored name other than these four matches no case, yet it is still cleared below.
            switch (HttpHelper.getValue(activity, advertId + "_load")) {
                case "opendsp":
                    OpendspAds.getInstance().showFullVideo(activity);
                    break;
                case "sigmob":
                    SigmobAds.getInstance().showFullVideo(activity);
                    break;
                case "chuanshanjia":
                    ChuanshanjiaAd.getInstance().fullScreenVideoAd.showFullScreenVideoAd(activity);
                    break;
                case "gerui":
                    GeruiAds.getInstance().fullVideoAd.showAd(activity);
                    break;
            }
            // Writing an empty value makes a second showAd without a fresh load take the error
            // branch above.
            HttpHelper.putValue(activity, advertId + "_load", "");
        } else {
            LogUtil.logError("showFullError", "请先保证load成功");
        }
    }

    // Hands the request to the first agency from the current position that has a key and a configured app key.
    public final void dispatchAd(JSONArray sequence, int position) {
        int length = sequence.length();
        // Example: with three entries and position 1, entry 1 is tried first, then entry 2 if it
        // is skipped; position reaches 3 and the loop ends. The modulo wraps the index only when
        // offset lets position pass the last entry.
        while (position < offset + length) {
            JSONObject current = sequence.optJSONObject(position % length);
            position++;
            // Saved before the agency is called, so a failure reported through errorListener
            // resumes at the following entry rather than repeating this one.
            this.position = position;
            String agency = current.optString("advertisingAgency");
            // optString gives an empty string for a missing field, so an entry without a key fails
            // the checks below and is skipped.
            String key = current.optString("key");
            String appKey = HttpHelper.getValue(activity, agency + "_appkey");

            // Names not listed here fall out of the switch and the loop moves on, as does a listed
            // agency with an empty key or no stored app key.
            switch (agency) {
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        OpendspAds.getInstance().loadFullVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "sigmob":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        SigmobAds.getInstance().loadFullVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        ChuanshanjiaAd.getInstance().loadFullVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "gerui":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        // Gerui alone also receives the stored app key itself.
                        GeruiAds.getInstance().loadFullVideo(activity, appKey, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
            }

        }
        // Reached when no remaining entry qualified, on the first pass or after the last retry;
        // unlike the request errors, this call is not wrapped in runOnUiThread.
        listener.onError("S70002", "未能匹配到合适的广告");
    }
}
