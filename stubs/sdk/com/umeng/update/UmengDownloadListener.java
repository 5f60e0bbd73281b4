/*
 * Stand-in for the Umeng update SDK's download listener (com.umeng.update.UmengDownloadListener).
 * Result 1 = the new version's file came whole, 0 = it did not.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
