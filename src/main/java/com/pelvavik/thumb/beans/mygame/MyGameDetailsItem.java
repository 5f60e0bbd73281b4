/*
 * Serializable bean for one game's detail data, built only through a nineteen-argument constructor
 * and read through getters; it adds no logic beyond a toString. Most fields are strings stored as
 * given, with no parsing or checks.
 */
package com.pelvavik.thumb.beans.mygame;

import java.io.Serializable;
import java.util.Arrays;

public class MyGameDetailsItem implements Serializable{

	/**
	 * Fixed at 1; every field is a String, a String array, a Boolean or an int, so default
	 * serialization writes all of them.
	 */
	private static final long serialVersionUID = 1L;
	
	private String aid;
	private String title;
	private String title2;
	private String description;
	private String litpic;
	private String softrank;
	private String softsize;
	private String version;
	private String gupdatetime;
	/**
	 * The array is stored by reference in the constructor and setter and returned as is by the
	 * getter, so a change made through any holder shows up in all of them.
	 */
	private String[] imgurls;
	private String uhash;
	private String rgames;
	private String rnews;
	private String rvideo;
	/**
	 * A Boolean object, so it can be null; unboxing a null value into boolean throws
	 * NullPointerException.
	 */
	private Boolean isCollected;
	private int apkFlag;
	private String bijia;
	private String fahao;
	private String downloads;
	
	/**
	 * Arguments follow field order except that isCollected comes before rvideo; most are Strings
	 * taken by position, so a misordered call can still compile.
	 */
	public MyGameDetailsItem(String aid,String title,String title2,String description,String litpic,
			String softrank,String softsize,String version,String gupdatetime,String[] imgurls,
			String uhash,String rgames,String rnews,Boolean isCollected,String rvideo,int apkFlag
			,String bijia,String fahao,String downloads) {
		this.aid = aid;
		this.title = title;
		this.title2 = title2;
		this.description = description;
		this.litpic = litpic;
		this.softrank = softrank;
		this.softsize = softsize;
		this.version = version;
		this.gupdatetime = gupdatetime;
		this.imgurls = imgurls;
		this.uhash = uhash;
		this.rgames = rgames;
		this.rnews = rnews;
		this.rvideo = rvideo;
		this.isCollected = isCollected;
		this.apkFlag = apkFlag;
		this.bijia = bijia;
		this.fahao = fahao;
		this.downloads = downloads;
	}

	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	/**
	 * isCollected and getIsCollected return the same field, and setCollected and setIsCollected
	 * both write it, so either pair works.
	 */
	public Boolean isCollected() {
		return isCollected;
	}

	public void setCollected(Boolean isCollected) {
		this.isCollected = isCollected;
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

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getSoftrank() {
		return softrank;
	}

	public void setSoftrank(String softrank) {
		this.softrank = softrank;
	}

	public String getSoftsize() {
		return softsize;
	}

	public void setSoftsize(String softsize) {
		this.softsize = softsize;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getGupdatetime() {
		return gupdatetime;
	}

	public void setGupdatetime(String gupdatetime) {
		this.gupdatetime = gupdatetime;
	}

	public String[] getImgurls() {
		return imgurls;
	}

	public void setImgurls(String[] imgurls) {
		this.imgurls = imgurls;
	}

	public String getUhash() {
		return uhash;
	}

	public void setUhash(String uhash) {
		this.uhash = uhash;
	}

	public String getRgames() {
		return rgames;
	}

	public void setRgames(String rgames) {
		this.rgames = rgames;
	}

	public String getRnews() {
		return rnews;
	}

	public void setRnews(String rnews) {
		this.rnews = rnews;
	}

	public String getRvideo() {
		return rvideo;
	}

	public void setRvideo(String rvideo) {
		this.rvideo = rvideo;
	}

	public String getBijia() {
		return bijia;
	}

	public void setBijia(String bijia) {
		this.bijia = bijia;
	}

	/**
	 * JavaBeans treats the is prefix as a getter only for primitive boolean, so introspection
	 * finds the property isCollected through this method and setIsCollected, not through
	 * isCollected().
	 */
	public Boolean getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(Boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getFahao() {
		return fahao;
	}

	public void setFahao(String fahao) {
		this.fahao = fahao;
	}

	/**
	 * Lists every field except fahao and downloads, with isCollected printed last; Arrays.toString
	 * renders imgurls as [a, b], or as null when the array is null.
	 */
	@Override
	public String toString() {
		return "MyGameDetailsItem [aid=" + aid + ", title=" + title
				+ ", title2=" + title2 + ", description=" + description
				+ ", litpic=" + litpic + ", softrank=" + softrank
				+ ", softsize=" + softsize + ", version=" + version
				+ ", gupdatetime=" + gupdatetime + ", imgurls="
				+ Arrays.toString(imgurls) + ", uhash=" + uhash + ", rgames="
				+ rgames + ", rnews=" + rnews + ", rvideo=" + rvideo
				+ ", apkFlag=" + apkFlag + ", bijia=" + bijia + ", isCollected="
				+ isCollected + "]";
	}

	
	
	
	
}
