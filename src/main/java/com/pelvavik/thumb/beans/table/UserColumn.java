package com.pelvavik.thumb.beans.table;

import android.provider.BaseColumns;

/**
 * 用户的表
 */
public interface UserColumn extends BaseColumns {

    // uid
    static final String UID = "uid";

    // 用户所属渠道
    static final String CHANNEL = "channel";

    // weibo的id
    static final String WEIBO_UID = "weibouid";

    // 用户id
    static final String USERID = "userid";

    // 昵称
    static final String UNAME = "uname";

    // accessToken
    static final String ACCESSTOKEN = "accessToken";

    // 获取accesstoken的类型
    static final String TOKENFROM = "tokenfrom";

    // 过期时间
    static final String EXPIRES = "expires";

    // 积分
    static final String SCORES = "scores";

    // 用户头像
    static final String FACE = "face";

    // 邮箱
    static final String EMAIL = "email";

    // 时间
    static final String TIMESTAMP = "timestamp";

}
