/*
 * Requests the agency sequence for an advert id and loads up to ten native information ads from
 * the first agency in it that has a key and a stored app key. show stores size, count and
 * listener, posts the request, and on success hands off to handler, whose message runs dispatchAd.
 * Each agency loader gets errorListener; when that fires, the handler dispatches again from the
 * entry after the one that failed. getInstance builds a fresh object each call, so separate
 * requests keep separate position and sequence.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kc.openset.ads.ChuanshanjiaAd;
import com.kc.openset.ads.GeruiAds;
import com.kc.openset.ads.GuangdiantongAds;
import com.kc.openset.ads.OpendspAds;
import com.kc.openset.http.HttpHelper;
import com.kc.openset.log.LogUtil;
import com.kc.openset.sdk.SDKErrorListener;
import com.kc.openset.util.CodeBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETInformation {
    public Activity activity;
    public JSONArray sequence;
    /**
     * Added to the sequence length as the dispatch loop's bound; at its initial 0 no entry is
     * tried twice.
     */
    public int offset = 0;
    /**
     * Next entry to try; dispatchAd advances it and the handler reads it back on a retry.
     */
    public int position = 0;
    public int width;
    public int height;
    public OSETInformationListener listener;
    public String responseBody;
    /**
     * Number of ads requested, already capped at 10 by show.
     */
    public int count;

    /**
     * Bound to the Looper of the thread that creates this object; the message is only a trigger
     * for dispatchAd.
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

    /**
     * Returns a new object on each call rather than a shared one.
     */
    public static OSETInformation getInstance() {
        return new OSETInformation();
    }

    public void show(Activity activity, int width, int height, String advertId, int count, OSETInformationListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.width = width;
        this.height = height;
        // Runs before HttpHelper.appKey is read into the request map below.
        HttpHelper.init(activity);
        this.position = 0;
        // Caps the request at ten: 15 becomes 10, while 10 or less, including zero or negatives,
        // passes unchanged.
        count = count > 10 ? 10 : count;
        this.count = count;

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
                    // A missing or non-numeric code reads as 0 and is reported as an error through
                    // the S prefix.
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");

                    if (code == 1) {
                        // getJSONArray throws when "data" is missing. That exception is caught
                        // below and reported to the listener as an error.
                        sequence = jsonObject.getJSONArray("data");
                        // An empty array reports the server's own code and message instead of
                        // starting dispatch.
                        if (sequence == null || sequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(CodeBuilder.start("S").append(code).toString(), message);
                                }
                            });
                            return;
                        }
                        // Dispatch starts through the handler rather than directly inside this
                        // callback.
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
                    // Unparsable JSON, or a missing "data", is reported with the same S70001 code
                    // as a failed connection.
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

    // Hands the request to the first agency from the current position that has a key and a configured app key.
    public final void dispatchAd(JSONArray sequence, int position) {
        int length = sequence.length();
        // Example: with four entries and position 2, entries 2 and 3 are examined; if both are
        // skipped, position reaches 4 and the loop ends.
        while (position < offset + length) {
            JSONObject current = sequence.optJSONObject(position % length);
            position++;
            // Stored before the loader is called, so a retry through errorListener starts after
            // this entry.
            this.position = position;
            String agency = current.optString("advertisingAgency");
            String key = current.optString("key");
            String appKey = HttpHelper.getValue(activity, agency + "_appkey");

            // Only these four names are recognised; any other name, or a listed one missing its
            // key or stored app key, is skipped.
            switch (agency) {
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        loadOpendsp(key);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        ChuanshanjiaAd.getInstance().loadInformation(activity, width, height, count, key, listener, errorListener);
                        return;
                    }
                    break;
                case "gerui":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        // Gerui and guangdiantong also receive the stored app key, while the other
                        // agencies receive only the entry's key.
                        GeruiAds.getInstance().loadInformation(activity, width, height, appKey, key, count, listener, errorListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        GuangdiantongAds.getInstance().loadInformation(activity, width,height, count, appKey, key, listener, errorListener);
                        return;
                    }
                    break;
            }
        }
        // Reached when no remaining entry qualified, either on the first pass or after every retry
        // failed.
        listener.onError("S70002", "未能匹配到合适的广告");
    }

    /**
     * Passes width, key and count to opendsp; height is not sent to this agency.
     */
    public final void loadOpendsp(String key) {
        OpendspAds.getInstance().loadInformation(activity, width, key, count, listener, errorListener);
    }

}
