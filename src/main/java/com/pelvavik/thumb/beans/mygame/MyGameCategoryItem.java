/*
 * Holds one category entry as four strings plus an int flag, with a toString that prints all five
 * fields.
 */
package com.pelvavik.thumb.beans.mygame;

public class MyGameCategoryItem {

	private String typename;
	private String typekey;
	private String titles;
	private String litpic;
	private int apkFlag;
	
	/**
	 * No no-argument constructor exists; apkFlag is not a parameter, so it stays 0 until
	 * setApkFlag is called.
	 */
	public MyGameCategoryItem(String typename,String typekey,String titles,String litpic) {
		this.typename = typename;
		this.typekey = typekey;
		this.titles = titles;
		this.litpic = litpic;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypekey() {
		return typekey;
	}

	public void setTypekey(String typekey) {
		this.typekey = typekey;
	}

	public String getTitles() {
		return titles;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	/**
	 * Output takes the form MyGameCategoryItem [typename=a, typekey=b, titles=c, litpic=d,
	 * apkFlag=0], with null fields printed as null.
	 */
	@Override
	public String toString() {
		return "MyGameCategoryItem [typename=" + typename + ", typekey="
				+ typekey + ", titles=" + titles + ", litpic=" + litpic
				+ ", apkFlag=" + apkFlag + "]";
	}
	
	
	
	
}
