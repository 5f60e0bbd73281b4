/*
 * Public-field record for one listed item: mostly strings, including the paging values nextpage,
 * pages and totle, plus three boolean flags and an int apkFlag. Nothing is parsed or checked, so
 * values that look numeric stay text.
 */
package com.pelvavik.thumb.beans;

public class IosRemovalItem {
	public String title;
	public String title2;
	public String description;
	public String litpic;
	public String softsize;
	public String uhash;
	public String version;
	public String aid;
	public String typekey;
	public String typename;
	public String downloads;
	public String gupdatetime;
	public String softrank;
	public boolean isnew;
	public boolean isrvideo;
	public boolean isrelation;
	public String nextpage;
	public String pages;
	public String totle;
	public String pubdate;
	public String gujian;
	public String titles;
	public int apkFlag;
}
