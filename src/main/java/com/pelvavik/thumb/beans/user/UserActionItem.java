/*
 * Holds eight strings of one record, all set once in the constructor. Getters expose every field
 * except the description, and toString prints all eight.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 我的动态（领号记录）中的一条
 */
public class UserActionItem {

	private String id;
	private String gameid;
	private String title;
	private String description;
	private String litpic;
	private String time;
	private String keycode;
	private String formhash;

	/**
	 * All arguments are Strings in field order; a swap such as keycode with formhash compiles
	 * without complaint.
	 */
	public UserActionItem(String id, String gameid, String title, String description,
			String litpic, String time, String keycode, String formhash) {
		this.id = id;
		this.gameid = gameid;
		this.title = title;
		this.description = description;
		this.litpic = litpic;
		this.time = time;
		this.keycode = keycode;
		this.formhash = formhash;
	}

	public String getId() {
		return id;
	}

	public String getGameid() {
		return gameid;
	}

	public String getTitle() {
		return title;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returned as stored; nothing here checks whether it is empty or null.
	 */
	public String getKeycode() {
		return keycode;
	}

	public String getFormhash() {
		return formhash;
	}

	@Override
	public String toString() {
		return "UserActionItem [id=" + id + ", gameid=" + gameid + ", title=" + title
				+ ", description=" + description + ", litpic=" + litpic + ", time=" + time
				+ ", keycode=" + keycode + ", formhash=" + formhash + "]";
	}
}
