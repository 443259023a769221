/*
 * Runs the play-record screen: a navigation bar with a back button and an edit/cancel toggle, one
 * list fragment, and a banner ad strip. When the intent's pageId is 1, onCreate creates the
 * fragment and hands it the StateObservable. From then on, each edit toggle first sets mIsDelete,
 * resets the fragment's selection, swaps the button label and adjusts the list footer. Only then
 * does it broadcast the new mode through that observable. A back press in edit mode leaves edit
 * mode instead of closing. Ads load only when the global switch is on; every ad loader in this
 * class fills the same container view and reports outcomes under the "ad_playrecord" analytics
 * event.
 */
package com.quavolin.android.client.playrecord;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.BarUtils;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.TTAD.TTAdManagerHolder;
import com.quavolin.android.client.component.activity.BBBaseActivity;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.playrecord.fragment.MyPlayRecordFragment;
import com.quavolin.android.client.playrecord.fragment.MyRecordBaseFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.LogInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Of the base-class hooks overridden below, getActivity returns this activity, while
 * getActivityName and getAllFragmentTags both return null.
 */
public class MyPlayRecordActivity extends BBBaseActivity {

    /**
     * Assigned only in onCreate, and only when pageId is 1; the edit toggle, backToUnedit and the
     * back handler call into it directly.
     */
    private MyRecordBaseFragment mFragment;
    private FragmentTransaction mFragmentTransaction;
    private ImageView mBackImageView;
    private TextView mTitleView;
    private TextView mEditView;
    /**
     * True while the list is in edit mode; every bundle the observable sends carries its value at
     * the moment of sending.
     */
    public boolean mIsDelete = false;
    private ArrayList<PlayRecord> mList;
    /**
     * A single instance, passed to the fragment in onCreate; both notify methods read mIsDelete
     * when called, so the flag must already hold its new value.
     */
    private StateObservable mWatched = new StateObservable();
    private TextView mSeclectedButton;
    /**
     * Read from the "pageId" intent extra with 1 as the default, and 1 is the only value that
     * creates a fragment.
     */
    private int pageId;

    public void showSelectBtn(int id) {
    }


    private class StateObservable extends Observable {

    /*
     * state:
     * 101: about delete click changed
     * 102: about delete all
     * */

        public void setDeleteClickChanged() {
            // setChanged must come before notifyObservers, because Observable skips delivery when
            // the changed flag is not set.
            setChanged();
            Bundle _bundle = new Bundle();
            _bundle.putInt("state", 101);
            _bundle.putBoolean("mIsDelete", mIsDelete);
            notifyObservers(_bundle);
        }

        public void setDeleteAll() {
            setChanged();
            Bundle _bundle = new Bundle();
            _bundle.putInt("state", 102);
            _bundle.putBoolean("mIsDelete", mIsDelete);
            notifyObservers(_bundle);
        }
    }

    /**
     * One listener serves the back image, the title and the edit text; the title matches no
     * branch, so its clicks do nothing.
     */
    private View.OnClickListener onClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.common_select_left) {
                // This only broadcasts state 102 with the current mode flag; no records are
                // touched in this class.
                mWatched.setDeleteAll();
            } else if (v.getId() == com.quavolin.android.client.component.R.id.common_nav_left) {
                LogInfo.LogStatistics("playrecord nav back");
                finish();

            } else if (v.getId() == com.quavolin.android.client.component.R.id.common_nav_right_text) {
                // Leaving edit mode: selections are cleared with setAllPick(false). The footer
                // shows "no more" only when the fragment has loaded extra pages and reached the
                // end; otherwise it is removed. For example, isLoadMore true and mIsnNoMore false
                // leads to removeFootView.
                if (mIsDelete) {
                    mIsDelete = false;
                    mFragment.setAllPick(false);
                    mEditView.setText(getString(com.quavolin.android.client.component.R.string.btn_text_edit));
                    if (mFragment.isLoadMore && mFragment.mIsnNoMore) {
                        mFragment.mFootViewUtil.showFootNoMore();
                    } else {
                        mFragment.mFootViewUtil.removeFootView();
                    }

                    LogInfo.LogStatistics("common nav edit");
                } else {
                    // Entering edit mode uses the two-argument setAllPick(false, true), while the
                    // exit branch above uses the one-argument form.
                    mIsDelete = true;
                    mFragment.setAllPick(false, true);
                    mEditView.setText(getString(com.quavolin.android.client.component.R.string.cancel));
                }
                // The broadcast follows the flag and label updates, so observers see the new mode;
                // after that, the fragment recomputes its bottom margin.
                mWatched.setDeleteClickChanged();
                mFragment.checkBottomMagarin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_main);
        pageId = getIntent().getIntExtra("pageId", 1);
        initNavigationBar();
        // A fresh instance always has a null mFragment. The tag lookup cannot return the object
        // just created, so replace and commit run whenever pageId is 1. After recreation, any
        // restored fragment under the same tag is replaced.
        if (mFragment == null) {
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (pageId == 1) {
                mFragment = new MyPlayRecordFragment();
                ((MyPlayRecordFragment) mFragment).setObservable(mWatched);
                if (getSupportFragmentManager().findFragmentByTag("MyPlayRecordFragment") != mFragment) {
                    mFragmentTransaction
                    .replace(R.id.my_collect_content, mFragment, "MyPlayRecordFragment");
                    mFragmentTransaction.commit();
                }
            }
        }

        // When the global ad switch is off, no ad request is made and the container keeps its
        // layout state.
        if (ConfigInfoBean.isAppGlobalAdSwitchOn()) {
            refreshADView();
        }
    }

    /**
     * Content ids come from this module's R, while navigation ids come from the component module's
     * R; all three navigation views share onClickEvent.
     */
    private void initNavigationBar() {
        RelativeLayout contentLayout = findViewById(R.id.my_collect_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // Forces the content area flush with the bottom; the cast requires the content's parent to
        // be a RelativeLayout, otherwise it throws ClassCastException.
        layoutParams.bottomMargin = 0;
        contentLayout.setLayoutParams(layoutParams);

        mBackImageView = (ImageView) findViewById(com.quavolin.android.client.component.R.id.common_nav_left);
        mEditView = (TextView) findViewById(com.quavolin.android.client.component.R.id.common_nav_right_text);
        mEditView.setText(com.quavolin.android.client.component.R.string.btn_text_edit);
        mEditView.setTextColor(mContext.getResources().getColor(R.color.white));
        mTitleView = (TextView) findViewById(com.quavolin.android.client.component.R.id.common_nav_title);
        mTitleView.setText(getResources().getString(R.string.my_play_records));
        mBackImageView.setOnClickListener(onClickEvent);
        mTitleView.setOnClickListener(onClickEvent);
        mEditView.setOnClickListener(onClickEvent);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back restores the normal list instead of closing the screen.
        if (mIsDelete) {
            backToUnedit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // adBannerView exists only if getGDTAdBanner ran, which needs the ad switch to be on,
        // hence the null check.
        super.onDestroy();
        mFragment = null;
        mFragmentTransaction = null;
        if (adBannerView != null) {
            adBannerView.destroy();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * GONE also removes the edit button from layout, not just from view.
     */
    public void showDelBtn(boolean show) {
        mEditView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public TextView getSelectBtn() {
        return mSeclectedButton;
    }

    @Override
    public String getActivityName() {
        return null;
    }

    @Override
    public String[] getAllFragmentTags() {
        return null;
    }

    /**
     * Mirrors the leave-edit branch of the click listener, but calls setAllPick(true, true) and
     * reads the label from this module's R rather than the component one.
     */
    public void backToUnedit() {
        mIsDelete = false;
        mFragment.setAllPick(true, true);
        mEditView.setText(getString(R.string.btn_text_edit));
        LogInfo.LogStatistics("common nav edit");
        if (mFragment.isLoadMore && mFragment.mIsnNoMore) {
            mFragment.mFootViewUtil.showFootNoMore();
        } else {
            mFragment.mFootViewUtil.removeFootView();
        }
        mWatched.setDeleteClickChanged();
        mFragment.checkBottomMagarin();
    }

    public ArrayList<PlayRecord> getList() {
        return mList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume/onPause calls are paired for session tracking; the status bar
        // color is reapplied every time the screen resumes.
        MobclickAgent.onResume(this);
        BarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bb_color_primary));
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private TTAdNative mTTAdNative;
    /**
     * Shared target for every ad path; it is set by initTTAD and again by requestGDTBannerAD
     * before any view is added to it.
     */
    private ViewGroup mContainer;

    /**
     * Starts at 1 and is replaced with the configured vendor, parsed by stoi with 1 passed as the
     * fallback.
     */
    private int adVendor = 1;
    /**
     * Reads the stored ad config, then creates the native loader and looks up the container; this
     * must run before loadBannerAd, which uses both mTTAdNative and mContainer.
     */
    private void initTTAD(){
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(
                BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if(moduleAdPositonBean != null && moduleAdPositonBean.search_mainpage_ad != null){
            adVendor = BaseTypeUtils.stoi(moduleAdPositonBean.search_mainpage_ad.advendor, 1);
        }

        //step2:创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);

        mContainer = (ViewGroup) this.findViewById(R.id.common_ad_banner_container);

    }

    /**
     * Requests one banner. The slot accepts 600x90 images, roughly a 6.7:1 strip, and allows deep
     * links. On error, the failure is reported and the container is emptied; on load, the
     * container's content is swapped for the new banner.
     */
    private void loadBannerAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .build();
        //step5:请求广告，调用广告的接口，等待广告的返回
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.log("load error : " + code + ", " + message);
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "fail");
                numMap.put("adid", AdConfig.TT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
                mContainer.removeAllViews();
            }

            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // A null ad or a null banner view ends here, without any analytics event or
                // container change.
                if (ad == null) {
                    return;
                }
                //获取广告view
                View view = ad.getBannerView();
                if (view == null) {
                    return;
                }
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "success");
                numMap.put("adid", AdConfig.TT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);

                if (mContainer.getVisibility() == View.GONE) {
                    mContainer.setVisibility(View.VISIBLE);
                }
                // 30 * 1000 ms means the banner rotates every 30 seconds.
                ad.setSlideIntervalTime(30 * 1000);
                // Clearing before adding keeps exactly one banner view inside the container.
                mContainer.removeAllViews();
                //添加到布局中
                mContainer.addView(view);
                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogInfo.log("广告被点击");
                        Map<String, String> numMap = new HashMap<>();
                        numMap.put("state", "click");
                        numMap.put("adid", AdConfig.TT_PLAYRECORDBIG_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogInfo.log("广告展示");
                        Map<String, String> numMap = new HashMap<>();
                        numMap.put("state", "exposure");
                        numMap.put("adid", AdConfig.TT_PLAYRECORDBIG_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);

                    }
                });
                //设置广告下载监听器
                bindDownloadListener(ad);

            }
        });
    }

    /**
     * Every download callback only logs its state; none of them touches the UI or analytics.
     */
    private void bindDownloadListener(TTBannerAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.log("点击图片开始下载", 1);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.log("下载中，点击图片暂停", 1);
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.log("下载暂停，点击图片继续", 1);

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.log("下载失败，点击图片重新下载", 1);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogInfo.log("安装完成，点击图片打开", 1);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogInfo.log("点击图片安装", 1);
            }
        });
    }

    //广点通相关
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private UnifiedBannerView adBannerView;
    /**
     * Builds the loader once with the fixed size from getMyADSize and asks for one ad. On load,
     * the previous view is destroyed, the container is cleared, and the first returned view is
     * added and rendered. Render, exposure and click results are only reported.
     */
    private void initGDTADView() {
        nativeExpressAD = new NativeExpressAD(getActivity(), getMyADSize(),
                AdConfig.GDT_PLAYRECORDBIG_ID, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogInfo.log("Malone", "exitapp ad onNoAD");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "fail");
                numMap.put("adid", AdConfig.GDT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                LogInfo.log("Malone", "exitapp ad onADLoaded");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "success");
                numMap.put("adid", AdConfig.GDT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
                // Destroys the earlier view before it is replaced, so repeated loads do not keep
                // old views alive.
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();

                }
                if (mContainer.getVisibility() != View.VISIBLE) {
                    mContainer.setVisibility(View.VISIBLE);
                }

                if (mContainer.getChildCount() > 0) {
                    mContainer.removeAllViews();
                }
                // loadAD(1) asks for a single ad; list.get(0) throws IndexOutOfBoundsException if
                // the list arrives empty.
                nativeExpressADView = list.get(0);
                mContainer.addView(nativeExpressADView);
                // Rendering starts only after the view is attached; the result comes back through
                // onRenderSuccess or onRenderFail.
                nativeExpressADView.render();

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onRenderFail");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "renderfail");
                numMap.put("adid", AdConfig.GDT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onRenderSuccess");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "rendersuccess");
                numMap.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADExposure");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "exposure");
                numMap.put("adid", AdConfig.GDT_MINE_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);


            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClicked");
                Map<String, String> numMap = new HashMap<>();
                numMap.put("state", "click");
                numMap.put("adid", AdConfig.GDT_PLAYRECORDBIG_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_playrecord", numMap);
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                LogInfo.log("Malone", "exitapp ad onADLeftApplication");
            }
        });
        nativeExpressAD.loadAD(1);

    }


    /**
     * Called from onCreate when ads are enabled. It re-reads the vendor from config, then sets
     * adVendor to 1 and requests the unified banner.
     */
    public void refreshADView() {
        ConfigInfoBean.ModuleAdPositonBean moduleAdPositonBean = BloomPreferenceHelper.getObjectData(
                BloomBaseApplication.getInstance(), "config_module_ads_tag", ConfigInfoBean.ModuleAdPositonBean.class);
        if(moduleAdPositonBean != null && moduleAdPositonBean.search_mainpage_ad != null){
            adVendor = BaseTypeUtils.stoi(moduleAdPositonBean.search_mainpage_ad.advendor, 1);
        }
        adVendor = 1;
        requestGDTBannerAD();
    }

    /**
     * Looks up the container with the component module's id before the banner is built, because
     * getGDTAdBanner adds the banner to it. Loading is skipped below API 13 (HONEYCOMB_MR2).
     */
    private void requestGDTBannerAD() {
        mContainer = (ViewGroup) this.findViewById(com.quavolin.android.client.component.R.id.common_ad_banner_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            getGDTAdBanner().loadAD();
        }
    }

    /**
     * Creates the banner once and attaches it to the container at screen-width size. Later calls
     * return the cached view without adding it again, so each refresh reloads the same view in
     * place.
     */
    private UnifiedBannerView getGDTAdBanner() {
        if (adBannerView != null) {
            return adBannerView;
        }
        this.adBannerView = new UnifiedBannerView(getActivity(), AdConfig.GDT_PLAYRECORD_BANNER_POSID, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.i("AD_DEMO",
                        String.format("Banner onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(),
                                adError.getErrorMsg()));
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "ONBannerReceive");
                // The container is revealed only when an ad arrives; on no-ad, only the error code
                // and message are logged.
                if (mContainer.getVisibility() == View.GONE) {
                    mContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // mContainer must already be set here; requestGDTBannerAD assigns it just before this is
        // called.
        mContainer.addView(adBannerView, getUnifiedBannerLayoutParams());
        return adBannerView;

    }

    /**
     * The first call builds the loader and its listener; later calls reuse them and request one
     * more ad, which onADLoaded then swaps into the container.
     */
    public void refreshGDTADView() {
        if (nativeExpressAD == null) {
            initGDTADView();
        } else {
            nativeExpressAD.loadAD(1);
        }
    }


    private ADSize getMyADSize() {
        // Width -1 and height 160, used once when the NativeExpressAD is built; later loads keep
        // that size.
        return new ADSize(-1, 160);
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is the screen width divided by 6.4 and rounded; for example, 1080 px wide gives
        // 168.75, which rounds to 169 px.
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }
}
