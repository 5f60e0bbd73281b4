/*
 * Holds six strings of one related article, set once in the constructor; getters cover the id, the
 * titles and the date.
 */
package com.pelvavik.thumb.beans.mygame;

/**
 * One related article of a game detail ("rnews"); pubdate is a numeric string.
 */
public class MyGameDetailRnewsItem {

	private String aid;
	private String title;
	private String shorttitle;
	private String pubdate;
	private String typeid;
	private String type;

	public MyGameDetailRnewsItem(String aid, String title, String shorttitle, String pubdate,
			String typeid, String type) {
		this.aid = aid;
		this.title = title;
		this.shorttitle = shorttitle;
		this.pubdate = pubdate;
		this.typeid = typeid;
		this.type = type;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	/**
	 * Returned unparsed; parsing it, for example with Long.parseLong, throws on null or empty
	 * text.
	 */
	public String getPubdate() {
		return pubdate;
	}
}
