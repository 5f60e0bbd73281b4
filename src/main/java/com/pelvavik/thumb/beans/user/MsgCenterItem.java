/*
 * Holds one message row. Only the read flag can change after construction, through setRead, so a
 * list can mark a message as read in place.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 站内消息列表中的一条消息
 */
public class MsgCenterItem {

	private String id;
	private String sendUser;
	private String sendUserID;
	private String acceptUser;
	private String acceptUserID;
	private String title;
	private String time;
	/** 0 未读，其他为已读 */
	private int hasview;

	public MsgCenterItem(String id, String sendUser, String sendUserID, String acceptUser,
			String acceptUserID, String title, String time, int hasview) {
		this.id = id;
		this.sendUser = sendUser;
		this.sendUserID = sendUserID;
		this.acceptUser = acceptUser;
		this.acceptUserID = acceptUserID;
		this.title = title;
		this.time = time;
		this.hasview = hasview;
	}

	public String getId() {
		return id;
	}

	public String getSendUser() {
		return sendUser;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Returns the raw number, not a boolean: test for 0, since values such as 1 or 2 both mean
	 * read.
	 */
	public int getRead() {
		return hasview;
	}

	public void setRead(int hasview) {
		this.hasview = hasview;
	}

	@Override
	public String toString() {
		// Lists all eight fields, including the ids that have no getters.
		return "MsgCenterItem [id=" + id + ", sendUser=" + sendUser + ", sendUserID=" + sendUserID
				+ ", acceptUser=" + acceptUser + ", acceptUserID=" + acceptUserID + ", title="
				+ title + ", time=" + time + ", hasview=" + hasview + "]";
	}
}
