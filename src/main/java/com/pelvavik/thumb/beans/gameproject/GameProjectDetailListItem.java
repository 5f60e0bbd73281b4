/*
 * Holds one game entry for a list, with string fields for text, sizes and dates, three boolean
 * flags and an int apkFlag. It has no no-argument constructor, so every value goes in at once
 * through the 17-argument constructor, and the paired getters and setters can change it
 * afterwards. Every field except apkFlag has the same name as a key string in
 * JsonKey.MyGameOrderKey.
 */
package com.pelvavik.thumb.beans.gameproject;

public class GameProjectDetailListItem
{
	private String aid;
	private String uhash;
	private String title;
	private String title2;
	private String litpic;
	private String description;
	private String softsize;
	private String version;
	private String softrank;
	private String pubdate;
	private String gupdatetime;
	private boolean isrelation;
	private String gujian;
	private boolean isrvideo;
	private boolean isnew;
	private int apkFlag;
	private String downloads;
	public int getApkFlag()
	{
		return apkFlag;
	}
	public void setApkFlag(int apkFlag)
	{
		this.apkFlag = apkFlag;
	}
	public String getDownloads()
	{
		return downloads;
	}
	public void setDownloads(String downloads)
	{
		this.downloads = downloads;
	}
	/**
	 * Copies each argument into the field of the same name, in the order the fields are declared.
	 * Many String parameters sit side by side, so two swapped arguments still compile and land in
	 * the wrong fields.
	 */
	public GameProjectDetailListItem(String aid,String uhash,String title,String title2,String litpic,String description,String softsize,String version,String softrank,String pubdate,String gupdatetime,boolean isrelation,String gujian,boolean isrvideo,boolean isnew,int apkFlag,String downloads)
	{
		this.aid=aid;
		this.uhash=uhash;
		this.title=title;
		this.title2=title2;
		this.litpic=litpic;
		this.description=description;
		this.softsize=softsize;
		this.version=version;
		this.softrank=softrank;
		this.pubdate=pubdate;
		this.gupdatetime=gupdatetime;
		this.isrelation=isrelation;
		this.gujian=gujian;
		this.isrvideo=isrvideo;
		this.isnew=isnew;
		this.apkFlag=apkFlag;
		this.downloads=downloads;
	}
	//是否是新游戏
	public boolean isIsnew()
	{
		return isnew;
	}
	public void setIsnew(boolean isnew)
	{
		this.isnew=isnew;
	}
	//是否具备游戏视频
	public boolean isIsrvideo()
	{
		return isrvideo;
	}
	public void setIsrvideo(boolean isrvideo)
	{
		this.isrvideo=isrvideo;
	}
	public String getAid()
	{
		return aid;
	}
	public void setAid(String aid)
	{
		this.aid=aid;
	}
	public String getUhash()
	{
		return uhash;
	}
	public void setUhash(String uhash)
	{
		this.uhash=uhash;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title=title;
	}
	public String getTitle2()
	{
		return title2;
	}
	public void setTitle2(String title2)
	{
		this.title2=title2;
	}
	public String getLitpic()
	{
		return litpic;
	}
	public void setLitpic(String litpic)
	{
		this.litpic=litpic;
	}
	//简单描述
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description=description;
	}
	public String getSoftsize()
	{
		return softsize;
	}
	public void setSoftsize(String softsize)
	{
		this.softsize=softsize;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version=version;
	}
	//游戏等级 
	public String getSoftrank()
	{
		return softrank;
	}
	public void setSoftrank(String softrank)
	{
		this.softrank=softrank;
	}
	//发布时间
	public String getPubdate()
	{
		return pubdate;
	}
	public void setPubdate(String pubdate)
	{
		this.pubdate=pubdate;
	}
	//上次更新
	public String getGupdatetime()
	{
		return gupdatetime;
	}
	public void setGupdatetime(String gupdatetime)
	{
		this.gupdatetime=gupdatetime;
	}
	//是否具备游戏攻略
	public boolean isIsrelation()
	{
		return isrelation;
	}
	public void setIsrelation(boolean isrelation)
	{
		this.isrelation=isrelation;
	}
	//游戏攻略
	public String getGujian()
	{
		return gujian;
	}
	public void setGujian(String gujian)
	{
		this.gujian=gujian;
	}
	/**
	 * Builds a bracketed list of name=value pairs from aid through isnew. apkFlag and downloads do
	 * not appear, and the isrvideo and isnew pairs follow a comma with no space.
	 */
	@Override
	public String toString()
	{
		return "GameProjectDetailListItem [aid=" + aid + ", uhash=" + uhash + ", title=" + title + ", title2=" + title2 + ", litpic=" + litpic
				+ ", description=" + description + ", softsize=" + softsize + ", version=" + version + ", softrank=" + softrank + ", pubdate=" + pubdate
				+ ", gupdatetime=" + gupdatetime + ", isrelation=" + isrelation + ", gujian=" + gujian + ",isrvideo=" + isrvideo + ",isnew="
				+ isnew + "]";
	}
	
	

}
