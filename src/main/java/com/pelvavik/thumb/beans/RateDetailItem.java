/*
 * Detail record for one item. A single eighteen-argument constructor fills it in full, and
 * per-field getters and setters then read or change it. Every value except apkFlag is a string
 * stored exactly as given, with no parsing, trimming or null checks. The toString override prints
 * the fields for logging and leaves out operator and libaourl.
 */
package com.pelvavik.thumb.beans;

public class RateDetailItem {

	private String aid;
	private String uhash;
	private String title;
	private String title2;
	private String litpic;
	private String softsize;
	private String version;
	private String softrank;
	/**
	 * Sizes, versions, ranks and times are kept as raw strings. Any formatting, comparison or
	 * arithmetic on them is left to callers.
	 */
	private String gupdatetime;
	private String operator;
	private String paypro;
	private String giftinfo;
	private String libaourl;
	private String activeinfo;
	private String activeurl;
	private String activeendtime;
	private String officiclurl;
	/**
	 * The only non-string field. The constructor stores whatever int it receives, and no range is
	 * checked.
	 */
	private int apkFlag;

	/**
	 * The arguments are positional and mostly Strings, so the compiler cannot catch two swapped
	 * values. Callers must follow this exact order. For example, operator comes between
	 * gupdatetime and paypro, and officiclurl comes just before the final int apkFlag.
	 */
	public RateDetailItem(String aid, String uhash, String title,
			String title2, String litpic, String softsize, String version,
			String softrank, String gupdatetime,String operator,String paypro, String giftinfo,
			String libaourl, String activeinfo, String activeurl,
			String activeendtime,String officiclurl,int apkFlag) {
		// Each assignment copies one argument by reference. A null argument leaves that field
		// null, and the getters return it unchanged.
		this.aid = aid;
		this.uhash = uhash;
		this.title = title;
		this.title2 = title2;
		this.litpic = litpic;
		this.softsize = softsize;
		this.version = version;
		this.softrank = softrank;
		this.gupdatetime = gupdatetime;
		this.operator = operator;
		this.paypro=paypro;
		this.giftinfo=giftinfo;
		this.libaourl=libaourl;
		this.activeinfo=activeinfo;
		this.activeurl=activeurl;
		this.activeendtime=activeendtime;
		this.officiclurl=officiclurl;
		this.apkFlag=apkFlag;

	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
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

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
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

	public String getGupdatetime() {
		return gupdatetime;
	}

	public void setGupdatetime(String gupdatetime) {
		this.gupdatetime = gupdatetime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPaypro() {
		return paypro;
	}

	public void setPaypro(String paypro) {
		this.paypro = paypro;
	}

	public String getGiftinfo() {
		return giftinfo;
	}

	public void setGiftinfo(String giftinfo) {
		this.giftinfo = giftinfo;
	}

	public String getLibaourl() {
		return libaourl;
	}

	public void setLibaourl(String libaourl) {
		this.libaourl = libaourl;
	}

	public String getActiveinfo() {
		return activeinfo;
	}

	public void setActiveinfo(String activeinfo) {
		this.activeinfo = activeinfo;
	}

	public String getActiveurl() {
		return activeurl;
	}

	public void setActiveurl(String activeurl) {
		this.activeurl = activeurl;
	}

	public String getActiveendtime() {
		return activeendtime;
	}

	public void setActiveendtime(String activeendtime) {
		this.activeendtime = activeendtime;
	}

	public String getOfficiclurl() {
		return officiclurl;
	}

	public void setOfficiclurl(String officiclurl) {
		this.officiclurl = officiclurl;
	}

	public int getApkFlag() {
		return apkFlag;
	}

	public void setApkFlag(int apkFlag) {
		this.apkFlag = apkFlag;
	}

	/**
	 * Builds a bracketed name=value list for logging. It omits operator and libaourl, so those two
	 * never appear in this output even when set.
	 */
	@Override
	public String toString() {
		return "RateDetailItem [aid=" + aid + ", uhash=" + uhash + ", title="
				+ title + ", title2=" + title2 + ", litpic=" + litpic
				+ ", softsize=" + softsize + ", version=" + version
				+ ", softrank=" + softrank + ", gupdatetime=" + gupdatetime
				+ ", paypro=" + paypro + ", giftinfo=" + giftinfo
				+ ", activeinfo=" + activeinfo + ", activeurl=" + activeurl
				+ ", activeendtime=" + activeendtime + ", officiclurl="
				+ officiclurl + ", apkFlag=" + apkFlag + "]";
	}

	
}
