/*
 * Adds nothing to the strategy row: its constructor passes all thirteen strings up unchanged and
 * in the same order, so either type reads the same.
 */
package com.pelvavik.thumb.beans.article;

/**
 * One row of the recommended ("排行榜") article list; same fields as a strategy row.
 */
public class ArticleRecomItem extends ArticleStrategyItem {

	public ArticleRecomItem(String totle, String pages, String aid, String video,
			String download, String downurl, String title, String shorttitle, String litpic,
			String description, String pubdate, String typename, String typeid) {
		super(totle, pages, aid, video, download, downurl, title, shorttitle, litpic,
				description, pubdate, typename, typeid);
	}
}
