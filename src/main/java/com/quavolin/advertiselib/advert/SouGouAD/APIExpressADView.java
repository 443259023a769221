/*
 * Builds and runs a small ad card from a single ad bean. The View itself draws nothing: the
 * constructor inflates a separate layout into mView, which callers fetch with getView and add to
 * their own hierarchy. render fills that layout and reports an exposure once the image has loaded.
 * A tap on the image either opens the ad's page or, for download ads, launches the installed app,
 * downloads the APK into a path fixed at construction, or opens the store. Each step sends the
 * matching tracking requests and listener callbacks.
 */
package com.quavolin.advertiselib.advert.SouGouAD;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.quavolin.advertiselib.R;
import com.quavolin.advertiselib.advert.SouGouAD.request.SougouADBean;
import com.quavolin.android.client.component.config.WebViewActivityConfig;
import com.quavolin.core.api.BBRequest;
import com.quavolin.core.network.volley.VolleyRequest;
import com.quavolin.core.utils.FrescoUtil;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.ToastUtils;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qq.e.ads.nativ.ADSize;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class APIExpressADView extends View {

    protected Context mContext;
    private SougouADBean mAdBean;
    private APIExpressADListener mListener;
    /**
     * Holds this view so the anonymous listeners below can pass the ad view itself to mListener,
     * since inside them "this" is the listener object.
     */
    private APIExpressADView mExpressADView;
    private RelativeLayout mDataLayout;
    private TextView mTvTitle;
    private SimpleDraweeView mIv;
    private Boolean isShowCloseBtn = false;
    private ImageView adClose;
    private TextView adTextview;
    private TextView adFromView;
    private TextView xfAd;
    private ImageView adImgView;
    /**
     * Fixed once in initDownloadADFilePath; later downloads reuse the same file, and installs
     * always read from it.
     */
    private String mApkFilePath;
    private View mView;
    private View mNativeAdDividerLine;

    public APIExpressADView(Context context, final SougouADBean adBean, APIExpressADListener adListener) {

        super(context);
        this.mContext = context;
        this.mAdBean = adBean;
        this.mListener = adListener;
        this.mExpressADView = this;
        // The bean and listener must be assigned before this call, because initDownloadADFilePath
        // reads mAdBean.
        init();
    }

    private void init(){
        initDownloadADFilePath();
        // Inflated with no parent, so mView gets no layout params here and is not attached to this
        // View.
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_adview, null);
        mDataLayout = (RelativeLayout) mView.findViewById(R.id.ad_third_root);

        mTvTitle = (TextView) mView.findViewById(R.id.ad_title);
        mIv = (SimpleDraweeView) mView.findViewById(R.id.ad_img_background);
        adClose = (ImageView) mView.findViewById(R.id.ad_close);
        adTextview = (TextView) mView.findViewById(R.id.ad_textview);
        adFromView = (TextView) mView.findViewById(R.id.ad_from);
        adImgView = (ImageView) mView.findViewById(R.id.ad_img);
        xfAd = (TextView) mView.findViewById(R.id.ad_xf_ad);
        adImgView.setVisibility(View.VISIBLE);
        adClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mListener!=null){
                    mListener.onADClosed(mExpressADView);
                }
            }
        });
        mIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // mAdBean.url serves two roles: the web page for ordinary ads and the APK source
                // for download ads (see launchapp).
                if(mAdBean != null){
                    String clickUrl = mAdBean.url;
                    if(isDownloadAD()){
                        launchapp(mContext);
                    }else{
                        new WebViewActivityConfig(mContext).launch(clickUrl, true, false, 16);
                    }
                    // Click tracking runs after the navigation has been started, and only when a
                    // bean exists; the listener is told about the click even without one.
                    commitClickTrackUrls();
                }

                if(mListener!=null){
                    mListener.onADClicked(mExpressADView);
                }
            }
        });
    }

    private void initDownloadADFilePath(){
        String pkgName = "downloadAdApk";
        if(mAdBean != null && mAdBean.appinfo != null){
            pkgName = mAdBean.appinfo.pkgName;
        }
        // The file name comes from ad data, so the result is checked to stay inside apkDir. For
        // example, pkgName "com.example.app" gives ".../downloadApkdir/com.example.app.apk". A
        // name such as "../x" would resolve outside the folder, so it falls back to the default
        // name.
        String apkDir = FileDownloadUtils.getDefaultSaveRootPath() + File.separator + "downloadApkdir";
        if(!isInsideDir(new File(apkDir), new File(apkDir + File.separator + pkgName + ".apk"))){
            pkgName = "downloadAdApk";
        }
        mApkFilePath = apkDir + File.separator + pkgName + ".apk";
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The trailing
     * separator stops a sibling such as "downloadApkdir2/a.apk" from matching "downloadApkdir". If
     * a canonical path cannot be resolved, the answer is false, which selects the default name.
     */
    private static boolean isInsideDir(File baseDir, File file){
        try {
            String basePath = baseDir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes into mView's existing layout params, so mView must already have them, for example
     * after being added to a parent.
     */
    public void setAdSize(ADSize adSize){

        mView.getLayoutParams().height = adSize.getHeight();
        mView.getLayoutParams().width = adSize.getWidth();
    }

    /**
     * The close button is only ever made visible here, never hidden, so setCloseBtnVisible must be
     * called before render to take effect.
     */
    public void render() {
        if(isShowCloseBtn){
            adClose.setVisibility(View.VISIBLE);
        }

        mDataLayout.setVisibility(View.VISIBLE);

        if(mAdBean != null){
            mTvTitle.setText(mAdBean.title);
            // Only the first image is used; a null or empty list is treated the same as a missing
            // image.
            SougouADBean.SGImgBean image=  (mAdBean.imgs != null && !mAdBean.imgs.isEmpty()) ? mAdBean.imgs.get(0) : null;
            String url = "";
            if(image != null){
                url = image.url;
            }
            // Without an image URL the whole card is hidden, and no exposure is ever reported.
            if(TextUtils.isEmpty(url)){
                mDataLayout.setVisibility(View.GONE);
            }else{
                // Exposure is counted only when Fresco delivers the final image, not when render
                // is called. A load that never finishes sends no exposure tracking.
                FrescoUtil.loadUrl(url, mIv, null, mIv.getWidth(), mIv.getHeight(), new BaseControllerListener(){
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                        commitExpTrackUrls();
                        if(mListener!=null){
                            mListener.onADExposure(mExpressADView);
                        }
                    }
                });
            }
        }
    }

    public void setCloseBtnVisible(Boolean visible){
        isShowCloseBtn = visible;
    }

    private boolean isDownloadAD(){
       // Only the exact string "1" marks a download ad; null or any other value means a web ad.
       return mAdBean!=null && mAdBean.downloadAd!=null && mAdBean.downloadAd.equals("1");
    }

    public void destroy() {
        // Only drops the layout reference, after which getView returns null; listeners and the
        // bean stay held.
        mView = null;
    }

    public View getView() {
        return mView;
    }

    /**
     * Tries three options in order: launch the app if it is installed, otherwise download from
     * mAdBean.url, and only if that URL is empty fall back to the store page.
     */
    private void launchapp(Context context){

        // With no appinfo the name stays empty, so the install check fails and the download or
        // store path is taken.
        String pkgName = "";
        if(mAdBean != null && mAdBean.appinfo != null){
            pkgName = mAdBean.appinfo.pkgName;
        }
        if(isAppInstalled(context, pkgName)){
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            context.startActivity(intent);
        }else{
                String downloadUrl = "";
                if(mAdBean != null){
                    downloadUrl = mAdBean.url;
                }
                if(!TextUtils.isEmpty(downloadUrl)){
                    startDownload(downloadUrl);
                }else{
                    goToMarket(context, pkgName);
                }
        }
    }

    private void goToMarket(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Any failure to start the store activity is swallowed, for example when no app handles
        // the market scheme, so the click just does nothing.
        try {
            context.startActivity(goToMarket);
        } catch (Exception e) {

        }
    }

    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // An uninstalled name makes getPackageInfo throw NameNotFoundException, which the
            // catch turns into false.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends one network-only, immediate-priority request per URL, in list order; a null list sends
     * nothing. It reads mAdBean directly and is reached only from inside render's mAdBean null
     * check.
     */
    private void  commitExpTrackUrls(){
        List<String> urls = mAdBean.expTrackUrls;
        if(urls != null){
            for(int i = 0; i < urls.size(); i++){
                String url = urls.get(i);
                BBRequest    bbRequest  = new BBRequest();
                bbRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                        .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                        .setUrl(url, false)
                        .add();
            }
        }
    }
    /**
     * Works the same way as the exposure tracker but for click URLs; it is only reached from the
     * click handler's mAdBean null check.
     */
    private void  commitClickTrackUrls(){
        List<String> urls = mAdBean.clickTrackUrls;
        if(urls != null){
            for(int i = 0; i < urls.size(); i++){
                String url = urls.get(i);
                BBRequest    bbRequest  = new BBRequest();
                bbRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                        .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                        .setUrl(url, false)
                        .add();
            }
        }
    }

    private void startDownload(String downloadUrl){
        // Removes any earlier APK and FileDownloader's temp file for the same path, so each click
        // starts a fresh download instead of resuming an old one.
        new File(mApkFilePath).delete();
        new File(FileDownloadUtils.getTempPath(mApkFilePath)).delete();
        // Passing false to setPath marks mApkFilePath as a file rather than a directory. Progress
        // is reported at most 100 times, and the speed figure is refreshed no more than every 500
        // ms.
        FileDownloader.getImpl().create(downloadUrl).setPath(mApkFilePath, false)
                .setCallbackProgressTimes(100).setMinIntervalUpdateSpeed(500).setListener(new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                LogInfo.log("upgrade", "downloading", soFarBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                LogInfo.log("upgrade", "downloading finish");
                // The installer is opened before the download-finished callback is sent, so the
                // report does not wait for the user.
                handleApkInstall();
                ToastUtils.showToast("apk下载完成");

                String callbackUrl = "";
                if(mAdBean != null && mAdBean.appinfo != null){
                    callbackUrl = mAdBean.appinfo.downloadFinishCallbackURL;
                }
                BBRequest bbRequest  = new BBRequest();
                bbRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                        .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                        .setUrl(callbackUrl, false)
                        .add();

                String installTrackUrl = "";
                if(mAdBean != null && mAdBean.appinfo != null){
                    installTrackUrl = mAdBean.appinfo.installFinishCallbackURL;
                }

                if(!TextUtils.isEmpty(installTrackUrl)){
                    final String  finalInstallTrackUrl = installTrackUrl;
                    // after 30 seconds, report the install if the package is present
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if(isAppInstalled(mContext, mAdBean.appinfo.pkgName)){

                                BBRequest bbRequest  = new BBRequest();
                                bbRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                                        .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                                        .setUrl(finalInstallTrackUrl, false)
                                        .add();
                            }
                        }
                    }, 30 * 1000);
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                super.warn(task);
            }
        }).start();
        // start() only queues the task, so this toast and the start tracking request go out while
        // the download is still running.
        ToastUtils.showToast("开始下载apk");
        String startTrackUrl = "";
        if(mAdBean != null && mAdBean.appinfo != null){
            startTrackUrl = mAdBean.appinfo.downloadStartCallbackURL;
        }
        BBRequest bbRequest  = new BBRequest();
        bbRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
                .setPriority(VolleyRequest.RequestPriority.IMMEDIATE)
                .setUrl(startTrackUrl, false)
                .add();
    }

    public void handleApkInstall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(mApkFilePath)), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(mApkFilePath)), "application/vnd.android.package-archive");
            }else{
                // Below N a plain file URI is still allowed, so no provider or permission grant is
                // needed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + mApkFilePath), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        }
    }

}
