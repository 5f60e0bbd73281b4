/*
 * Gathers, as string constants, the JSON field names the client reads or writes, with one nested
 * interface for each screen or kind of item. The top-level keys are general names such as page,
 * data, msg, code and status. Interface fields are implicitly public, static and final, so callers
 * reach them as JsonKey.X or JsonKey.Group.X. The compiler copies each value into every class that
 * uses it. Many constants, in different groups and sometimes within one group, hold the same
 * string.
 */
package com.pelvavik.thumb.beans.json;

public interface JsonKey
{
	/**
	 * A changed value only reaches classes that are recompiled against it, because each constant's
	 * string is copied into the classes that use it at compile time.
	 */
	public static final String PAGE = "page";
	public static final String DATA = "data";
	public static final String MSG = "msg";
	/**
	 * HASPACK holds the same string as ArticleDetailKey.HASPACK.
	 */
	public static final String HASPACK = "haspack";
	/**
	 * ERRORCODE is stored as "code", the same string as SendnumDetailNumberKey.CODE and
	 * PromptKey.CODE, so all three name one field.
	 */
	public static final String ERRORCODE = "code";
	public static final String STATUS = "status";
	public static final String VALUE = "value";
	public static final String RESULT = "result";
	/**
	 * BODY has the same name as ArticleDetailItem's list of strings, and PushKey.BODY holds the
	 * same value.
	 */
	public static final String BODY = "body";
	public static final String AID = "aid";
	public static final String UHASH = "uhash";

	/*
	 * 猜你喜欢接口专用
	 */
	interface Group
	{
		/**
		 * TEMPLATE is stored as "type", and LASTMT holds "last_mt", the same string as
		 * Column.LAST_MT.
		 */
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String TEMPLATE = "type";
		public static final String SEQ = "seq";
		public static final String POSITION = "position";
		public static final String LASTMT = "last_mt";
	}

	/**
	 * Column has Group's id, title, type and seq keys but no POSITION. Its time key is called
	 * LAST_MT rather than LASTMT, yet it holds the same value.
	 */
	interface Column
	{
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String TEMPLATE = "type";
		public static final String SEQ = "seq";
		public static final String LAST_MT = "last_mt";
	}

	/**
	 * TEMPLATE, TYPE and CHANNELTYPE all hold "type", and ID and ALBUMID both hold "id", so each
	 * set names one JSON field. Changing one of these values leaves the others as they are.
	 */
	interface Child
	{
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String TEMPLATE = "type";
		public static final String TYPE = "type";
		public static final String URL = "url";
		public static final String COLUMN_ID = "column_id";
		public static final String FINISH = "finish";
		public static final String CHANNELTYPE = "type";
		public static final String COVERURL = "cover_url";
		public static final String DETAIL = "detail";
		public static final String ALBUMID = "id";
	}

	/**
	 * TYPE and CHANNELTYPE share "type", and ID and ALBUMID share "id", as in Child. ChildList
	 * also adds keys such as cid, clicks, duration, score, last_seq, total and actors_name.
	 */
	interface ChildList
	{
		public static final String ID = "id";
		public static final String TITLE = "title";
		public static final String TYPE = "type";
		public static final String URL = "url";
		public static final String CHANNELTYPE = "type";
		public static final String COVERURL = "cover_url";
		public static final String DETAIL = "detail";
		public static final String ALBUMID = "id";
		public static final String CID = "cid";
		public static final String FINISH = "finish";
		public static final String CLICKS = "clicks";
		public static final String TIMESTAMP = "timestamp";
		public static final String DURATION = "duration";
		public static final String PATH = "path";
		public static final String SCORE = "score";
		public static final String LAST_SEQ = "last_seq";
		public static final String TOTAL = "total";
		public static final String ACTORS_NAME = "actors_name";
	}


	/*
	 * 焦点图，专题，频道列表专用
	 */
	interface FocusKey
	{
		/**
		 * UPDATETIME is the only time key in FocusKey.
		 */
		public static final String TYPE = "type";
		public static final String AID = "aid";
		public static final String TITLE = "title";
		public static final String LITPIC = "litpic";
		public static final String SHORTTITLE = "shorttitle";
		public static final String UPDATETIME = "updatetime";
	}

	/**
	 * TopicKey shares type, title and litpic with FocusKey and adds url. It has none of FocusKey's
	 * aid, shorttitle or updatetime.
	 */
	interface TopicKey
	{
		public static final String TYPE = "type";
		public static final String TITLE = "title";
		public static final String LITPIC = "litpic";
		public static final String URL = "url";
	}

	/*
	 * 游戏评论专用
	 */
	interface CommentKey
	{
		/**
		 * CommentKey and MyGameDetailCommentKey hold the same strings for face, dtime, username
		 * and msg, and CommentKey adds aid, typeid and arctitle. MSG here equals the top-level
		 * MSG.
		 */
		public static final String AID = "aid";
		public static final String TYPEID = "typeid";
		public static final String DTIME = "dtime";
		public static final String FACE = "face";
		public static final String USERNAME = "username";
		public static final String MSG = "msg";
		public static final String ARCTITLE = "arctitle";
	}

	interface AppDownurlKey
	{
		public static final String AID = "aid";
		public static final String URL = "url";
	}

	/*
	 * 收藏
	 */
	interface CollectKey
	{
		/**
		 * Only ADDTIME is new here. The other strings also appear in FocusKey, and description
		 * appears in MyGameDetailKey.
		 */
		public static final String TYPE = "type";
		public static final String AID = "aid";
		public static final String LITPIC="litpic";
		public static final String TITLE="title";
		public static final String DESCRIPTION="description";
		public static final String ADDTIME = "addtime";
	}

	/**
	 * Callers must use the constant name DESCRIPITON exactly as written, and its value is
	 * "description". FORMHASH holds the same string as SendnumDetailKey.FORMHASH.
	 */
	interface UserActionKey
	{
		public static final String GAMEID = "gameid";
		public static final String FORMHASH = "formhash";
		public static final String TITLE = "title";
		public static final String ID = "id";
		public static final String DESCRIPITON = "description";
		public static final String KEYCODE = "keycode";
		public static final String LITPIC = "litpic";
		public static final String TIME = "time";
	}

	/**
	 * TOTLE holds "totle" and TOTPAGE holds "pages", which match the names of ArticleNewsItem's
	 * totle and pages fields.
	 */
	interface PageKey
	{
		public static final String TOTLE = "totle";
		public static final String NEXTPAGE = "nextpage";
		public static final String TOTPAGE = "pages";
	}

	/*
	 * 我的游戏详情
	 */
	interface MyGameDetailKey
	{
		//title    游戏标题
		//description    简单描述
		//litpic    游戏图标
		//uhash    游戏唯一标示
		//title2    游戏中文名称
		//version    游戏版本
		//softsize    游戏大小
		//softrank    游戏等级
		//fahao    发号情况
		//bijia    比价情况
		//imgurls    游戏预览
		//gupdatetime   上次更新
		//rnews    相关新闻
		//rgames    相关游戏
		//rvideo   相关视频
		//isstow  是否收藏
		public static final String AID="aid";
		/**
		 * UNHASH holds "uhash" and ISCOLLECTED holds "isstow", so these constant names differ from
		 * the strings they stand for. IMGURLS and BIJIA recur in HotPicsKey, PromptKey and
		 * TabRateKey.
		 */
		public static final String GUPDATETIME="gupdatetime";
		public static final String RNEWS="rnews";
		public static final String RGAMES="rgames";
		public static final String RVIDEO="rvideo";
		public static final String BIJIA="bijia";
		public static final String FAHAO="fahao";
		public static final String IMGURLS="imgurls";
		public static final String UNHASH="uhash";
		public static final String TITLE="title";
		public static final String TITLE2="title2";
		public static final String LITPIC="litpic";
		public static final String ISCOLLECTED="isstow";
		public static final String SOFTRANK="softrank";
		public static final String SOFTSIZE="softsize";
		public static final String DESCRIPTION="description";
		public static final String VERSION="version";
		//rgames数组对象
		interface RgameKey
		{
			public static final String AID="aid";
			public static final String TITLE="title";
			public static final String TITLE2="title2";
			public static final String LITPIC="litpic";
		}
		//rnews数组对象
		interface RnewsKey
		{
			public static final String AID="aid";
			public static final String TYPEID="typeid";
			public static final String TYPE="type";
			public static final String TITLE="title";
			/**
			 * SHORETITLE holds "shorttitle", the same value as FocusKey.SHORTTITLE and
			 * ArticleStrategyKey.SHORTTITLE.
			 */
			public static final String SHORETITLE="shorttitle";
			public static final String PUBDATE="pubdate";
		}
	}

	interface MyGameDetailCommentKey
	{
		//face,dtime,username,msg
		public static final String FACE="face";
		public static final String DTIME="dtime";
		public static final String USERNAME="username";
		public static final String MSG="msg";
	}


	/*
	 * 我的游戏分类
	 */
	interface MyGameCategoryKey
	{
		/**
		 * typename, titles, typekey and litpic also appear in MyGameOrderKey with the same values.
		 */
		public static final String TYPENAME = "typename";
		public static final String TITLES = "titles";
		public static final String TYPEKEY = "typekey";
		public static final String LITPIC="litpic";
	}

	/*
	 * 我的游戏预约
	 */
	interface MyGameOrderKey
	{
		/**
		 * Every GameProjectDetailListItem field except apkFlag has a key here holding its name.
		 * PACKAGENAME holds "package" and VERSION_CODE holds "versioncode", and that class has no
		 * field for either.
		 */
		public final static String AID = "aid";
		public final static String DESCRIPTION = "description";
		public final static String GUPDATETIME = "gupdatetime";
		public final static String ISNEW = "isnew";
		public final static String ISRELATION = "isrelation";
		public final static String ISRVIDEO = "isrvideo";
		public final static String LITPIC = "litpic";
		public final static String PACKAGENAME = "package";
		public final static String PUBDATE = "pubdate";
		public final static String SOFTRANK = "softrank";
		public final static String SOFTSIZE = "softsize";
		public final static String TITLE = "title";
		public final static String TITLE2 = "title2";
		public final static String TITLES = "titles";
		public final static String TYPEKEY = "typekey";
		public final static String TYPENAME = "typename";
		public final static String UHASH = "uhash";
		public final static String VERSION = "version";
		public final static String VERSION_CODE = "versioncode";
		public final static String GUJIAN = "gujian";
		public final static String DOWNLOADS = "downloads";
	}
	// 发号页面
	interface SendnumDetailKey
	{
		/**
		 * TITLE holds "title1", not "title", while TITLE2 holds "title2". Reading the "title"
		 * field needs a constant from another group.
		 */
		public final static String CARD = "card";
		public final static String DESCRIPTION = "description";
		public final static String DOWNLOAD = "download";
		public final static String ENDTIME = "endtime";
		public final static String FORMHASH = "formhash";
		public final static String ID = "id";
		public final static String ISGET = "isget";
		public final static String KEYCOUNT = "keycount";
		public final static String LITPIC = "litpic";
		public final static String P1 = "p1";
		public final static String P2 = "p2";
		public final static String P3 = "p3";
		public final static String SENDCOUNT = "sendcount";
		public final static String STARTTIME = "starttime";
		public final static String SUMMARY = "summary";
		public final static String TITLE = "title1";
		public final static String TITLE2 = "title2";
	}

	/**
	 * KEYCOUNT and SENDCOUNT repeat SendnumDetailKey's values. CODE is the same "code" string as
	 * the top-level ERRORCODE.
	 */
	interface SendnumDetailNumberKey
	{
		// keycount,sendcount,code
		public final static String KEYCOUNT = "keycount";
		public final static String SENDCOUNT = "sendcount";
		public final static String CODE = "code";
	}

	// 发号列表页面
	interface TabSendnumKey
	{
		/**
		 * TabSendnumKey is SendnumDetailKey without card, download, formhash, keycount, sendcount
		 * and summary, and its TITLE again holds "title1".
		 */
		public final static String DESCRIPTION = "description";
		public final static String ENDTIME = "endtime";
		public final static String ID = "id";
		public final static String ISGET = "isget";
		public final static String LITPIC = "litpic";
		public final static String P1 = "p1";
		public final static String P2 = "p2";
		public final static String P3 = "p3";
		public final static String STARTTIME = "starttime";
		public final static String TITLE = "title1";
		public final static String TITLE2 = "title2";
	}

	/************************** 评测页面 ****************************************/

	// 评测表接口
	interface TabRateKey
	{
		/**
		 * GUBDATETIME holds "gupdatetime", the value that other groups call GUPDATETIME, so
		 * callers must use this group's constant name. BIJIA holds the same string as
		 * MyGameDetailKey.BIJIA.
		 */
		public final static String TITLE = "title";
		public final static String TITLE2 = "title2";
		public final static String UHASH = "uhash";
		public final static String LITPIC = "litpic";
		public final static String SOFTSIZE = "softsize";
		public final static String SOFTRANK = "softrank";
		public final static String AID = "aid";
		public final static String DESCRIPTION = "description";
		public final static String VERSION = "version";
		public final static String TAG = "tag";
		public final static String PUBDATE = "pubdate";
		public final static String BIJIA = "bijia";
		public final static String GUBDATETIME = "gupdatetime";
	}

	// 评测详细待属性
	interface TabRateDetailKey
	{
		/**
		 * RGAMES holds "rgames", as MyGameDetailKey.RGAMES does. ISSTOW holds "isstow", like
		 * MyGameDetailKey.ISCOLLECTED and ArticleDetailKey.ISSTOW.
		 */
		public final static String AID = "aid";
		public final static String DESCRIPTION = "description";
		public final static String GAMESORT = "gamesort";
		public final static String GAMETYPE = "gametype";
		public final static String GUPDATETIME = "gupdatetime";
		public final static String ISSTOW = "isstow";
		public final static String LITPIC = "litpic";
		public final static String RGAMES = "rgames";
		public final static String SOFTRANK = "softrank";
		public final static String SOFTSIZE = "softsize";
		public final static String TITLE = "title";
		public final static String TITLE2 = "title2";
		public final static String UHASH = "uhash";
		public final static String VERSION = "version";

		// 评测详细内容item属性
		interface RateDetailItemKey
		{
			/**
			 * Nested one level deeper, so callers reach it as
			 * JsonKey.TabRateDetailKey.RateDetailItemKey. Its GUBDATETIME also holds
			 * "gupdatetime".
			 */
			public final static String ACTIVEENDTIME = "activeendtime";
			public final static String ACTIVEINFO = "activeinfo";
			public final static String ACTIVEURL = "activeurl";
			public final static String AID = "aid";
			public final static String GIFTINFO = "giftinfo";
			public final static String GUBDATETIME = "gupdatetime";
			public final static String LIBAOURL = "libaourl";
			public final static String LITPIC = "litpic";
			public final static String OFFICICLURL = "officiclurl";
			public final static String OPERATOR = "operator";
			public final static String PAYPRO = "paypro";
			public final static String SOFTRANK = "softrank";
			public final static String SOFTSIZE = "softsize";
			public final static String TITLE = "title";
			public final static String TITLE2 = "title2";
			public final static String UHASH = "uhash";
			public final static String VERSION = "version";
		}
	}

	interface VideoBetaKey
	{
		/**
		 * DOWNLOAD holds "download", the same string as ArticleStrategyKey.HASDOWNLOAD,
		 * ArticleDetailKey.DOWNLOAD and SendnumDetailKey.DOWNLOAD.
		 */
		public final static String TITLE = "title";
		public final static String SHORTTITLE = "shorttitle";
		public final static String AID = "aid";
		public final static String LITPIC = "litpic";
		public final static String DOWNURL = "downurl";
		public final static String DESCRIPTION = "description";
		public final static String PUBDATE = "pubdate";
		public final static String DOWNLOAD = "download";
	}

	/************************** 专题推荐 ****************************************/
	// 专题图片介绍
	interface TopicGameKey
	{
		/**
		 * TopicGameKey and TopicGameDetailKey share aid, title, litpic, description and
		 * shorttitle. Only TopicGameKey has gamenum and pubdate, and only TopicGameDetailKey has
		 * list and count.
		 */
		public final static String TITLE = "title";
		public final static String AID = "aid";
		public final static String LITPIC = "litpic";
		public final static String DESCRIPTION = "description";
		public final static String GAMENUM = "gamenum";
		public final static String SHORTTITLE = "shorttitle";
		public final static String PUBDATE = "pubdate";
	}

	// 专题详细
	interface TopicGameDetailKey
	{
		public final static String LIST = "list";
		public final static String AID = "aid";
		public final static String COUNT = "count";
		public final static String DESCRIPTION = "description";
		public final static String LITPIC = "litpic";
		public final static String SHORTTITLE = "shorttitle";
		public final static String TITLE = "title";
	}

	// 专题详细item
	interface TopicGameDetailItemKey
	{
		/**
		 * These strings match the names of GameProjectDetailListItem's fields, except apkFlag and
		 * downloads. GUDATETIME holds "gupdatetime".
		 */
		public final static String AID = "aid";
		public final static String DESCRIPTION = "description";
		public final static String GUDATETIME = "gupdatetime";
		public final static String GUJIAN = "gujian";
		public final static String ISNEW = "isnew";
		public final static String ISRELATION = "isrelation";
		public final static String ISRVIDEO = "isrvideo";
		public final static String LITPIC = "litpic";
		public final static String PUBDATE = "pubdate";
		public final static String SOFTRANK = "softrank";
		public final static String SOFTSIZE = "softsize";
		public final static String TITLE = "title";
		public final static String TITLE2 = "title2";
		public final static String UHASH = "uhash";
		public final static String VERSION = "version";
	}

	/************************** Home ****************************************/

	interface UserNewsKey
	{
		/**
		 * ISREAD and HASVIEW both hold "hasview", so they name one field. SYSNEWS holds "isadmin",
		 * TITLE holds "subject" and TIME holds "sendtime", so these names do not match their
		 * strings.
		 */
		public final static String ISREAD = "hasview";
		// 系统新闻
		public final static String HASVIEW = "hasview";
		public final static String SYSNEWS = "isadmin";
		public final static String PMS = "pms";
		// system news
		public final static String ID = "id";
		public final static String TITLE = "subject";
		public final static String TIME = "sendtime";
		// pm news
		public final static String SENDUSERID = "fromid";
		public final static String ACCEPTUSERID = "toid";
		public final static String SENDUSER = "floginid";
		public final static String ACCEPTUSER = "tologinid";
	}

	interface PushKey
	{
		/**
		 * SENDTIME holds "sendtime", the same string as UserNewsKey.TIME. BODY equals the
		 * top-level BODY.
		 */
		public final static String TYPE = "type";
		public final static String AID = "aid";
		public final static String TITLE = "title";
		public final static String LITPIC = "litpic";
		public final static String BODY = "body";
		public final static String SENDTIME = "sendtime";
		public final static String INTERVALTIME = "intervaltime";
	}

	/************************** IndexCategory ****************************************/
	interface HotAppsKey
	{
		/**
		 * HotAppsKey and HotPicsKey share title and litpic. Only HotPicsKey has aid and IMAGEURLS,
		 * and IMAGEURLS holds "imgurls" like MyGameDetailKey.IMGURLS.
		 */
		public final static String TITLE = "title";
		public final static String LITPIC = "litpic";
		public final static String TYPE = "type";
	}

	interface HotPicsKey
	{
		public final static String TITLE = "title";
		public final static String LITPIC = "litpic";
		public final static String AID = "aid";
		public final static String IMAGEURLS = "imgurls";
	}

	/************************** TabMe ****************************************/
	interface ButtonStatusKey
	{
		/**
		 * Each value is its constant name in lower case.
		 */
		public final static String XIU = "xiu";
		public final static String PAY = "pay";
		public final static String MEITU = "meitu";
		public final static String SMALLGAME = "smallgame";
	}

	/**
	 * CODE holds "code", like the top-level ERRORCODE and SendnumDetailNumberKey.CODE. BIJIA
	 * matches MyGameDetailKey.BIJIA.
	 */
	interface PromptKey
	{
		public final static String NEWS = "news";
		public final static String BIJIA = "bijia";
		public final static String CODE = "code";
	}

	/************************** 娱乐百科、游戏攻略、新闻 ****************************************/
	interface ArticleStrategyKey
	{
		/**
		 * These strings cover ArticleNewsItem's aid, title, shorttitle, litpic, pubdate, typename,
		 * typeid, description and downurl fields.
		 */
		public final static String TITLE = "title";// "title": 标题
		public final static String SHORTTITLE = "shorttitle";// "shorttitle": 简要介绍
		public final static String LITPIC = "litpic";// "litpic": 图片地址
		public final static String PUBDATE = "pubdate";// "pubdate": 发布时间
		public final static String TYPENAME = "typename";//"typename": 类别
		public final static String TYPEID = "typeid";// "typeid": 类别id
		public final static String AID = "aid";// "aid": id
		public final static String DESCRIPTION = "description";
		public final static String DOWNURL = "downurl";
		/**
		 * HASVIDEO holds "video" and HASDOWNLOAD holds "download", so these constant names do not
		 * match their strings.
		 */
		public final static String HASVIDEO = "video";
		public final static String HASDOWNLOAD = "download";
	}
	/**
	 * Strings here match ArticleDetailItem's title, shorttitle, author, pubdate, isstow and
	 * downurl. ISAPK holds the all-lowercase "isapk", while that class's int field is named isApk.
	 */
	interface ArticleDetailKey{
		public final static String TITLE="title";
		public final static String SHORTTITLE="shorttitle";
		public final static String AUTHOR="author";
		public final static String PUBDATE="pubdate";
		public final static String ISSTOW="isstow";
		public final static String ISAPK="isapk";
		public final static String DOWNURL="downurl";
		/**
		 * HASPACK holds the same string as the top-level HASPACK.
		 */
		public final static String HASPACK="haspack";
		public final static String VIDEO = "video";
		public final static String DOWNLOAD = "download";
	}
	
	/***************************** 用户部分独立出来的key*************************************************************************/
	
	interface UserKey
	{
		/**
		 * UID holds "uid" and USERID holds "userid", two separate field names. FACE matches
		 * CommentKey.FACE.
		 */
		public final static String MID = "mid";
		public final static String UNAME = "uname";
		public final static String FACE = "face";
		public final static String SCORES = "scores";
		public final static String UID = "uid";
		public final static String USERID="userid";
	}
}
