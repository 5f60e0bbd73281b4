/*
 * Holds one comment entry, filled through the empty constructor and the setters. Only arctitle,
 * dtime, msg and username can be read back; aid, typeid and face are set but have no getters. No
 * field is checked, so each may stay null.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 我的评论中的一条
 */
public class UserCommentItem {

	private String aid;
	private String arctitle;
	private String dtime;
	private String msg;
	private String typeid;
	private String username;
	private String face;

	public UserCommentItem() {
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getArctitle() {
		return arctitle;
	}

	public void setArctitle(String arctitle) {
		this.arctitle = arctitle;
	}

	public String getDtime() {
		return dtime;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setFace(String face) {
		this.face = face;
	}
}
