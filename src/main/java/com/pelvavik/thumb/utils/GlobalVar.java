/*
 * Process-wide holder of mutable public static values, with no methods and no synchronization.
 * Most fields come in NEXTCURSOR and TOTALNUMBER pairs, with the trailing comments naming the list
 * each pair belongs to. Every field starts at 0 or an empty string and keeps whatever value code
 * last assigned for as long as the process lives.
 */
package com.pelvavik.thumb.utils;

/**
 * 全局相关变量存放
 */

public class GlobalVar {
    /**
     * Starts empty, so a reader cannot tell "not set yet" apart from a path that was cleared.
     */
    public static String SHOOT_FILE_PATH = "";// 拍照输出路径
    public static String SINA_WEIBO_SHARE_CONTENT = "";
    /**
     * Each NEXTCURSOR field is paired with the TOTALNUMBER field that follows it for the same
     * list; resetting one without the other leaves the pair out of step.
     */
    public static int SINA_NEXTCURSOR = 0;
    public static int SINA_TOTALNUMBER = 0;// 新浪微博总条目数
    public static int TENC_NEXTCURSOR = 0;
    public static int TENC_TOTALNUMBER = 0;// 腾讯微博总条目数
    /**
     * Unlike its neighbours, this field has no TOTALNUMBER-style partner and stands on its own.
     */
    public static int TENC_HASNEXT = 0;
    public static int COLLECT_NEXTCURSOR = 0;
    public static int COLLECT_TOTALNUMBER = 0;// 我的收藏总条目数
    public static int COMMENT_NEXTCURSOR = 0;
    public static int COMMENT_TOTALNUMBER = 0;// 评论
    public static int NEWS_NEXTCURSOR = 0;// 新闻
    public static int NEWS_TOTALNUMBER = 0;// 新闻
    public static int VR_NEWS_NEXTCURSOR = 0;// 攻略新闻
    public static int VR_NEWS_TOTALNUMBER = 0;// 攻略新闻
    public static int USER_TOTALNEWS = 0;// 会员中心文章
    public static int USER_NEXTCURSOR = 0;// 会员中心文章
    public static int RECOM_NEXTCURSOR = 0;
    public static int RECOM_TOTALNUMBER = 0;// 应用推荐配置
    public static int STRATEGY_NEXTCURSOR = 0;
    public static int STRATEGY_TOTALNUMBER = 0;// 游戏攻略
    public static int BETA_NEXTCURSOR = 0;
    public static int BETA_TOTALNUMBER = 0;// 游戏内测
    public static int VIDEOBETA_NEXTCURSOR = 0;
    public static int VIDEOBETA_TOTALNUMBER = 0;// 内测视频
    public static int RECOMEDOWNLOAD_NEXTCURSOR = 0;
    public static int RECOMEDOWNLOAD_TOTALNUMBER = 0;// 游戏下载
    public static int DOWNLOADVR_NEXTCURSOR = 0;
    public static int DOWNLOADVR_TOTALNUMBER = 0;// 乐游帮 点击推荐
    public static int DOWNLOADORDER_NEXTCURSOR = 0;
    public static int DOWNLOADORDER_TOTALNUMBER = 0;// 乐游帮 点击预约
    public static int CATEGORYDETAIL_NEXTCURSOR = 0;
    public static int CATEGORYDETAIL_TOTALNUMBER = 0;// 游戏 乐游帮
    public static int MYGAMEDETAIL_COMMENT_NEXTCURSOR = 0;
    public static int MYGAMEDETAIL_COMMENT_TOTALNUMBER = 0;// 我的
                                                            // 游戏推荐详情
                                                            // -- 评论
    public static int TOPIC_GAME_NEXTCURSOR = 0;
    public static int TOPIC_GAME_TOTALNUMBER = 0;// 游戏话题
    public static int TAB_RATE_NEXTCURSOR = 0;
    public static int TAB_RATE_TOTALNUMBER = 0;// 游戏评论
    public static int TAB_SENDNUM_NEXTCURSOR = 0;
    public static int TAB_SENDNUM_TOTALNUMBER = 0;// 讨论区 我的发表
    public static int USER_ACTION_NEXTCURSOR = 0;
    public static int USER_ACTION_TOTALNUMBER = 0;// 讨论区 用户动态
    /**
     * These four PROMPT fields are standalone counters with no cursor pair, each labelled by its
     * trailing comment.
     */
    public static int PROMPT_ARTICLE = 0;// 之前文章提示
    public static int PROMPT_SENDNUM = 0;// 之前我的发表提示
    public static int PROMPT_USERNEWSNUM = 0;// 之前我的消息提示
    public static int PROMPT_RATE = 0;// 之前我的评论提示
    public static int IOSREMOVAL_NEXTCURSOR = 0;
    public static int IOSREMOVAL_TOTALNUMBER = 0;// ios越狱搬运
    public static int HOTAPPS_NEXTCURSOR = 0;
    public static int HOTAPPS_TOTALNUMBER = 0;// 热游推荐
    public static int HOTPICS_NEXTCURSOR = 0;
    public static int HOTPICS_TOTALNUMBER = 0;// 热游图片

}
