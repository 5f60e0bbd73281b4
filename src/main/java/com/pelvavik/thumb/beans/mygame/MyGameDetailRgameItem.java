/*
 * Holds one related game's id, two titles and picture, fixed at construction; getters expose the
 * id, the first title and the picture.
 */
package com.pelvavik.thumb.beans.mygame;

/**
 * One related game of a game detail ("rgames").
 */
public class MyGameDetailRgameItem {

	private String aid;
	private String title;
	private String title2;
	private String litpic;

	public MyGameDetailRgameItem(String aid, String title, String title2, String litpic) {
		this.aid = aid;
		this.title = title;
		this.title2 = title2;
		this.litpic = litpic;
	}

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}
}
