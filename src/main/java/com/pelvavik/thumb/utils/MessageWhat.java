/*
 * Holds integer message codes grouped by screen or feature in nested interfaces. Interface fields
 * are implicitly public static final and nested interfaces implicitly static, so callers read a
 * code as MessageWhat.Home_Msg.MSG_FOCUS_NET or by implementing the interface. Most groups claim
 * their own hex block and pair a success code with a failure code one apart. Values are not unique
 * across groups: small numbers such as 1 to 3 recur, and PayUrl_Msg and SMSCode_Msg hold the same
 * two values, so a consumer must know which group a code came from.
 */
package com.pelvavik.thumb.utils;

/**
 * 消息id的接口
 */
public interface MessageWhat {
	/**
	 * The top-level codes run 1 to 9 and then 16; the same small numbers recur in Details_Msg,
	 * Share_Msg, Download_Msg and Video_Msg.
	 */
	int GET_COMMENT_LIST_SUCCESS = 1;
	int GET_COMMENT_LIST_FAIL = 2;
	int GET_ADDCOLLECT_SUCCESS = 3;
	int GET_ADDCOLLECT_FAIL = 4;
	/**
	 * Cancelling a collect has a plain request code here and its own success and failure pair at 6
	 * and 7.
	 */
	int GET_CANCEL_COLLECT = 5;
	int GET_CANCELCOLLECT_SUCCESS = 6;
	int GET_CANCELCOLLECT_FAIL = 7;
	int SHOW_LOADING = 8;
	int DISMISS_LOADING = 9;
	/**
	 * SHOW_COMMENT_LOADING jumps to 16, leaving 10 to 15 unused in this top-level set;
	 * Download_Msg stops at 15, so none of its codes equals it.
	 */
	int SHOW_COMMENT_LOADING = 16;

	/***************************** 首页模块 *****************************/
	public interface Home_Msg {
		/**焦点图异步加载消息*/
		int MSG_FOCUS_NET = 0x6000;
		
		//轮询广告所在的位置记录
		int MSG_FOCUS_AUTOLOOP = 0x6001;
		/**
		 * Focus codes run consecutively from 0x6000 to 0x6004, while the MSG_TOPIC codes below
		 * restart at 0 and run to 4.
		 */
		int MSG_FOCUS_NEXT = 0x6002;															   
		int MSG_FOCUS_PREV = 0x6003;
		int MSG_FOCUS_CLICK = 0x6004;
		
		/**猩球情报所属消息*/
		/**爆料猩球动态 触发的消息**/
		int MSG_TOPIC1 = 0;
		/**游戏猩球攻略 触发的消息**/
		int MSG_TOPIC2 = 1;
		/**炫酷猩球玩机 触发的消息**/
		int MSG_TOPIC3 = 2;
		/**猩球实验室   触发的消息**/
		int MSG_TOPIC4 = 3;
		/**附近的猩球   触发的消息**/
		int MSG_TOPIC_LOCAL = 4;
	}
	
	/***************************** 文章模块 *****************************/
	public interface Article_Msg {
		/** 刷新状态显示 **/
		//show
		int MSG_SHOW_LOADING = 0x1000;
		//hide
		int MSG_HIDE_LOADING = 0x1001;

		//刷新显示用
		int GET_NEWS_SUCCESS = 0x1100;
		/**
		 * Each Article_Msg fetch gets its own 0x100 block with the failure code exactly one above
		 * the success code.
		 */
		int GET_NEWS_FAIL = 0x1101;
		
		/**
		 * MyGame_Msg has a field with the same name but the value 0x3100, so the name must be
		 * qualified by its group.
		 */
		int GET_RECOM_SUCCESS = 0x1200;
		int GET_RECOM_FAIL = 0x1201;
		
		/**
		 * From the beta block on, each pair starts at 01 within its block instead of 00, so beta
		 * success is 0x1301 and failure 0x1302.
		 */
		int GET_BETA_SUCCESS = 0x1301;
		int GET_BETA_FAIL = 0x1302;
		
		int GET_STRATEGY_SUCCESS = 0x1401;
		int GET_STRATEGY_FAIL = 0x1402;
		
		/**
		 * The VR news pair continues the pattern at 0x1501 and 0x1502.
		 */
		int GET_VR_NEWS_SUCCESS = 0x1501;
		int GET_VR_NEWS_FAIL = 0x1502;
	}
	
	/***************************** 文章详情模块 *****************************/
	public interface ArticleDetail_Msg {
		/** 加载成功 **/
		int MSG_LOAD_SUCCESS = 0x2000;
		/** 加载失败 **/
		int MSG_LOAD_FAIL = 0x2001;
	}
	
	/***************************** 游戏排序 *****************************/
	public interface MyGame_Msg {
		/** 游戏排序数据拉取成功 **/
		int GET_ORDER_SUCCESS = 0x3000;
		/** 游戏排序数据拉取失败 **/
		int GET_ORDER_FAIL = 0x3001;
		
		/** 游戏排序下载消息 **/
		int ORDER_DOWNLOAD_APP = 0x3002;
		
		/** 游戏推荐数据拉取成功 **/
		int GET_RECOM_SUCCESS = 0x3100;
		/** 游戏推荐数据拉取失败 **/
		int GET_RECOM_FAIL = 0x3101;
		
		/** 游戏推荐排序下载消息 **/
		int RECOM_DOWNLOAD_APP = 0x3102;
		
		/** 游戏分类数据拉取成功 **/
		int GET_CATEGORY_SUCCESS = 0x3200;
		/** 游戏分类数据拉取失败 **/
		int GET_CATEGORY_FAIL = 0x3201;
		
		/** 游戏分类排序下载消息 **/
		int CATEGORY_DOWNLOAD_APP = 0x3202;
		
		/** VR数据拉取成功 **/
		int GET_VR_GAMES_SUCCESS = 0x3300;
		/** VR数据拉取失败 **/
		int GET_VR_GAMES_FAIL = 0x3301;

		/** VR排序下载消息 **/
		int VR_DOWNLOAD_APP = 0x3302;
	}
	
	/***************************** 游戏专题  *****************************/
	public interface GameTopic_Msg {
		/** 游戏专题数据拉取成功 **/
		int GET_GAME_SUCCESS = 0x8000;
		/** 游戏专题数据拉取失败 **/
		int GET_GAME_FAIL = 0x8001;
		
		/** 游戏专题详情数据拉取成功 **/
		int GET_GAME_DETAIL_SUCCESS = 0x8100;
		/** 游戏专题详情数据拉取失败 **/
		int GET_GAME_DETAIL_FAIL = 0x8101;

		/**游戏专题单个排序下载事件**/
		int DOWNLOAD_APP = 0x8102;
	}
	
	/***************************** ios移除  *****************************/
	public interface IosRemoval_Msg {
		/** ios移除数据拉取成功 **/
		int GET_IOSREMOVAL_SUCCESS = 0xA031;
		/** ios移除数据拉取失败 **/
		int GET_IOSREMOVAL_FALL = 0xA030;
		/**ios移除单个排序下载事件**/
		int IOSREMOVAL_DOWNLOAD_APP = 0xA032;
	}
	
	/***************************** 热画面  *****************************/
	public interface HotPics_Msg {
		/** 热画面数据拉取成功 **/
		int GET_HOTPICS_SUCCESS = 0xA051;
		/** 热画面数据拉取失败 **/
		int GET_HOTPICS_FALL = 0xA050;
		
	}
	
	/***************************** 热应用  *****************************/
	public interface HotApps_Msg {
		
		/** 热应用数据拉取成功 **/
		int GET_HOTAPPS_SUCCESS = 0xA041;
		/** 热应用数据拉取失败 **/
		int GET_HOTAPPS_FALL = 0xA040;
		
	}
	
	/***************************** 按钮状态  *****************************/
	public interface ButtonStatus_Msg {
		
		/** 按钮状态数据拉取成功 **/
		int GET_BUTTON_STATUS_SUCCESS = 0xB000;
		/** 按钮状态数据拉取失败 **/
		int GET_BUTTON_STATUS_FAIL = 0xB001;
		
	}
	
	/****************************** 小游戏模块 *****************************/
	public interface SmallGameUrl_Msg {
		/** 小游戏url成功 */
		int GET_SMALL_GAME_URL_SUCCESS = 0xC000;
		/** 小游戏url失败 */
		int GET_SMALL_GAME_URL_FAIL = 0xC001;
	}
	
	/****************************** 支付链接模块 *****************************/
	public interface PayUrl_Msg {
		/** 支付链接成功 */
		int GET_PAY_URL_SUCCESS = 0xD000;
		/** 支付链接失败 */
		int GET_PAY_URL_FAIL = 0xD001;
	}
	
	/****************************** 获取短信验证码 *****************************/
	public interface SMSCode_Msg {
		/** 获取短信验证码成功 */
		int GET_SMS_CODE_SUCCESS = 0xD000;
		/** 获取短信验证码失败 */
		int GET_SMS_CODE_FAIL = 0xD001;
	}
	
	/****************************** 验证短信验证码 *****************************/
    public interface CheckSMSCode_Msg {
        /** 验证短信验证码成功 */
        int CHECK_SMS_CODE_SUCCESS = 0xE000;
        /** 验证短信验证码失败 */
        int CHECK_SMS_CODE_FAIL = 0xE001;
    }
	
	/***************************** 帖子详情 *****************************/
	public interface Details_Msg {
		/** 更新内容！！！ **/
		int UPDATE_BODY = 2;
	}
	
	/***************************** 发号器  *****************************/
	public interface SendNumTab_Msg {
		/**发号器数据拉取成功**/
		int GET_SENDNUM_SUCCESS = 0xA020;
		
		/**发号器数据拉取失败 **/
		int GET_SENDNUM_FAIL = 0xA021;
		
		/**发号器详情测试**/
		int TEST = 0XA022;
	}
	
	/***************************** 发号器详情 *****************************/
	public interface SendNumDetail_Msg {
		/** 发号器详情拉取成功**/
		int GET_SENDNUM_DETAIL_SUCCESS = 0XA022;
		
		/** 发号器详情拉取失败**/
		int GET_SENDNUM_DETAIL_FAIL = 0XA023;
		
		/** 历史号码成功**/
		int GET_NUMBER_SUCCESS = 0XA024;
		
		/** 历史号码失败**/
		int GET_NUMBER_FALL = 0XA025;
	}
	
	/***************************** 资费  *****************************/
	public interface RateTab_Msg {
		/**资费数据拉取成功**/
		int GET_RATE_SUCCESS = 0xA010;
		
		/**资费数据拉取失败 **/
		int GET_RATE_FAIL = 0xA011;
	}
	
	/***************************** 资费详情 *****************************/
	public interface RateDetail_Msg {
		/** 资费详情拉取成功**/
		int GET_RATE_DETAIL_SUCCESS = 0XA012;
		
		/** 资费详情拉取失败**/
		int GET_RATE_DETAIL_FAIL = 0XA013;
	}
	

	/***************************** 视频测试和资讯界面 *****************************/
	public interface VideoBeta_Msg {
		/** 视频测试和资讯数据拉取成功**/
		int GET_VIDEOBETA_SUCCESS = 0X9000;
		
		/** 视频测试和资讯数据拉取失败**/
		int GET_VIDEOBETA_FAIL = 0X9001;
		/** 视频top数据拉取成功**/
		int GET_TOP_SUCCESS = 0X9002;
		
		/** 视频top数据拉取失败**/
		int GET_TOP_FALL = 0X9003;
	}
	
	/***************************** 视频测试和资讯详情 *****************************/
    public interface VideoBetaDetails_Msg {
        /** 详情加载成功 **/
        int MSG_LOAD_SUCCESS = 0xA000;
        /** 详情加载失败 **/
        int MSG_LOAD_FAIL = 0xA001;


    }

	/***************************** 猩友 *****************************/
	public interface Weibo_Msg {
		// 拉取微博
		/**拉取微博成功**/
		int MSG_UPDATE_FRIENDS = 0x5000;
		/**拉取微博失败**/
		int MSG_FRIEND_FAIL = 0x5102;
		
		/**猩球邀请成功**/
		int MSG_SEND_SUCCESS = 0x5200;
		/**猩球邀请失败**/
		int MSG_SEND_FAIL = 0x5201;
		
		//重新刷新列表
		int MSG_SHOW_LOADING = 0x5400;
		/**
		 * Article_Msg uses these same two names with the values 0x1000 and 0x1001, so which code a
		 * name means depends on the group it is read from.
		 */
		int MSG_HIDE_LOADING = 0x5401;

		// 召集好友
		int MSG_INVITE_FRIENDS = 0x5402;
		// 拉起专题
		int MSG_UPDATE_TOPICS = 0x5403;
		// 专题失败
		int MSG_TOPICS_FAILED = 0x5404;
	}

	/***************************** 分享 *****************************/
	public interface Share_Msg {
		/**
		 * Share dialog codes 2 and 3 equal GET_COMMENT_LIST_FAIL and GET_ADDCOLLECT_SUCCESS above;
		 * Details_Msg.UPDATE_BODY is also 2.
		 */
		int SHOW_PROGRESS_DIALOG = 2;
		int HIDE_PROGRESS_DIALOG = 3;
	}
	
	/***************************** 我的游戏-游戏详情*****************************/
	public interface MyGameDetails_Msg {
		/**
		 * Each request gets a 0x100 block starting at 0x4000, with success at 00 and failure at
		 * 01. GET_DETIAL_FAIL is spelled as written here, and references must use that exact name.
		 */
		int GET_DETAIL_SUCCESS = 0x4000;
		int GET_DETIAL_FAIL = 0x4001;
		int GET_DLURL_SUCCESS = 0x4100;
		int GET_DLURL_FAIL = 0x4101;
		int GET_CATEGORY_SUCCESS = 0x4200;
		int GET_CATEGORY_FAIL = 0x4201;
		/**
		 * The dialog show and dismiss pair follows the same layout at 0x4300.
		 */
		int SHOW_DIALOG = 0x4300;
		int DISMISS_DIALOG = 0x4301;
		/**
		 * Comment send results sit at 0x5300 and 0x5301, inside the 0x5000 range of Weibo_Msg but
		 * equal to none of its values.
		 */
		int SEND_COMMENT_SUCCESS = 0x5300;
		int SEND_COMMENT_FAILED = 0x5301;
	}
	
	/***************************** 用户中心 *****************************/
	public interface UserCenter_Msg {
		/**
		 * Unlike most groups, register and reset put the failure at the even value and the success
		 * one above it: 0x7000/0x7001 and 0x7010/0x7011.
		 */
		int REGISTER_SUCCESS = 0x7001;
		int REGISTER_FAIL = 0x7000;
		int RESET_PWD_SUCCESS = 0x7011;
		int RESET_PWD_FAIL = 0x7010;
		/**
		 * User info uses 0x7200 for success and 0x7201 for failure; the face codes take the next
		 * two values, 0x7202 and 0x7203.
		 */
		int GET_USERINFO_SUCCESS = 0x7200;
		int GET_USERINFO_FAIL = 0x7201;
		int UPDATE_USERINFO_SUCCESS = 0x7300;
		int UPDATE_USERINFO_FAIL = 0x7301;
		int GET_USERFACE_SUCCESS = 0x7202;
		int GET_USERFACE_FAIL = 0x7203;
		/**
		 * These hold the same values as GET_USERFACE_SUCCESS and GET_USERFACE_FAIL, so one switch
		 * cannot list both names as separate cases and a handler sees them as one code.
		 */
		int GET_USERFACE_WEIBO_SUCCESS = 0x7202;
		int GET_USERFACE_WEIBO_FAIL = 0x7203;
		int GET_USER_CHECK_SUCCESS = 0x7204;
		int GET_USER_CHECK_FAIL = 0x7205;
		/**
		 * Third-party login and bind codes share 0x7100 to 0x7107: Sina login failure first, Sina
		 * bind at 0x7101/0x7102, Tencent login failure at 0x7103, Tencent bind at 0x7104/0x7105,
		 * then plain login.
		 */
		int SINA_LOGIN_FAIL = 0x7100;
		int SINA_BIND_SUCCESS = 0x7101;
		int SINA_BIND_FAIL = 0x7102;
		int TENC_BIND_SUCCESS = 0x7104;
		int TENC_BIND_FAIL = 0x7105;
		int TENC_LOGIN_FAIL = 0x7103;
		/**
		 * Plain login also puts the failure below the success, at 0x7106 and 0x7107.
		 */
		int LOGIN_SUCCESS = 0x7107;
		int LOGIN_FAIL = 0x7106;
        /**
         * The news codes take 0x7060 to 0x7063; the news count, exit-login and upload-face codes
         * further down continue the run through 0x7069.
         */
        int GET_USER_NEWS_SUCCESS = 0x7060;
        int GET_USER_NEWS_FALL = 0x7061;
        int GET_USER_NEWS_DETAIL_SUCCESS = 0x7062;
        int GET_USER_NEWS_DETAIL_FALL = 0x7063;
        /**
         * The collect list pair uses its own block at 0x7400.
         */
        int GET_COLLECT_LIST_SUCCESS = 0x7400;
        int GET_COLLECT_LIST_FAIL = 0x7401;
        /**
         * Deleting a user action has three codes: the request at 0x7052, failure at 0x7053 and
         * success at 0x7054.
         */
        int DELETE_USER_ACTION = 0x7052;
        int DELETE_USER_ACTION_FALL = 0x7053;
        int DELETE_USER_ACTION_SUCCESS = 0x7054;
        /**
         * Failure is listed first but keeps the odd value 0x7501; success is 0x7500.
         */
        int GET_ACTION_LIST_FALL = 0x7501;
        int GET_ACTION_LIST_SUCCESS = 0x7500;

        int GET_USER_NEWS_NUM_SUCCESS = 0x7064;
        int GET_USER_NEWS_NUM_FALL = 0x7065;
        /**
         * Exit-login and upload-face put the failure at the lower value, like register and login
         * above.
         */
        int EXIT_LOGIN_FALL = 0X7066;
        int EXIT_LOGIN_SUCCESS = 0X7067;

        int UPLOAD_USER_FACE_FALL = 0X7068;
        int UPLOAD_USER_FACE_SUCCESS = 0X7069;
    }
	
    /************************收藏**********************************/
    public interface Prompt_Msg {
        /**
         * GET_ARTICLE_SUCCESS equals VideoBeta_Msg.GET_VIDEOBETA_FAIL, GET_ARTICLE_FALL equals
         * GET_TOP_SUCCESS, and GET_SENDNUM_SUCCESS equals GET_TOP_FALL, so a handler receiving
         * both groups cannot tell these apart by value.
         */
        int GET_ARTICLE_SUCCESS = 0x9001;
        int GET_ARTICLE_FALL = 0x9002;
        int GET_SENDNUM_SUCCESS = 0x9003;
        int GET_SENDNUM_FALL = 0x9004;
        int GET_RATE_SUCCESS = 0x9005;
        int GET_RATE_FALL = 0x9006;
        /**
         * GET_ADMIN has no paired failure code and takes the next value after the three success
         * and failure pairs.
         */
        int GET_ADMIN = 0x9007;
    }

	/**************************** 搜索 *****************************/
	public interface Search_Msg {
	/** 搜索热词成功 */
	int SEARCH_HOTWORDS_SUCCESS = 0xC3501;
	/** 搜索成功 */
	int SEARCH_RESULT_SUCCESS = 0xC3502;
	/** 搜索失败 */
	int SEARCH_RESULT_FAIL = 0xC3503;
	/** 搜索头部游戏。*/
	int MSG_SEARCH_ERROR1 = 0xC3504;
	/** 搜索头部视频。*/
	int MSG_SEARCH_ERROR2 = 0xC3505;
	/** 搜索唱吧。*/
	int MSG_SEARCH_KARAOKE = 0xC3506;
	/** 搜索建议。*/
	int MSG_SEARCH_SUGGEST = 0xC3507;
	/**
	 * Search codes use five hex digits starting at 0xC3501, above the 16-bit range every other
	 * group stays within; they are still ordinary int values.
	 */
	int MSG_SEARCH_RESULT_CATEGORY = 0xC3508;
	int SEARCH_RESULT_DOWNLOAD = 0xC3509;
	}
	
	/**************************** 下载 *****************************/
	public interface Download_Msg {
		//拉取列表延迟 消息message
		int MESSAGE_DOWNLOAD_HTTP = 1;
		//安装apk延迟 消息 message
		int MESSAGE_DOWNLOAD_INSTALL = 2;
		//解压zip文件 消息 message
		int MESSAGE_DOWNLOAD_UNCOMPRESS = 3;
		//解压zip文件并安装apk 消息 message
		int MESSAGE_DOWNLOAD_UNCOMPRESS_INSTALL = 4;
		//刷新插件列表 消息 message
		int MESSAGE_DOWNLOAD_SCAN_STORMFILE = 5;
		//等待删除所有下载等待队列 消息 message
		int MESSAGE_DOWNLOAD_DELETEALL_WAIT = 6;
		//守护式安装apk延迟 消息 message
		int MESSAGE_DOWNLOAD_DAEMON_INSTALL = 7;
		//刷新列表延迟消息
		int MESSAGE_INITLISTVIEW_WAIT = 8;
		//删除下载队列里的一个任务
		int MESSAGE_DELETE_ONE_DOWNLOAD = 9;
		/**
		 * Download_Msg codes form the gap-free run 1 to 15, which overlaps the top-level codes 1
		 * to 9.
		 */
		int MESSAGE_DELETE_ONE_FORMADAPTER_DOWNLOAD = 10;
		//PROGRESS_DIALOG 提示 WARNING
		int MESSAGE_SHOW_DIALOG = 11;
		/**关闭Progress dialog类型的dialog**/
		int MESSAGE_DISMISS_DIALOG = 12;
		/**设置progress dialog的最大值**/
		int MESSAGE_SETTING_DIALOG_MAX = 13;
		
		/**设置progress dialog的进度**/
		int MESSAGE_SETTING_DIALOG_PROGRESS = 14;
		
		/**升级安装**/
		int MESSAGE_DOWNLOAD_UPGRADE_INSTALL = 15;
	}
	
	/**************************** 视频播放 *****************************/
	public interface Video_Msg {
/*点击子集播放*/
int	VIDEO_PLAYLIST_ITEM_CLICK = 1;
/*按键点击*/
int VIDEO_KEY_MENU_CLICK = 2;
/*视频播放错误*/
int PLAY_ERROR_CHANGE_LOW_DEFINITION = 1;//替换低清
/**
 * The error reasons use 1, 2, 5, 6 and 7, and 1 and 2 equal VIDEO_PLAYLIST_ITEM_CLICK and
 * VIDEO_KEY_MENU_CLICK. They read as error kinds only where the code already knows it holds an
 * error.
 */
int PLAY_ERROR_NET_WORK_ERROR = 2; // 网络异常
int PLAY_ERROR_JSON_ERROR = 5; // JSON包错误
int PLAY_ERROR_REGIONAL_FORBIDDEN = 6; // 地域限制
int PLAY_ERROR_NO_DATA = 7; // 没有数据
//define the message
int MESSAGE_NOTIFY = 0x7E0;
/**
 * MESSAGE_NOTIFY is 0x7E0 and the click, completion and start codes follow from 0x7E5, so 0x7E1 to
 * 0x7E4 are not assigned in this group.
 */
int MESSAGE_DECODE_MODE_SYS_CLICK = 0x7E5;
int MESSAGE_DECODE_MODE_SOFT_CLICK = 0x7E6;
int VIDEO_PLAYER_PLAY_COMMPLETION = 0x7E7;
int MESSAGE_ID_START_MEDIAPLAYER = 0x7E8;
/**
 * These two codes fall in the 0x1300 block that Article_Msg also uses, but equal neither of its
 * values there.
 */
int UPDATE_PLAYBACK_TIME = 0x13BA;
int UPDATE_NETWORK_RATES = 0x13A2;
/**
 * Codes from here are not in numeric order: the controller dismiss code 0x1B64 sits below the
 * decode delay code 0x1B69.
 */
int MSG_ID_SYS_DECODE_DELAY = 0x1B69;
int VIDEOPLAYER_CONTROLLER_DISMISS = 0x1B64;
int UPDATA_DOWN_ERROR = 0x1B6A;
int ONLINE_LOADING_ERROR = 0x1B6B;
/**
 * 0x1B6C is skipped between the loading error and success codes.
 */
int ONLINE_LOADING_SUCEESS_SYSPLAY = 0x1B6D;
/**
 * The two layout dismiss codes are consecutive, at 0x1B76 and 0x1B77.
 */
int DISMISS_LEFT_LAYOUT = 0x1B76;
int DISMISS_RIGHT_LAYOUT = 0x1B77;
}

}
