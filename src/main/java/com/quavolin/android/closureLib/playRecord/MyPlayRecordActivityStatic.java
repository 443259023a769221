/*
 * Static initializer that connects play-record features to the app when the class is loaded: it
 * registers MyPlayRecordActivity under its config class and adds four message-bus tasks. The
 * submit and save-list tasks check the payload type, write to the database through
 * PlayRecordFunction, and return no response. The get task looks up a stored record by collection
 * id or pid and returns it in a response message. The sync task returns a new FetchPlayRecodFlow,
 * which fetches nothing until the receiver calls fetchPlayRecod on it.
 */
package com.quavolin.android.closureLib.playRecord;

import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.android.client.component.config.MyPlayRecordActivityConfig;
import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.quavolin.android.client.playrecord.MyPlayRecordActivity;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.bean.PlayRecordList;
import com.quavolin.core.messagebus.StaticInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.core.utils.LogInfo;

public class MyPlayRecordActivityStatic implements StaticInterface {

    static {
        BloomBaseApplication.getInstance().registerActivity(MyPlayRecordActivityConfig.class, MyPlayRecordActivity.class);

        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_PLAY_RECORD_SUBMIT_TRACE, new BBMessageTask.TaskRunnable() {

            @Override
            public BBResponseMessage run(BBMessage requestMessage) {
                LogInfo.log("playrecord", "update");
                // Messages whose data is not a PlayRecord are ignored; the record is saved with
                // the application context, not with a caller's context.
                if (BBMessage.checkMessageValidity(requestMessage, PlayRecord.class)) {
                    PlayRecord data = (PlayRecord) requestMessage.getData();
                    PlayRecordFunction.submitPlayTrace(BloomBaseApplication.getInstance(), data);
                }
                // no return value
                return null;
            }
        }));

        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_PLAY_RECORD_GET_TRACE, new BBMessageTask.TaskRunnable() {

            @Override
            public BBResponseMessage run(BBMessage requestMessage) {
                // An invalid request yields no response at all rather than a response holding null
                // data.
                if (!BBMessage.checkMessageValidity(requestMessage, PlayRecordConfig.PlayRecordFetch.class)) {
                    return null;
                }
                PlayRecordConfig.PlayRecordFetch fetch = (PlayRecordConfig.PlayRecordFetch) requestMessage.getData();
                // getPoint may first resolve the collection id from pid, and whatever it returns
                // is wrapped unchanged.
                PlayRecord recordWrapper = PlayRecordFunction.getPoint(fetch.collectionId, fetch.pid, fetch.isDownload);
                return new BBResponseMessage(BBMessageIds.MSG_PLAY_RECORD_GET_TRACE, recordWrapper);
            }
        }));

        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_PLAY_RECORD_SAVE_LIST, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage requestMessage) {
                // Only a PlayRecordList payload is saved; any other payload is skipped without a
                // response.
                if (BBMessage.checkMessageValidity(requestMessage, PlayRecordList.class)) {
                    PlayRecordFunction.savePlayRecord((PlayRecordList) requestMessage.getData());
                }
                return null;
            }
        }));
        //从网络加载播放记录
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_PLAY_RECORD_SYN_STATE, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage requestMessage) {
                // The request message is not read; each call returns a fresh flow, so the receiver
                // owns it and should call onDestroy to cancel its request.
                final FetchPlayRecodFlow fetchPlayRecodFlow=new FetchPlayRecodFlow();
                return new BBResponseMessage(208, fetchPlayRecodFlow);
            }
        }));
    }
}
