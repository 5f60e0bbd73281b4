/*
 * Maps each integer request token to its relative API path, and encodes the request kind in the
 * token itself. The static block fills one table through put, which joins the script path with the
 * controller and action. getAPIFromToken looks a token up and getTokenType reads its top hex
 * digit. The two views of a token agree only while each token is put under the section of its
 * kind.
 */
package com.pelvavik.thumb.service;

import java.util.HashMap;

/**
 * The path of each request token of TaskClient, and the kind of request a token makes.
 * <p>
 * Every path is the site's API script with its controller (c) and action (a) and ends its query
 * open, as callers append "&key=value". A token's top hex digit is its kind (see getTokenType).
 */
public class TaskToken2API {

	private static final String API = "/papi/index.php?c=";

	/**
	 * Filled only by the static block, which runs before any method of the class can be called,
	 * and only read afterwards.
	 */
	private static final HashMap<Integer, String> PATHS = new HashMap<Integer, String>();

	static {
		// POST (0x2xxx with cookie, 0x6xxx without)
		put(8193, "member", "register");
		put(8194, "member", "login");
		put(8195, "member", "updateinfo");
		put(8196, "game", "comment");
		put(8197, "member", "uploadface");
		put(8198, "member", "resetpwd");
		put(24577, "member", "sinalogin");
		put(24578, "member", "qqlogin");
		// JSON GET with cookie (0x4xxx)
		put(16385, "game", "addcollect");
		put(16386, "game", "cancelcollect");
		put(16387, "member", "userinfo");
		put(16388, "user", "collects");
		put(16389, "user", "comments");
		put(16390, "game", "detail");
		put(16391, "article", "detail");
		put(16392, "video", "detail");
		put(16402, "gift", "myactions");
		put(16403, "gift", "deleteaction");
		put(16404, "user", "news");
		put(16405, "user", "newsdetail");
		put(16406, "gift", "prompt");
		put(16407, "user", "newsnum");
		put(16408, "member", "logout");
		// JSON GET without cookie (0x5xxx)
		put(20482, "article", "strategy");
		put(20483, "article", "news");
		put(20484, "article", "beta");
		put(20485, "article", "recom");
		put(20486, "article", "detail");
		put(20487, "game", "order");
		// 20487 and 20488 both give the path of game order; the path alone does not tell them
		// apart.
		put(20488, "game", "order");
		put(20489, "game", "category");
		put(20496, "game", "categorygames");
		put(20497, "game", "comments");
		put(20498, "game", "topics");
		put(20499, "game", "topicdetail");
		put(20500, "video", "list");
		put(20501, "video", "detail");
		put(20502, "member", "checkuser");
		put(20503, "rate", "list");
		put(20504, "rate", "detail");
		put(20505, "video", "top");
		put(20512, "gift", "list");
		put(20513, "gift", "detail");
		put(20514, "article", "prompt");
		put(20515, "gift", "getnum");
		put(20516, "game", "hotapps");
		put(20517, "game", "iosremoval");
		put(20518, "pic", "hot");
		put(20519, "index", "buttons");
		put(20520, "game", "smallurl");
		put(20521, "member", "smscode");
		put(20528, "member", "checksmscode");
		put(20529, "index", "payurl");
		put(20736, "game", "vrgames");
		put(20737, "video", "vrnews");
	}

	private static void put(int token, String c, String a) {
		// For example put(8194, "member", "login") stores "/papi/index.php?c=member&a=login", to
		// which a caller appends "&key=value".
		PATHS.put(token, API + c + "&a=" + a);
	}

	/** The path and open query of the token's request; "" for a token with no path. */
	public static String getAPIFromToken(int token) {
		String path = PATHS.get(token);
		// An unknown token gives "" rather than null, so callers can concatenate the result
		// without a check.
		return path == null ? "" : path;
	}

	/**
	 * The kind of request: 512 POST with cookie, 768 image GET with cookie, 1024 JSON GET with
	 * cookie, 1280 JSON GET, 1536 POST, 1792 image GET.
	 */
	public static int getTokenType(int token) {
		// Masks the top hex digit and shifts it down four bits: 16390 is 0x4006, which masks to
		// 0x4000 and shifts to 0x400, that is 1024, a JSON GET with cookie.
		return (token & 0xF000) >> 4;
	}
}
