/*
 * Numeric error codes held as named int constants.
 */
package com.pelvavik.thumb.utils;

public interface ErrorCode {

	/** 错误码：cookie过期 */
	int COOKIE_OUTDATA = 999;

	/** 乐游吧账户没有绑定木之游戏账户 **/
	int MUZHIGAME_UNBINDED = 6000;
}
