/*
 * Stand-in server: the home screen's paths on the game site: the focus slides (and their
 * images on the image host), the title-button switches, the recommend list (games of
 * stubs/server/data/games in the order of home/recommend.json) and the topic list (games'
 * topics.json), answering from stubs/server/data/home with real paging (ArticleRoutes.page). The
 * news list is the articles area's (typeid 5), the gift-code prompt count the gifts area's.
 */
package com.pelvavik.thumb.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeRoutes {

	static final String IMG = "img.imagehost.example";

	static void register(StubServer s) throws Exception {
		final JSONArray slides = new JSONArray(StubServer.data("home/slides.json"));
		final JSONObject buttons = new JSONObject(StubServer.data("home/buttons.json"));
		JSONArray games = new JSONArray(StubServer.data("games/games.json"));
		Map<String, JSONObject> byAid = new LinkedHashMap<String, JSONObject>();
		for (int i = 0; i < games.length(); i++) {
			byAid.put(games.getJSONObject(i).getString("aid"), games.getJSONObject(i));
		}
		JSONArray order = new JSONArray(StubServer.data("home/recommend.json"));
		final List<JSONObject> recommend = new ArrayList<JSONObject>();
		for (int i = 0; i < order.length(); i++) {
			recommend.add(GameRoutes.row(byAid.get(order.getString(i))));
		}
		JSONArray topicData = new JSONArray(StubServer.data("games/topics.json"));
		final List<JSONObject> topics = new ArrayList<JSONObject>();
		for (int i = 0; i < topicData.length(); i++) {
			JSONObject t = topicData.getJSONObject(i);
			topics.add(new JSONObject().put("aid", t.getString("aid")).put("title", t.getString("title"))
					.put("shorttitle", t.getString("shorttitle")).put("description", t.getString("description"))
					.put("litpic", t.getString("litpic")).put("pubdate", t.getString("pubdate"))
					.put("gamenum", String.valueOf(t.getJSONArray("games").length())));
		}

		// The focus slides: {status, result:[{aid, updatetime, title, shorttitle, litpic, type}]}
		s.api("news", "getslide", r -> {
			JSONArray result = new JSONArray();
			for (int i = 0; i < slides.length(); i++) {
				JSONObject sl = slides.getJSONObject(i);
				result.put(new JSONObject().put("aid", sl.getString("aid")).put("updatetime", sl.getLong("updatetime"))
						.put("title", sl.getString("title")).put("shorttitle", sl.getString("shorttitle"))
						.put("litpic", "http://" + IMG + "/home/focus" + sl.getLong("updatetime") + ".png")
						.put("type", sl.getString("type")));
			}
			return new JSONObject().put("status", 1).put("result", result).toString();
		});
		for (int i = 0; i < slides.length(); i++) {
			final JSONObject sl = slides.getJSONObject(i);
			s.route(IMG, "/home/focus" + sl.getLong("updatetime") + ".png", r -> {
				r.contentType = "image/png";
				return image(Integer.parseInt(sl.getString("color"), 16));
			});
		}

		// 20519: the title-button and pay switches
		AccountRoutes.Members.api(s, 20519, r -> new JSONObject().put("status", 1)
				.put("result", new JSONObject().put("value", buttons)).toString());
		// 20488: recommended games, paged
		AccountRoutes.Members.api(s, 20488, r -> ArticleRoutes.page(recommend, r.intParam("page", 1)));
		// 20498: game topics, paged
		AccountRoutes.Members.api(s, 20498, r -> ArticleRoutes.page(topics, r.intParam("page", 1)));
	}

	/** A 640x240 slide picture in one colour with a lighter band. */
	private static byte[] image(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
		int light = rgb | 0x404040;
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 240; y++) {
				img.setRGB(x, y, y > 80 && y < 120 ? light : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
