package com.rentero.app.mymv.modules.video.iview;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.video.VideoCommentBean;
import com.android.baselibrary.service.bean.video.VideoDetailBean;

/**
 * @describe 视频回调管理
 */
public interface IVideoView extends BaseView {
    /**
     * 刷新详情
     *
     * @param bean 详情数据
     */
    void refreshDetail(VideoDetailBean bean);

    /**
     * 刷新评论
     */
    void refreshComment(VideoCommentBean bean);

    /**
     * 缓存失败
     */
    void onCacheFailed();

    /**
     * 不能播放
     */
    void dontPlayVideo();

    /**
     * 是否可以下载
     */
    void isCanDown();

}
