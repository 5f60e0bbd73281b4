/*
 * Holds thirteen strings for one article row, fixed at construction. The getters expose seven of
 * them, and toString prints all thirteen for logging.
 */
package com.pelvavik.thumb.beans.article;

/**
 * One row of an article list as the list parsers read it: every field is kept as the String the
 * server sent ("true"/"false" for video and download, digits for pubdate).
 */
public class ArticleStrategyItem {
	private String totle;
	private String pages;
	private String aid;
	private String video;
	private String download;
	private String downurl;
	private String title;
	private String shorttitle;
	private String litpic;
	private String description;
	private String pubdate;
	private String typename;
	private String typeid;

	/**
	 * All thirteen arguments are Strings, so a swapped pair still compiles; keep the order in
	 * which the parsers pass them.
	 */
	public ArticleStrategyItem(String totle, String pages, String aid, String video,
			String download, String downurl, String title, String shorttitle, String litpic,
			String description, String pubdate, String typename, String typeid) {
		this.totle = totle;
		this.pages = pages;
		this.aid = aid;
		this.video = video;
		this.download = download;
		this.downurl = downurl;
		this.title = title;
		this.shorttitle = shorttitle;
		this.litpic = litpic;
		this.description = description;
		this.pubdate = pubdate;
		this.typename = typename;
		this.typeid = typeid;
	}

	/**
	 * Returned as raw text, not a boolean; null or any unexpected text passes through unchanged.
	 */
	public String getVideo() {
		return video;
	}

	public String getDownload() {
		return download;
	}

	public String getTitle() {
		return title;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Not parsed here; a caller that turns it into a number must handle empty or null text.
	 */
	public String getPubdate() {
		return pubdate;
	}

	@Override
	public String toString() {
		// Fields print in a different order from the constructor's, with aid first and totle and
		// pages last; a null field prints as "null".
		return "aid=" + aid + ", title=" + title + ", shorttitle=" + shorttitle + ", video="
				+ video + ", download=" + download + ", downurl=" + downurl + ", litpic=" + litpic
				+ ", pubdate=" + pubdate + ", typename=" + typename + ", typeid=" + typeid
				+ ", totle=" + totle + ", pages=" + pages;
	}
}
