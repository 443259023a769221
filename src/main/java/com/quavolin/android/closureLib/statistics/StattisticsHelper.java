/*
 * Builds analytics event maps from a ClosurePlayFlow's fields (vid, pid, uuid, source, title) and
 * sends them through MobclickAgent.onEvent. Launch and init reports are handed to
 * ThreadManager.startRun, and the launch step fills in the uuid and resets the play info's timing
 * flags. The play, error and buffer reporters read that same uuid from flow.mPlayInfo. Error codes
 * for an exit are built separately by prefixing the exit action according to the flow's current
 * stage.
 */
package com.quavolin.android.closureLib.statistics;

import android.text.TextUtils;

import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.flow.model.ClosurePlayInfo;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.GSMInfo;
import com.quavolin.core.network.volley.ThreadManager;
import com.quavolin.core.statistic.StatisticsPlayInfo;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class StattisticsHelper {

    /**
     * Wraps doStatisticsLaunch in a Runnable for ThreadManager.startRun, so the uuid and timing
     * fields may not be set yet when this call returns.
     */
    public static void statisticsLaunch(final ClosurePlayFlow flow) {
        ThreadManager.startRun(new Runnable() {
            @Override
            public void run() {
                doStatisticsLaunch(flow);
            }
        });
    }

    public static void statisticsInit(final ClosurePlayFlow flow) {
        ThreadManager.getInstance();
        ThreadManager.startRun(new Runnable() {
            @Override
            public void run() {
                updatePlayDataStatistics("play_flow_start", -1, flow);
            }
        });

    }

    public static void doStatisticsLaunch(ClosurePlayFlow flow){
        // Holds a start timestamp in milliseconds at this point, not a duration; the log below
        // prints it as the play start time.
        flow.mPlayInfo.mTotalConsumeTime = System.currentTimeMillis();
        LogInfo.log("ydd","起播起始时间(不包含图片点击到lanch)："+flow.mPlayInfo.mTotalConsumeTime);
        // A uuid is generated only when none is set, so a play info that already has one keeps it.
        if (TextUtils.isEmpty(flow.mPlayInfo.mUuid)) {
            flow.mPlayInfo.mUuid = DataUtils.getUUID(flow.mContext);
        }

        // Example: uuid "abc" with mGlsbNum 2 gives mUuidTimp "abc_2"; a count of 0 or less leaves
        // it equal to the uuid.
        if(flow.mPlayInfo.mGlsbNum>0){
            flow.mPlayInfo.mUuidTimp = flow.mPlayInfo.mUuid + "_" + flow.mPlayInfo.mGlsbNum;
        }
        else{
            flow.mPlayInfo.mUuidTimp = flow.mPlayInfo.mUuid;
        }

        // Clears the load-time and time-to-play flags and sets the block type, so collection
        // starts over for the new launch.
        flow.mPlayInfo.mIsStatisticsLoadTime = false;
        flow.mPlayInfo.mHasCollectTimeToPlay = false;
        flow.mPlayInfo.mBlockType="play";

        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", flow.mClousreVid);
        map.put("pid", flow.mClousreAid);
        map.put("uuid", flow.mPlayInfo.mUuid);
        MobclickAgent.onEvent(flow.mContext, "play_launch", map);
    }

    /**
     * Sends one event chosen by actionCode; a null play info only logs and returns, and any
     * exception is caught and printed so reporting never reaches the caller.
     */
    public static void updatePlayDataStatistics(String actionCode, long pt, ClosurePlayFlow flow) {
        try {
            ClosurePlayInfo playInfo=flow.mPlayInfo;
            if (playInfo == null) {
                LogInfo.LogStatistics("play info is null");
                return;
            }
            // The source defaults to mSource as text and is replaced by the playing video's own
            // source when one is set.
            String source = flow.mSource + "";
            if (flow.mCurrentPlayingVideo != null) {
                source = flow.mCurrentPlayingVideo.source;
            }

            StatisticsPlayInfo statisticsPlayInfo = new StatisticsPlayInfo();
            statisticsPlayInfo.setcTime(System.currentTimeMillis());
            statisticsPlayInfo.setIpt(playInfo.mIpt);

            Map<String, String> map = new HashMap<String, String>();
            map.put("vid", flow.mClousreVid);
            map.put("pid", flow.mClousreAid);
            map.put("uuid", flow.mPlayInfo.mUuid);
            map.put("source", source);
            map.put("title", flow.mTitle);
            map.put("replayType", playInfo.mReplayType + "");
            //增加经纬度
            GSMInfo info = BloomVideoUtils.getGSMInfo(BloomBaseApplication.getInstance());
            // The coordinate is added only when GSM info is available, as longitude and latitude
            // joined by "_".
            if (info != null) {
                map.put("lon&lat", info.longitude + "_" + info.latitude);
            }

            // "play_flow_start" and "play_flow_play" send events of the same name, and the latter
            // also sets mIsStatisticsPlay. Both "end" and "play_flow_finish" send
            // "play_flow_finish", and any other code sends nothing.
            if (actionCode.equals("play_flow_start")) {
                MobclickAgent.onEvent(flow.mContext, "play_flow_start", map);
            }
            else if (actionCode.equals("play_flow_play")) {
                LogInfo.log("ydd", "上报CV");
                // 开始播放上报statistics---------
                MobclickAgent.onEvent(flow.mContext, "play_flow_play", map);
                playInfo.mIsStatisticsPlay = true;
            }
            else if (actionCode.equals("end")) {
                MobclickAgent.onEvent(flow.mContext, "play_flow_finish", map);
            }
            if (actionCode.equals("play_flow_finish")) {
                MobclickAgent.onEvent(flow.mContext, "play_flow_finish", map);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * A null flow returns at once; a null play info puts "-" for the uuid and played duration. Two
     * events are sent: a global error and a finish.
     */
    public static void updatePlayErrorStatistics(String errCode,ClosurePlayFlow flow){

        if (flow == null) {
            return;
        }

        String source = flow.mSource + "";
        if (flow.mCurrentPlayingVideo != null) {
            source = flow.mCurrentPlayingVideo.source;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("vid", flow.mClousreVid);
        map.put("pid", flow.mClousreAid);
        map.put("uuid",  flow.mPlayInfo!=null?flow.mPlayInfo.mUuid:"-");
        map.put("source", source);
        map.put("title", flow.mTitle);
        map.put("error_type", errCode + "");
        //播出全局错误上报
        MobclickAgent.onEvent(flow.mContext, "play_flow_error_global", map);

        //播出待视频流结束
        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("vid", flow.mClousreVid);
        map2.put("pid", flow.mClousreAid);
        map2.put("uuid", flow.mPlayInfo!=null?flow.mPlayInfo.mUuid:"-");
        map2.put("title", flow.mTitle);
        map2.put("source", source);
        // Converts milliseconds to whole seconds, e.g. 65500 becomes "65". A null play info gives
        // "-" here.
        map2.put("played_duration", flow.mPlayInfo!=null?new Long(flow.mPlayInfo.currRealTime/1000).toString():"-");
        // Marks this finish event as caused by a playback failure rather than a normal end.
        map2.put("finish_type", "fail_play");
        MobclickAgent.onEvent(flow.mContext, "play_flow_finish", map2);
    }

    /**
     * isStart picks the begin-buffer or end-buffer event; both report the same ids and the current
     * position in seconds.
     */
    public static void updateBlockDataStatistics( boolean isStart, long ut,boolean isFromHandler, String blockType, ClosurePlayFlow flow){
        try {
            if (isStart) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("vid", flow.mClousreVid);
                map.put("pid", flow.mClousreAid);
                map.put("uuid", flow.mPlayInfo.mUuid);
                map.put("replayType", flow.mPlayInfo.mReplayType + "");
                // The int cast applies to currTime before the division, e.g. 65500 becomes "65".
                map.put("beginbuferTime", "" + (int) flow.mPlayInfo.currTime / 1000);
                MobclickAgent.onEvent(flow.mContext, "play_beigin_buffer", map);

            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("vid", flow.mClousreVid);
                map.put("pid", flow.mClousreAid);
                map.put("uuid", flow.mPlayInfo.mUuid);
                map.put("replayType", flow.mPlayInfo.mReplayType + "");
                map.put("endBuferTime", "" + (int) flow.mPlayInfo.currTime / 1000);
                MobclickAgent.onEvent(flow.mContext, "play_end_buffer", map);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 根据当前流程阶段生成错误码：300前缀为请求地址或广告播放阶段，400前缀为广告结束阶段，500前缀为正片阶段
     *
     * @param exitAction
     * @return
     */
    public static String getErrorCodeOnCurrentFlowStage(String exitAction,ClosurePlayFlow flow) {
        // Returns the empty string for a null flow, a blank exit action, or a stage other than the
        // four listed. Example: stage ADFinished with exit action "02" gives "40002".
        String erroCode = "";
        if (flow == null || StringUtils.isBlank(exitAction)) {
            return erroCode;
        }
        if (flow.mFlowStage == ClosurePlayFlow.FlowStage.RequestVideoUrl//接口
                || flow.mFlowStage == ClosurePlayFlow.FlowStage.ADPlaying) {//点播
            erroCode = "300" + exitAction;
        }
        else if (flow.mFlowStage == ClosurePlayFlow.FlowStage.ADFinished) {//片头结束到播放视频流之间
            erroCode = "400" + exitAction;
        }
        else if (flow.mFlowStage == ClosurePlayFlow.FlowStage.ContentView){
            erroCode = "500" + exitAction;
        }

        return erroCode;
    }
}
