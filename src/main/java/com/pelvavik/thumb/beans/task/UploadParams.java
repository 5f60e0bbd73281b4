package com.pelvavik.thumb.beans.task;

/**
 * The fields of a multipart POST (NetworkJsonUtil.doPost sends each non-empty one as a part).
 */
public class UploadParams {
	/** part "userid" */
	public String userId;
	/** part "email" */
	public String email;
	/** part "token" */
	public String token;
	/** part "openid" */
	public String openid;
	/** part "channel" */
	public String channel;
	/** part "uname" */
	public String uname;
	/** part "pwd" */
	public String password;
	/** part "pcode" */
	public String code;
	/** part "sex" */
	public String sex;
	/** part "pwdc" */
	public String repeatpwd;
	/** part "content" */
	public String brief;
	/** part "msg" */
	public String comment;
	/** file part "face" (image/jpeg), sent when the file exists */
	public String profilePath;
}
