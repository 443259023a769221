/*
 * Process-wide singleton, created lazily by its holder class on the first getInstance(), that
 * starts ad loads. Each request replaces the previous APIExpressAD and passes the same position id
 * to both its constructor and loadAD.
 */
package com.quavolin.advertiselib.advert.SouGouAD;

import android.app.Activity;

public class SougouManager {
    private final static String TAG = "SougouManager";
    public static String SG_APPID = "1107044508";
    public static String SG_DOWNLOAD_POSID = "1797";
    public static String SG_PREVIDEO_ID= "1801";
    public static String SG_PLAYER_PAUSE_POSID= "1799";

    private APIExpressAD apiExpressAD;

    public static SougouManager getInstance() {
       return SougouManagerHolder.mInstance;
    }

    private static class SougouManagerHolder {
        private static final SougouManager mInstance = new SougouManager();
    }

    public void requestSouGouAd(final Activity activity, String posid,int adCount, APIExpressADListener adListener) {
        apiExpressAD = new APIExpressAD(activity,posid, adListener);
        apiExpressAD.loadAD(posid);
    }
}
