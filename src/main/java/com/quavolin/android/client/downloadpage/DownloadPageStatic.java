/*
 * When the class is initialised, registers three message-bus handlers. The first opens the
 * half-screen download page from playback, the second opens one album's download detail, and the
 * third opens the list of downloads in progress. Each handler returns null, so no response is sent
 * back to the caller.
 */
package com.quavolin.android.client.downloadpage;

import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.android.client.component.messagemodel.DownloadPageLaunchConfig;
import com.quavolin.android.client.downloadpage.album.MyDownloadPageAdapter;
import com.quavolin.android.client.downloadpage.my.DownloadDetailActivity;
import com.quavolin.android.download.bean.DownloadAlbum;
import com.quavolin.android.download.util.DownloadUtil;
import com.quavolin.core.messagebus.StaticInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;

public class DownloadPageStatic implements StaticInterface {
    static {
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.STATIC_MSG_ALBUM_LAUNCH_TO_DOWNLOAD_PAGE, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                if (!BBMessage.checkMessageValidity(msg, DownloadPageLaunchConfig.LaunchToDownloadPage.class)) {
                    return null;
                }
                DownloadPageLaunchConfig.LaunchToDownloadPage data = (DownloadPageLaunchConfig.LaunchToDownloadPage) msg.getData();
                // The adapter factory may return null, in which case the message is ignored.
                MyDownloadPageAdapter listener = MyDownloadPageAdapter.createHalfScreenDownloadPageAdapter(data.activity);
                if (listener != null) {
                    listener.launchDownloadPageFromPlay(data.view);
                }
                return null;
            }

        }));

        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_GOTO_SUB_DOWNLOAD_PAGE, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                // Messages that are null, have no context, or fail validation as a DownloadAlbum
                // are dropped before the album fields are read.
                if (null == msg) {
                    return null;
                }
                if (null == msg.getContext()) {
                    return null;
                }
                if (!BBMessage.checkMessageValidity(msg, DownloadAlbum.class)) {
                    return null;
                }
                DownloadAlbum album = (DownloadAlbum) msg.getData();

                // Records the album's video count and state through saveException before the
                // detail screen is launched.
                DownloadUtil.saveException(" download video click albumVideoNum  " + album.albumVideoNum + " isVideoNormal : " + album.isVideoNormal);
                // closurePid is turned into a String by concatenating it with an empty string.
                DownloadDetailActivity.launch2AlbumDetail(msg.getContext(), album.collectionId, album.closurePid + "", album.albumTitle,
                        -1, album.categoryEn);

                return null;
            }
        }));

        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_GOTO_SUB_DOWNLOADING_PAGE, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                // Only a null message is rejected here; the context is passed straight through to
                // the launch.
                if (null == msg) {
                    return null;
                }
                DownloadUtil.saveException(" download video click  go to downloading  ");
                DownloadDetailActivity.launch2DownloadingDetail(msg.getContext());
                return null;
            }
        }));

    }

}
