/*
 * Holds one installed app's display fields and its optional upgrade record. All of them are set
 * once by the constructor and there are no setters, so a changed app needs a new item.
 */
package com.pelvavik.thumb.beans;

import android.graphics.drawable.Drawable;

import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;

/**
 * An installed app on the installed-apps page; upgradeInfo is the server's newer version, or null.
 */
public class AdminGameItem {

	private String appName;
	private String packageName;
	private String appTime;
	private String appSize;
	private Drawable appIcon;
	private MyGameOrderItem upgradeInfo;

	/**
	 * The four Strings can be swapped without a compile error, so keep appName, packageName,
	 * appTime and appSize in that order.
	 */
	public AdminGameItem(String appName, String packageName, String appTime, String appSize,
			Drawable appIcon, MyGameOrderItem upgradeInfo) {
		this.appName = appName;
		this.packageName = packageName;
		this.appTime = appTime;
		this.appSize = appSize;
		this.appIcon = appIcon;
		this.upgradeInfo = upgradeInfo;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppTime() {
		return appTime;
	}

	public String getAppSize() {
		return appSize;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public MyGameOrderItem getUpgradeInfo() {
		return upgradeInfo;
	}
}
