/*
 * Keeps one lazily created instance that holds a SharedPreferences handle, and reads and writes
 * push-notice settings through it. The file name matches LocalConfig's, so these keys share that
 * file. The Context given on the first getInstance call is the only one ever used; later calls
 * ignore theirs.
 */
package com.pelvavik.thumb.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class PushConfig {

    /** 该应用程序配置文件名称  */
    private static final String FILE_THUMB = "muzhigame";
    
	private static PushConfig sInstance;
	
	private SharedPreferences mPrefs;
	
	public static PushConfig getInstance(Context context) {
		if (sInstance == null) {
			// The instance is created on the first call only. It keeps just the preferences
			// handle, not the Context.
			sInstance = new PushConfig(context);
		}
		return sInstance;
	}
	
	private PushConfig(Context context) {
		mPrefs = context.getSharedPreferences(FILE_THUMB, 
	                Context.MODE_PRIVATE);
	}
	
	public boolean isGetNoticeServiceStarted() {
		return mPrefs.getBoolean("isGetNoticeServiceStarted", false);
	}
	
	public void setGetNoticeServiceStarted(boolean isGetNoticeServiceStarted) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putBoolean("isGetNoticeServiceStarted", isGetNoticeServiceStarted);
		prefEditor.commit(); 
	}
	
	public long getLastNoticeTime() {
		// Returns the current time when no time has been saved. So "now minus last notice time"
		// comes out near zero until setLastNoticeTime has stored a value.
		return mPrefs.getLong("lastNoticeTime", System.currentTimeMillis());
	}
	
	public void setLastNoticeTime(long lastNoticeTime) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("lastNoticeTime", lastNoticeTime);
		prefEditor.commit(); 
	}
	
	public boolean isGetNotice() {
		// Returns true when unset, so notices are on unless turned off.
		return mPrefs.getBoolean("isGetNotice", true);
	}
	
	public void setGetNotice(boolean isGetNotice) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putBoolean("isGetNotice", isGetNotice);
		prefEditor.commit(); 
	}
	
	public long getNoticeGap() {
		// The default is 3 * 3600 * 1000 = 10,800,000 ms, which is three hours.
		return mPrefs.getLong("noticeGap", 3 * 3600 * 1000);
	}
	
	public void setNoticeGap(long noticeGap) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("noticeGap", noticeGap);
		prefEditor.commit(); 
	}
	
	public long getLastSendtime() {
		return mPrefs.getLong("lastNoticeId", 0);
	}
	
	public void setLastSendtime(long lastNoticeId) {
		SharedPreferences.Editor prefEditor = mPrefs.edit();
		prefEditor.putLong("lastNoticeId", lastNoticeId);
		prefEditor.commit(); 
	}
}
