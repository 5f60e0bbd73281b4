/*
 * Sorts child download jobs by ascending apkFlag; if either job is null the pair counts as equal.
 */
package com.pelvavik.thumb.download;

import java.util.Comparator;

public class ChildTaskComparable implements Comparator<DownloadChildJob> {

	public ChildTaskComparable() {
	}

	public int compare(DownloadChildJob object1, DownloadChildJob object2) {
		if (object1 != null && object2 != null) {
			// Flags 1 and 3 give -2, so the flag-1 job sorts first.
			return object1.getApkFlag() - object2.getApkFlag();
		}
		return 0;
	}

}
