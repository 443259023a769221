/*
 * Maps a launch mode to a new ClosurePlayFlow built with the matching play mode, logging the
 * launch mode first.
 */
package com.quavolin.android.closureLib.flow;

import android.content.Context;
import android.os.Bundle;

import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.LogInfo;

public class ClosureFlowUtils {
    /**
     * 根据启动模式获取播放流程，启动模式 1/2/3 分别对应播放模式 0/1/2，其余返回 null
     */
    public static ClosurePlayFlow getPlayFlow(Context context, int playMode, Bundle data, ClosurePlayer player) {
        LogInfo.log("Malone", "launchMode:" + playMode);
        if (playMode == 1)
            return new ClosurePlayFlow(context, 0, data,player);
        if (playMode == 2)
            return new ClosurePlayFlow(context, 1, data,player);
        if (playMode == 3)
            return new ClosurePlayFlow(context, 2, data,player);
        // Any other launch mode, including 0 or a negative value, yields null, so callers must
        // check the result.
        return null;
    }
}
