/*
 * Declares ClosurePlayNexProtocol, through which a caller can read the next episode directly.
 */
package com.quavolin.android.closureLib.utils;

import com.quavolin.android.client.component.listener.AlbumFindNextVideoCallback;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;

public class ClosureTask {

    public interface ClosurePlayNexProtocol{
        //返回下集视频
        public VideoBean getNextVideoBean();
        /**
         * Looks up the next video from a list, the current video and its old card, delivering the
         * result through the callback.
         */
        public void findNextVideo(VideoListBean listBean,
                        VideoBean videoBean,
                        AlbumPageCard oldCard,
                        AlbumFindNextVideoCallback callback );
    }
}
