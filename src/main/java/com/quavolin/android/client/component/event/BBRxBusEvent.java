/*
 * Groups small message classes whose public fields are set once in their constructors and then
 * read by whoever receives the message. Several carry no data, so the class alone identifies the
 * event.
 */
package com.quavolin.android.client.component.event;

import android.content.Intent;

/**
 * 应用内 RxBUS 事件通知
 */
public class BBRxBusEvent {
    
    /**
     * The int constants are the three values a show event's canShow field is meant to hold.
     */
    public interface PlayShowEvent {
        String EXTRA_FLAG = "flag";

        String ACTION_PRE_SHOW = "preShow";
        String ACTION_NEXT_SHOW = "nextShow";

        int dark = -1;
        int hide = 0;
        int show = 1;
    }

    // 切换上一页/下一页按钮 显示/隐藏
    public static class PlayPreShowEvent implements PlayShowEvent {
        /**
         * Compare with dark, hide or show, which are in scope because this class implements
         * PlayShowEvent.
         */
        public int canShow;

        public PlayPreShowEvent(int canShow) {
            this.canShow = canShow;
        }
    }

    /**
     * Unlike PlayPreShowEvent this does not implement PlayShowEvent, so its constants must be
     * qualified, as PlayShowEvent.hide.
     */
    public static class PlayNextShowEvent {
        public int canShow;

        public PlayNextShowEvent(int canShow) {
            this.canShow = canShow;
        }
    }

    //video播放器后台播放
    public static class PlayUrlInBackgroudEvent {
        public String url;
        public long sec;

        public PlayUrlInBackgroudEvent(String url, long sec) {
            this.url = url;
            this.sec = sec;
        }
    }

    public static class BackBtnClickEvent {

    }

    //返回图片点击
    public static class BackImgClickEvent {

    }

    //全屏和半屏切换
    public static class FullScreenBtnClickEvent {
        public boolean isFull;

        public FullScreenBtnClickEvent(boolean isFull) {
            this.isFull = isFull;
        }
    }

    /**
     * Carries the three arguments of an onActivityResult callback; the Intent may be null when the
     * finished activity returned no data.
     */
    public static class OnActivityResultEvent {
        public int requestCode;
        public int resultCode;
        public Intent intent;

        public OnActivityResultEvent(int requestCode, int resultCode, Intent intent) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.intent = intent;
        }
    }
}
