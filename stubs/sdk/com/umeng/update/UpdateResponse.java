/*
 * Stand-in for the Umeng update SDK's answer (com.umeng.update.UpdateResponse): the fields the
 * app reads, the new version's name and the address of its file.
 */
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String path;
}
