/*
 * Requests draw-style feed ads from one source type. show stores the size and count, reads a saved
 * starting position for the advert id from shared preferences and fetches the ad sequence. On
 * success it posts to the handler, which runs loadAdFromSequence. Only "chuanshanjia" entries with
 * a non-empty key and a stored app key are loaded; others are skipped. A failed source load calls
 * errorListener, which posts to the handler so the walk resumes at currentIndex, and when no entry
 * is left the listener gets S70002.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.kc.openset.ad.ChuanshanjiaAd;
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

public class OSETDrawInformation {

    /**
     * Returns a new object on each call, so callers share no state through it.
     */
    public static OSETDrawInformation getInstance() {
        OSETDrawInformation instance = new OSETDrawInformation();
        return instance;
    }

    public int currentIndex = 0;
    /**
     * Start position read from preferences in show. The walk ends length entries after it, so each
     * entry is tried at most once per show call.
     */
    public int savedIndex = 0;
    public JSONArray adData;
    public Activity activity;
    public OSETDrawInformationListener listener;
    public int adWidth, adHeight;
    public int adCount;
    /**
     * Bound to the looper of the thread that creates the object; each message resumes the walk at
     * currentIndex.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadAdFromSequence(adData, currentIndex);
        }
    };

    public SDKErrorListener errorListener = new SDKErrorListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public final void loadAdFromSequence(JSONArray jsonObjects, int index) {
        int length = jsonObjects.length();
        // Wraps with a modulo. For example, with savedIndex 2 and length 3 it tries entries 2, 0
        // and 1 (index 2, 3, 4) and stops at 5. currentIndex moves one past each entry before its
        // load starts.
        while (index < savedIndex + length) {
            JSONObject object = jsonObjects.optJSONObject(index % length);
            currentIndex = ++index;
            String advertisingAgency = object.optString("advertisingAgency");
            String advCode = object.optString("key");
            String appId = HttpHelper.getStoredValue(activity, advertisingAgency + "_appkey");

            // Entries from any other source, or with an empty key or stored app key, are passed
            // over without a load.
            if (advertisingAgency.equals("chuanshanjia")) {
                if (!TextUtils.isEmpty(advCode) && !appId.equals("")) {
                    // Width, height and count come unchanged from show.
                    ChuanshanjiaAd.getInstance().load(activity, advCode, adWidth,
                            adHeight, adCount, listener, errorListener);
                    return;
                }
            }

        }
        listener.onError("S70002", "未能匹配到合适的广告");
    }

    public void show(final Activity activity,
                     String advertId, int width, int height, int count,
                     final OSETDrawInformationListener listener) {
        this.listener = listener;
        this.activity = activity;
        adWidth = width;
        adHeight = height;
        adCount = count;
        currentIndex = 0;
        // The preferences file is named from a fixed prefix plus the package name, and the advert
        // id is the key; a missing key gives 0.
        SharedPreferences preferences = activity.getSharedPreferences(CodeBuilder.build("openadx_index")
                .append(activity.getPackageName()).toString(), Context.MODE_PRIVATE);
        savedIndex = preferences.getInt(advertId, 0);
        currentIndex = savedIndex;
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", HttpHelper.appKey);
        map.put("advertId", advertId);
        HttpHelper.request("https://api.sequence-service.example/ad/sdk/sequence", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // As on the success path, the listener runs on the UI thread through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        listener.onError("S70001", "网络请求失败");
                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    /**打印日志**/

                    LogUtil.log("httpresponse", body);
                    JSONObject jsonObject = new JSONObject(body);
                    final int code = jsonObject.optInt("code");
                    final String msg = jsonObject.optString("message");
                    // Only code 1 with a non-empty data array starts the walk. Other codes, and
                    // empty data, report the server's code and message instead.
                    if (code == 1) {
                        adData = jsonObject.optJSONArray("data");
                        if (adData == null || adData.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    listener.onError(CodeBuilder.build("S").append(code).toString(), msg);
                                }
                            });
                        } else {
                            // Posting to the handler runs the walk on the handler's thread rather
                            // than on this callback's thread.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                listener.onError(CodeBuilder.build("S").append(code).toString(), msg);

                            }
                        });
                    }

                } catch (JSONException e) {
                    // A malformed body is printed and reported to the listener as a failed request.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            listener.onError("S70001", "网络请求失败");
                        }
                    });
                }
            }
        });
    }


}
