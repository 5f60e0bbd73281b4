package com.pelvavik.thumb.download;

/**
 * Plain field holder for download entries read from JSON; softsize and softSize are separate keys.
 */
public class DownloadJsonItem {
	public String softrank;// 软件等级
	public String softsize;// 软件大小
	public String softSize;// 软件大小
	public String aid;// 页面ID
	public String litpic;// 写真集封面地址
	public String title;// 写真集标题
	public String pubdate;// 发布时间
	public String version;// 写真集版本
	public String uhash;// Uhash
	public String description;// 写真集描述
	public String downurl;// 下载地址
	public int apkFlag;// 安装标识位
	public int  downLoadFrom;//下载类型
}
