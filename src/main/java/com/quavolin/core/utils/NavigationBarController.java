/*
 * Keeps the navigation bar hidden in landscape on devices the application reports as having one.
 * fireLandscapeSystemUIListener installs a visibility listener on the activity's decor view; when
 * the bar appears in landscape it notifies the SystemUIListener and starts a 3000 ms timer that
 * posts the action string on RxBus. A single RxBus subscription receives that action and, if still
 * landscape, hides or shows the bar according to isFitHideCondition. resetAndRemoveListener undoes
 * all of it: it restores plain stable layout, cancels both subscriptions and detaches the
 * visibility listener.
 */
package com.quavolin.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quavolin.core.BloomBaseApplication;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NavigationBarController {

    private static final String TAG = "NavigationBarController";

    /**
     * 系统UI 自动隐藏时间
     */
    private static final int SYSTEM_UI_HIDE_DURATION = 3000;

    /**
     * Values meant for the action argument; the RxBus subscriber reacts only to an event equal to
     * the action it was registered with.
     */
    public static final String RX_BUS_LIVE_HOME_ACTION_UPDATE_SYSTEM_UI = "rx_bus_live_home_action_update_system_ui";
    public static final String RX_BUS_LIVE_LIVE_ACTION_UPDATE_SYSTEM_UI = "rx_bus_live_live_action_update_system_ui";
    public static final String RX_BUS_ALBUM_ACTION_UPDATE_SYSTEM_UI = "rx_bus_album_action_update_system_ui";

    /**
     * The decor view can only be reached when this is an Activity; any other context makes every
     * UI call a no-op.
     */
    private Context mContext;
    /**
     * Pending delayed hide request; replaced each time the bar reappears so only the latest
     * countdown fires.
     */
    private Subscription timerSubscription;
    /**
     * At most one live subscription per controller; its listener and action stay fixed until it is
     * unsubscribed.
     */
    private Subscription rxBusSubscription;

    /**
     * show, hide and changeHalf are called from the visibility listener; isFitHideCondition is
     * asked when the delayed action arrives and picks hide or show.
     */
    public interface SystemUIListener {
        void show();

        void hide();

        void changeHalf();

        boolean isFitHideCondition();
    }

    public NavigationBarController(Context context) {
        mContext = context;
    }

    /**
     * HIDE_NAVIGATION with IMMERSIVE_STICKY lets a swipe reveal the bar temporarily, and the
     * layout flags keep content laid out as if the bar were absent so it does not jump.
     */
    private void hideSystemUI() {
        View decorView = getDecorView();
        if (decorView != null) {
            LogInfo.log(TAG, "request hideSystemUI");
            int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * Same flags minus HIDE_NAVIGATION: the bar becomes visible while the content layout stays
     * unchanged.
     */
    private void showSystemUI() {
        View decorView = getDecorView();
        if (decorView != null) {
            LogInfo.log(TAG, "request showSystemUI");
            int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * Keeps only LAYOUT_STABLE, dropping the hide-navigation layout and immersive mode.
     */
    private void resetSystemUI() {
        View decorView = getDecorView();
        if (decorView != null) {
            LogInfo.log(TAG, "request resetSystemUI");
            int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiFlag);
        }
    }

    /**
     * A view holds one visibility listener, so calling this again replaces the previous one.
     */
    public void fireLandscapeSystemUIListener(final String action, final SystemUIListener listener) {
        if(!BloomBaseApplication.getInstance().hasNavigationBar()){
            return;
        }
        LogInfo.log(TAG, "**** 点火 NavigationBar 监听 *****");
        View decorView = getDecorView();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Outside landscape every visibility change is reported as changeHalf,
                    // whatever the flags are.
                    if (UIsUtils.isLandscape()) {
                        // SYSTEM_UI_FLAG_VISIBLE is zero, so any set flag, such as
                        // HIDE_NAVIGATION, is treated as hidden.
                        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                            LogInfo.log(TAG, "--------  系统UI显示");
                            listener.show();

                            // Cancelling restarts the countdown: bar shown at 0 ms and again at
                            // 2000 ms gives one hide request at 5000 ms, not two.
                            if (timerSubscription != null) {
                                timerSubscription.unsubscribe();
                            }
                            timerSubscription = Observable.timer(SYSTEM_UI_HIDE_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    RxBus.getInstance().send(action);
                                }
                            });
                        } else {
                            LogInfo.log(TAG, "系统UI隐藏  -----------");
                            listener.hide();
                        }
                    } else {
                        LogInfo.log(TAG, "已切换到半屏");
                        listener.changeHalf();
                    }
                }
            });

            // Runs only when a decor view exists, so the listener and the subscription are
            // installed together or not at all.
            registerRxBus(listener, action);
        }
    }

    /**
     * Returns early while a subscription is active, so a later call with another listener or
     * action keeps the first ones.
     */
    private void registerRxBus(final SystemUIListener listener, final String action) {
        if (rxBusSubscription != null && !rxBusSubscription.isUnsubscribed()) {
            return;
        }

        rxBusSubscription = RxBus.getInstance().toObserverable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (action.equals(o)) {
                                    LogInfo.log(TAG, "RX接受消息: " + o.toString());
                                    // Checked again at delivery because the message arrives up to
                                    // 3000 ms after it was scheduled.
                                    if(!BloomBaseApplication.getInstance().hasNavigationBar()){
                                        return;
                                    }
                                    if (UIsUtils.isLandscape()) {
                                        if (listener.isFitHideCondition()) {
                                            hideSystemUI();
                                        } else {
                                            showSystemUI();
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogInfo.log(TAG, "Rxbus Error : " + throwable.toString());
                            }
                        }
                );

        // Posts the action right after subscribing, routing the first hide or show decision
        // through the subscriber above.
        RxBus.getInstance().send(action);

    }

    /**
     * Flags are reset before the timer is cancelled and the listener removed; once unsubscribed, a
     * later registerRxBus passes its active check and subscribes anew.
     */
    public void resetAndRemoveListener() {
        if(!BloomBaseApplication.getInstance().hasNavigationBar()){
            return;
        }
        LogInfo.log(TAG, "---- 移除NavigationBar 监听 -----");
        resetSystemUI();
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (rxBusSubscription != null) {
            rxBusSubscription.unsubscribe();
        }

        View decorView = getDecorView();
        if (decorView != null) {
            decorView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    /**
     * Returns null for a non-Activity context or an activity without a window; callers skip their
     * work then.
     */
    private View getDecorView() {
        View decorView = null;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.getWindow() == null) {
                return null;
            }
            decorView = ((Activity) mContext).getWindow().getDecorView();
        }
        return decorView;
    }


}
