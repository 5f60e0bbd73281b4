/*
 * Adds nothing to the list message: its constructor hands all eight values up unchanged.
 */
package com.pelvavik.thumb.beans.user;

/**
 * 站内消息详情，字段与列表中的消息相同
 */
public class MsgCenterDetailItem extends MsgCenterItem {

	public MsgCenterDetailItem(String id, String sendUser, String sendUserID, String acceptUser,
			String acceptUserID, String title, String time, int hasview) {
		super(id, sendUser, sendUserID, acceptUser, acceptUserID, title, time, hasview);
	}
}
