/*
 * Holds seven strings of one topic row, set once in the constructor and read through getters;
 * there are no setters.
 */
package com.pelvavik.thumb.beans.gameproject;

/**
 * One row of the topic (special) list, as GameProjectJsonUtil.parseByJsonTopicGame reads it.
 */
public class GameProjectListItem
{
	private String aid;
	private String title;
	private String shorttitle;
	private String description;
	private String litpic;
	private String pubdate;
	private String gamenum;

	/**
	 * Every argument is a String, so swapping two of them, such as description and litpic,
	 * compiles silently; subclasses must follow this exact order.
	 */
	public GameProjectListItem(String aid,String title,String shorttitle,String description,String litpic,String pubdate,String gamenum)
	{
		this.aid=aid;
		this.title=title;
		this.shorttitle=shorttitle;
		this.description=description;
		this.litpic=litpic;
		this.pubdate=pubdate;
		this.gamenum=gamenum;
	}
	public String getAid()
	{
		return aid;
	}
	public String getTitle()
	{
		return title;
	}
	public String getShorttitle()
	{
		return shorttitle;
	}
	public String getDescription()
	{
		return description;
	}
	public String getLitpic()
	{
		return litpic;
	}
	public String getPubdate()
	{
		// Null for a topic detail, whose constructor passes no pubdate.
		return pubdate;
	}
	public String getGamenum()
	{
		return gamenum;
	}
}
