/*
 * Fetches the agency sequence for an advert id and shows an interstitial from the first agency in
 * it that has a key and a stored app key, falling back entry by entry. show resets position, posts
 * the request, and on success triggers handler, which runs dispatchAd. Every loader receives
 * errorListener, whose callback re-posts so dispatch continues after the entry that failed.
 * getInstance returns a new object on each call, and there is no separate load step: dispatch both
 * loads and shows.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kc.openset.ads.ChuanshanjiaAd;
import com.kc.openset.ads.GuangdiantongAds;
import com.kc.openset.ads.OpendspAds;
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

public class OSETInsert {
    public List<Integer> playedPositions = new ArrayList<>();
    public Activity activity;
    /**
     * Next entry to try; dispatchAd advances it and the handler passes it back in on each retry.
     */
    public int position = 0;
    public OSETListener listener;
    public JSONArray sequence;
    /**
     * Added to the sequence length to bound the loop; at its initial 0 dispatch stops after the
     * last entry.
     */
    public int offset = 0;

    /**
     * Bound to the Looper of the creating thread; each message just runs dispatchAd from the
     * stored position.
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
     * Each call yields a fresh object with its own position and sequence.
     */
    public static OSETInsert getInstance() {
        return new OSETInsert();
    }

    public void show(Activity activity, String advertId, OSETListener listener) {
        this.listener = listener;
        this.activity = activity;
        // Dispatch for this request starts at entry 0.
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
                    String responseBody = response.body().string();
                    LogUtil.log("httpresponse", responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // optInt returns 0 for a missing or non-numeric code, so such replies take the
                    // error branch; only 1 succeeds.
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");

                    if (code == 1) {
                        // When "data" is missing, getJSONArray throws, and the catch below
                        // reports the error to the listener.
                        sequence = jsonObject.getJSONArray("data");
                        // An empty array reports the server's code and message and stops here.
                        if (sequence == null || sequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(CodeBuilder.start("S").append(code).toString(), message);
                                }
                            });
                            return;
                        }
                        // The first dispatch goes through the handler, like every retry.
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
                    // Malformed JSON or a missing "data" is reported with S70001, the same code as
                    // a failed connection.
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
        // Example: with three entries and position 0, entries 0, 1 and 2 are examined in order
        // until one qualifies; if none does, position reaches 3 and the loop ends.
        while (position < offset + length) {
            JSONObject current = sequence.optJSONObject(position % length);
            position++;
            // Recorded before the loader runs, so a failure reported later resumes at the next
            // entry.
            this.position = position;
            String agency = current.optString("advertisingAgency");
            String key = current.optString("key");
            String appKey = HttpHelper.getValue(activity, agency + "_appkey");

            // Only these three agencies are recognised; other names, empty keys and missing stored
            // app keys all move on to the next entry.
            switch (agency) {
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        OpendspAds.getInstance().loadInsert(activity, key, listener, errorListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        ChuanshanjiaAd.getInstance().loadInsert(activity, key, listener, errorListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && !appKey.equals("")) {
                        // Guangdiantong alone also receives the stored app key.
                        GuangdiantongAds.getInstance().loadInsert(activity, appKey, key, listener, errorListener);
                        return;
                    }
                    break;
            }
        }
        // Reached when no remaining entry qualified, on the first pass or after the last retry.
        listener.onError("S70002", "未能匹配到合适的广告");
    }

}
