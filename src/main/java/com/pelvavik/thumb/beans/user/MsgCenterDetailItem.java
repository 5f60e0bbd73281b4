/*
 * Holds one in-site message as its detail screen shows it: the eight list fields go unchanged to
 * the MsgCenterItem constructor, and the body is kept beside them for getMessage.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 站内消息详情：列表中的字段加上消息正文
 */
public class MsgCenterDetailItem extends MsgCenterItem {

	private String message;

	public MsgCenterDetailItem(String id, String sendUser, String sendUserID, String acceptUser,
			String acceptUserID, String title, String time, int hasview, String message) {
		super(id, sendUser, sendUserID, acceptUser, acceptUserID, title, time, hasview);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
