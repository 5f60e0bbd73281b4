/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.UMFeedbackService): only the calls the app
 * makes. It opens nothing and sends nothing anywhere.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {

	public static void setGoBackButtonVisible() {
	}

	public static void openUmengFeedbackSDK(Context context) {
	}
}
