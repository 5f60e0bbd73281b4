/*
 * Holds one article's detail in public fields, with the body as a list of strings, int flags and
 * booleans for video and download.
 */
package com.pelvavik.thumb.beans.article;

import java.util.ArrayList;

public class ArticleDetailItem
{
	public String aid;
	public String title;
	public String shorttitle;
	public String author;
	public String pubdate;
	public String isstow;
	public String uhash;
	public ArrayList<String> body;
	public String downurl;
	
	public int isApk;
	public int apkFlag;
	public boolean hasVideo;
	public boolean hasDownload;
}
