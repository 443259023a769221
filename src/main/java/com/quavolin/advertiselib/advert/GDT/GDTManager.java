/*
 * Acts as one shared receiver for GDT native express ad events and relays them to a single
 * GDTADListener. Each requestGDTAd call builds a new NativeExpressAD at full width and automatic
 * height, caps video at 10 seconds and loads the requested number of ads, with this instance as
 * the SDK callback. The instance is an app-wide singleton, so its listener and container are
 * shared. The four-argument overload replaces the listener for every earlier caller, and the
 * three-argument one keeps whichever listener was set last. GdtAdModel carries one loaded ad view
 * and its display state as a feed item.
 */
package com.quavolin.advertiselib.advert.GDT;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTManager implements NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "GDTManager";

    /**
     * In seconds, as passed to setMaxVideoDuration in requestGDTAd.
     */
    private static final int MAX_VIDEO_DURATION = 10;

    private NativeExpressAD nativeExpressAD;

    /**
     * Set through setADContainer; only onADClosed uses it, emptying and hiding it.
     */
    private ViewGroup container;

    private Activity mActivity;
    private NativeExpressADView nativeExpressADView;

    private GDTADListener mAdListener;
    /**
     * 单例,内部静态类用于持有单例
     */
    public static GDTManager getInstance(){
        // Holder idiom: the JVM creates the instance lazily and once, when GDTManagerHolder is
        // first loaded, without explicit locking.
        return GDTManagerHolder.mInstance;
    }

    private static class GDTManagerHolder{
        private static final GDTManager mInstance = new GDTManager();
    }



    public void setADContainer(ViewGroup adcontainer){
        this.container = adcontainer;

    }

    /**
     * 请求广点通广告
     * @param context
     * @param zoneId
     * @param count
     */
    public void requestGDTAd(Activity context, String zoneId, int count) {
        // A new NativeExpressAD replaces the previous one on each call. zoneId also selects the
        // size, though getMyADSize returns the same size for every zone.
        nativeExpressAD = new NativeExpressAD(context, getMyADSize(zoneId), zoneId, this);
        nativeExpressAD.setMaxVideoDuration(MAX_VIDEO_DURATION);//建议设置为 5-30，通过此 API 设置的视频最大时长不能超过云端设置的时长
        //设置广告的加载模式，默认为 AutoPlayPolicy.WIFI，即仅在 WIFI 网络下会自动播放视频
        //在非 WIFI 网络下，播放视频前需要调用 NativeExpressADView#preloadVideo 进行视频缓存，缓存成功会回调 onVideoCached，
        // 此时可调用 NativeExpressADView#play 进行视频播放。另外，如果视频加载完成之前调用了NativeExpressADView#play，也会触发自动缓存并在缓存完成后自动播放
        // 如果需要用户在WIFI或4G环境自动播放视频，请在获取到广告回调后，调用 NativeExpressADView#setAutoPlayVideo 设置为 wifi、mobile和always 三种策略
        nativeExpressAD.loadAD(count);
    }
    /**
     * 请求广点通广告
     * @param context
     * @param zoneId
     * @param count
     */
    public void requestGDTAd(Activity context, String zoneId, int count,GDTADListener adListener) {
        requestGDTAd(context,  zoneId,  count);
        mAdListener=adListener;
    }

    /**
     * 所有广告位统一使用全宽、自适应高度
     */
    private ADSize getMyADSize(String ZoneID) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        return adSize;
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_GDT", String.format("onADError, error code: %d, error msg: %s", error.getErrorCode(), error.getErrorMsg()));
        if (mAdListener!=null) {
            mAdListener.onNoAD(error);
        }
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        Log.i(TAG, "onADLoaded: " + adList.size());
        if (mAdListener!=null) {
            mAdListener.onADLoaded(adList);
        }
    }

    /**
     * Render results are only logged and not relayed, so a GDTADListener never hears of a render
     * failure or success.
     */
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.i(TAG, "onRenderFail");
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.i(TAG, "onRenderSuccess");

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");
        if (mAdListener!=null) {
            mAdListener.onADExposure(adView);
        }



    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        Log.i(TAG, "onADClicked");
        if (mAdListener!=null) {
            mAdListener.onADClicked(adView);
        }

    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
        // Clears and hides the container only when it holds views, so closing with an empty or
        // unset container leaves it untouched before the listener is told.
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }

        if (mAdListener!=null) {
            mAdListener.onADClosed(adView);
        }

    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    public void onDestroy() {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }

    }



    /**
     * Feed item that carries one GDT ad with its view, error, click and exposure state; getType
     * returns TYPE_ADVERT_GDT to mark it as a GDT ad among DQBaseFeedItem types.
     */
    public static class GdtAdModel extends DQBaseFeedItem {
        private static final long serialVersionUID = 504597386068976126L;
        public View adContainer;
        public AdError adError;
        public boolean isClicked = false;
        public boolean isExposured = false;
        public long exportTime = 0;// 广告曝光时间
        public String mRefreshCount;
        public int position;
        public String adPicType = "02";
        public NativeExpressADView adview;
        public String adZoneId;
        public int refresh_position;
        public View adErrorView;

        @Override
        public int getType() {
            return TYPE_ADVERT_GDT;
        }
    }

}
