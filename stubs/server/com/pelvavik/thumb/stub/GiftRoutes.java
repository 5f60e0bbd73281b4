/*
 * Stand-in server: stands in for the gift-code host's gift list, gift detail and claim (codes
 * from a stock of keys that runs out; op l claim, y reserve, t "tao" an already given code, each
 * with the formhash the detail gave), the count of gifts the tab's badge shows, and the game
 * site's rate list and rate detail (platforms).
 * Who asks comes from the session (AccountRoutes.Members); without one, the guest. Data:
 * data/gifts/gifts.json (gifts with their keys; 9001-9003 are the gifts of the member's actions,
 * which the app opens by the action's gameid), data/gifts/rates.json. The gift host's requests carry
 * no cookie, so unless the client sends a session cookie itself every asker is the guest.
 */
package com.pelvavik.thumb.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftRoutes {

	/** One gift's stock: keys left, codes given by user, users who reserved. */
	static final class Stock {
		final JSONObject gift;
		final List<String> left = Collections.synchronizedList(new ArrayList<String>());
		final Map<String, String> given = new ConcurrentHashMap<String, String>();
		final Set<String> reserved = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
		final int keycount;

		Stock(JSONObject gift) throws Exception {
			this.gift = gift;
			JSONArray keys = gift.getJSONArray("keys");
			for (int i = 0; i < keys.length(); i++) {
				left.add(keys.getString(i));
			}
			keycount = keys.length();
		}

		int isget(String who) {
			return given.containsKey(who) ? 1 : reserved.contains(who) ? 2 : 0;
		}

		JSONObject counts(String code) throws Exception {
			return new JSONObject().put("code", code).put("keycount", keycount)
					.put("sendcount", keycount - left.size());
		}
	}

	static void register(final StubServer s) throws Exception {
		final List<Stock> gifts = new ArrayList<Stock>();
		JSONArray g = new JSONArray(StubServer.data("gifts/gifts.json"));
		for (int i = 0; i < g.length(); i++) {
			gifts.add(new Stock(g.getJSONObject(i)));
		}
		final JSONArray rates = new JSONArray(StubServer.data("gifts/rates.json"));
		s.state.put("gifts.stock", gifts);

		// 20512: the gift list, with the asker's state of each gift
		AccountRoutes.Members.api(s, 20512, r -> {
			String who = who(s, r);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Stock st : gifts) {
				JSONObject row = new JSONObject();
				for (String k : new String[] { "id", "title1", "title2", "description", "litpic", "p1", "p2", "p3",
						"starttime", "endtime" }) {
					row.put(k, st.gift.get(k));
				}
				rows.add(row.put("isget", st.isget(who)));
			}
			return AccountRoutes.page(rows, r.intParam("page", 1));
		});

		// 20513: one gift's detail; formhash is what a claim must send back
		AccountRoutes.Members.api(s, 20513, r -> {
			Stock st = find(gifts, r.param("id"));
			if (st == null) {
				return AccountRoutes.fail("礼包不存在");
			}
			String who = who(s, r);
			JSONObject d = new JSONObject(st.gift.toString());
			d.remove("keys");
			d.put("isget", st.isget(who)).put("keycount", st.keycount)
					.put("sendcount", st.keycount - st.left.size()).put("formhash", formhash(st, who))
					.put("card", st.given.containsKey(who) ? st.given.get(who) : "");
			return AccountRoutes.ok("", d);
		});

		// 20515: claim (l), reserve (y) or tao (t)
		AccountRoutes.Members.api(s, 20515, r -> {
			Stock st = find(gifts, r.param("id"));
			if (st == null) {
				return AccountRoutes.fail("礼包不存在");
			}
			String who = who(s, r);
			if (!formhash(st, who).equals(r.param("formhash"))) {
				return AccountRoutes.fail("页面已过期，请刷新后再试");
			}
			String op = r.param("op");
			synchronized (st) {
				if ("l".equals(op)) {
					if (!st.gift.getBoolean("p1")) {
						return AccountRoutes.fail("该礼包暂不能领取");
					}
					if (st.given.containsKey(who)) {
						return AccountRoutes.fail("您已领取过该礼包");
					}
					if (st.left.isEmpty()) {
						return AccountRoutes.fail("礼包已经领完了");
					}
					String code = st.left.remove(0);
					st.given.put(who, code);
					return AccountRoutes.ok("领取成功", st.counts(code));
				}
				if ("t".equals(op)) {
					if (!st.gift.getBoolean("p2")) {
						return AccountRoutes.fail("该礼包不能淘号");
					}
					if (st.given.isEmpty()) {
						return AccountRoutes.fail("暂时没有可淘的号码");
					}
					List<String> codes = new ArrayList<String>(st.given.values());
					return AccountRoutes.ok("淘号成功，号码可能已被使用", st.counts(codes.get((int) (Math.random() * codes.size()))));
				}
				if ("y".equals(op)) {
					if (!st.gift.getBoolean("p3")) {
						return AccountRoutes.fail("该礼包不能预约");
					}
					if (!st.reserved.add(who)) {
						return AccountRoutes.fail("您已预约过该礼包");
					}
					return AccountRoutes.ok("预约成功", st.counts(""));
				}
			}
			return AccountRoutes.fail("未知操作");
		});

		// 16406: the gift-code prompt: how many gifts the gift-code tab lists
		AccountRoutes.Members.api(s, 16406, r -> new JSONObject().put("status", 1)
				.put("result", new JSONObject().put("code", gifts.size())).toString());

		// 20503: the rate list
		AccountRoutes.Members.api(s, 20503, r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < rates.length(); i++) {
				JSONObject row = new JSONObject(rates.getJSONObject(i).toString());
				row.remove("rgames");
				rows.add(row);
			}
			return AccountRoutes.page(rows, r.intParam("page", 1));
		});

		// 20504: one rate item with its platforms
		AccountRoutes.Members.api(s, 20504, r -> {
			for (int i = 0; i < rates.length(); i++) {
				JSONObject rate = rates.getJSONObject(i);
				if (rate.getString("aid").equals(r.param("aid"))) {
					return AccountRoutes.ok("", new JSONObject().put("aid", rate.getString("aid"))
							.put("litpic", rate.getString("litpic")).put("description", rate.getString("description"))
							.put("rgames", rate.getJSONArray("rgames")));
				}
			}
			return AccountRoutes.fail("评测不存在");
		});
	}

	/** Gives the next key of a gift to another user, as when others claim it; false when none is left. */
	@SuppressWarnings("unchecked")
	public static boolean take(StubServer s, String id, String who) throws Exception {
		Stock st = find((List<Stock>) s.state.get("gifts.stock"), id);
		synchronized (st) {
			if (st.left.isEmpty()) {
				return false;
			}
			st.given.put(who, st.left.remove(0));
			return true;
		}
	}

	/** The asker: the signed-in account's userid, else the guest. */
	static String who(StubServer s, StubServer.Request r) throws Exception {
		JSONObject account = AccountRoutes.Members.user(s, r);
		return account == null ? "guest" : account.getString("userid");
	}

	private static String formhash(Stock st, String who) throws Exception {
		return Integer.toHexString((st.gift.getString("id") + "/" + who + "/gift").hashCode());
	}

	private static Stock find(List<Stock> gifts, String id) throws Exception {
		for (Stock st : gifts) {
			if (st.gift.getString("id").equals(id)) {
				return st;
			}
		}
		return null;
	}
}
