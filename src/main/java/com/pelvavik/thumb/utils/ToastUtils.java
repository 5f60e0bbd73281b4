/*
 * Shows short or long toasts from a resource id or a text. The four plain methods go through show,
 * which may be called from any thread, while the methods that take a previous toast replace that
 * toast.
 */
package com.pelvavik.thumb.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; a call from a worker thread is posted to the main thread.
 */
public class ToastUtils {

	public static void toast(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void toastLong(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	/**
	 * Cancels the previous toast of the caller and shows a new one (main thread only); the caller
	 * keeps the returned toast for the next call.
	 */
	public static Toast toast(Context context, int resId, Toast previous) {
		if (previous != null) {
			// Canceling first keeps quick repeated calls from queueing one toast after another.
			previous.cancel();
		}
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	/** As toast(Context, int, Toast), for a text. */
	public static Toast toast(Context context, String text, Toast previous) {
		if (previous != null) {
			previous.cancel();
		}
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	private static void show(final Context context, final String text, final int duration) {
		// On the main thread the toast is shown at once; from any other thread it is posted to the
		// main looper, with the context and text captured.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}
