/*
 * Checks a request to add a video download, records it, and picks a storage location before
 * running a caller-supplied action. The protected startDownload rejects the request if the 3G
 * check fails, the video is null or the episode is already in the database. It then builds a
 * DownloadVideo record into the single static sAddDownloadBean, overwriting the previous request.
 * The private startDownload checks the network and the download path, then compares free space on
 * the current store against a 100 MB minimum. When the current store is short, a dialog offers to
 * switch stores; confirming sets the path and then runs the action. The caller's runnable runs
 * only when a store with enough space is current or has just been chosen.
 */
package com.quavolin.android.download.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.quavolin.android.client.component.utils.AlbumStreamSupporter;
import com.quavolin.android.download.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.util.L;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.TimestampBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.DialogUtil;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.StoreUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.UIsUtils;
import com.quavolin.core.utils.VideoStreamHandler;

/**
 * 开始下载的处理类
 */
public class AddDownloadHandler {

    private static final String TAG = AddDownloadHandler.class.getSimpleName();
    /**
     * Application context, used to load the dialog strings so those lookups do not go through the
     * passed Activity.
     */
    private static Context sContext = BloomBaseApplication.getInstance();
    /**
     * Holds only the most recent request; each call of the protected startDownload replaces all
     * three fields.
     */
    protected static AddDownloadBean sAddDownloadBean;

    static {
        sAddDownloadBean = new AddDownloadBean();
    }

    /**
     * Requires data to be non-null, because its collectionId and title are read without a check. A
     * failed 3G check or an episode already in the database returns with no toast. A null
     * videoBean shows a failure toast.
     */
    protected static void startDownload(Activity activity, AlbumInfo data, VideoBean videoBean, boolean isShowToast, boolean isFull, int stream, boolean isSingle, final Runnable relativeRunnable) {
        if (!BloomVideoUtils.canDownload3g(activity)) {
            return;
        }
        if (null == videoBean) {
            UIsUtils.showToast(R.string.add_download_failed);
            return;
        }
        // Duplicates are matched on the collection id, turned into a string, together with the
        // episode.
        boolean isExit = DownloadManager.isHasDownloadInDB(String.valueOf(videoBean.collectionid), videoBean.episode);
        if (isExit) {
            return;
        }
        // For a single download, the stream argument is replaced by the saved download-stream
        // preference, and isSingle is cleared before it reaches VideoStreamHandler.
        if (isSingle) {
            stream = PreferencesManager.getInstance().getCurrentDownloadStream();
            Log.v("startDownLoad", "stream>> : " + stream);
            isSingle = false;
        }

        // The handler is constructed only for what its constructor does; the instance is not kept.
        new VideoStreamHandler(stream, isSingle);
        DownloadVideo dbBean = DownloadVideo.createNewDownloadVideo(data, videoBean);
        // Multiplying by 1L makes the product a long, so the id is the collection id, an
        // underscore and the server time. For example, collection 42 at server time 1700 gives
        // "42_1700".
        dbBean.sessionId = data.collectionId + "_" + TimestampBean.getTm().getCurServerTime() * 1L;
        dbBean.videoSource = BaseTypeUtils.stoi(videoBean.source);
        sAddDownloadBean.mIsFullScreen = isFull;
        sAddDownloadBean.mIsShowToast = isShowToast;
        sAddDownloadBean.mDownloadVideo = dbBean;
        dbBean.mDownloadAlbum.albumTitle = data.title;
        dbBean.mDownloadAlbum.picUrl = data.getCoverUrl();
        dbBean.picUrl = data.getCoverUrl();
        dbBean.name = videoBean.title;        //title 应该是改为name
        // The stream level comes from the play-level preference, not from the stream value
        // resolved above.
        dbBean.steamLevel = AlbumStreamSupporter.getStreamParms(PreferencesManager.getInstance().getPlayLevel());
         // The storage checks run after the record is stored in the shared bean, so the bean
         // already describes this request whatever happens next.
         startDownload(activity, sAddDownloadBean, relativeRunnable);
    }

    /**
     * Used when the phone store is current but too small. If an SD store exists with at least 100
     * MB free, the user is offered a switch; otherwise a no-space tip is shown.
     * sdCardStoreDeviceInfo must be non-null whenever an SD store exists.
     */
    private static void trySdCardStore(final Activity activity, final DownloadVideo mDownloadDBBean, final Runnable downloadRun, StoreManager.StoreDeviceInfo sdCardStoreDeviceInfo) {
        if (StoreManager.isHasSdCardStore()) {
            if (isSpanceCanDownload(sdCardStoreDeviceInfo.mAvailable)) {
                showChangeSdcardDialog(activity, downloadRun, sdCardStoreDeviceInfo);
            } else {
                showNotSpaceDialog(activity, mDownloadDBBean);
            }
        } else {
            showTipDialog(activity, true);
        }
    }

    /**
     * A true argument to showTipDialog selects the general no-space text, and a false argument
     * selects the SD-card no-space text. Which one is shown depends only on whether a phone store
     * exists.
     */
    private static void showNotSpaceDialog(Activity activity, DownloadVideo dbBean) {
        if (StoreManager.isHasPhoneStore()) {
            showTipDialog(activity, true);
        } else {
            showTipDialog(activity, false);
        }
    }

    /**
     * Both branches show a single-button dialog whose button only dismisses it, so no download
     * starts from here.
     */
    private static void showTipDialog(Activity activity, boolean isNoSpace) {
        if (isNoSpace) {
            DialogUtil.call(activity, R.string.tip_download_no_space_dialog, R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, false);
        } else {
            DialogUtil.call(activity, R.string.tip_download_sdcard_no_space_dialog, R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, false);
        }
    }

    /**
     * The message embeds the SD card's free space as formatted by getGBNumber.
     */
    private static void showChangeSdcardDialog(final Activity activity, final Runnable runnable, final StoreManager.StoreDeviceInfo sdCardStoreDeviceInfo) {
        String message = activity.getResources().getString(R.string.tip_download_change_path_sdcard_content, BloomVideoUtils.getGBNumber(sdCardStoreDeviceInfo.mAvailable, 1));

        DialogUtil.showDialog(activity, sContext.getString(R.string.tip_download_mem_no_space_title), message
                , sContext.getString(R.string.cancel_download), sContext.getString(R.string.download_to_SDCard)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is switched to the SD card with the flag false before the
                        // runnable runs, so the action runs after the switch. The success toast
                        // follows afterwards. Cancel only dismisses the dialog.
                        dialog.dismiss();
                        StoreManager.setDownloadPath(sdCardStoreDeviceInfo.mPath, false);
                        if (null != runnable) {
                            runnable.run();
                        }
                        UIsUtils.showToast(R.string.toast_download_add_success_sdcard_path);
                    }
                });
    }

    /**
     * Only mBean.mDownloadVideo is read. The network and download-path checks run first and each
     * stops with a toast on failure. After that the branch depends on which store is current and
     * whether it has 100 MB free.
     */
    private static void startDownload(final Activity activity, AddDownloadBean mBean, final Runnable relativeRunnable) {

        if (!checkNetWork()) {
            return;
        }
        if (!isDefaultPathExist()) {
            return;
        }
        boolean isCurrentPhone = StoreManager.isCurrentPhoneStore();
        final StoreManager.StoreDeviceInfo phoneStoreDeviceInfo = StoreManager.getPhoneStoreDeviceInfo();
        final StoreManager.StoreDeviceInfo sdCardStoreDeviceInfo = StoreManager.getSdCardStoreDeviceInfo();
        // When the phone store is current and has room, the action runs at once with no dialog.
        // For example, 200 MB free passes the check.
        if (isCurrentPhone) {
            if (isSpanceCanDownload(phoneStoreDeviceInfo.mAvailable)) {
                if (null != relativeRunnable) {
                    relativeRunnable.run();
                }
            } else {
                // The wrapper only null-checks relativeRunnable, so with a null action, confirming
                // the dialog still switches the path and shows the toast.
                trySdCardStore(activity, mBean.mDownloadVideo, new Runnable() {
                    @Override
                    public void run() {
                        if (null != relativeRunnable) {
                            relativeRunnable.run();
                        }
                    }
                }, sdCardStoreDeviceInfo);
            }
        } else {
            // An SD store is current but has no device info or path, so the phone-storage fallback
            // is tried.
            if (null == sdCardStoreDeviceInfo || TextUtils.isEmpty(sdCardStoreDeviceInfo.mPath)) {
                //外置目录为空，直接跑内置逻辑
                tryInnerStore(activity, mBean.mDownloadVideo, new Runnable() {
                    @Override
                    public void run() {
                        if (null != relativeRunnable) {
                            relativeRunnable.run();
                        }
                    }
                }, phoneStoreDeviceInfo);
            } else {
                if (isSpanceCanDownload(sdCardStoreDeviceInfo.mAvailable)) {
                    if (null != relativeRunnable) {
                        relativeRunnable.run();
                    }
                } else {
                    // The SD card is mounted but has less than 100 MB free, so moving to the phone
                    // store is offered. If it is not mounted, the SD-card no-space tip is shown.
                    if (StoreManager.isSdCardMount(sdCardStoreDeviceInfo.mPath)) {
                        tryInnerStoreWhenSdCardFull(activity, mBean.mDownloadVideo, new Runnable() {
                            @Override
                            public void run() {
                                if (null != relativeRunnable) {
                                    relativeRunnable.run();
                                }
                            }
                        }, phoneStoreDeviceInfo);
                    } else {
                        //外置没有插入，空间也不够
                        showTipDialog(activity, false);
                    }
                }
            }
        }
    }

    /**
     * Offers to move to phone storage when that store has at least 100 MB free; otherwise it falls
     * back to the no-space tips.
     */
    private static void tryInnerStoreWhenSdCardFull(final Activity activity, final DownloadVideo mDownloadDBBean, final Runnable downloadRun, StoreManager.StoreDeviceInfo phoneStoreDeviceInfo) {
        if (isSpanceCanDownload(phoneStoreDeviceInfo.mAvailable)) {
            showChangeInnterDialog(activity, downloadRun, R.string.tip_download_sdcard_no_space_title, phoneStoreDeviceInfo);
        } else {
            showNotSpaceDialog(activity, mDownloadDBBean);
        }
    }

    /**
     * The title comes from msgResId: the SD-full title when the card is full, or the eject text
     * when the SD path is missing. Confirming switches the path to phone storage with the flag
     * true, then runs the action and shows a toast.
     */
    private static void showChangeInnterDialog(final Activity activity, final Runnable runnable, int msgResId, final StoreManager.StoreDeviceInfo phoneStoreDeviceInfo) {
        String message = activity.getResources().getString(R.string.tip_download_change_path_mem_content, BloomVideoUtils.getGBNumber(phoneStoreDeviceInfo.mAvailable, 1));

        String title = activity.getResources().getString(msgResId);
        DialogUtil.showDialog(activity, title, message
                , sContext.getString(R.string.cancel_download), sContext.getString(R.string.download_to_mem)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); //切换默认路径
                        StoreManager.setDownloadPath(phoneStoreDeviceInfo.mPath, true);
                        if (null != runnable) {
                            runnable.run();
                        }
                        UIsUtils.showToast(R.string.toast_download_add_success_mem_path);
                    }
                });
    }

    /**
     * Unlike the SD-full path, this stops with a toast when StoreUtils reports no SD card. When
     * phone space is too low it shows a toast instead of a dialog.
     */
    private static void tryInnerStore(final Activity activity, final DownloadVideo mDownloadDBBean, final Runnable downloadRun, StoreManager.StoreDeviceInfo phoneStoreDeviceInfo) {
        //外置为空，直接跑内置空间的逻辑
        boolean isSdcardAva = checkSdcardEnabled();
        if (!isSdcardAva) {
            return;
        }
        if (isSpanceCanDownload(phoneStoreDeviceInfo.mAvailable)) {
            showChangeInnterDialog(activity, downloadRun, R.string.download_sdcard_eject, phoneStoreDeviceInfo);
        } else {
            UIsUtils.showToast(R.string.toast_sdcard_check);
        }
    }

    /**
     * Shows the SD-card check toast and returns false when StoreUtils reports no available card.
     */
    private static boolean checkSdcardEnabled() {
        if (!StoreUtils.isSdcardAvailable()) {
            UIsUtils.showToast(R.string.toast_sdcard_check);
            return false;
        }
        return true;
    }

    /**
     * Shows the no-network toast and returns false, so startDownload stops before any storage is
     * examined.
     */
    private static boolean checkNetWork() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UIsUtils.showToast(R.string.net_no);
            return false;
        }
        return true;
    }

    /**
     * A null or empty path from StoreManager counts as missing, and a "no storage device" toast is
     * shown.
     */
    private static boolean isDefaultPathExist() {
        String defaultPath = StoreManager.getDownloadPath();
        L.v(TAG, "isDefaultPathExist defaultPath : " + defaultPath);
        if (TextUtils.isEmpty(defaultPath)) {
            UIsUtils.showToast(R.string.not_found_storage_devices);
            return false;
        }
        return true;
    }

    /**
     * Prefers the tip text registered for tipFlag, and falls back to the given value when that
     * lookup is empty.
     */
    private static void showToastTip(String tipFlag, String value) {
        String msg = TipUtils.getTipMessage(tipFlag);
        if (!TextUtils.isEmpty(msg)) {
            UIsUtils.showToast(msg);
        } else {
            UIsUtils.showToast(value);
        }
    }

    // 至少需要 100MB 可用空间
    private static boolean isSpanceCanDownload(long availableSize) {
        // 104857600 is 100 × 1024 × 1024 bytes, and the test is inclusive. Exactly 104857600 bytes
        // passes, while 104857599 bytes fails.
        return availableSize >= 104857600L;
    }

    /**
     * Mutable holder for the pending video record and its display flags, filled in by
     * startDownload.
     */
    public static class AddDownloadBean {
        public DownloadVideo mDownloadVideo;
        public boolean mIsFullScreen;
        public boolean mIsShowToast;
    }
}
