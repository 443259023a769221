/*
 * Runs a pre-roll ad sequence over a player: one of three vendor ad lists is handed in through a
 * constructor, and each ad gets a fixed five-second slice of a single countdown. init inflates the
 * overlay, wires the skip and back buttons and derives the total duration. A show method then
 * marks the player flow as ad-playing and starts a main-looper Handler that ticks once a second,
 * swapping in the ad for the current slice and updating the skip label. When the countdown reaches
 * zero or the user skips, the player's ad listener is told the ad is finished. reset stops pending
 * ticks so the sequence can be abandoned.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.advertiselib.advert.SouGouAD.APIExpressADView;
import com.quavolin.advertiselib.advert.SouGouAD.SougouManager;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.FrescoUtil;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrevideoAdView {
    private static String TAG = "prevideoAD";
    /**
     * What identifies the single self-rescheduling countdown message; skipping and reset remove it
     * by this code to stop the loop.
     */
    private static final int MSG_AD_CONTIGUOUS = 0x1001;
    /**
     * Seconds each ad stays on screen. The slice index is derived by integer division of elapsed
     * seconds by this value.
     */
    private static final int sliceDuration = 5;
    private boolean isPreloadVideo;
    protected Context mContext;
    private Handler countDownHandler;
    private TextView mCountView;
    private View mView;
    private ImageView mContentView;
    private ImageView mBackView;
    private ClosurePlayer mPlayer;
    private ArrayList<NativeExpressADView> mPreGDTVideoAdList;
    private ArrayList<APIExpressADView> mPreSGVideoAdList;
    private ArrayList<TTFeedAd> mPreTTVideoAdList;
    private ViewGroup mRootview;
    private ViewGroup mParentview;
    /**
     * Seconds still left on the countdown. It starts at mTotalDuration and is decremented once per
     * tick, ending at -1 after the final tick.
     */
    private int delayTime = 0;
    private int mTotalDuration = 0;
    /**
     * -1 means no slice has been shown yet, so the first tick (slice 0) always differs and shows
     * the first ad.
     */
    private int mCurrentSliceIndex = -1;//当前广告条 index
    /**
     * Fixed by whichever constructor ran; only showGDT reads it, to choose between its two list
     * branches.
     */
    private int advendor = 1;//1：guangdiantong sdk ,2: sougou sdk,3：tt sdk

    /**
     * Each constructor stores exactly one vendor list and leaves the other two null. The trailing
     * int or boolean flag carries no value; it only keeps the three signatures distinct, since the
     * generic ArrayList parameters erase to the same type.
     */
    public PrevideoAdView(Context context, RelativeLayout layout, FrameLayout rootview, ClosurePlayer player, ArrayList<APIExpressADView> preVideoAdList) {
        mContext = context;
        mRootview = layout;
        mParentview = rootview;
        mPlayer = player;
        mPreSGVideoAdList = preVideoAdList;
        advendor = 2;
        init();
    }

    public PrevideoAdView(Context context, RelativeLayout layout, FrameLayout rootview, ClosurePlayer player, ArrayList<TTFeedAd> preVideoAdList, int flag) {
        mContext = context;
        mRootview = layout;
        mParentview = rootview;
        mPlayer = player;
        mPreTTVideoAdList = preVideoAdList;
        advendor = 3;
        init();
    }

    public PrevideoAdView(Context context, RelativeLayout layout, FrameLayout rootview, ClosurePlayer player, ArrayList<NativeExpressADView> preVideoAdList, boolean flag) {
        mContext = context;
        mRootview = layout;
        mParentview = rootview;
        mPlayer = player;
        mPreGDTVideoAdList = preVideoAdList;
        advendor = 1;
        init();
    }

    /**
     * Must run before any show method, because the countdown handlers write to mCountView and to
     * the containers set up here.
     */
    private void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.prevideo_ad_view, null);
        mBackView = mView.findViewById(R.id.prevideo_ad_back);
        mContentView = mView.findViewById(R.id.ad_content_view);
        mRootview.addView(mView);
        mCountView = mView.findViewById(R.id.ad_count_view);
        // Skip: reports the event, tells the player the ad is over, cancels the next tick and
        // empties and drops both containers. Dropping them means this instance cannot show ads
        // again.
        mCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("state", "skip");
                params.put("adid", AdConfig.GDT_PREVIDEO_ID);
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "ad_preivideo", params);
                if (null != mPlayer && null != mPlayer.getPlayAdListener()) {
                    mPlayer.getPlayAdListener().prevideoAdFinish();
                }
                if (null != countDownHandler) {
                    countDownHandler.removeMessages(MSG_AD_CONTIGUOUS);
                }
                if (null != mParentview) {
                    mParentview.removeAllViews();
                    mParentview = null;
                }
                if (null != mRootview) {
                    mRootview.removeAllViews();
                    mRootview = null;
                }
            }
        });
        // The back button is forwarded to the player's activity, so leaving during the ad behaves
        // like a normal back press.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mPlayer && null != mPlayer.mActivity) {
                    mPlayer.mActivity.onBackPressed();
                }
            }
        });

        // Only one list is non-null, so at most one of these three checks sets the total. For
        // example, three ads give 5 * 3 = 15 seconds. An empty or null list leaves the total at 0.
        if (!BaseTypeUtils.isListEmpty(mPreGDTVideoAdList)) {
            mTotalDuration = sliceDuration * mPreGDTVideoAdList.size();
        }

        if (!BaseTypeUtils.isListEmpty(mPreSGVideoAdList)) {
            mTotalDuration = sliceDuration * mPreSGVideoAdList.size();
        }

        if (!BaseTypeUtils.isListEmpty(mPreTTVideoAdList)) {
            mTotalDuration = sliceDuration * mPreTTVideoAdList.size();
        }
    }

    /**
     * With vendor 1 this counts down the first vendor list; for any other vendor it counts down
     * the second vendor list. An empty list skips the countdown and reports the ad finished at
     * once.
     */
    public void showGDT() {
        mPlayer.getFlow().mFlowStage = ClosurePlayFlow.FlowStage.ADPlaying;
        if (1 == advendor) {
            if (!BaseTypeUtils.isListEmpty(mPreGDTVideoAdList)) {
                handleGDTAdCountDown();
            } else {
                mPlayer.getPlayAdListener().prevideoAdFinish();//直接告诉系统广告结束
            }
        } else {
            if (!BaseTypeUtils.isListEmpty(mPreSGVideoAdList)) {
                handleSGAdCountDown();
            } else {
                mPlayer.getPlayAdListener().prevideoAdFinish();//直接告诉系统广告结束
            }
        }
    }

    public void showSG() {
        mPlayer.getFlow().mFlowStage = ClosurePlayFlow.FlowStage.ADPlaying;
        if (!BaseTypeUtils.isListEmpty(mPreSGVideoAdList)) {
            handleSGAdCountDown();
        } else {
            mPlayer.getPlayAdListener().prevideoAdFinish();//直接告诉系统广告结束
        }
    }

    public void showTT() {
        mPlayer.getFlow().mFlowStage = ClosurePlayFlow.FlowStage.ADPlaying;
        if (!BaseTypeUtils.isListEmpty(mPreTTVideoAdList)) {
            handleTTAdCountDown();
        } else {
            mPlayer.getPlayAdListener().prevideoAdFinish();//直接告诉系统广告结束
        }
    }

    /**
     * Returns true unconditionally, whatever the countdown state.
     */
    public boolean isPlaying() {
        return true;
    }

    private void handleGDTAdCountDown() {
        delayTime = mTotalDuration;
        // The handler is bound to the main looper so that every tick can touch views. Each tick
        // re-posts itself one second later until delayTime runs out.
        countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mCountView.setText("跳过: " + delayTime);
                // Elapsed seconds divided by slice length. With a total of 15, delayTime 15..11
                // gives slice 0, 10..6 gives slice 1 and 5..1 gives slice 2. The final tick at 0
                // yields 3, which fails the size check, so no ad is added.
                int sliceIndex = (mTotalDuration - delayTime) / sliceDuration;
                if (sliceIndex < mPreGDTVideoAdList.size()) {
                    NativeExpressADView adView = mPreGDTVideoAdList.get(sliceIndex);
                    // Adds each ad view only once, on the first tick of its slice. Earlier ads
                    // stay in the FrameLayout, and the new child is drawn above them.
                    if (mCurrentSliceIndex != sliceIndex) {
                        mCurrentSliceIndex = sliceIndex;
                        mParentview.addView(adView);
                        adView.render();//call the API to load interactive information
                        Map<String, String> params = new HashMap<>();
                        params.put("state", "display");
                        params.put("adid", AdConfig.GDT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_preivideo", params);
                    }
                }

                // Post-decrement: the tick that sees delayTime 0 is the last. For a 15-second
                // total that is 16 ticks, with the first sent without delay, so the sequence lasts
                // about 15 seconds.
                if (delayTime-- > 0) {
                    sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 1000);
                } else {
                    // When a listener exists, only the listener is notified here and the
                    // containers are left as they are. Without one, the overlay is torn down
                    // directly.
                    if (null != mPlayer && null != mPlayer.getPlayAdListener()) {
                        mPlayer.getPlayAdListener().prevideoAdFinish();//告诉系统广告结束
                    } else {
                        mParentview.removeAllViews();
                        mParentview = null;
                        mRootview.removeAllViews();
                        mRootview = null;
                    }
                    removeMessages(MSG_AD_CONTIGUOUS);
                }
            }
        };

        // Sending with zero delay runs the first tick on the next looper pass. The label is set
        // right away, so it shows the full total before that tick arrives.
        countDownHandler.sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 0);
        mCountView.setVisibility(View.VISIBLE);
        mCountView.setText("跳过: " + delayTime);
    }

    /**
     * Same slicing and termination as the GDT countdown. The difference is that here the ad object
     * supplies its view through getView() before it is rendered.
     */
    private void handleSGAdCountDown() {
        delayTime = mTotalDuration;
        countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mCountView.setText("跳过: " + delayTime);
                int sliceIndex = (mTotalDuration - delayTime) / sliceDuration;
                if (sliceIndex < mPreSGVideoAdList.size()) {
                    APIExpressADView adView = mPreSGVideoAdList.get(sliceIndex);
                    if (mCurrentSliceIndex != sliceIndex) {
                        mCurrentSliceIndex = sliceIndex;
                        mParentview.addView(adView.getView());
                        adView.render();//call the API to load interactive information
                        Map<String, String> params = new HashMap<>();
                        params.put("state", "display");
                        params.put("adid", SougouManager.SG_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_preivideo", params);
                    }
                }

                if (delayTime-- > 0) {
                    sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 1000);
                } else {
                    if (null != mPlayer && null != mPlayer.getPlayAdListener()) {
                        mPlayer.getPlayAdListener().prevideoAdFinish();//告诉系统广告结束
                    } else {
                        mParentview.removeAllViews();
                        mParentview = null;
                        mRootview.removeAllViews();
                        mRootview = null;
                    }
                    removeMessages(MSG_AD_CONTIGUOUS);
                }
            }
        };
        countDownHandler.sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 0);
        mCountView.setVisibility(View.VISIBLE);
        mCountView.setText("跳过: " + delayTime);
    }

    /**
     * Same slicing as the other countdowns, but the feed ad is drawn by this view itself, from the
     * ad's image and logo, rather than added as a ready-made view.
     */
    private void handleTTAdCountDown() {
        delayTime = mTotalDuration;
        countDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mCountView.setText("跳过: " + delayTime);
                int sliceIndex = (mTotalDuration - delayTime) / sliceDuration;
                if (sliceIndex < mPreTTVideoAdList.size()) {
                    TTFeedAd adView = mPreTTVideoAdList.get(sliceIndex);
                    List<View> creativeViews = new ArrayList<>();
                    creativeViews.add(mParentview);
                    // The whole parent container is registered as both the ad container and the
                    // clickable view. Click and exposure callbacks report analytics events. This
                    // registration runs on every tick within range, not only when the slice
                    // changes.
                    adView.registerViewForInteraction(mParentview, mParentview, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (null != ad) {
                                Map<String, String> params = new HashMap<>();
                                params.put("state", "click");
                                params.put("adid", AdConfig.TT_PREVIDEO_ID);
                                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_preivideo", params);
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {

                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (null != ad) {
                                Map<String, String> params = new HashMap<>();
                                params.put("state", "exposure");
                                params.put("adid", AdConfig.TT_PREVIDEO_ID);
                                MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_preivideo", params);
                            }
                        }
                    });

                    if (mCurrentSliceIndex != sliceIndex) {
                        mCurrentSliceIndex = sliceIndex;
                        // Takes the first image of the feed ad, or null when getImageList() has no
                        // entries.
                        TTImage image = (null == adView.getImageList() || adView.getImageList().isEmpty()) ? null : adView.getImageList().get(0);
                        if (image != null && image.isValid()) {
                            // The image is loaded with Fresco into the content view found in the
                            // root layout. Nothing is shown when there is no image or it fails
                            // isValid().
                            SimpleDraweeView rawView = mRootview.findViewById(R.id.ad_content_view);
                            if (rawView != null) {
                                rawView.setVisibility(View.VISIBLE);
                                FrescoUtil.loadUrl(image.getImageUrl(), rawView);
                            }
                        }
                        // The vendor logo bitmap is shown in the mask logo view only when the ad
                        // supplies one.
                        if (null != adView.getAdLogo()) {
                            ImageView logo_iv = (ImageView) mRootview.findViewById(R.id.ad_mask_logo);
                            if (logo_iv != null) {
                                logo_iv.setVisibility(View.VISIBLE);
                                logo_iv.setImageBitmap(adView.getAdLogo());
                            }
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("state", "display");
                        params.put("adid", AdConfig.TT_PREVIDEO_ID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_preivideo", params);
                    }
                }

                if (delayTime-- > 0) {
                    sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 1000);
                } else {
                    // On the fallback path the parent is emptied and both references are dropped,
                    // while the root layout's children are left in place.
                    if (null != mPlayer && null != mPlayer.getPlayAdListener()) {
                        mPlayer.getPlayAdListener().prevideoAdFinish();//告诉系统广告结束
                    } else {
                        mParentview.removeAllViews();
                        mParentview = null;
                        mRootview = null;
                    }
                    removeMessages(MSG_AD_CONTIGUOUS);
                }
            }
        };
        countDownHandler.sendEmptyMessageDelayed(MSG_AD_CONTIGUOUS, 0);
        mCountView.setVisibility(View.VISIBLE);
        mCountView.setText("跳过: " + delayTime);
    }

    /**
     * Builds a brace-wrapped summary of the video state, duration and position, or returns null
     * when no player is given.
     */
    private String getVideoInfo(AdData.VideoPlayer player) {
        if (null != player) {
            return "{state:" + player.getVideoState() + ",duration:" + player.getDuration() + ",position:" + player.getCurrentPosition() + "}";
        }
        return null;
    }

    /**
     * Cancels any pending tick and restores the counters to their starting values, so slice
     * tracking begins again at -1. The total is computed only in init, so after this it stays 0.
     */
    public void reset() {
        if (null != countDownHandler) {
            countDownHandler.removeMessages(MSG_AD_CONTIGUOUS);
        }
        mTotalDuration = 0;
        delayTime = 0;
        mCurrentSliceIndex = -1;
    }
}
