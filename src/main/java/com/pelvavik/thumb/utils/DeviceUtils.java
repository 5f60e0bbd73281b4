/*
 * Keeps device and app facts in static fields that the init methods fill and the getters read, and
 * wraps screen metrics, system brightness settings and video surface sizing. Until an init method
 * has run, its getter returns the field's default: "" for the texts and 1 for the version code.
 * The brightness helpers read and write the system settings, while setScreenBrightness changes
 * only one window.
 */
package com.pelvavik.thumb.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelvavik.thumb.dao.LocalConfig;

import java.util.UUID;

/**
 * Device facts read once at start (ThumbApplication), screen sizes and the screen brightness.
 */
public class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	/**
	 * These defaults hold until the matching init method is called, and the texts are never null
	 * afterwards either.
	 */
	private static String sUdid = "";
	private static String sChannel = "";
	private static String sPhoneNum = "";
	private static String sVersionName = "";
	private static int sVersionCode = 1;

	/** The device id sent as the UDID header: made once and kept in the settings. */
	public static void initUdid(Context context) {
		String udid = LocalConfig.getUdid(context);
		if (MyTextUtils.isEmpty(udid)) {
			// A random UUID without its dashes is 32 hex characters; storing it makes later starts
			// reuse the same id instead of making a new one.
			udid = UUID.randomUUID().toString().replace("-", "");
			LocalConfig.setUdid(context, udid);
		}
		sUdid = udid;
	}

	/** The channel named by the manifest's meta-data UMENG_CHANNEL; "" without one. */
	public static void initChannel(Context context) {
		String channel = CommonUtils.getUmengChannel(context);
		sChannel = channel == null ? "" : channel;
	}

	/** The phone number the SIM reports, when readable; "" otherwise. */
	public static void initPhoneNum(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing service and an unreadable number both end as "".
			String num = tm == null ? null : tm.getLine1Number();
			sPhoneNum = num == null ? "" : num;
		} catch (Exception e) {
			// No permission to read it.
			sPhoneNum = "";
		}
	}

	public static void initVersionName(Context context) {
		String name = CommonUtils.getVersionName(context);
		sVersionName = name == null ? "" : name;
	}

	public static void initVersionCode(Context context) {
		// Starts at 0 so that a failed lookup also ends as 1 below.
		int code = 0;
		try {
			code = CommonUtils.getVersionCode(context);
		} catch (Exception e) {
			LogHelper.e(TAG, "initVersionCode, ", e);
		}
		// The code is the database version, which must be at least 1.
		sVersionCode = code < 1 ? 1 : code;
	}

	public static String getUdid() {
		return sUdid;
	}

	public static String getChannel() {
		return sChannel;
	}

	public static int getVersionCode() {
		return sVersionCode;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusbarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// Looks up the platform's status_bar_height dimension by name; an id of 0 means there is
		// no such resource, so the height is 0.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** The system brightness setting, 0..255. */
	public static int getSettingBrightness(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			// With no stored setting the full value 255 is assumed.
			return 255;
		}
	}

	public static boolean isAutoBrightness(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			// A missing mode setting counts as manual.
			return false;
		}
	}

	public static void startAutoBrightness(Context context) {
		setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Context context) {
		setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	private static void setBrightnessMode(Context context, int mode) {
		try {
			ContentResolver cr = context.getContentResolver();
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
		} catch (Exception e) {
			// Writing system settings needs a permission the app may not hold.
			LogHelper.e(TAG, "setBrightnessMode, ", e);
		}
	}

	/** The brightness of this window only, 0..1. */
	public static void setScreenBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// The value applies to this window only and leaves the system setting untouched; a
		// negative value such as BRIGHTNESS_OVERRIDE_NONE hands control back to the system
		// setting.
		lp.screenBrightness = brightness;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Sizes the video surface: full fills the screen; otherwise the video keeps its aspect ratio
	 * inside the screen.
	 */
	public static void sysScreenFull(Activity activity, SurfaceView surfaceView,
			MediaPlayer mediaPlayer, boolean full) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;
		int w = screenW;
		int h = screenH;
		if (!full) {
			int videoW = mediaPlayer.getVideoWidth();
			int videoH = mediaPlayer.getVideoHeight();
			// A video whose size is not known yet reports 0 and is given the whole screen.
			if (videoW > 0 && videoH > 0) {
				// Compares the aspect ratios by cross multiplication, which needs no floats. A
				// 1280x720 video on a 1080x1920 screen gives 1280*1920 > 1080*720, so it is wider
				// than the screen. It keeps width 1080 and gets height 1080*720/1280 = 607 after
				// integer division.
				if (videoW * screenH > screenW * videoH) {
					h = screenW * videoH / videoW;
				} else {
					w = screenH * videoW / videoH;
				}
			}
		}
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		// A surface not yet laid out has no params, so new ones are made before the size is set.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(w, h);
		}
		lp.width = w;
		lp.height = h;
		surfaceView.setLayoutParams(lp);
	}
}
