/*
 * Event name strings for tracking, grouped by area. The groups are Unity events, user and login,
 * cheating checks, splash, banner, feed, insert and reward ads, js-triggered ads, permission
 * denial, device info and page navigation. Each constant only maps a Java name to a string; no
 * code here sends anything. Names and values do not always match, so anything comparing event
 * strings must use the value.
 */
package com.android.utils;

public class BDEventConstants {

    /*Unity相关事件*/
    public static final String U_START_APP = "u_start_app";
    /**
     * The value drops the u_ prefix its neighbours use and is "get_config_success"; the error
     * constant below follows the same pattern.
     */
    public static final String U_GET_CONFME_SUCCESS ="get_config_success";
    public static final String U_GET_CONFME_ERROR ="get_config_error";
    public static final String U_CLOSE_APP = "u_close_app";
    public static final String U_CLICK_ANTIAN_LOGIN = "u_click_antian_login";
    public static final String U_GET_TD_ID = "u_get_td_id";
    public static final String U_GET_SM_ID = "u_get_sm_id";
    public static final String U_GET_OAID_NEW = "u_get_oaid_new";

    public static final String U_SHOW_REGISTER_DIALOG = "u_show_register_dialog";

    public static final String U_SHOW_NOTIFICATION = "u_show_notification";
    //打点
    public static final String U_ON_TOUCH = "u_on_touch";
    //清理APP进入
    public static final String U_CLICK_CLEAN_ITEM = "u_click_clean_item";
    //引导点击Notification跳转
    public static final String U_CLICK_NOTIFICATION = "u_click_notification";
    //积分规则节点打点
    public static final String U_WATCH_RULE = "u_watch_rule";
    public static final String U_SENSOR_EVENT = "u_sensor_event";

    //隐私弹框展示
    public static final String B_POVICY_SHOW = "b_provicy_show";


    /*用户相关事件*/
    public static final String B_FIRST_SHOW_AGREEMENT = "b_first_show_agreement";

    /**
     * These two share the b_click_ stem with B_CLICK_CUSTOMER_SERVICE below, so the three differ
     * only by suffix.
     */
    public static final String B_CLICK_ENTER = "b_click_enter";
    public static final String B_CLICK_CANCEL = "b_click_cancel";
    //点击客服展示
    public static final String B_CLICK_CUSTOMER_SERVICE = "b_click_customer_service";
    //客服帮助中心展示
    public static final String B_SHOW_HELP_CENTER = "b_show_help_center";
    /**
     * This is a separate name from U_START_APP above and from the "app_launch" string ADTracker
     * reports directly.
     */
    public static final String B_LAUNCH_APP = "b_launch_app";
    public static final String WX_LOGIN_REQ = "wx_login_on_req";
    public static final String WECHAT_LOGIN = "wechat_login";
    public static final String TOURISTS_BIND_WECHAT = "tourists_bind_wechat";
    public static final String LOGIN_DIALOG_WX_CLICK = "login_dialog_wx_click";
    public static final String WX_LOGIN_STATUS = "wx_login_status";
    public static final String ZFB_LOGIN_STATUS = "zfb_login_status";

    /**
     * The three cheating_ values carry neither a b_ nor a u_ prefix, unlike most names here.
     */
    public static final String CHEATING_ADB_STATUS = "cheating_adb_status";

    public static final String CHEATING_CHECK_FILES = "cheating_check_files";

    public static final String CHEATING_USER_STATUS = "cheating_user_status";

    public static final String WX_LOGIN_PAGE = "wx_login_page";

    /*Splash 广告相关*/
    public static final String B_AD_SPLASH = "b_ad_splash";
    /**
     * The constant name runs SPLASH and LOAD together, but the value has an underscore:
     * "b_ad_splash_load".
     */
    public static final String B_AD_SPLASHLOAD = "b_ad_splash_load";

    public static final String B_AD_SPLASH_ERROR = "b_ad_splash_error";
    public static final String B_AD_SPLASH_REMOVE = "b_ad_splash_remove";

    public static final String B_SHOW_SPLASH = "b_show_splash";

    public static final String B_AD_SPLASH_SKIP = "b_ad_splash_skip";
    /**
     * P_SPLASH is the only value with a p_ prefix in this class.
     */
    public static final String P_SPLASH = "p_splash";

    /*Banner*/
    public static final String B_AD_BANNER = "b_ad_banner";
    public static final String B_AD_BANNER_ERROR= "b_ad_banner_error";
    /**
     * The name says ERROR_REMOVE, but the value is "b_ad_banner_remove", matching the feed remove
     * value rather than the banner error value.
     */
    public static final String B_AD_BANNER_ERROR_REMOVE= "b_ad_banner_remove";
    public static final String B_AD_BANNER_LOAD= "b_ad_banner_load";

    /*feed*/
    public static final String B_AD_FEED = "b_ad_feed";
    public static final String B_AD_FEED_ERROR= "b_ad_feed_error";
    public static final String B_AD_FEED_REMOVE= "b_ad_feed_remove";
    public static final String B_AD_FEED_LOAD = "b_ad_feed_load";

    //插屏广告
    public static final String B_SHOW_INSERT_AD = "b_show_insert_ad";
    /**
     * All five insert-ad values start with "b_show_insert_ad" and differ only in what follows.
     */
    public static final String B_SHOW_INSERT_AD_CLICK = "b_show_insert_ad_click";
    public static final String B_SHOW_INSERT_AD_CLOSE = "b_show_insert_ad_close";
    public static final String B_SHOW_INSERT_AD_COMPLETE = "b_show_insert_ad_complete";
    public static final String B_SHOW_INSERT_AD_ONRENDERSUCCESS = "b_show_insert_ad_onrendersuccess";

    /*积分广告*/
    public static final String B_SHOW_REWARD_AD = "b_show_reward_ad";
    public static final String B_REWARD_AD_ERROR = "b_reward_ad_error";


    /*视频激励广告*/
    public static final String B_SHOW_REWARD_VIDEOAD = "b_show_reward_videoad";

    /**
     * The reward video values share the "b_reward_videoad_" stem, except the show value
     * "b_show_reward_videoad" above.
     */
    public static final String B_REWARD_VIDEOAD_ONSHOW = "b_reward_videoad_onshow";
    public static final String B_REWARD_VIDEOAD_CLOSE = "b_reward_videoad_close";
    public static final String B_REWARD_VIDEOAD_ONREWARD = "b_reward_videoad_onreward";


    /**
     * The USE_MQ_ values have no b_ or u_ prefix.
     */
    public static final String USE_MQ_ON_CREATE = "use_mq_on_create";
    public static final String USE_MQ_ON_DESTROY = "use_mq_on_destroy";
    public static final String USE_MQ_TIME = "use_mq_time";
    /*Unity调用js*/
    public static final String B_JS_SHOW_REWARD_VIDEOAD = "b_js_show_reward_videoad";
    public static final String B_JS_SHOW_INSERT_AD = "b_js_show_insert_ad";

    public static final String B_LOOK_VIDEO_ONLOAD = "b_look_video_onload";
    public static final String B_LOOK_VIDEO_ONADSHOW = "b_look_video_onadshow";
    /**
     * Names ending in 1 have values ending in 1, so each is a separate event from its unnumbered
     * twin.
     */
    public static final String B_LOOK_VIDEO_ONADSHOW1 = "b_look_video_onadshow1";
    public static final String B_LOOK_VIDEO_ONADERROR = "b_look_video_onaderror";
    public static final String B_LOOK_VIDEO_ONADVIDEOERROR = "b_look_video_onadvideoerror";
    public static final String B_LOOK_VIDEO_ONADVIDEOERROR1 = "b_look_video_onadvideoerror1";
    public static final String B_LOOK_VIDEO_ONADCLOSE = "b_look_video_onadclose";
    public static final String B_LOOK_VIDEO_ONADCLOSE1 = "b_look_video_onadclose1";

    public static final String U_GET_SLOT_ID_ERROR = "u_get_slot_id_error";

    public static final String U_GET_SLOT_ID_RIGHT = "u_get_slot_id_right";

    public static final String B_DENIED_PERMISSION = "b_denied_permission";
    public static final String B_DENIED_NEVERASKAGAIN = "b_denied_neveraskagain";

    //提醒安装弹窗，广点通展示
    public static final String AD_INSTALL_APP_DIALOG_GDT_SHOW = "install_app_dialog_gdt_show";
    /**
     * The click value is "gdt_on_button_click", not derived from the constant name the way the
     * show value is.
     */
    public static final String AD_INSTALL_APP_DIALOG_GDT_CLICK = "gdt_on_button_click";

    /**
     * 设备参数上报
     */
    public static final String B_DEVICE_INFO_REPORT = "b_device_info_report";

    public static final String CLICK_DAILY_REWARD_DIALOG_VIDEO = "click_daily_reward_dialog_video";

    public static final String REPORT_SLS_ERROR = "report_sls_error";

    /**
     * "to_page" is distinct from the "b_entry_page" event ADTracker sends.
     */
    public static final String TO_PAGE = "to_page";

}
