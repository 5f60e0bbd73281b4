/*
 * Feeds hand-made article bodies to ArticleDetailXmlUtil.getBody and compares the typed entries it
 * returns. Only p elements count. A text paragraph becomes content-, a single image becomes img-,
 * an embed becomes video-, or videolink- when it has a videolink attribute. Paragraphs with inline
 * markup or two images are dropped, and an empty p still yields content-.
 */
package com.pelvavik.thumb.articles;

import static org.junit.Assert.assertEquals;

import com.pelvavik.thumb.ServerTest;
import com.pelvavik.thumb.utils.parser.ArticleDetailXmlUtil;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

/** The body rules of an article or video detail: which paragraphs count, and as what. */
public class ArticleBodyTest extends ServerTest {

	private static Object body(String html) throws Exception {
		return ArticleDetailXmlUtil.getBody(new JSONObject().put("result", new JSONObject().put("body", html)));
	}

	@Test
	public void textImageAndVideoParagraphsOrNone() throws Exception {
		// The cover comes before the video URL, and the spaces around videopic are gone in the
		// result, so the cover is trimmed.
		assertEquals(Arrays.asList("content-第一段", "img-http://i.example/a.png", "video-http://i.example/c.png http://v.example/a.mp4",
				"videolink-http://i.example/d.png http://v.example/page.html", "content-"),
				body("<div>外面</div><p>第一段</p><p><img src=\"http://i.example/a.png\"/></p>"
						+ "<p><embed src=\"http://v.example/a.mp4\" videopic=\" http://i.example/c.png \"/></p>"
						+ "<p><embed src=\"http://v.example/a.swf\" videopic=\"http://i.example/d.png\" videolink=\"http://v.example/page.html\"/></p>"
						+ "<p>有<b>加粗</b>的段落</p><p><img src=\"x\"/><img src=\"y\"/></p><p></p>"));
		// no body at all
		assertEquals(null, ArticleDetailXmlUtil.getBody(new JSONObject().put("result", new JSONObject())));
	}
}
