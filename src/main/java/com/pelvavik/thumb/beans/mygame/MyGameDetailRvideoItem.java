/*
 * Shares every field and getter of the related-article bean and only gives video entries their own
 * type.
 */
package com.pelvavik.thumb.beans.mygame;

/**
 * One related video of a game detail ("rvideo"); same keys as a related article.
 */
public class MyGameDetailRvideoItem extends MyGameDetailRnewsItem {

	public MyGameDetailRvideoItem(String aid, String title, String shorttitle, String pubdate,
			String typeid, String type) {
		super(aid, title, shorttitle, pubdate, typeid, type);
	}
}
