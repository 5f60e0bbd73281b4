/*
 * Holds one article list entry in public fields, with pubdate as a long and booleans for video and
 * download.
 */
package com.pelvavik.thumb.beans.article;

public class ArticleNewsItem
{
	public String aid;
	public String shorttitle; 
	public String litpic; 
	public long pubdate;
	public String typeid; 
	public String totle;
	public String pages;
	public String typename;
	public String title;
	public String description;
	public String downurl;
	public boolean hasVideo;
	public boolean hasDownload;
}
