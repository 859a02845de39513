/*
 * Defines string keys that name SDK functions and the callbacks reporting their results. Most
 * values carry the lowercase gala_base_ prefix, while the IM chat keys use their own constant
 * names as values. Function keys and callback keys are separate strings, and a callback value
 * often extends its function's value with a suffix such as _success or _fail.
 */
package com.rendario.galabasesdk.utils.macro;

/**
 * Holds only String constants, and no two share a value. Because some values are prefixes of
 * others (gala_base_sdk_pay begins gala_base_sdk_pay_success, gala_base_sdk_pay_check_login and
 * more), keys can only be told apart by comparing whole strings.
 */
public class GalaSdkFunctionKeys {

    /**
     * 功能Key
     */
    public static final String FUNCTION_INIT_SDK = "gala_base_init_sdk";
    /**
     * Extends FUNCTION_INIT_SDK's value with _success, so a prefix match on the function key would
     * also catch this callback.
     */
    public static final String CALLBACK_INITSDK_SUCCESS = "gala_base_init_sdk_success";
    /**
     * Differs from CALLBACK_INITSDK_SUCCESS only in its last word.
     */
    public static final String CALLBACK_INITSDK_FAIL = "gala_base_init_sdk_fail";
    /**
     * Unlike the init key above, this value has no matching callback constant defined here.
     */
    public static final String FUNCTION_CUSTOM_APP_START_WAY = "gala_base_app_start_way";
    /* 应用扩展功能 接口 */
    public static final String FUNCTION_CUSTOM_FUNCTION = "gala_base_custom_function";
    /* 跳转指定 app 应用 */
    public static final String FUNCTION_JUMP_APP = "gala_base_jump_app";
    /* 调用指定模块View */
    public static final String FUNCTION_CALL_MODULE = "gala_base_call_module";
    /* 调用视频播放器 */
    public static final String FUNCTION_CALL_VIDEO_PLAYER = "gala_base_call_Video_Player";
    /* 调用图片查看器 */
    public static final String FUNCTION_CALL_PHOTO_VIEWER = "gala_base_call_photo_viewer";
    /* 播放震动 */
    public static final String FUNCTION_PLAYVIBRATION = "gala_base_play_vibration";
    /* 发送邮件 */
    public static final String FUNCTION_SENDMAIL = "gala_base_send_mail";
    /* 音乐播放器接口 */
    public static final String FUNCTION_MUSICPLAYER = "gala_base_musicplayer";
    /* 更新通知 */
    public static final String FUNCTION_UPDATENOTIFICATION = "gala_base_update_notification";

    /* im 聊天SDK 初始化 */
    public static final String GALA_IM_FUNCTION_INIT_SDK = "GALA_IM_FUNCTION_INIT_SDK";
    /* im 聊天登录 */
    public static final String GALA_IM_FUNCTION_LOGIN = "GALA_IM_FUNCTION_LOGIN";

    /* im 聊天登出 */
    public static final String GALA_IM_FUNCTION_LOGOUT = "GALA_IM_FUNCTION_LOGOUT";
    /**
     * 更新聊天用户
     */
    public static final String GALA_IM_FUNCTION_UPDATE_USER_INFO = "GALA_IM_FUNCTION_UPDATE_USER_INFO";

    /**
     * 删除消息回话列表内指定会话id
     */
    public static final String GALA_IM_DEL_CONVERSATION_LIST ="GALA_IM_DEL_CONVERSATION_LIST";
    /**
     * 删除聊天单个会话列表内指定消息id
     */
    public static final String GALA_IM_DEL_MESSAGE_LIST ="GALA_IM_DEL_MESSAGE_LIST";
    /**
     * 获取消息回话列表
     */
    public static final String GALA_IM_GET_CONVERSATION_LIST ="GALA_IM_GET_CONVERSATION_LIST";
    /**
     * 获取消息会话id内的聊天记录
     */
    public static final String GALA_IM_GET_MESSAGE_LIST = "GALA_IM_GET_MESSAGE_LIST";
    /* im 聊天发送消息 */
    public static final String GALA_IM_FUNCTION_SEND_MSG = "GALA_IM_FUNCTION_SEND_MSG";
    /**
     * 撤回消息
     */
    public static final String GALA_IM_REVOKE_MSG="GALA_IM_REVOKE_MSG";
    /**
     * 更新会话内指定已存在消息的已读未读状态
     */
    public static final String GALA_IM_MARK_MESSAGE_AS_READ="GALA_IM_MARK_MESSAGE_AS_READ";


    /**
     * 陀螺仪
     */
    public static final String FUNCTION_CHANGEGYROSCOPE = "gala_base_change_gyroscope";
    /**
     * Differs from FUNCTION_CHANGEGYROSCOPE in word order, change_gyroscope versus
     * sdk_gyroscope_change, so the two keys never collide.
     */
    public static final String CALLBACK_SDK_GYROSCOPE_CHANGE = "gala_base_sdk_gyroscope_change";

    /**
     * 音乐监听
     */
    public static final String CALLBACK_MUSICPLAYERSTATE = "gala_base_music_player_state";

    /**
     * Built by appending _callback to FUNCTION_CALL_MODULE's value, rather than _success or _fail
     * like most callback keys here.
     */
    public static final String CALLBACK_CALL_GALA_MODULE_VIEW = "gala_base_call_module_callback";
    /**
     * Has no FUNCTION_ counterpart in this class; it exists only as a callback key.
     */
    public static final String CALLBACK_DISPLAY_SIZE_CHANGED = "gala_base_display_size_changed";

    /**
     * Shares the reward_video words with FUNCTION_SDK_AD_REWARD_VIDEO but not its full prefix:
     * gala_base_reward_video_event versus gala_base_ad_reward_video.
     */
    public static final String CALLBACK_REWARD_VIDEO_EVENT = "gala_base_reward_video_event";
    /**
     * Extends FUNCTION_GETMEDIAFILES's value, gala_base_get_media_files, with _success.
     */
    public static final String CALLBACK_GET_MEDIA_FILES_SUCCESS = "gala_base_get_media_files_success";
    /**
     * Differs from CALLBACK_GET_MEDIA_FILES_SUCCESS only in its final word, the same success and
     * fail pattern used for init, pay, share and login.
     */
    public static final String CALLBACK_GET_MEDIA_FILES_FAIL = "gala_base_get_media_files_fail";
    /**
     * Not built from FUNCTION_SDK_GET_PUSH, whose value is gala_base_get_device_push_token; the
     * callback value drops the word device.
     */
    public static final String CALLBACK_GET_PUSH_TOKEN_SUCCESS = "gala_base_get_push_token_success";

    /**
     * sdk日志打印
     */
    public static final String FUNCTION_SDK_LOG = "gala_base_sdk_log";
    /**
     * sdk日志记录
     */
    public static final String FUNCTION_SDK_TRACE = "gala_base_sdk_trace";


    /**
     * sdk 初始化 支付
     */
    public static final String FUNCTION_SDK_INIT_PAY = "gala_base_sdk_init_pay";
    /**
     * sdk 初始化 支付 初始化成功回调
     */
    public static final String CALLBACK_SDK_INITPAY_SUCCESS = "gala_base_sdk_init_pay_success";
    /**
     * sdk 初始化 支付 初始化失败回调
     */
    public static final String CALLBACK_SDK_INITPAY_FAIL = "gala_base_sdk_init_pay_fail";
    /**
     * 获取设备Id
     */
    public static final String FUNCTION_GETDEVICEID = "gala_base_get_device_id";
    /**
     * 获取设备系统信息
     */
    public static final String FUNCTION_GETDEVICESYSTEMINFO = "gala_base_get_device_system_info";
    /**
     * 获取媒体文件夹
     */
    public static final String FUNCTION_GETMEDIAFILES = "gala_base_get_media_files";

    /**
     * 退出 接口
     */
    public static final String FUNCTION_SDK_EXIT = "gala_base_sdk_exit";
    /**
     * 退出 回调成功
     */
    public static final String CALLBACK_SDK_EXIT_SUCCESS = "gala_base_sdk_exit_success";

    /**
     * 获取 Push Token 值
     */
    public static final String FUNCTION_SDK_GET_PUSH = "gala_base_get_device_push_token";

    /**
     * 增量更新
     */
    public static final String FUNCTION_SDK_INCREMENTAL_UPDATE = "gala_base_incremental_update";


    /**
     *  广告 激励视频 接口
     */
    public static final String FUNCTION_SDK_AD_REWARD_VIDEO =  "gala_base_ad_reward_video";


    /**
     * Value gala_base_is_emulator has no matching callback constant in this class.
     */
    public static final String FUNCTION_SDK_IS_EMULATOR = "gala_base_is_emulator";




    /**
     * SDK登录接口
     */
    public static final String FUNCTION_SDK_LOGIN = "gala_base_sdk_login";

    /**
     * SDK登出
     */
    public static final String FUNCTION_SDK_LOGOUT = "gala_base_sdk_logout";
    /**
     * SDK更新用户信息
     */
    public static final String FUNCTION_SDK_UPDATE_USERINFO = "gala_base_sdk_update_userinfo";


    /**
     * SDK分享接口
     */
    public static final String FUNCTION_SDK_SHARE = "gala_base_sdk_share";
    /**
     * SDK分享接口 有应用未安装的回调
     */
    public static final String CALLBACK_SDK_APP_NOT_INSTALLED = "gala_base_sdk_app_not_installed";
    /**
     * SDK分享 接口成功回调
     */
    public static final String CALLBACK_SDK_SHARE_SUCCESS = "gala_base_sdk_share_success";
    /**
     * SDK分享 接口失败回调
     */
    public static final String CALLBACK_SDK_SHARE_FAIL = "gala_base_sdk_share_fail";

    /**
     * 获取已安装的app列表
     */
    public static final String FUNCTION_SDK_GET_INSTALLED_APP = "gala_base_get_installed_app";
    /**
     * SDK 登录成功回调
     */
    public static final String CALLBACK_SDK_LOGIN_SUCCESS = "gala_base_sdk_login_success";
    /**
     * SDK 登录失败回调
     */
    public static final String CALLBACK_SDK_LOGIN_FAIL = "gala_base_sdk_login_fail";

    /**
     * SDK 登出成功 回调
     */
    public static final String CALLBACK_SDK_LOGOUT_SUCCESS = "gala_base_sdk_logout_success";
    /**
     *  SDK 接口回调给 H5 方法 IM SDK 事件发送
     */
    public static final String CALLBACK_SDK_IM_SDK_EVENT = "gala_base_call_im_sdk_event";

    /**
     * SDK 玩家支付
     */
    public static final String FUNCTION_SDK_PAY = "gala_base_sdk_pay";
    /**
     * SDK 玩家支付回调成功
     */
    public static final String CALLBACK_SDK_PAY_SUCCESS = "gala_base_sdk_pay_success";
    /**
     * SDK 玩家支付回调失败
     */
    public static final String CALLBACK_SDK_PAY_FAIL = "gala_base_sdk_pay_fail";

    /**SDK 显示中心*/
    public static final String FUNCTION_SDK_SHOWCENTER = "gala_base_sdk_showcenter";

    /**
     * SDK 广告内参数
     */
    public static final String FUNCTION_SDK_PARAMETER_FOR_ADS = "gala_base_sdk_parameter_for_ads";

    /**
     * SDK 登录状态校验
     */
    public static final String FUNCTION_SDK_PAY_CHECK_LOGIN = "gala_base_sdk_pay_check_login";
    /**
     * SDK 支付，创建订单获取参数
     */
    public static final String FUNCTION_SDK_PAY_CREATE_ORDER_PARAMETER = "gala_base_sdk_pay_create_order_parameter";

    /**
     * SDK 结束订单
     */
    public static final String FUNCTION_SDK_PAY_END_ORDER = "gala_base_sdk_pay_endorder";

    /**
     * 获取文件文本内容
     */
    public static final String FUNCTION_FETCH_TXT_FOR_FILE = "gala_base_fetch_txt_for_file";

    /**
     * 播放广告
     */
    public static final String FUNCTION_SDK_PLAY_AD_VIDEO = "gala_base_play_ad_video";

    /**
     * sdk Token
     */
    public static final String FUNCTION_SDK_TOKEN = "gala_base_sdk_token";

    /**
     * 获取标志位
     */
    public static final String FUNCTION_PREFS_GET_STRING = "gala_base_prefs_get_string";

    /**
     * 设置开关
     */
    public static final String FUNCTION_PREFS_SET_STRING = "gala_base_prefs_set_string";


}
