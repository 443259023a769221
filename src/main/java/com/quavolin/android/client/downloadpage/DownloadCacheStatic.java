/*
 * When the class is initialised, registers a message-bus handler that opens the download cache
 * dialog. Messages that fail checkMessageValidity for an OnDownloadDialogListener are dropped. The
 * handler always returns null, so the sender gets no response.
 */
package com.quavolin.android.client.downloadpage;

import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.android.client.component.listener.OnDownloadDialogListener;
import com.quavolin.android.client.downloadpage.dlg.DownloadCacheDialog;
import com.quavolin.core.messagebus.StaticInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;

public class DownloadCacheStatic implements StaticInterface {

    static {
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_DOWNLOAD_CACHE_DIALOG_SHOW, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                if (!BBMessage.checkMessageValidity(msg, OnDownloadDialogListener.class)) {
                    return null;
                }
                // The listener is passed to the dialog together with the message's context.
                OnDownloadDialogListener listener = (OnDownloadDialogListener) msg.getData();
                DownloadCacheDialog dialog = new DownloadCacheDialog(msg.getContext(), listener);
                dialog.showDialog();
                return null;
            }
        }));
    }
}
