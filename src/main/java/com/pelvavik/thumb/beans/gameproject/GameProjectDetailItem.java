package com.pelvavik.thumb.beans.gameproject;

/**
 * One game topic: its header fields, and its games as the JSON text of "list".
 */
public class GameProjectDetailItem
{
	private String aid;
	private String title;
	private String shorttitle;
	private String litpic;
	private String count;
	private String list;
	private String description;

	public GameProjectDetailItem(String aid, String title, String shorttitle, String litpic,
			String count, String list, String description)
	{
		this.aid = aid;
		this.title = title;
		this.shorttitle = shorttitle;
		this.litpic = litpic;
		this.count = count;
		this.list = list;
		this.description = description;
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
	public String getLitpic()
	{
		return litpic;
	}
	public String getCount()
	{
		return count;
	}
	public String getList()
	{
		return list;
	}
	public String getDescription()
	{
		return description;
	}
}
