/*
 * Fetches an ordered list of splash-ad sources from a server, then tries the sources one at a time
 * until one of them takes the request, and reports to a listener supplied by the caller. show
 * stores the activity, container and listener in fields of the shared instance and posts the
 * request. When the list is valid and not empty, show sends a message to handler, which calls
 * onSwitch. onSwitch picks the next usable entry and passes it to that source's loader together
 * with errorListener. When a loader fails, errorListener posts another message, so onSwitch
 * resumes from index. All state lives on one instance, so a second show call replaces the
 * activity, container and listener of any run still in progress.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kc.openset.ads.ChuanshanjiaAd;
import com.kc.openset.ads.GuangdiantongAds;
import com.kc.openset.ads.InmobiBannerAd;
import com.kc.openset.ads.InmobiSkipClickListener;
import com.kc.openset.ads.InmobiSplashLoadRunnable;
import com.kc.openset.ads.OpendspAds;
import com.kc.openset.ads.SigmobAds;
import com.kc.openset.base.ChuanshanjiaSplashRunnable;
import com.kc.openset.base.HttpHelper;
import com.kc.openset.helper.LogUtil;
import com.kc.openset.sdk.SDKErrorListener;
import com.kc.openset.text.CodeBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETSplash {
    public static OSETSplash instance;
    /**
     * Array from the server's "data" field; onSwitch reads "advertisingAgency" and "key" from each
     * object in it.
     */
    public JSONArray adSequence;
    /**
     * index is the next position onSwitch will try, and it persists between retries. With indextwo
     * left at 0 and a three-entry list, the first pass tries position 0; after a failure there it
     * resumes at 1, then 2; once index is 3 the loop is skipped and onError fires.
     */
    public int index = 0, indextwo = 0;
    public Activity dnstatusAct;
    public ViewGroup container;
    public OSETListener listener;

    public static OSETSplash getInstance() {
        if (instance == null) {
            instance = new OSETSplash();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the instance. Every
     * message, whatever its what value, resumes onSwitch at the saved index, so network and
     * failure callbacks re-enter onSwitch on that looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onSwitch(adSequence, index);
        }
    };

    // 按顺序尝试各广告平台，加载失败时由 errorListener 切换到下一个
    public final void onSwitch(JSONArray sequence, int position) {
        // show has already rejected a null or empty list, so len is at least 1 here.
        int len = sequence.length();
        while (position < indextwo + len) {
            // position % len wraps back to the start of the list only when indextwo is above zero;
            // otherwise position always stays below len.
            JSONObject adInfo = sequence.optJSONObject(position % len);
            position++;
            // index is saved before dispatch, so a later failure callback resumes at the entry
            // after this one rather than retrying it.
            index = position;
            String advertisingAgency = adInfo.optString("advertisingAgency");
            String key = adInfo.optString("key");
            // The app key is looked up per source under "<agency>_appkey". An entry with an empty
            // key or app key, or with an agency that matches no case, breaks out of the switch and
            // the loop tries the next entry.
            String appKey = HttpHelper.getString(dnstatusAct, advertisingAgency + "_appkey");
            switch (advertisingAgency) {
                case "opendsp":
                    if (TextUtils.isEmpty(key) || appKey.equals("")) {
                        break;
                    }
                    // Each successful dispatch returns at once; control comes back to onSwitch
                    // only through errorListener.
                    OpendspAds.getInstance().showSplash(dnstatusAct, container, key, listener, errorListener);
                    return;
                case "guangdiantong":
                    if (TextUtils.isEmpty(key) || appKey.equals("")) {
                        break;
                    }
                    // This source's loader also receives appKey.
                    GuangdiantongAds.getInstance().showSplash(dnstatusAct, container, appKey, key, listener, errorListener);
                    return;
                case "sigmob":
                    if (TextUtils.isEmpty(key) || appKey.equals("")) {
                        break;
                    }
                    SigmobAds.getInstance().showSplash(dnstatusAct, container, key, listener, errorListener);
                    return;
                case "inmobi":
                    if (TextUtils.isEmpty(key) || appKey.equals("")) {
                        break;
                    }
                    // This path sets fields on a shared singleton before loading: the listener,
                    // and a countdown text view from an inflated splash layout that also serves as
                    // the skip button.
                    InmobiBannerAd inmobiAd = InmobiBannerAd.getInstance();
                    inmobiAd.listener = listener;
                    View splashView = LayoutInflater.from(dnstatusAct).inflate(HttpHelper.getLayoutId("view_splash"), null);
                    inmobiAd.timeView = (TextView) splashView.findViewById(HttpHelper.getId("tv_time"));
                    // On the 0–255 alpha scale, 125 makes the countdown background roughly half
                    // transparent.
                    inmobiAd.timeView.getBackground().setAlpha(125);
                    inmobiAd.timeView.setOnClickListener(new InmobiSkipClickListener(inmobiAd, dnstatusAct, listener));
                    // 容器尚未布局时，等布局完成后再加载
                    if (container.getHeight() == 0) {
                        container.post(new InmobiSplashLoadRunnable(inmobiAd, dnstatusAct, key, splashView, container, errorListener));
                    } else {
                        inmobiAd.loadSplash(dnstatusAct, key, splashView, container, errorListener);
                    }
                    return;
                case "chuanshanjia":
                    if (TextUtils.isEmpty(key) || appKey.equals("")) {
                        break;
                    }
                    // Same deferral as above, but it checks width instead of height. The runnable
                    // receives this instance instead of listener and errorListener.
                    if (container.getWidth() == 0) {
                        container.post(new ChuanshanjiaSplashRunnable(this, dnstatusAct, key, container));
                    } else {
                        ChuanshanjiaAd.getInstance().loadSplash(dnstatusAct, key, container, listener, errorListener);
                    }
                    return;
            }
        }
        // Reached when every remaining entry was skipped or already tried. Called directly on the
        // thread running onSwitch.
        listener.onError("S70002 ", "未能匹配到合适的广告");
    }

    /**
     * The retry is sent as a message instead of calling onSwitch directly, so onSwitch always runs
     * on the handler's looper, whichever thread the loader reports failure from.
     */
    public SDKErrorListener errorListener = new SDKErrorListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    public String httpresponse;

    /**
     * 开屏广告
     */

    public void show(final Activity activity, ViewGroup container, String adverid, final OSETListener listener) {
        // These fields are set before the request starts, because the handler and the loaders read
        // them later.
        this.listener = listener;
        this.dnstatusAct = activity;
        this.container = container;
        HttpHelper.init(activity);
        // Resetting index makes a new show start from the first entry of the new list.
        index = 0;
        Map<String, Object> params = new HashMap<>();
        params.put("app\u212aey", HttpHelper.appKey);
        params.put("advertId", adverid);
        // OkHttp runs these callbacks on a background thread, which is why every listener call
        // below is wrapped in runOnUiThread.
        HttpHelper.request("http://api.splash-sdk.example/ad/sdk/sequence", params, new Callback() {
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
                    httpresponse = response.body().string();
                    LogUtil.log("httpresponse", httpresponse);
                    JSONObject result = new JSONObject(httpresponse);
                    // optInt returns 0 when "code" is missing, so that case takes the error
                    // branch. The error code is "S" followed by the number; for example, code 5 is
                    // reported as "S5".
                    final int code = result.optInt("code");
                    final String message = result.optString("message");
                    if (code == 1) {
                        adSequence = result.optJSONArray("data");
                        // A success code with a missing or empty list is still reported as an
                        // error, with the code "S1".
                        if (adSequence == null || adSequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(CodeBuilder.builder("S").append(code).toString(), message);
                                }
                            });
                            return;
                        }
                        // No runOnUiThread is used here; the handler delivers the message on its
                        // own looper.
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(CodeBuilder.builder("S").append(code).toString(), message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Only a malformed JSON body ends up here. An IOException while reading the
                    // body propagates out of onResponse.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("S70001", "数据解析失败");
                        }
                    });
                }
            }
        });
    }
}
