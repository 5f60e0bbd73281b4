/*
 * Shared constants: paging sizes, table names, tab and home section types, video decode modes,
 * request and share sources, type codes, punctuation strings, byte size units and network
 * timeouts. Nested interfaces group related values, which are referenced as Constant.GROUP.NAME.
 * DlConstant and CommonUtils build file extensions from DOT.
 */
package com.pelvavik.thumb.utils;

public interface Constant {

	String APP_NAME = "mobigames";

	/**
	 * Pages hold up to 10 items, and page numbering starts at 1, not 0.
	 */
	int PAGE_MAX_COUNT = 10;
	int PAGE_STARTINDEX = 1;
	int SEARCH_RESULT_LIMIT = 10;

	int MSG_NOTEXISTS = 0;
	int MSG_EXISTS = 1;

	interface TABLE {
		String USER = "user";
		String SEARCH = "search";
		String COOKIE = "cookie";
	}

	interface TAB_TYPE {
		String HOME = "home";
		String CATEGORY = "sendnum";
		String SEARCH = "search";
		String ADMIN = "admin";
		String HTML5 = "html5";
	}

	interface HOME_TYPE {
		String FOCUS = "focus";
		String BANNER = "banner";
		String LIST = "list";
		String TOPIC = "topic";
	}

	/**
	 * Video playback modes, each combining a network or local source with system or software
	 * decoding.
	 */
	interface VIDEO_DECODE {
		int NETWORK_SYS = 1;
		int NETWORK_SOFT = 2;
		int LOCAL_SYS = 3;
		int LOCAL_SOFT = 4;
	}

	interface Video_Mode {
		String MP4 = ".mp4";
		String FLV = ".flv";
	}

	interface Login_From {
		String LOGIN_FROM = "login_from";
		int LOGIN_FROM_LOGIN = 0;
		int LOGIN_FROM_COMMENT = 1;
	}

	interface ErrorStatus {
		int FAILED = 0;
		int SUCCESS = 1;
	}

	interface UC_TYPE {

		String SINA = "sina";
		String TENC = "qq";
		String MUZHI = "muzhi";

	}

	interface TOKEN_FROM {
		String LOGIN = "login";
		String SHARE = "share";
	}

	/**
	 * Article type codes for news, recommendations, beta tests, guides and information.
	 */
	interface ARTICAL_TYPE {
		int NEWS = 1;// 新闻
		int RECOM = 2;// 推荐、网车、活动、课程
		int BETA = 3;// 测试
		int STRATEGY = 4;// 攻略
		int INFORMATION = 5;// 资讯
		int VR = 5;
	}

	/**
	 * Message box codes for outbox, inbox, unread and read.
	 */
	interface USERNEWS_TYPE {
		int OUTBOX = 0;// 发件箱
		int INBOX = 1;// 收件箱
		int NOTREAD = 2;// 未读
		int READ = 3;// 已读
	}

	/**
	 * Topic type strings for games, hot net games, live, events, articles, code giveaways, video
	 * and pictures.
	 */
	interface TOPIC_TYPE {
		String GAME = "game"; // 游戏
		String HOTNETGAMW = "hotnetgame";// 网车
		String LIVE = "meixiu";// 直播
		String SPEC = "spec";// 活动
		String ARTICLE = "article";// 文章
		String FAHAO = "fahao";// 发号
		String VIDEO = "video";// 视频
		String MEITU = "meitu";// 美图
	}

	interface MYGAME_TYPE {
		int DOWNLOAD_ORDER = 1; // 已下载游戏
		int RECOME_DOWNLOAD = 2;// 乐推游戏
		int MyGameCategory = 3;// 有无收藏游戏
		int VR_GAME = 6;
	}

	/**
	 * Decompression results: negative values are failures or cancellation, 0 is LOW_MEMORY, and 1
	 * is success.
	 */
	interface UnCompress_Status{

		int CANCEL = -2;

		int FAIL = -1;
		
		int LOW_MEMORY = 0;

		int SUCCESS = 1;
	}

	interface SCREEN_TYPE {
		int DEFAULT = 0;
		int FULL = 2;
	}

	interface SHARE_FROM{
		int SHARE_FROM_DOWNLOAD = 0;
		int SHARE_FROM_SHARE = 1;
	}

	interface DOWN_LOAD_FROM{
		int DOWN_LOAD_FROM_DOWNLOAD = 0;
		int DOWN_LOAD_FROM_UPGRADE = 1;
	}
	
	interface PKG_NAME{
		String APP = "com.pelvavik.thumb";
		String WEIXIN = "com.tencent.mm";
	}

	interface INTENT_ACTION{
		String INTENT_ACTION_EXIT = "exit";
	}


    interface SMS_CODE_TYPE {
        String REGIST = "reg";
        String FINDPASSWORD = "updatepwd";
    }

    enum ScalingLogic {
        FIT,
        CROP
    }

    String PACKAGE_SCHEME = "package";

    String DOT = ".";
    String COLON = ":";
	String SLASH = "/";
    String POUND_SIGN = "#";
	/**
	 * A full-width comma, not the ASCII one.
	 */
	String COMMA = "，";

	String SPRIT = " | ";
	String SPACE = " ";

	int BUFFER_SIZE = 8192;
	/**
	 * Float divisors, so byte counts divide into fractional sizes. For example, 1572864 / SIZE_MB
	 * gives 1.5.
	 */
	float SIZE_KB = 1024f;
	float SIZE_MB = 1024f * 1024f;
	float SIZE_GB = 1024f * 1024f * 1024f;

	String UNIT_KB = "K";
	String UNIT_MB = "M";
	String UNIT_GB = "G";

	int SEARCH_PINYIN_LIMIT = 10;
	/**
	 * Timeouts in milliseconds: 20 seconds to connect and 60 seconds to read.
	 */
	int CONNECTION_TIMEOUT = 1000 * 20; // 连接超时：20s
	int SOCKET_TIMEOUT = 1000 * 60; // 读取超时：60s

    int CLICK_INTERVAL = 1500;

}
