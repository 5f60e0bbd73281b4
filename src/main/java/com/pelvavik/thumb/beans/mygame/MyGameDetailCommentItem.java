/*
 * Holds one comment entry as seven strings with getters, setters and a toString; each entry also
 * carries its own totle, pages and nextpage values as unparsed strings.
 */
package com.pelvavik.thumb.beans.mygame;

/**
 * Unlike MyGameDetailsItem this class is not Serializable, so it cannot be passed where a
 * Serializable is required.
 */
public class MyGameDetailCommentItem {

	private String totle;
	private String pages;
	private String nextpage;
	private String username;
	private String msg;
	private String dtime;
	private String face;
	
	/**
	 * All seven parameters are Strings taken by position, so swapped arguments still compile; no
	 * no-argument constructor exists.
	 */
	public MyGameDetailCommentItem(String totle,String pages,String nextpage,String username,String msg,
			String dtime,String face) {
		this.totle = totle;
		this.pages = pages;
		this.nextpage = nextpage;
		this.username = username;
		this.msg = msg;
		this.dtime = dtime;
		this.face = face;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public String getNextpage() {
		return nextpage;
	}

	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	/**
	 * Prints all seven fields in declaration order; null fields appear as the text null.
	 */
	@Override
	public String toString() {
		return "MyGameDetailCommentItem [totle=" + totle + ", pages=" + pages
				+ ", nextpage=" + nextpage + ", username=" + username
				+ ", msg=" + msg + ", dtime=" + dtime + ", face=" + face + "]";
	}
	
	
	
	
}
