/*
 * Prepares the main screen's launch intent: each create method writes a tag or a "LaunchMode" code
 * with its parameters, and most then call setFlags. setFlags records whether the launch came from
 * a push and adds CLEAR_TOP and SINGLE_TOP. The nested classes are plain payload holders with
 * public fields and no behaviour.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavolin.core.bean.HomeMetaData;
import com.quavolin.core.messagebus.config.BBIntentConfig;

public class MainActivityConfig extends BBIntentConfig {
    public static final String CHILD_LIVE_ID = "childLiveId";
    /**
     * LaunchMode for launch signal
     */
    public static final int LAUNCH_TO_PLAY_INTENT = 1;
    /**
     * Launch codes are written under the "LaunchMode" key; the values are distinct but sparse (1,
     * 16 to 25, 32).
     */
    public static final int LAUNCH_TO_PLAY = 16;
    public static final int LAUNCH_TO_TOPIC_PLAY = 18;
    public static final int LAUNCH_TO_LIVE = 17;
    public static final int LAUNCH_TO_LIVE_PUSH = 19;
    public static final int LAUNCH_TO_LIVE_CHANNEL = 20;
    public static final int LAUNCH_TO_WB_VIEW = 21;
    public static final int LAUNCH_TO_HOT = 22;
    public static final int LAUNCH_TO_JUMP_VER1 = 23;
    public static final int LAUNCH_TO_JUMP_VER2 = 24;
    public static final int LAUNCH_TO_SPORT_GAME = 25;
    public static final int LAUNCH_TO_DETAIL_BOOK = 32;


    public static final String TAG = "tag";

    public static final String IS_FACEBOOK_INTO_HOMEPAGE = "isFacebookIntoHomePage";

    public MainActivityConfig(Context context) {
        super(context);
    }

    /**
     * Stores the flag as the string "true", not a boolean, so it must be read with getStringExtra.
     */
    public MainActivityConfig fromFaceBook(){
        getIntent().putExtra(IS_FACEBOOK_INTO_HOMEPAGE, "true");
        return this;
    }

    public MainActivityConfig create(String tag, String childLiveId) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra(TAG, tag);
        activityIntent.putExtra(CHILD_LIVE_ID, childLiveId);
        return this;
    }

    /**
     * setFlags on the intent replaces every existing flag with NEW_TASK alone, and setIntentFlag
     * marks it START_ACTIVITY_FOR_RESULT.
     */
    public MainActivityConfig createForTab(String tag) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra(TAG, tag);
        activityIntent.putExtra("from_M", true);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setIntentFlag(IntentFlag.START_ACTIVITY_FOR_RESULT);
        return this;
    }

    public MainActivityConfig createForHome() {
        getIntent().putExtra(TAG, "HomeFragment");
        return this;
    }

    /**
     * The bundle is added after the fixed extras, so a same-named key in it overrides toHomePage,
     * forceLaunch or forcemsg; isPush is passed as false.
     */
    public MainActivityConfig createForForceLaunch(String forcemsg, Bundle bundle) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("toHomePage", true);
        activityIntent.putExtra("forceLaunch", true); // 强制启动
        activityIntent.putExtra("forcemsg", forcemsg);
        activityIntent.putExtras(bundle);
        return setFlags(false);
    }

    public MainActivityConfig createForPush() {
        getIntent().putExtra("toHomePage", true);
        return setFlags(true);
    }

    /**
     * vid is stored as an int here, while createForPlay stores aid and vid as longs, so readers
     * must use the matching getter.
     */
    public MainActivityConfig createForHot(String pageId, int vid, boolean isPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("LaunchMode", LAUNCH_TO_HOT);
        activityIntent.putExtra("pageId", pageId);
        activityIntent.putExtra("vid", vid);
        return setFlags(isPush);
    }

    public MainActivityConfig createForPlay(long aid, long vid, boolean isPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("LaunchMode", LAUNCH_TO_PLAY);
        activityIntent.putExtra("aid", aid);
        activityIntent.putExtra("vid", vid);
        return setFlags(isPush);
    }

    /**
     * Copies all extras of argIntent after LaunchMode is set, so an argIntent carrying its own
     * "LaunchMode" replaces LAUNCH_TO_PLAY_INTENT.
     */
    public MainActivityConfig createForIntentPlay(Intent argIntent, boolean isPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("LaunchMode", LAUNCH_TO_PLAY_INTENT);
        activityIntent.putExtras(argIntent);
        return setFlags(isPush);
    }

    public MainActivityConfig createForWebView(String url, boolean isPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("LaunchMode", LAUNCH_TO_WB_VIEW);
        activityIntent.putExtra("url", url);
        return setFlags(isPush);
    }

    /**
     * addFlags keeps flags set earlier; a second call only overwrites fromPush.
     */
    public MainActivityConfig setFlags(boolean isPush) {
        Intent activityIntent = getIntent();
        activityIntent.putExtra("fromPush", isPush);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return this;
    }


    public static class GoToChannelByCid {
        public String cid;
        public String pageid;
        public String blockName;
        public int from;

        /**
         * The constructor takes from before blockName, which is not the field order.
         */
        public GoToChannelByCid(String cid, String pageid, int from, String blockName) {
            this.cid = cid;
            this.pageid = pageid;
            this.from = from;
            this.blockName = blockName;
        }
    }


    public static class ShowVipGuide {
        public HomeMetaData homeMetaData;
        public boolean isHidden;

        public ShowVipGuide(HomeMetaData homeMetaData, boolean isHidden) {
            this.homeMetaData = homeMetaData;
            this.isHidden = isHidden;
        }
    }

}
