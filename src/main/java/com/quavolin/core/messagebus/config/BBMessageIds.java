/*
 * Defines int constants used as message ids, grouped by feature under banner comments in numeric
 * blocks: 1 to 4, 101 to 109, 150 to 199, 201 to 240, 401 to 407, 713, 801, the 1000s, 3300, 13001
 * to 14005 and 20001. Every value in the class is distinct, so a receiver can tell any two of
 * these messages apart by id alone, and a new id needs a value not already taken here. Nothing is
 * computed or called; code reads the fields directly.
 */
package com.quavolin.core.messagebus.config;

/**
 * No constructor is declared, so the default public one allows instances even though every member
 * is static.
 */
public class BBMessageIds {
    /**
     * Launch another activity page
     */
    public static final int MSG_ACTION_GO_ACTIVITY                 = 1;
    /**
     * 3 and 4 are the success and cancel outcomes of the same phone number bind; 2 is not assigned
     * in this class.
     */
    public static final int MSG_USER_PHONE_NUMBER_BIND_SUCCESS     = 3;
    public static final int MSG_USER_PHONE_NUMBER_BIND_CANCEL      = 4;

    /************************************************************
     ******************* MainPageMsgId **************************
     ************************************************************/

    /**
     * msg type for going to a channel
     */
    public static final int MSG_MAIN_GO_TO_CHANNEL                 = 201;
    /**
     * 202 follows 201 as the variant keyed by cid; 203 to 206 are not assigned here.
     */
    public static final int MSG_MAIN_GO_TO_CHANNEL_BY_CID          = 202;
    public static final int MSG_MAIN_UPDATA_INDICATOR              = 207;
    public static final int MSG_MAIN_GO_TO_HOME                    = 208;

    /**
     * Main page ids leave gaps between entries, as with 228, 233, 235, 236, 238 and 240.
     */
    public static final int MSG_MAIN_UPGRADE                       = 228;
    public static final int MSG_MAIN_RELEASE_CHANNEL_PLAYER        = 233;
    public static final int MSG_MAIN_SHOW_FLOAT_ANIMAL             = 235;
    public static final int MSG_MAIN_CHANNEL_PLAY_COMPLETE         = 236;
    public static final int MSG_MAIN_HOME_PLAY_ERROR               = 238;
    public static final int MSG_GET_MAIN_ACTIVITY_FULL_VIEW_GROUP  = 240;

    /**
     * 150 lies below the album ids that follow, 189 to 197, and 199 lies above them; the
     * STATIC_MSG_ALBUM ids at 101 to 108 fall outside that span.
     */
    public static final int MSG_ALBUM_MID                          = 150;
    public static final int MSG_ALBUM_IS_REC_B4_CACHE              = 189;
    /**
     * 191 and 192 are the fail and success outcomes of one TVOD pay step.
     */
    public static final int MSG_ALBUM_TVOD_PAY_FAIL                = 191;
    public static final int MSG_ALBUM_TVOD_PAY_SUCCESS             = 192;
    public static final int MSG_ALBUM_IS_NOCOPYRIGHT               = 193;
    public static final int MSG_ALBUM_FINISH                       = 194;
    public static final int MSG_ALBUM_SCREEN_ROTATION              = 196;
    public static final int MSG_ALBUM_CACHE_PROTOCOL               = 197;
    public static final int MSG_ALBUM_MAX                          = 199;

    /**
     * These STATIC_MSG_ALBUM ids share the 100s with 109 below, which is a download cache dialog
     * id.
     */
    public static final int STATIC_MSG_ALBUM_LAUNCH_TO_DOWNLOAD_PAGE = 101;
    public static final int STATIC_MSG_ALBUM_FEEDBACK                = 102;
    /**
     * 108 is declared before 107, so line order here does not follow value order.
     */
    public static final int STATIC_MSG_ALBUM_FETCH_PLAY_NEXT_CONTROLLER=108;
    public static final int STATIC_MSG_ALBUM_HALF_FETCH_EXPEND_VIEWPAGER_LAYOUT = 107;


    public static final int MSG_DOWNLOAD_CACHE_DIALOG_SHOW         = 109;

    public static final int MSG_SHARE_ACTIVITY_RESULT              = 713;

    public static final int MSG_FLOATING_WINDOW_CLOSE              = 801;

    /**
     * 1000 and 1001 both concern channel detail; the next id in use is 1112.
     */
    public static final int MSG_CHANNEL_DETAIL_RELOAD              = 1000;
    public static final int MSG_CHANNEL_DETAIL_CHECK_CONTEXT       = 1001;

    public static final int MSG_WEBVIEW_CAMERA_PERMISSIONS_PERMIT  = 1112;
    /***************下载管理消息*****************************/

    public static final int MSG_GOTO_SUB_DOWNLOAD_PAGE             = 1503;
    /**
     * 1503 and 1504 open download sub pages and are kept apart from the 13001 and 13002 download
     * ids below.
     */
    public static final int MSG_GOTO_SUB_DOWNLOADING_PAGE          = 1504;

    /************************************************************
     ******************* PlayRecord **************************
     ************************************************************/
    /**
     * 保存播放记录列表的消息
     */
    public static final int MSG_PLAY_RECORD_SAVE_LIST              = 1200;
    /**
     * 向服务器推送播放记录
     */
    public static final int MSG_PLAY_RECORD_SUBMIT_TRACE           = 1201;
    /**
     * 从服务器获取播放记录
     */
    public static final int MSG_PLAY_RECORD_GET_TRACE              = 1202;
    /**
     * 与服务器同步播放记录
     */
    public static final int MSG_PLAY_RECORD_SYN_STATE              = 1203;

    /************************************************************
     ******************* 音乐 **************************
     ************************************************************/
    public static final int MSG_MUSIC_INIT                     = 3300;

    /************************************************************
     ******************* DLNA **************************
     ************************************************************/
    public static final int MSG_DLNA_ALBUM_INIT                    = 401; // DLNA推送点播消息
    public static final int MSG_DLNA_LIVE_INIT                     = 402;  // DLNA推送直播消息
    public static final int MSG_DLNA_LIVE_ROOM_INIT                     = 403;  // DLNA推送直播间消息
    public static final int MSG_DLNA_ALBUM_PROTOCOL                = 404;  //DLNA获取点播播放地址
    public static final int MSG_DLNA_LIVE_PROTOCOL                 = 405;  //DLNA获取直播播放地址
    public static final int MSG_DLNA_LIVE_ROOM_PROTOCOL                 = 406;  //DLNA获取直播间播放地址
    public static final int MSG_DLNA_SEND_BARRAGE                 = 407;  //DLNA发送弹幕
    /**
     * The HPPLAY variant of 401 takes 20001, outside the 401 to 407 block of the other DLNA ids.
     */
    public static final int MSG_DLNA_HPPLAY_ALBUM_INIT                    = 20001; // HPPLAY DLNA推送点播消息

    /************************************************************
     ******************* DownLoad **************************
     ************************************************************/
    public static final int MSG_DOWNLOAD_REFRESH_DB                    = 13001; // 更新数据库消息
    public static final int MSG_MULTIDOWNLOAD_CHANGED                    = 13002; // 多线程下载设置变更消息

    /************************************************************
     ******************* Home **************************
     ************************************************************/
    public static final int MSG_GET_HOME_HOT_FRAGMENT                   = 14001; // 获取热点fragment
    /**
     * Home ids run from 14001 to 14005 with no gaps.
     */
    public static final int MSG_HOME_HOT_VIDEO_FULL_OR_HALF          = 14002; //全屏或半屏
    public static final int MSG_HOME_HOT_VIDEO_CONTROLLER_SHOW_OR_DISSMISS         = 14003; // 显示或隐藏
    public static final int MSG_HOME_HOT_VIDEO_PLAYING           = 14004; //播放
    public static final int MSG_HOME_HOT_VIDEO_PAUSE             = 14005; //暂停
}
