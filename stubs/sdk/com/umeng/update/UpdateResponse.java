/*
 * Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse): the fields the
 * app reads. The stand-in check never finds an update, so none is ever filled.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String path;
}
