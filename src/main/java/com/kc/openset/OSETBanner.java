/*
 * Shows a banner ad by walking a sequence of ad sources supplied by the server. show resets the
 * shared state and fetches the sequence for the advert id. On success it posts to the handler,
 * which runs loadAdFromSequence on the handler's thread. Entries are tried in turn until one has a
 * non-empty key and a stored app key for its source, and that source's loader is started with
 * errorListener. When the source fails, errorListener posts to the handler again and the walk
 * resumes at currentIndex. All of this state lives on one shared instance, so a new show call
 * replaces the state of any walk still running.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kc.openset.ad.ChuanshanjiaAd;
import com.kc.openset.ad.GuangdiantongAds;
import com.kc.openset.ad.InmobiBannerAd;
import com.kc.openset.ad.OpendspAds;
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

public class OSETBanner {
    /**
     * Created lazily by getInstance, without locking.
     */
    public static OSETBanner instance;

    public Activity activity;
    public ViewGroup container;
    public OSETListener listener;
    public JSONArray adData;
    public List<Integer> adIndexes = new ArrayList<>();
    /**
     * Position in the sequence where the next attempt starts. It is set one past each entry as
     * that entry is tried, so a retry moves on.
     */
    public int currentIndex = 0;
    /**
     * Added to the sequence length to form the loop's end. With the 0 it holds here, the walk ends
     * once index reaches the length.
     */
    public int retryOffset = 0;//序列起始偏移量
    public String responseBody;

    public static OSETBanner getInstance() {
        if (instance == null) {
            instance = new OSETBanner();
        }
        return instance;
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * object. The message's what value is ignored, and every message resumes the walk at
     * currentIndex.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadAdFromSequence(adData, currentIndex);

        }
    };

    /**
     * Given to every source loader, so a source failure re-enters the walk through the handler
     * instead of calling loadAdFromSequence directly.
     */
    public SDKErrorListener errorListener = new SDKErrorListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public final void loadAdFromSequence(JSONArray jsonObjects, int index) {
        int length = jsonObjects.length();
        // Indices wrap with a modulo. For example, with length 3 and index 1 it tries entries 1
        // and 2 and stops at 3. currentIndex is advanced before the load starts, so the next retry
        // begins after the entry just tried.
        while (index < retryOffset + length) {
            JSONObject object = jsonObjects.optJSONObject(index % length);
            currentIndex = ++index;
            String advertisingAgency = object.optString("advertisingAgency");
            String advCode = object.optString("key");
            // The source's app key is read from stored values under the agency name plus
            // "_appkey"; an empty value skips the entry.
            String appId = HttpHelper.getStoredValue(activity, advertisingAgency + "_appkey");
            // Unlisted agencies and entries that fail the checks fall through to the next entry.
            // Once a load is started the method returns, and the walk resumes only when
            // errorListener fires.
            switch (advertisingAgency) {
                case "opendsp":
                    if (!TextUtils.isEmpty(advCode) && !appId.equals("")) {
                        OpendspAds.getInstance().load(activity, container, advCode, listener, errorListener);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(advCode) && !appId.equals("")) {
                        ChuanshanjiaAd.getInstance().load(activity, advCode, container, listener, errorListener);
                        return;
                    }
                    break;
                case "inmobi":
                    if (!TextUtils.isEmpty(advCode) && !appId.equals("")) {
                        InmobiBannerAd.getInstance().load(activity, advCode, container, listener, errorListener);
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(advCode) && !appId.equals("")) {
                        // Only this loader also receives the stored app key.
                        GuangdiantongAds.getInstance().load(activity, container, appId, advCode, listener, errorListener);
                        return;
                    }
                    break;

            }
        }
        // Reached when no remaining entry qualifies, or when a retry arrives after the last entry
        // has already been tried.
        listener.onError("S70002", "未能匹配到合适的广告");
    }

    public void show(final Activity activity, String advertId, ViewGroup container, final OSETListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.container = container;
        // Earlier banner views are removed and the walk restarts at entry 0 before the new
        // sequence is requested.
        container.removeAllViews();
        adIndexes.clear();
        currentIndex = 0;
        Map<String, Object> map = new HashMap<>();
        map.put("app\u212aey", HttpHelper.appKey);
        map.put("advertId", advertId);
        HttpHelper.request("https://api.sequence-service.example/ad/sdk/sequence", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Listener calls are wrapped in runOnUiThread, so they run on the UI thread
                // whichever thread delivers this callback.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        OSETBanner.this.listener.onError("S70001", "网络请求失败");

                    }
                });


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body text is kept in responseBody as well as being parsed.
                    responseBody = response.body().string();
                    /**打印日志**/

                    LogUtil.log("httpresponse", responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    final int code = jsonObject.optInt("code");
                    final String msg = jsonObject.optString("message");
                    // Only code 1 counts as success. Any other code, or a success with a missing
                    // or empty data array, is reported through onError with the server's message.
                    if (code == 1) {
                        adData = jsonObject.optJSONArray("data");
                        if (adData == null || adData.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    OSETBanner.this.listener.onError(CodeBuilder.build("S").append(code).toString(), msg);
                                }
                            });
                        } else {
                            // Posting to the handler moves the walk from this callback's thread
                            // onto the handler's thread.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                OSETBanner.this.listener.onError(CodeBuilder.build("S").append(code).toString(), msg);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A malformed body is printed and reported to the listener as a failed request.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            OSETBanner.this.listener.onError("S70001", "网络请求失败");
                        }
                    });
                }
            }
        });
    }
}
