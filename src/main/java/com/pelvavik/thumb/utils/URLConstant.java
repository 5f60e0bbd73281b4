/*
 * Holds only string constants: the site's API endpoints, the download and image base addresses,
 * the member-centre and password-reset pages, and the app's Sina and Tencent Weibo pages. Callers
 * read them by qualified name or by implementing the interface.
 */
package com.pelvavik.thumb.utils;

/** 接口管理 */
public interface URLConstant {

	// 首页焦点和首页专题列表
	public static final String HOME_FOCUS_URL = "http://www.gamesite.example/papi/index.php?c=news&a=getslide";
	public static final String HOME_TOPIC_URL = "http://www.gamesite.example/papi/index.php?c=media";

	// 下载链接
	public static final String MUZHIGAME_URL = "http://www.gamesite.example/download/";
	// 图片链接
	public static final String IMG_URL = "http://img.imagehost.example/img/";
	// 搜索链接
	public static final String SEARCH_URL = "http://www.gamesite.example/papi/index.php?c=game&a=getgames";

	// 发送手机验证码
	public static final String HOST_SENDNUM_URL = "http://ka.gamesite.example";

	// 主站
	public static final String HOST_URL = "http://www.gamesite.example";

	// 忘记密码链接
	public static final String FORGETPWD_URL = "http://www.gamesite.example/member/resetpassword.php";

	// 用户中心链接
	public static final String HOST_USERCENTER_URL = "http://member.gamesite.example";

	// 腾讯微博
	public static final String TENC_WEIBO = "http://t.qq.com/exampleapp";
	// 新浪微博
	public static final String SINA_WEIBO = "http://weibo.com/exampleapp";
}
