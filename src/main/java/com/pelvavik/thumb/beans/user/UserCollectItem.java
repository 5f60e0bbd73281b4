/*
 * Holds one favourite entry for display, filled through the empty constructor and the setters. No
 * field is checked or derived, so any of them may stay null. The addtime value can be set but has
 * no getter, so it only shows up through toString.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 我的收藏中的一条（文章或游戏）
 */
public class UserCollectItem {

	private String aid;
	private String title;
	private String addtime;
	private String litpic;
	private String description;
	/** 以 article 或 game 结尾 */
	private String type;

	public UserCollectItem() {
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// Prints the fields in the order they are declared; a null field prints as the word null.
		return "UserCollectItem [aid=" + aid + ", title=" + title + ", addtime=" + addtime
				+ ", litpic=" + litpic + ", description=" + description + ", type=" + type + "]";
	}
}
