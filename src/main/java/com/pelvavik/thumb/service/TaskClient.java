/*
 * Builds request addresses for a set of remote endpoints and hands each request to a background
 * CommonAsyncTask. Each public request method picks a fixed integer token and joins a host with
 * the path that TaskToken2API returns for that token, plus any query parameters. It then passes
 * the token, the Handler and the address to one of six dispatchers at the bottom of the class. The
 * dispatchers all work the same way: each copies handler, token, address and, for uploads,
 * UploadParams into a new CommonAsyncTaskParam only when the token is in its own case list, then
 * logs and runs a fresh task. So a token must be listed in whichever dispatcher its caller uses.
 * No state is kept between calls apart from the TAG constant.
 */
package com.pelvavik.thumb.service;

import android.content.Context;
import android.os.Handler;

import com.pelvavik.thumb.beans.task.CommonAsyncTaskParam;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.utils.LogHelper;

/**
 * Holds only static methods and the log tag and keeps no request state, so calls can be made in
 * any order and each one starts its own task.
 */
public class TaskClient {
	
	/**
	 * Log tag used by every LogHelper call in this class.
	 */
	private final static String TAG = "TaskClient";
	
	/***
	 * 请求退出登录
	 * @param context
	 * @param handler
	 */
	public static void requestExitLogin(Context context, Handler handler) {
		// The token is used twice: to look up the path, and in the dispatcher to decide whether
		// the task parameter gets filled. So 16408 must stay in requestGetDataByCookie's case
		// list.
		int token = 16408;
		// No query parameters follow the looked-up path, so the address is just the member host
		// plus that path.
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/**
	 * 微博账号同步登录
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void uploadWeiboUserLogin(Context context, Handler handler, UploadParams uploadParams) {
		// 24577 and 24578 are the only tokens uploadPostData accepts; any other value would leave
		// its task parameter unfilled.
		int token = 24577;
		// Uses the member host over HTTPS, unlike the plain HTTP hosts used by most read requests.
		String api = "https://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		// Goes through uploadPostData rather than uploadPostDataByCookie; in the shown code those
		// two differ only in which tokens they accept and in their log text.
		uploadPostData(context, token, handler, api, uploadParams);
	}
	
	/**
	 * 腾讯微博账号同步登录
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void uploadTencWeiboUserLogin(Context context, Handler handler, UploadParams uploadParams) {
		// Identical to uploadWeiboUserLogin except for the token, which is the other one
		// uploadPostData lists.
		int token = 24578;
		String api = "https://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		uploadPostData(context, token, handler, api, uploadParams);
	}
	
	/**
	 * 向服务器发送登录信息
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void uploadUserLogin(Context context, Handler handler, UploadParams uploadParams) {
		// Login, register and password reset all use the member host over HTTPS, with tokens in
		// the 8193 to 8198 range that uploadPostDataByCookie accepts.
		int token = 8194;
		String api = "https://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		// uploadParams is passed through as given and this class reads none of its fields, so the
		// caller must fill it before this call.
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 向服务器发送注册信息
	 */
	public static void uploadUserRegister(Context context, Handler handler, UploadParams uploadParams) {
		int token = 8193;
		String api = "https://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 修改密码
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void uploadUserResetPassword(Context context, Handler handler, UploadParams uploadParams) {
		int token = 8198;
		String api = "https://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 更新用户信息
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void updateUserInfo(Context context, Handler handler, UploadParams uploadParams) {
		// Its token sits with the other uploads, but this request goes to the www host rather than
		// the member host.
		int token = 8195;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 更新用户头像
	 * @param context
	 * @param handler
	 * @param uploadParams
	 */
	public static void updateUserFace(Context context, Handler handler, UploadParams uploadParams) {
		// Shares the upload dispatcher with the text uploads; only the token and the contents of
		// UploadParams distinguish this request.
		int token = 8197;
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 向服务器请求获取短信验证码
	 * @param context
	 * @param handler
	 * @param phoneNum
	 * @param msgType
	 */
	public static void requestSMSCode(Context context, Handler handler, String phoneNum, String msgType) {
		int token = 20521;
		// Parameters are appended by plain string concatenation after the looked-up path. For
		// example, phoneNum 12345 and msgType 1 give the path followed by &userid=12345&msgtype=1.
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&userid=" + phoneNum
				+ "&msgtype=" + msgType;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 向服务器校验短信验证码
	 * @param context
	 * @param handler
	 * @param phoneNum
	 * @param pcode
	 * @param msgType
	 */
	public static void requestCheckSMSCode(Context context, Handler handler, String phoneNum, String pcode, String msgType) {
		int token = 20528;
		// Same shape as requestSMSCode with pcode inserted between userid and msgtype; all three
		// values are appended unchanged.
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&userid=" + phoneNum
				+ "&pcode=" + pcode
				+ "&msgtype=" + msgType;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 检测用户是否存在
	 * @param context
	 * @param handler
	 * @param uname
	 */
	public static void checkUserExists(Context context, Handler handler, String uname) {
		// The user name is appended as given under the uname query name.
		int token = 20502;
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&uname=" + uname;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 游戏攻略
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestArticleStrategy(Context context, Handler handler, int typeid, int page) {
		// The article and game list requests below share one shape: a token, the www host, then
		// typeid and page, all sent through requestGetData.
		int token = 20482;
		// Example: typeid 3 and page 2 give the looked-up path followed by &typeid=3&page=2. Page
		// is appended as given, so the caller decides whether counting starts at 0 or 1.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 手游快讯
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestArticleNews(Context context, Handler handler, int typeid, int page) {
		int token = 20483;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 排行榜
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestArticleRecom(Context context, Handler handler, int typeid, int page) {
		int token = 20485;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 内测信息
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestArticleBeta(Context context, Handler handler, int typeid, int page) {
		int token = 20484;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * VR图片，VR 新闻
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestVRNews(Context context, Handler handler, int page) {
		int token = 20737;
		// The type value is fixed to vr here, so only page changes between calls.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&type=vr" + "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 推荐游戏
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestMyGameRecom(Context context, Handler handler, int typeid, int page) {
		int token = 20488;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * VR游戏
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestVRGames(Context context, Handler handler, int typeid, int page) {
		int token = 20736;
		// Same query as the other typeid and page lists, under its own token 20736, which
		// requestGetData also lists.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid + "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 新游预告
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestMyGameOrder(Context context, Handler handler, int typeid, int page) {
		int token = 20487;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 分类游戏
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 */
	public static void requestMyGameCategory(Context context, Handler handler, int typeid, int page) {
		int token = 20489;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&typeid=" + typeid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 游戏详情评论列表
	 * @param context
	 * @param handler
	 * @param aid
	 * @param page
	 */
	public static void requestMyGameDetailComment(Context context, Handler handler, String aid, int page) {
		// aid is a String and goes into the address unchanged; page follows it.
		int token = 20497;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 分类游戏详情
	 * @param context
	 * @param handler
	 * @param typeid
	 * @param page
	 * @param gametype
	 */
	public static void requestCategoryDetail(Context context, Handler handler, int typeid, int page, int gametype) {
		int token = 20496;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page
				+ "&gametype=" + gametype;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 获取用户信息请求
	 * @param context
	 * @param handler
	 */
	public static void requestUserInfo(Context context, Handler handler) {
		// Sends no parameters beyond the looked-up path and goes through the ByCookie dispatcher,
		// which lists 16387.
		int token = 16387;
		String api = "http://member.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 请求应用详情
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void requestMyGameDetail(Context context, Handler handler, String aid) {
		int token = 16390;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid;
		// Logs the full address at info level before dispatch, on top of the verbose log the
		// dispatcher writes.
		LogHelper.i(TAG, "handleMessage, api = " + " " + api);
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 获取用户的收藏列表
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestUserCollectList(Context context, Handler handler, int page) {
		// Collection and comment lists take only a page number and go through
		// requestGetDataByCookie.
		int token = 16388;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 获取用户的评论列表
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestUserCommentList(Context context, Handler handler, int page) {
		int token = 16389;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 抽卡列表请求
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestUserActionList(Context context, Handler handler, int page) {
		int token = 16402;
		// Uses the ka host, which the other card-list requests further down also use.
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 请求删除抽卡活动
	 * @param context
	 * @param handler
	 * @param id
	 * @param op
	 * @param formhash
	 */
	public static void reqestDeleteUserAction(Context context, Handler handler, String id, String op, String formhash) {
		// id, op and formhash are appended in that order, unchanged, and go through the ByCookie
		// dispatcher.
		int token = 16403;
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&id=" + id
				+ "&op=" + op
				+ "&formhash=" + formhash;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 添加收藏
	 * @param context
	 * @param handler
	 * @param id
	 */
	public static void requestAddCollect(Context context, Handler handler, String id) {
		// The id argument is sent under the aid query name.
		int token = 16385;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + id;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 取消收藏
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void requestCancelCollect(Context context, Handler handler, String aid) {
		// Same address shape as requestAddCollect but with its own token, 16386.
		int token = 16386;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 发表评论
	 * @param context
	 * @param handler
	 * @param aid
	 * @param msg
	 */
	public static void uploadDetailComment(Context context, Handler handler, String aid, String msg, boolean isLoggin) {
		// Posts a comment through the upload dispatcher; the login flag only changes the address,
		// not the token.
		int token = 8196;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid;
		LogHelper.i(TAG, "uploadDetailComment, isLoggin = " + isLoggin);
		// When the caller reports no login, the address is rebuilt with &notuser=1. For example,
		// aid 42 gives an address ending &aid=42&notuser=1, while a logged-in call ends at
		// &aid=42. Both cases still use token 8196 and uploadPostDataByCookie.
		if (!isLoggin) {
			LogHelper.i(TAG, "uploadDetailComment, 匿名评论");
			api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
					+ "&aid=" + aid + "&notuser=1";
		}
		LogHelper.i(TAG, "uploadDetailComment, api=" + api);

		// A fresh UploadParams carries only the comment text; the message itself never goes into
		// the address.
		UploadParams uploadParams = new UploadParams();
		uploadParams.comment = msg;
		
		uploadPostDataByCookie(context, token, handler, api, uploadParams);
	}
	
	/***
	 * 手游话题
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestGameTopic(Context context, Handler handler, int page) {
		// Topic, rating and video lists from here on take only a page or an aid and use
		// requestGetData.
		int token = 20498;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 游戏耐刷榜列表
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestRateTab(Context context, Handler handler, int page) {
		int token = 20503;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 游戏耐刷榜详情
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void requestRateDetail(Context context, Handler handler, String aid) {
		// Rating detail and topic detail differ only in token; both send aid alone.
		int token = 20504;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 请求话题详情
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void requestGameTopicDetail(Context context, Handler handler, String aid) {
		int token = 20499;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&aid=" + aid;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 抢先体验视频列表
	 * @param context
	 * @param handler
	 * @param page
	 */
	public static void requestVideoBeta(Context context, Handler handler, int page) {
		int token = 20500;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 抢先体验视频列表－－置顶
	 * @param context
	 * @param handler
	 */
	public static void requestVideoBetaTop(Context context, Handler handler) {
		// Unlike requestVideoBeta, this list takes no page parameter.
		int token = 20505;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 抢先体验视频详情
	 * @param context
	 * @param handler
	 * @param aid
	 */
	public static void requestVideoBetaDetail(Context context, Handler handler, boolean isLoggedIn, String aid) {
		// The login flag picks both token and dispatcher: 20501 through requestGetData when logged
		// out, 16392 through requestGetDataByCookie when logged in. Host and aid are the same
		// either way.
		if (!isLoggedIn) {
			int token = 20501;
			String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
					+ "&aid=" + aid;
			
			requestGetData(context, token, handler, api);
		} else {
			int token = 16392;
			String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
					+ "&aid=" + aid;
			
			requestGetDataByCookie(context, token, handler, api);
		}
	}
	
	/***
	 * 用户消息
	 * @param context
	 * @param handler
	 * @param type
	 * @param page
	 */
	public static void requestUserNews(Context context, Handler handler, int type, int page) {
		// type and page are both ints appended in that order.
		int token = 16404;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&type=" + type
				+ "&page=" + page;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 用户消息详情
	 * @param context
	 * @param handler
	 * @param id
	 */
	public static void requestUserNewsDetail(Context context, Handler handler, String id) {
		int token = 16405;
		// The id argument is sent under the pmid query name.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&pmid=" + id;
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 用户回复数量
	 * @param context
	 * @param handler
	 */
	public static void requestUserNewsNum(Context context, Handler handler) {
		// Takes no parameters and relies on the ByCookie dispatcher listing 16407.
		int token = 16407;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 免登录 抽卡列表
	 * @param context
	 * @param handler
	 */
	public static void requestSendnumTabNoLogin(Context context, Handler handler, int page) {
		// The card requests without login use the ka host but go through requestGetData.
		int token = 20512;
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 免登录 抽卡详情
	 * @param context
	 * @param handler
	 */
	public static void requestSendnumDetailNoLogin(Context context, Handler handler, String id) {
		int token = 20513;
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&id=" + id;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 免登录 抽卡领取
	 * @param context
	 * @param handler
	 */
	public static void requestSendnumDetailGetNumNoLogin(Context context, Handler handler, String id, String op, String formhash) {
		int token = 20515;
		// Same id, op and formhash query as reqestDeleteUserAction, but with token 20515 sent
		// through requestGetData.
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&id=" + id
				+ "&op=" + op
				+ "&formhash=" + formhash;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 未登录弹窗
	 * @param context
	 * @param handler
	 */
	public static void requestPromptArticle(Context context, Handler handler) {
		int token = 20514;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 提示抽卡
	 * @param context
	 * @param handler
	 */
	public static void requestPromptSendnum(Context context, Handler handler) {
		// 16406 is listed in requestGetData's cases rather than the ByCookie list, so this ka
		// request goes through the non-cookie dispatcher.
		int token = 16406;
		String api = "http://ka.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 热门APP
	 * @param context
	 * @param handler
	 */
	public static void requestHotApps(Context context, Handler handler) {
		int token = 20516;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 热门图片
	 * @param context
	 * @param handler
	 */
	public static void requestHotPic(Context context, Handler handler, int page, int typeid) {
		int token = 20518;
		// Here page comes before typeid in the query, the reverse of the article lists.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page + "&typeid=" + typeid;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * iOS版移除游戏
	 * @param context
	 * @param handler
	 * @param page
	 * @param gametype
	 */
	public static void requestIosRemoval(Context context, Handler handler, int page, String gametype) {
		int token = 20517;
		// gametype is a String here, while requestCategoryDetail takes it as an int.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
				+ "&page=" + page + "&gametype=" + gametype;
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 请求文章详情
	 * @param context
	 * @param handler
	 * @param isLoggedIn
	 * @param aid
	 */
	public static void requestArticleDetail(Context context, Handler handler, boolean isLoggedIn, String aid) {
		// Same split as requestVideoBetaDetail: 20486 without cookie dispatch when logged out,
		// 16391 through requestGetDataByCookie when logged in.
		if (!isLoggedIn) {
			int token = 20486;
			String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
					+ "&aid=" + aid;
			
			requestGetData(context, token, handler, api);
		} else {
			int token = 16391;
			String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token)
					+ "&aid=" + aid;
			
			requestGetDataByCookie(context, token, handler, api);
		}
	}
	
	/***
	 * 下载头像图片
	 * @param context
	 * @param handler
	 * @param user
	 */
	public static void requestUserFace(Context context, Handler handler, UserItem user) {
		int token = 12289;
		// The address is the user's face value as stored, with no host prefix and no TaskToken2API
		// lookup. A null user makes this field read throw NullPointerException before any task
		// starts.
		String api = user.face;
		
		// requestGetStreamDataByCookie accepts only 12289, so this token and dispatcher must stay
		// paired.
		requestGetStreamDataByCookie(context, token, handler, api);
	}
	
	/***
	 * 下载微博头像图片
	 * @param context
	 * @param handler
	 * @param user
	 */
	public static void requestWeiboUserFace(Context context, Handler handler, UserItem user) {
		int token = 28673;
		// Same address source as requestUserFace, but token 28673 and the stream dispatcher that
		// accepts only that token.
		String api = user.face;
		
		requestGetStreamData(context, token, handler, api);
	}
	
	/***
	 * 按钮状态
	 * @param context
	 * @param handler
	 */
	public static void requestButtonStatus(Context context, Handler handler) {
		int token = 20519;
		// Button status, official-benefit URL and recharge URL requests send only the looked-up
		// path on the www host.
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 官方福利的url
	 * @param context
	 * @param handler
	 */
	public static void requestSmallUrl(Context context, Handler handler) {
		int token = 20520;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	/***
	 * 充值优惠URL
	 * @param context
	 * @param handler
	 */
	public static void requestPayUrl(Context context, Handler handler) {
		int token = 20529;
		String api = "http://www.gamesite.example" + TaskToken2API.getAPIFromToken(token);
		
		requestGetData(context, token, handler, api);
	}
	
	
	/**
	 * Dispatcher for uploads that accepts only the two tokens below and carries uploadParams to
	 * the task.
	 */
	public static void uploadPostData(Context context, int token,
			Handler handler, String api, UploadParams uploadParams) {
		// Created before the switch, so it always reaches execute, whether or not it was filled.
		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		// Only the listed tokens copy handler, token, api and uploadParams into the parameter. Any
		// other token leaves the object as its constructor made it, and the task below still runs.
		switch (token) {
		case 24577:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;
			commonAsyncTaskParam.uploadParams = uploadParams;
			break;
		case 24578:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;
			commonAsyncTaskParam.uploadParams = uploadParams;
			break;
			
		default:
			break;
		}

		// Logs the address read back from the parameter, so for an unlisted token it shows
		// whatever api the new parameter holds.
		LogHelper.v(TAG, "uploadPostData, api: " + commonAsyncTaskParam.api
				+ " ,token: " + token);
		// A new CommonAsyncTask is built for every call, so no task object is shared between
		// requests; the Context is only passed to its constructor.
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
	
	/**
	 * Accepts 8193 to 8198, the register, login, user info, comment, avatar and password tokens
	 * used by the callers above.
	 */
	public static void uploadPostDataByCookie(Context context, int token,
			Handler handler, String api, UploadParams uploadParams) {
		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		// The six tokens fall through to one shared branch, so they all get the same four fields
		// copied.
		switch (token) {
		case 8193:
		case 8194:
		case 8195:
		case 8196:
		case 8197:
		case 8198:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;
			commonAsyncTaskParam.uploadParams = uploadParams;
			break;
			
		default:
			break;
		}

		LogHelper.v(TAG, "uploadPostDataByCookie, api: " + commonAsyncTaskParam.api
				+ " ,token: " + token);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
	
	/**
	 * Stream dispatchers copy no uploadParams; 12289 is the only token accepted here.
	 */
	public static void requestGetStreamDataByCookie(Context context, int token,
			Handler handler, String api) {

		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		switch (token) {
		case 12289:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;

			break;
			
		default:
			break;
		}

		// Unlike the upload dispatchers, this logs the api argument rather than the value stored
		// in the parameter.
		LogHelper.v(TAG, "requestGetStreamDataByCookie, api: " + api
				+ " ,token: " + token);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
	
	public static void requestGetStreamData(Context context, int token,
			Handler handler, String api) {

		// Mirrors requestGetStreamDataByCookie, with 28673 as its only accepted token.
		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		switch (token) {
		case 28673:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;

			break;
			
		default:
			break;
		}

		LogHelper.v(TAG, "requestGetStreamData, api: " + api
				+ " ,token: " + token);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
	
	/**
	 * Accepts the 16385 to 16408 group used by login-dependent read requests, except 16406.
	 */
	public static void requestGetDataByCookie(Context context, int token,
			Handler handler, String api) {

		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		// 16406 is missing here and handled by requestGetData instead; calling this method with it
		// would leave the parameter unfilled.
		switch (token) {
		case 16385:
		case 16386:
		case 16387:
		case 16388:
		case 16389:
		case 16390:
		case 16391:
		case 16392:
		case 16393:
		case 16400:
		case 16401:
		case 16402:
		case 16403:
		case 16404:
		case 16405:
		case 16407:
		case 16408:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;

			break;
			
		default:
			break;
		}

		LogHelper.v(TAG, "requestGetDataByCookie, api: " + api
				+ " ,token: " + token);
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
	
	/**
	 * Dispatcher for read requests made without the ByCookie path; it covers most of the content
	 * lists and details above.
	 */
	public static void requestGetData(Context context, int token,
			Handler handler, String api) {

		CommonAsyncTaskParam commonAsyncTaskParam = new CommonAsyncTaskParam();
		// This case list must include every token a caller sends here, so a new read request also
		// means adding its token to this list.
		switch (token) {
		case 16406:
		case 20481:
		case 20482:
		case 20483:
		case 20484:
		case 20485:
		case 20486:
		case 20487:
		case 20488:
		case 20489:
		case 20496:
		case 20497:
		case 20498:
		case 20499:
		case 20500:
		case 20501:
		case 20502:
		case 20503:
		case 20504:
		case 20505:
		case 20512:
		case 20513:
		case 20514:
		case 20515:
		case 20516:
		case 20517:
		case 20518:
		case 20519:
		case 20520:
		case 20521:
		case 20528:
		case 20529:
		case 20736:
		case 20737:
			commonAsyncTaskParam.handler = handler;
			commonAsyncTaskParam.token = token;
			commonAsyncTaskParam.api = api;

			break;
			
		default:
			break;
		}

		LogHelper.v(TAG, "requestGetData, api: " + api + " ,token: " + token);
		// As in every dispatcher, execution follows straight after logging, with no check that the
		// parameter was filled.
		CommonAsyncTask commonAsyncTask = new CommonAsyncTask(context);
		commonAsyncTask.execute(commonAsyncTaskParam);
	}
}
