/*
 * Extends a topic list row with the text of the topic's game list.
 */
package com.pelvavik.thumb.beans.gameproject;

/**
 * One game topic: the fields of its list row (its game count as gamenum, no pubdate), and its
 * games as the JSON text of "list".
 */
public class GameProjectDetailItem extends GameProjectListItem
{
	private String list;

	public GameProjectDetailItem(String aid, String title, String shorttitle, String litpic,
			String count, String list, String description)
	{
		// Note the reordering: description goes before litpic, pubdate is null, and count becomes
		// gamenum, so getCount and getGamenum return the same value.
		super(aid, title, shorttitle, description, litpic, null, count);
		this.list = list;
	}
	public String getCount()
	{
		return getGamenum();
	}
	public String getList()
	{
		return list;
	}
}
