/*
 * Fetches an ordered list of ad agencies for one advert id and tries them in turn to load or show
 * a rewarded video. requestSequence clears the stored "_load" value, posts the request, stores the
 * "data" array and posts to handler, which runs dispatchAd. The chosen agency receives
 * errorListener, whose callback posts again so dispatch resumes at the next entry. The object is a
 * shared singleton, so listener, position and loadMode carry over between calls. showRewardAd
 * later plays whichever agency name is stored under the advert id plus "_load".
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kc.openset.ads.ChuanshanjiaAd;
import com.kc.openset.ads.FeimaAds;
import com.kc.openset.ads.FeimaRewardListener;
import com.kc.openset.ads.GeruiAds;
import com.kc.openset.ads.GuangdiantongAds;
import com.kc.openset.ads.OpendspAds;
import com.kc.openset.ads.SigmobAds;
import com.kc.openset.http.HttpHelper;
import com.kc.openset.log.LogUtil;
import com.kc.openset.sdk.SDKErrorListener;
import com.kc.openset.util.CodeBuilder;
import com.mob68.ad.RewardVideoAd;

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

public class OSETRewardVideo {
    public List<Integer> playedPositions = new ArrayList<>();
    public Activity activity;
    /**
     * Next entry to try; dispatchAd advances it, and the handler passes it back in so a retry
     * starts after the failed agency.
     */
    public int position = 0;
    public OSETVideoListener listener;
    public JSONArray sequence;
    /**
     * Added to the sequence length as the loop bound; at its initial 0 dispatch ends after the
     * last entry.
     */
    public int offset = 0;
    public String advertId;
    public String responseBody;
    /**
     * Set to 1 by load and 0 by show, read only when dispatchAd runs and passed to every agency
     * loader, including the feima listener.
     */
    public int loadMode;

    /**
     * Bound to the Looper of the thread that creates this object; first dispatch and all retries
     * run through it.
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

    public static OSETRewardVideo instance;

    /**
     * Creates the instance on first use; later calls return the same object while the field stays
     * set, so a new request replaces the previous listener and state.
     */
    public static OSETRewardVideo getInstance() {
        if (instance == null) {
            instance = new OSETRewardVideo();
        }
        return instance;
    }

    public final void requestSequence(Activity activity, String advertId, OSETVideoListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.advertId = advertId;
        // Clears any agency name left from an earlier load, so showRewardAd takes its not-loaded
        // branch until a new value is stored under that key.
        HttpHelper.putValue(activity, advertId + "_load", "");
        // Dispatch for the new sequence starts at entry 0 instead of where the previous request
        // stopped.
        this.position = 0;
        playedPositions.clear();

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
                    // optInt returns 0 for a missing or non-numeric code, so such replies go to
                    // the error branch; only 1 counts as success.
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");

                    if (code == 1) {
                        // getJSONArray throws when "data" is missing. The catch prints the error
                        // and reports it to the listener.
                        sequence = jsonObject.getJSONArray("data");
                        // An empty array reports the server's code and message and does not start
                        // dispatch.
                        if (sequence == null || sequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(CodeBuilder.start("S").append(code).toString(), message);
                                }
                            });
                            return;
                        }
                        // Starts dispatch through the handler instead of calling dispatchAd inside
                        // this callback.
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
                    // Malformed JSON is reported with S70001, the same code used for a failed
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

    /**
     * Sets loadMode before the request, but dispatch reads it later, so a show call made before
     * this dispatch runs changes the mode it uses.
     */
    public void load(Activity activity, String advertId, OSETVideoListener listener) {
        loadMode = 1;
        requestSequence(activity, advertId, listener);
    }

    public void show(Activity activity, String advertId, OSETVideoListener listener) {
        loadMode = 0;
        requestSequence(activity, advertId, listener);
    }

    public void showRewardAd(Activity activity) {
        // An empty value under advertId + "_load" means nothing is ready, so only an error is
        // logged.
        if (!"".equals(HttpHelper.getValue(activity, advertId + "_load"))) {
            switch (HttpHelper.getValue(activity, advertId + "_load")) {
                case "opendsp":
                    OpendspAds.getInstance().showRewardVideo(activity);
                    break;
                case "sigmob":
                    SigmobAds.getInstance().showRewardVideo(activity);
                    break;
                case "gerui":
                    GeruiAds.getInstance().rewardVideoAd.showAd(activity);
                    break;
                case "chuanshanjia":
                    ChuanshanjiaAd.getInstance().rewardVideoAd.showRewardVideoAd(activity);
                    break;
                case "guangdiantong":
                    // Guangdiantong plays through its stored ad object, which takes no activity.
                    GuangdiantongAds.getInstance().ad.showAD();
                    break;
                // Creates the FeimaAds instance if none exists, then plays with the key that
                // dispatchAd stored on it.
                case "feima": {
                    if (FeimaAds.instance == null) {
                        FeimaAds.instance = new FeimaAds();
                    }
                    FeimaAds feima = FeimaAds.instance;
                    feima.rewardVideoAd.showAd(feima.key);
                    break;
                }
            }
            // Clearing the value makes a second call without a fresh load take the error branch
            // above.
            HttpHelper.putValue(activity, advertId + "_load", "");
        } else {
            LogUtil.logError("showRewardError", "请先保证load成功");
        }
    }

    // Hands the request to the first agency from the current position that has a key and a configured app key.
    public final void dispatchAd(JSONArray sequence, int position) {
        int length = sequence.length();
        // Example: with four entries and position 1, entries 1, 2 and 3 are examined; if none
        // qualifies, position reaches 4 and the loop ends. The modulo wraps the index only when
        // offset lets position pass the last entry.
        while (position < offset + length) {
            JSONObject current = sequence.optJSONObject(position % length);
            position++;
            // Saved before the agency is called, so a failure through errorListener resumes at the
            // following entry.
            this.position = position;
            String agency = current.optString("advertisingAgency");
            // optString returns an empty string for a missing key, so such an entry fails the
            // checks below and is skipped.
            String key = current.optString("key");
            String appKey = HttpHelper.getValue(activity, agency + "_appkey");

            // Names not listed here, or listed agencies with an empty key or no stored app key,
            // are skipped.
            switch (agency) {
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        OpendspAds.getInstance().loadRewardVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "sigmob":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        SigmobAds.getInstance().loadRewardVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "gerui":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        // Gerui and guangdiantong also receive the stored app key; opendsp, sigmob
                        // and chuanshanjia receive only the entry's key.
                        GeruiAds.getInstance().loadRewardVideo(activity, appKey, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        ChuanshanjiaAd.getInstance().loadRewardVideo(activity, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        GuangdiantongAds.getInstance().loadRewardVideo(activity, appKey, key, advertId, loadMode, listener, errorListener);
                        return;
                    }
                    break;
                // Feima is set up here directly: the key is kept on the shared FeimaAds object for
                // showRewardAd, and a new RewardVideoAd is built with a listener that carries
                // loadMode, the advert id and errorListener so a failure can retry.
                case "feima":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        FeimaAds feima = FeimaAds.getInstance();
                        feima.key = key;
                        feima.rewardVideoAd = new RewardVideoAd(activity, appKey, key, "YOUR_APP_TOKEN",
                                new FeimaRewardListener(feima, activity, loadMode, key, advertId, listener, errorListener));
                        return;
                    }
                    break;
            }

        }
        // Reached when no remaining entry qualified, either on the first pass or after every retry
        // failed.
        listener.onError("S70002", "未能匹配到合适的广告");
    }

}
