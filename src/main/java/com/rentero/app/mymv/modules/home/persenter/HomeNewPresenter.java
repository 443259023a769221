/*
 * Handles clicks on home-page banner items. A click on a PersonBlockContentBean follows its jump
 * target, which is an in-app web page, an external VIEW intent or a mini program. When no jump is
 * set, it instead builds an AlbumInfo and requests the play activity through the global message
 * bus. Both bean paths record a MobclickAgent event; other data types are ignored apart from a
 * TTFeedAd branch.
 */
package com.rentero.app.mymv.modules.home.persenter;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.baselibrary.base.BasePresenter;
import com.android.baselibrary.base.BaseView;
import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.ActivityUtils;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.StringUtils;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.mm.appmodule.feed.bean.PersonBlockBean;
import com.rentero.app.mymv.modules.home.view.HomeNewView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeNewPresenter extends BasePresenter {

    private HomeNewView mHomeView;

    /**
     * Used to start activities and to send the jump event; when it is null, onBannerClick does
     * nothing.
     */
    private Context mContext;

    public HomeNewPresenter(Context context) {
        super();
        mContext = context;
    }


    /**
     * 轮播图点击回调
     */
    public void onBannerClick(Object data) {
        if (data == null || mContext == null) {
            return;
        }

        if (data instanceof PersonBlockBean.PersonBlockContentBean) {
            PersonBlockBean.PersonBlockContentBean categoryItemBean = (PersonBlockBean.PersonBlockContentBean) data;
            // A jump needs both jump_type and jump_url to be non-blank; otherwise the item is
            // treated as a video to play. A jump_type other than 2, 3 or 4 navigates nowhere but
            // still sends the jump event.
            if (!StringUtils.isBlank(categoryItemBean.jump_type) && !StringUtils.isBlank(categoryItemBean.jump_url)) {
                // Type 2 opens the URL inside the app in WebViewActivity, passing the loadType and
                // jumpType extras along with it.
                if (categoryItemBean.jump_type.contentEquals("2")) {
                    Intent intent = new Intent();
                    intent.putExtra("url", categoryItemBean.jump_url);
                    intent.putExtra("loadType", "推广");
                    intent.putExtra("jumpType", 1);
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                } else if (categoryItemBean.jump_type.contentEquals("3")) {
                    Uri uri = Uri.parse(categoryItemBean.jump_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Type 3 hands the URL to any app that can view it. If none exists, the
                    // exception is printed and only the event follows.
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (categoryItemBean.jump_type.contentEquals("4")) {
                    ActivityUtils.jumpToMiniProgramWithUrl(categoryItemBean.jump_url);
                }
                Map<String, String> map = new HashMap<>();
                map.put("jump_type", categoryItemBean.jump_type);
                map.put("jump_url", categoryItemBean.jump_url);
                MobclickAgent.onEvent(mContext, "jump_content_global", map);
            } else {
                //跳转
                AlbumInfo albumInfo = new AlbumInfo();
                // pid is copied into both pid and closurePid, and source is converted to an int
                // with BaseTypeUtils.stoi.
                albumInfo.pid = categoryItemBean.pid;
                albumInfo.closurePid = categoryItemBean.pid;
                albumInfo.source = BaseTypeUtils.stoi(categoryItemBean.source);
                albumInfo.categoryEn = categoryItemBean.categoryEn;
                albumInfo.areaEn = categoryItemBean.areaEn;
                albumInfo.collectionId = categoryItemBean.collection_id;

                Map<String, String> map = new HashMap<>();
                map.put("page_from","home_focus_view");
                map.put("video_title", albumInfo.title);
                map.put("page_category", albumInfo.categoryEn);
                // This event is sent with the application context rather than mContext.
                MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "poster_click_global_event", map);
                // Navigation happens by dispatching MSG_ACTION_GO_ACTIVITY with a play config
                // built from albumInfo, rather than by starting an activity here.
                GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(albumInfo)));

            }
        } else if (data instanceof TTFeedAd) {
            //tt广告点击回调
        }
    }


    @Override
    protected BaseView getView() {
        return null;
    }
}
