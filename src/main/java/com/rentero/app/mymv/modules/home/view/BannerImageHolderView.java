/*
 * Fills one slide of a ConvenientBanner carousel from one of three kinds of data: a content item
 * (PersonBlockContentBean), a TTFeedAd, or a NativeUnifiedADData. createView inflates the slide
 * layout and caches its child views in fields. UpdateUI reads those fields, so it must run after
 * createView. For each kind, UpdateUI decides which of the plain image, the title area and the
 * native ad container is visible, because one holder view may be reused for different kinds of
 * data. TTFeedAd clicks and exposures are reported to Umeng analytics, while native ad events are
 * only written to the log.
 */
package com.rentero.app.mymv.modules.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselibrary.util.GlideUtils;
import com.bigkoo.convenientbanner.holder.Holder;
import com.quavolin.advertiselib.advert.AdConfig;
import com.quavolin.android.client.component.utils.EpisodeTitleUtils;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.utils.UIsUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.rentero.app.mymv.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The generic T lets one banner hold a mixed list of items and ads; data of any other type leaves
 * the slide exactly as the previous bind left it.
 */
public class BannerImageHolderView<T> implements Holder<T> {
    private static final String TAG = BannerImageHolderView.class.getSimpleName();
    private View mView;
    private Context mContext;
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;
    RelativeLayout titleLayout;
    private NativeAdContainer mContainer;

    /**
     * The context is kept because createView and the image loads use this stored context rather
     * than the one passed to them.
     */
    public BannerImageHolderView(Context context) {
        super();
        mContext = context;
    }

    @Override
    public View createView(Context context) {
        // Inflating with a null parent means the root layout params from the XML are not applied
        // here; the carousel sizes the page itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, null);
        imageView = mView.findViewById(R.id.iv_banner_img);
        titleView = mView.findViewById(R.id.channel_top_gallery_item_title);
        subTitleView = mView.findViewById(R.id.channel_top_gallery_item_subtitle);
        titleLayout = mView.findViewById(R.id.title_layout);
        mContainer = mView.findViewById(R.id.native_ad_container);
        return mView;
    }

    @Override
    public void UpdateUI(Context context, int position, T data) {
        // Content branch: it hides the native container and any ad logo left visible by an earlier
        // TTFeedAd bind on this reused view.
        if (data instanceof PersonBlockBean.PersonBlockContentBean) {
            mContainer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            mView.findViewById(R.id.ad_mask_logo).setVisibility(View.GONE);
            PersonBlockBean.PersonBlockContentBean bannerItem = (PersonBlockBean.PersonBlockContentBean) data;
            titleLayout.setVisibility(View.VISIBLE);
            // With no subtitle the title sits alone, so a 10dp bottom margin keeps it off the
            // slide's bottom edge.
            if (TextUtils.isEmpty(bannerItem.subTitle)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                layoutParams.bottomMargin =UIsUtils.dipToPx(10);
                titleView.setLayoutParams(layoutParams);
            }
            // The title, subtitle and their layout are passed together so EpisodeTitleUtils can
            // arrange them as one unit.
            EpisodeTitleUtils.setTitle(bannerItem.title, titleLayout, titleView, bannerItem.subTitle, subTitleView);
            // Loads pic1 into the banner image, passing the banner holder drawable for both
            // drawable slots and 8 as the final argument.
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, bannerItem.pic1,
                    imageView, R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder,
                    GlideUtils.LOAD_BITMAP, 8);
        } else if (data instanceof TTFeedAd) {
            final TTFeedAd ad = (TTFeedAd) data;
            // An empty image list leaves image null, so no picture is loaded.
            TTImage image = ad.getImageList().isEmpty() ? null : ad.getImageList().get(0);
            imageView.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            // TT ads never carry a subtitle (an empty one is passed below), so the title always
            // gets the same 10dp margin as a content item without a subtitle.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.bottomMargin =UIsUtils.dipToPx(10);
            titleView.setLayoutParams(layoutParams);
            if (image != null && image.isValid()) {
                GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, image.getImageUrl(),
                        imageView, R.mipmap.loading, R.mipmap.loading, GlideUtils.LOAD_BITMAP, 8);
                // The ad logo is shown only when an image is valid. Once shown, it stays visible
                // when reused for another feed ad.
                if (ad.getAdLogo() != null) {
                    final ImageView adLogo = mView.findViewById(R.id.ad_mask_logo);
                    adLogo.setVisibility(View.VISIBLE);
                    adLogo.setImageBitmap(ad.getAdLogo());
                }
            }
            // An empty subtitle is passed so that any subtitle left over from an earlier content
            // item is replaced.
            EpisodeTitleUtils.setTitle(ad.getTitle(), titleLayout, titleView, "", subTitleView);
            // The whole slide is registered as the ad container and the image as its clickable
            // view. The SDK then calls the listener when the ad is clicked or shown.
            ad.registerViewForInteraction((ViewGroup) mView, imageView, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {
                    if (ad != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("state", "click");
                        // Both events go under the Umeng event id "ad_block_h", tagged with the
                        // home focus ad position id; only "state" tells a click from an exposure.
                        map.put("adid", AdConfig.TT_HOME_FOCUS_POSID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", map);
                    }
                }

                // Creative clicks produce no analytics event; only plain clicks and shows are
                // counted.
                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {
                }

                @Override
                public void onAdShow(TTNativeAd ad) {
                    if (ad != null) {
                        Map<String, String> map = new HashMap<>();
                        map.put("state", "exposure");
                        map.put("adid", AdConfig.TT_HOME_FOCUS_POSID);
                        MobclickAgent.onEvent(BloomBaseApplication.getInstance().getTopActivity(), "ad_block_h", map);
                    }
                }
            });
        } else if (data instanceof NativeUnifiedADData) {
            // Native ads draw inside their own container, so the plain image and the title area
            // are hidden.
            mContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            NativeUnifiedADData mAdData = (NativeUnifiedADData) data;
            if (mAdData == null) {
                return;
            }
            // The layout is filled in before bindAdToView, so that the clickable view chosen below
            // is already the visible one.
            renderAdUi(mAdData);
            List<View> clickableViews = new ArrayList<>();
            // pattern types 1 and 4 use the single poster, everything else the three-image container
            if (mAdData.getAdPatternType() != 1 && mAdData.getAdPatternType() != 4) {
                clickableViews.add(mView.findViewById(R.id.native_3img_ad_container));
            } else {
                clickableViews.add(mView.findViewById(R.id.img_poster));
            }
            // Binds the ad to the container with the chosen clickable view; null is passed for the
            // layout params argument.
            mAdData.bindAdToView(mContext, mContainer, null, clickableViews);
            mAdData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    Log.d(TAG, "onADExposed: ");
                }

                @Override
                public void onADClicked() {
                    Log.d(TAG, "onADClicked:  clickUrl: ");
                }

                @Override
                public void onADError(AdError error) {
                    Log.d(TAG, "onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                }

                @Override
                public void onADStatusChanged() {
                    Log.d(TAG, "onADStatusChanged: ");
                }
            });
        }
    }

    /**
     * Switches between the single-poster layout (pattern types 1 and 4) and the three-image layout
     * (type 3), then loads images and text for the one shown. For any other pattern type nothing
     * is changed, so the previous contents stay on screen.
     */
    private void renderAdUi(NativeUnifiedADData nativeADData) {
        int patternType = nativeADData.getAdPatternType();
        if (patternType == 1 || patternType == 4) {
            mView.findViewById(R.id.native_3img_ad_container).setVisibility(View.GONE);
            mView.findViewById(R.id.img_poster).setVisibility(View.VISIBLE);
            // The poster and the small icon are loaded separately: the poster uses the banner
            // holder drawable and the icon uses the loading mipmap.
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, nativeADData.getImgUrl(),
                    (ImageView) mView.findViewById(R.id.img_poster), R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder,
                    GlideUtils.LOAD_BITMAP, 8);
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, nativeADData.getIconUrl(),
                    (ImageView) mView.findViewById(R.id.img_logo), R.mipmap.loading, R.mipmap.loading,
                    GlideUtils.LOAD_BITMAP, 8);
            ((TextView) mView.findViewById(R.id.text_title)).setText(nativeADData.getTitle());
            ((TextView) mView.findViewById(R.id.text_desc)).setText(nativeADData.getTitle());
        } else if (patternType == 3) {
            // Type 3 hides the poster and shows the three-image block, the reverse of the branch
            // above.
            mView.findViewById(R.id.native_3img_ad_container).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.img_poster).setVisibility(View.GONE);
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, nativeADData.getImgUrl(),
                    (ImageView) mView.findViewById(R.id.img_1), R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder,
                    GlideUtils.LOAD_BITMAP, 8);
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, nativeADData.getImgUrl(),
                    (ImageView) mView.findViewById(R.id.img_2), R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder,
                    GlideUtils.LOAD_BITMAP, 8);
            GlideUtils.getInstance().LoadContextRoundAndCeterCropBitmapDefault(mContext, nativeADData.getImgUrl(),
                    (ImageView) mView.findViewById(R.id.img_3), R.drawable.home_horizontal_banner_holder, R.drawable.home_horizontal_banner_holder,
                    GlideUtils.LOAD_BITMAP, 8);
            ((TextView) mView.findViewById(R.id.native_3img_title)).setText(nativeADData.getTitle());
            ((TextView) mView.findViewById(R.id.native_3img_desc)).setText(nativeADData.getTitle());
        }
    }
}
