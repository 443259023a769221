package com.rentero.app.mymv.modules.video.iview;

import com.android.baselibrary.base.BaseView;

/**
 * <p>
 * 视频评论回调
 */
public interface ICommentView extends BaseView {
    /**
     * 评论成功
     */
    void commentSuccess();
}
