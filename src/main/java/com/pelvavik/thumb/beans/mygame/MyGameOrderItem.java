/*
 * Holds one game list entry as twenty-five values, set through a single positional constructor and
 * read through getters, setters and a toString that prints every field. Most values are strings
 * kept unparsed; isrelation, isrvideo and isnew are booleans and apkFlag is an int.
 */
package com.pelvavik.thumb.beans.mygame;

/**
 * Unlike MyGameDetailsItem this class is not Serializable, so it cannot be written with default
 * Java serialization.
 */
public class MyGameOrderItem {

	/**
	 * totle, pages and nextpage are stored per entry, so each item in a list carries its own
	 * values of these strings.
	 */
	private String totle;
	private String pages;
	private String nextpage;
	private String aid;
	private String litpic;
	private String uhash;
	private String title;
	private String title2;
	private String description;
	private String softsize;
	private String version;
	private String softrank;
	/**
	 * pubdate and gupdatetime are strings, so no date parsing or time zone handling happens in
	 * this class.
	 */
	private String pubdate;
	private String gupdatetime;
	private String typename;
	/**
	 * typename, typekey and titles match MyGameCategoryItem's fields of the same names and types.
	 */
	private String typekey;
	private String titles;
	private boolean isrelation;
	private String gujian;
	private boolean isrvideo;
	private boolean isnew;
	private int apkFlag;
	private String downloads;
	/**
	 * packageName and versioncode are plain strings; nothing here turns versioncode into a number.
	 */
	private String packageName;
	private String versioncode;
	
	/**
	 * The 25 arguments follow field order exactly; 21 of them are Strings, so two swapped String
	 * arguments compile and land in the wrong fields.
	 */
	public MyGameOrderItem(String totle,String pages,String nextpage,String aid,String litpic,String uhash,
			String title,String title2,String description,String softsize,String version,String softrank,
			String pubdate,String gupdatetime,String typename,String typekey,String titles,boolean isrelation
			,String gujian,boolean isrvideo,boolean isnew,int apkFlag,String downloads,String packageName
			,String versioncode) {
		this.totle = totle;
		this.pages = pages;
		this.nextpage = nextpage;
		this.aid = aid;
		this.litpic = litpic;
		this.uhash = uhash;
		this.title = title;
		this.title2 = title2;
		this.description = description;
		this.softsize = softsize;
		this.version = version;
		this.softrank = softrank;
		this.pubdate = pubdate;
		this.gupdatetime = gupdatetime;
		this.typename = typename;
		this.typekey = typekey;
		this.titles = titles;
		this.isrelation = isrelation;
		this.gujian = gujian;
		this.isrvideo = isrvideo;
		this.isnew = isnew;
		this.apkFlag = apkFlag;
		this.downloads = downloads;
		this.packageName = packageName;
		this.versioncode = versioncode;
	}
	
	/**
	 * The getter name carries the is prefix twice, so JavaBeans introspection reports a property
	 * named isnew; isIsrelation and isIsrvideo follow the same pattern.
	 */
	public boolean isIsnew() {
		return isnew;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	/**
	 * setIsnew, setIsrelation and setIsrvideo overwrite the constructor values directly; nothing
	 * else in this class changes them.
	 */
	public void setIsnew(boolean isnew) {
		this.isnew = isnew;
	}

	public String getTotle() {
		return totle;
	}

	public void setTotle(String totle) {
		this.totle = totle;
	}

	public String getNextpage() {
		return nextpage;
	}

	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getUhash() {
		return uhash;
	}

	public void setUhash(String uhash) {
		this.uhash = uhash;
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

	public String getSoftrank() {
		return softrank;
	}

	public void setSoftrank(String softrank) {
		this.softrank = softrank;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getGupdatetime() {
		return gupdatetime;
	}

	public void setGupdatetime(String gupdatetime) {
		this.gupdatetime = gupdatetime;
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

	public boolean isIsrelation() {
		return isrelation;
	}

	public void setIsrelation(boolean isrelation) {
		this.isrelation = isrelation;
	}

	public String getGujian() {
		return gujian;
	}

	public void setGujian(String gujian) {
		this.gujian = gujian;
	}

	public boolean isIsrvideo() {
		return isrvideo;
	}

	public void setIsrvideo(boolean isrvideo) {
		this.isrvideo = isrvideo;
	}
	
	public String getDownloads() {
		return downloads;
	}

	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}

	/**
	 * Returned exactly as passed in; the class does not check that it is non-null or non-empty.
	 */
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
	/**
	 * Prints all 25 fields, listing gujian before isrelation although the fields are declared the
	 * other way round; nulls print as null, and a new entry shows isnew=true near the end.
	 */
	@Override
	public String toString() {
		return "MyGameOrderItem [totle=" + totle + ", pages=" + pages
				+ ", nextpage=" + nextpage + ", aid=" + aid + ", litpic="
				+ litpic + ", uhash=" + uhash + ", title=" + title
				+ ", title2=" + title2 + ", description=" + description
				+ ", softsize=" + softsize + ", version=" + version
				+ ", softrank=" + softrank + ", pubdate=" + pubdate
				+ ", gupdatetime=" + gupdatetime + ", typename=" + typename
				+ ", typekey=" + typekey + ", titles=" + titles + ", gujian="
				+ gujian + ", isrelation=" + isrelation + ", isrvideo="
				+ isrvideo + ", isnew=" + isnew + ", apkFlag=" + apkFlag
				+ ", downloads=" + downloads + ", packageName=" + packageName
				+ ", versioncode=" + versioncode + "]";
	}

	
	
	
	
	
}
