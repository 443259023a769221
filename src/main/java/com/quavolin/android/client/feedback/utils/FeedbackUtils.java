/*
 * Sends user feedback and configures the feedback SDK used by the app. submitFeedbackInfo posts a
 * question, phone number and attachments to the feedback URL, with the exception log file always
 * added as the last attachment, and passes the outcome to an optional callback. setFeedbackExtInfo
 * asks a remote service for the public IP and location, then sendFeedbackInfo stores that IP, the
 * device id, pcode, an optional title and GSM coordinates as FeedbackAPI extension info, with the
 * city as user nick. initFeedbackService logs SDK errors, initializes FeedbackAPI, and makes
 * camera, album and audio_record permission requests wait on a confirmation dialog.
 */
package com.quavolin.android.client.feedback.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.impl.IPermissionRequestInterrupt;
import com.alibaba.sdk.android.feedback.impl.InterruptCallback;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.api.ClosureApi;
import com.quavolin.core.bean.DataHull;
import com.quavolin.core.bean.FeedBackBean;
import com.quavolin.core.bean.GSMInfo;
import com.quavolin.core.bean.UploadFileBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.env.SystemEnv;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.network.volley.VolleyResponse;
import com.quavolin.core.network.volley.toolbox.SimpleResponse;
import com.quavolin.core.network.volley.toolbox.VolleyNoCache;
import com.quavolin.core.parser.FeedBackParser;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogApiTool;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.GetRequest;

import org.json.JSONException;

public class FeedbackUtils {
    public static void submitFeedbackInfo(Context context,final String mobile,
                                   final String feedback, UploadFileBean[] formFiles,
                                   final SimpleResponse<FeedBackBean> callback)
    {
        // A null array is treated as empty, so the merged array below always has at least the log
        // slot.
        if(formFiles == null){
            formFiles = new UploadFileBean[0];
        }

        UploadFileBean logfile= new UploadFileBean(LogApiTool.getInstance().getExceptionFile(), "applog", null);
        // The array is one longer than the form files and the log goes in the last slot: with 2
        // form files, files has length 3, indices 0 and 1 copy formFiles, and index 2 holds
        // logfile.
        UploadFileBean [] files= new UploadFileBean[formFiles.length+1];
        for(int i=0;i< files.length;i++){
            if( i==( files.length-1))
                files[i] =logfile;
            else
                files[i]=formFiles[i];
        }

        // The request goes to the network only and uses no cache. add() queues it and returns at
        // once, so the result arrives later through the callback below, after FeedBackParser has
        // parsed the response.
        new BBRequest<>(FeedBackBean.class)
                .setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setUrl(ClosureApi.getFeedbackUrl())
                .setCache(new VolleyNoCache())
                .addPostParam("applog", "applog")
                .setFilePostParam(files)
                .addPostParam("question", feedback)
                .addPostParam("tel", mobile)
                .setParser(new FeedBackParser())
                .setCallback(new SimpleResponse<FeedBackBean>() {
                    // Both overrides only forward to the caller's callback. With a null callback
                    // the submission still happens, but neither success nor error is reported.
                    @Override
                    public void onNetworkResponse(VolleyRequest<FeedBackBean> request, FeedBackBean result, DataHull rawData, VolleyResponse.NetworkResponseState state) {
                        if(callback!=null){
                            callback.onNetworkResponse(request,result,rawData,state);
                        }
                    }
                    @Override
                    public void onErrorReport(final VolleyRequest<FeedBackBean> request, String error) {
                        if(callback!=null){
                            callback.onErrorReport(request,error);
                        }
                    }
                }).add();
    }
    /**
     * Looks up the public IP over HTTP without caching. On a request error the device's local IP
     * is sent with an empty city.
     */
    public static void setFeedbackExtInfo(final String title) {
        GetRequest getRequesr  =(GetRequest)EasyHttp.get(ClosureApi.getIPUrl())
                .cacheMode(CacheMode.NO_CACHE);
        getRequesr.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                sendFeedbackInfo(SystemEnv.getIp(BloomBaseApplication.getInstance()),"",title);
            }

            @Override
            public void onSuccess(String s) {
                final JSONObject jsonInfo = JSONObject.parseObject(s);
                try {
                // The response's "data" object supplies both "location" (used as the city) and
                // "ip".
                JSONObject dataObj = jsonInfo.getJSONObject("data");
                    String city="";
                    if(dataObj!=null){
                        city=dataObj.getString("location");
                    }
                    // The local IP is used when "data" is absent or its "ip" is blank, but a
                    // location that was present is still kept. For example,
                    // {"data":{"location":"X","ip":""}} sends the local IP with city "X".
                    if(dataObj==null||StringUtils.isBlank(dataObj.getString("ip"))){
                        sendFeedbackInfo(SystemEnv.getIp(BloomBaseApplication.getInstance()),city,title );
                    }else{
                        sendFeedbackInfo(dataObj.getString("ip"),city,title );
                    }
                } catch (Exception e) {
                    // Any exception while reading the response falls back to the local IP and an
                    // empty city, so extension info is still sent.
                    sendFeedbackInfo(SystemEnv.getIp(BloomBaseApplication.getInstance()),"",title);
                    e.printStackTrace();
                }
            }
        });


    }

    private static void sendFeedbackInfo( String ip,String city,String title) {
        // Fields are added one at a time, so if put throws JSONException, the fields already added
        // are still passed to setAppExtInfo.
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            String deviceId = BloomVideoUtils.generateDeviceId(BloomBaseApplication.getInstance());
            // The title is only included when non-empty.
            if(!TextUtils.isEmpty(title))
              json.put("title",title);
            json.put("devid", deviceId);
            json.put("pcode", BBConfig.getPcode());
            GSMInfo gsmInfo = BloomVideoUtils.getGSMInfo(BloomBaseApplication.getInstance());
            // Longitude and latitude are added as strings, and only when GSM info is available.
            if (gsmInfo != null) {
                json.put("lon", gsmInfo.longitude + "");
                json.put("lat", gsmInfo.latitude + "");
            }
            json.put("ip", ip);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FeedbackAPI.setAppExtInfo(json);
        // The nick is only set when a city was found, so an empty city leaves the nick unchanged
        // here.
        if(!TextUtils.isEmpty(city))
            FeedbackAPI.setUserNick(city);
    }

    public static void initFeedbackService(Application application) {
        // SDK errors are only written to the log; nothing is shown to the user.
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String s, ErrorCode errorCode) {
                LogInfo.log(s);
            }
        });

        FeedbackAPI.init(application,
                "YOUR_APP_KEY", "YOUR_APP_SECRET");
        // Each permission key gets its own interrupt that shows the same dialog with a
        // key-specific name and purpose text. The SDK's request continues or stops through the
        // InterruptCallback that the dialog buttons call.
        FeedbackAPI.setPermissionInterrupt("camera", new IPermissionRequestInterrupt() {
            @Override
            public void interrupt(Context context, String s, String[] strings, InterruptCallback interruptCallback) {
                Log.d("DemoApplication", "interrupt " + s + " permission request");
                showDialog(context, "相机", "拍照问题进行反馈", interruptCallback);

            }
        });

        FeedbackAPI.setPermissionInterrupt("album", new IPermissionRequestInterrupt() {
            @Override
            public void interrupt(Context context, String s, String[] strings, InterruptCallback interruptCallback) {
                Log.d("DemoApplication", "interrupt " + s + " permission request");
                showDialog(context, "相册", "选择问题照片进行反馈", interruptCallback);

            }
        });

        FeedbackAPI.setPermissionInterrupt("audio_record", new IPermissionRequestInterrupt() {
            @Override
            public void interrupt(Context context, String s, String[] strings, InterruptCallback interruptCallback) {
                Log.d("DemoApplication", "interrupt " + s + " permission request");
                showDialog(context, "录音", "录制语音描述进行反馈", interruptCallback);

            }
        });
    }

    /**
     * The positive button lets the permission request go ahead through goOnRequest, and the
     * negative button cancels it through stopRequest. The message joins the permission name with
     * the purpose text.
     */
    private static void showDialog(final Context context, String title, String permissionUse, final InterruptCallback interruptCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("即将进行敏感权限授权");
        builder.setMessage(title + "权限作用：" + permissionUse);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Activity activity = (Activity) context;
                interruptCallback.goOnRequest();//继续开始请求权限
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                interruptCallback.stopRequest();
            }
        });
        builder.show();
    }
}
