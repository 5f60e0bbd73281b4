/*
 * Groups string constants under two nested interfaces, and only QueryParamKey defines any.
 */
package com.pelvavik.thumb.beans.task;

public class QueryInfo {

    /**
     * Request parameter keys, where the constant names don't always match the keys: CHANNEL is
     * "mtype" while CHANNEL_WEIBO is "channel", and PASSWORD is "pwd". Use the constant rather
     * than a literal guessed from its name.
     */
    public interface QueryParamKey {

        // 手机验证码
        public static final String SMSCODE = "pcode";

        // 用户名
        public static final String UNAME = "uname";

        // 密码
        public static final String PASSWORD = "pwd";

        // 重复密码
        public static final String REPEATPWD = "pwdc";

        // 邮箱
        public static final String EMAIL = "email";

        // 渠道类型
        public static final String CHANNEL = "mtype";

        // 用户编号
        public static final String USERID = "userid";

        // token
        public static final String TOKEN = "token";

        // 使用者性别
        public static final String SEX = "sex";

        // 头像
        public static final String FACE = "face";

        // 地区
        public static final String LOCATION = "location";

        // 个性签名
        public static final String TAG = "tag";

        // openid
        public static final String OPENID = "openid";

        // 渠道标识
        public static final String CHANNEL_WEIBO = "channel";

        // 图片参数
        public static final String PARAMETER = "Parameter";

        // 评论
        public static final String COMMENT = "msg";

        // 内容
        public static final String CONTENT = "content";

        // 内容类型
        public static final String CONTENT_TYPE = "content-type";

    }

    /**
     * Declares no members, so it supplies no keys.
     */
    public interface QueryResultKey {

    }

}
