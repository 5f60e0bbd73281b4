/*
 * Keeps one shared status-bar notification that the user cannot clear: getInstance creates it,
 * setNotice shows or replaces its text, and releaseInstance removes it.
 */
package com.pelvavik.thumb.beans.media;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.pelvavik.thumb.R;

public class Notice {

	// 当前类的静态变量－单例类
	private static Notice st_Notice = null;

	// 上下文
	private Context m_Context;

	// 通知对象
	private Notification m_Notification;

	private NotificationManager m_NotificationManager;

	// 通知的ID
	public final static int NotificationID = 2000;
	
	/**
	 * Builds one Notification per instance; FLAG_NO_CLEAR stops the clear-all action from
	 * dismissing it.
	 */
	private Notice (Context context) {
		m_Context = context;
		m_NotificationManager = (NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE); 
		m_Notification = new Notification(R.drawable.thumb_notification, null,
				System.currentTimeMillis());
		m_Notification.flags = Notification.FLAG_NO_CLEAR;
	}
	
	/**
	 * Later calls return the existing object and ignore their context argument.
	 */
	public static Notice getInstance(Context context) {
		if (st_Notice == null) {
			st_Notice = new Notice(context);
		}
		return st_Notice;
	}
	
	public static void releaseInstance() {
		if (st_Notice != null) {
			// Cancels the shown notification, then drops the instance so the next getInstance
			// builds a new one.
			st_Notice.m_NotificationManager.cancel(NotificationID);
			st_Notice = null;
		}
	}
	
	public void setNotice(String NoticeInfo, PendingIntent intent) {
		// Each call reuses the same Notification and ID, so the shown text is replaced rather than
		// added as a second entry.
		m_Notification.setLatestEventInfo(m_Context, null, NoticeInfo, intent);
		m_NotificationManager.notify(NotificationID, m_Notification);
	}
}
