/*
 * Event identifiers passed as the event id to MobclickAgent.onEvent by MobclickUtils. Each value
 * is a lowercase snake-case string. Most flows come as a click, attempt and success (or fail) set,
 * so each step of a flow is counted as its own event.
 */
package com.pelvavik.thumb.umeng;

public interface Event {

    String GAME_DOWNLOAD_CLICK = "game_download_click";
    String GAME_DOWNLOAD_ATTEMPT = "game_download_attempt";
    String GAME_DOWNLOAD_SUCCESS = "game_download_success";

    String VIDEO_DOWNLOAD_CLICK = "video_download_click";
    String VIDEO_DOWNLOAD_ATTEMPT = "video_download_attempt";
    String VIDEO_DOWNLOAD_SUCCESS = "video_download_success";

    String SHARE_CLICK = "share_click";
    String SHARE_ATTEMPT = "share_attempt";
    String SHARE_SUCCESS = "share_success";

    /**
     * Search events also carry a type attribute of hanzi or pinyin, which MobclickUtils adds.
     */
    String SEARCH_HANZI_ATTEMPT = "search_hanzi_attempt";
    String SEARCH_HANZI_FAIL = "search_hanzi_fail";

    String SEARCH_PINYIN_ATTEMPT =  "search_pinyin_attempt";
    String SEARCH_PINYIN_SUCCESS = "search_pinyin_success";

    String VIDEO_ONLINE_ATTEMPT = "video_online_attempt";
    String VIDEO_ONLINE_FAIL = "video_online_fail";

    String USER_REGISTER_ATTEMPT = "user_register_attempt";
    String USER_REGISTER_SUCCESS = "user_register_success";

    String QRCODE_CLICK = "qrcode_click";
    String LIVE_CLICK = "live_click";
}
