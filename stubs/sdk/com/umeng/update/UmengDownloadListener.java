/*
 * Stand-in for the Umeng update SDK's download listener (com.umeng.update.UmengDownloadListener).
 * The stand-in never downloads, so it is never called.
 */
package com.umeng.update;

public interface UmengDownloadListener {
	void OnDownloadEnd(int result);
}
