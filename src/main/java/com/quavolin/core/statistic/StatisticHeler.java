/*
 * Builds a string map describing one download attempt and sends it as a single analytics event
 * through MobclickAgent, using the application context.
 */
package com.quavolin.core.statistic;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.VideoBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports download outcomes ("launch"/"launched" with a result code such as 8003) to analytics.
 */
public class StatisticHeler {

    public static void updateDownloadDataStatistic(VideoBean video, String sessionId, String launchState, String code) {
        Map<String, String> map = new HashMap<>();
        // Without a video, only the session, state and code are sent; String.valueOf writes a null
        // collection id as the text "null".
        if (video != null) {
            map.put("vid", String.valueOf(video.closureVid));
            map.put("pid", String.valueOf(video.closurePid));
            map.put("collection_id", String.valueOf(video.collectionid));
            map.put("episode", String.valueOf(video.episode));
        }
        // A null session id is sent as the text "null", while launchState and code are put as
        // given.
        map.put("session_id", String.valueOf(sessionId));
        map.put("launch_state", launchState);
        map.put("code", code);
        MobclickAgent.onEvent(BloomBaseApplication.getInstance(), "video_download_statistic", map);
    }
}
