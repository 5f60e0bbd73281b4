/*
 * Saves and loads app settings as key-value pairs in one private SharedPreferences file, named by
 * FILE_THUMB. Every method is static and takes a Context, and each call opens the file by name
 * again. Each setter writes one key and commits it. Each getter supplies a fixed default when the
 * key has never been written. PushConfig opens a file with the same name, so the keys of both
 * classes live side by side in one file.
 */
package com.pelvavik.thumb.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvavik.thumb.utils.SDCardUtil;

/**
 * The class keeps no state apart from constant key names. The key strings, not the constant names,
 * are what is stored on disk. If a string is changed, values saved under the old string can no
 * longer be read, and the getters fall back to their defaults.
 */
public class LocalConfig {

    /** 该应用程序配置文件名称  */
    private static final String FILE_THUMB = "muzhigame";
    
    /** 视频尺寸类型*/
    private static final String screenMode = "fitviedomode";
    /** 文件下载路径 */
    private static final String downloadPath = "downloadPath";
    /** 该应用激活时间  */
    private static final String activateDay = "activateDay";
    /** 应用的启动次数  */
    private static final String startTimes = "newhandhelpactivity";
    /** logcat tag */
    private static final String TAG = "LocalConfig";
    /** 屏幕亮度 */
    private static final String brightNess = "brightness";
    /** 体感灵敏度 */
    private static final String KEY_SENSITIVITY = "key_sensitivity";
    /** 默认的灵敏度为正常 */
    private static final int DEFAULT_SENSITIVITY_VALUE = 1;
    /** 同时下载游戏个数 */
    private static final String DOWNLOAD_COUNT = "download_count";

    /** 使用非wifi网络下载 */
    private static final String DOWNLOAD_GPRS = "download_gprs";

	/** 使用非wifi网络播放视频 */
	private static final String VIDEOPLAYER_GPRS = "videoplarey_gprs";
	
	/** 自动安装 */
	private static final String AUTO_INSTALL = "auto_install";
	
	/** 自动删除 */
	private static final String AUTO_DELETE = "auto_delete";
	
	/**UDID*/
	private static final String KEY_UDID = "key.udid";
	
	/**安装Apkk文件*/
	private static final String INSTALL_APK_PATH = "installapkpath";
	
	/**Root 安装 模式 */
	private static final String INSTALL_APK_IS_ROOT = "installapkpathroot";
	
    public static void setUdid(Context context, String uid) {
        // MODE_PRIVATE keeps the file readable only by this app. Every method here opens it the
        // same way.
        SharedPreferences preference = context.getSharedPreferences(
                FILE_THUMB,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_UDID, uid);
        // commit() returns only after the write has finished, so it blocks the calling thread.
        // Every setter in this class follows this same edit, put, commit order.
        editor.commit();
    }

    public static String getUdid(Context context) {
        SharedPreferences preference = context.getSharedPreferences(FILE_THUMB,
                Context.MODE_PRIVATE);
        // Returns an empty string when no UDID has been saved. Callers should test for emptiness
        // rather than null to tell "unset" apart from "set".
        String udid = preference.getString(KEY_UDID, "");
        return udid;
    }
    
    public static int getFitVideoMode(Context context){
       // Returns mode 0 when no mode has been saved. No range of modes is checked here, so any int
       // passed to setFitVideoMode comes back unchanged.
       return  context.getSharedPreferences(FILE_THUMB, 
	            Context.MODE_PRIVATE).getInt(screenMode, 0);
    }
    
    public static void setFitVideoMode(Context context, int iMode){
    	SharedPreferences preferences = context.getSharedPreferences(FILE_THUMB,
                    Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(screenMode, iMode);
        prefEditor.commit(); 
    }
    
    public static int getActivateDay(Context context){
        SharedPreferences preference = context.getSharedPreferences(FILE_THUMB,
                        Context.MODE_PRIVATE);
        // Returns 0 when no day has been stored. The int is stored and returned as given, with no
        // unit conversion.
        int days = preference.getInt(activateDay, 0);
        return days;
    }
    
    public static void setActivateDay(Context context, int day) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_THUMB,
                        Context.MODE_PRIVATE);
        
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(activateDay, day);
        prefEditor.commit();
    }
    
    /**
     * 获取启动主页的启动次数
     * 
     * @param context
     * @return 启动次数
     */
    public static int getAppStartTimes(Context context) {
        // Returns 0 until a value is saved. Nothing here increments the count, so a caller must
        // read it, add one and write it back with setAppStartTimes: read 4, store 5.
        return  context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getInt(startTimes, 0);
    }
    
    /**
     * 设置启动主页的启动次数
     * @param iMode
     */
    public static void setAppStartTimes(Context context, int iMode){
        SharedPreferences preferences = context.getSharedPreferences(FILE_THUMB,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putInt(startTimes, iMode);
        prefEditor.commit(); 
    }
    
    /**
     * 获取文件下载路径
     * 
     * @return
     */
    public static String getDownloadPath(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_THUMB, Context.MODE_PRIVATE);
        // When the key is absent, the default comes from SDCardUtil.getDlDownloadDir(), and that
        // default is never saved. Java evaluates the argument on every call, even when a path is
        // stored. Until setDownloadPath is called, the result follows whatever that helper returns
        // at the time.
        return preferences.getString(downloadPath,
                SDCardUtil.getDlDownloadDir());
    }
    
    /**
     * 设置下载路径
     * 
     * @param path
     */
    public static void setDownloadPath(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_THUMB, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.putString(downloadPath, path);
        prefEditor.commit();
    }
    
    /**
     * 将用户的设置的屏幕亮度保存到配置文件
     * @param brightness
     */
    public static void setScreenBrightness(Context context, float brightness) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_THUMB, 
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        // The float is stored as given, with no clamping to any range.
        prefEditor.putFloat(brightNess, brightness);
        prefEditor.commit(); 
    }
    /**
     * 获取屏幕的亮度值
     * @return
     */
    public static float getScreenBirghtness(Context context) {
        // Returns -1f when no brightness has been saved. Because setScreenBrightness accepts any
        // float, a stored -1f reads exactly like "never saved".
        return (context.getSharedPreferences(FILE_THUMB, 
                Context.MODE_PRIVATE).getFloat(brightNess, -1f));
    }
    /**
     * 获取体感游戏灵敏度
     * @param context
     * @return
     */
    public static int getSensitivity(Context context) {
        // Falls back to DEFAULT_SENSITIVITY_VALUE, which is 1, when no sensitivity has been
        // stored.
        return (context.getSharedPreferences(FILE_THUMB, 
                Context.MODE_PRIVATE).getInt(KEY_SENSITIVITY, DEFAULT_SENSITIVITY_VALUE));
    }
    
    
    /**
     * 设置灵敏度
     * @param context
     * @param sensitivity
     */
    public static void setSensitivity(Context context, int sensitivity) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_THUMB, 
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = mPrefs.edit();
        prefEditor.putInt(KEY_SENSITIVITY, sensitivity);
        prefEditor.commit(); 
    }
    
    /**
     * 设置同时下载个数
     * @param context
     * @param count
     */
    public static void setDlCount(Context context, int count) {
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_THUMB, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The count is not validated, so zero or negative values are stored as passed.
        editor.putInt(DOWNLOAD_COUNT, count);
        editor.commit();
    }
    
    public static int getDlCount(Context context){
        SharedPreferences preferences = context.getSharedPreferences(
                FILE_THUMB, Context.MODE_PRIVATE);
        // Returns 3 when no count has been saved. Once setDlCount has run, the stored value is
        // returned as written.
        int count = preferences.getInt(DOWNLOAD_COUNT, 3);
        return count;
    }

    /**
     * 获取3G下载
     * @param context
     * @return
     */
    public static boolean is3GDlEnabled(Context context){
    	// Returns false until set3GDlEnabled(true) has been called.
    	return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getBoolean(DOWNLOAD_GPRS, false);
    }
    /**
     * 设置3G下载
     * @param context
     * @param isGPRS
     */
    public static void set3GDlEnabled(Context context, boolean isGPRS){
    	SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
    			Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = prefs.edit();
    	prefEditor.putBoolean(DOWNLOAD_GPRS, isGPRS);
    	prefEditor.commit(); 
    }
    
    /**
     * 获取3G视频播放
     * @param context
     * @return
     */
    public static boolean is3GVPEnabled(Context context){
    	// Kept under its own key, separate from the download flag, and also false by default.
    	return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getBoolean(VIDEOPLAYER_GPRS, false);
    }
    
    /**
     * 设置3G视频播放
     * @param context
     * @param isGPRS
     */
    public static void set3GVPEnabled(Context context, boolean isGPRS){
    	SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
    			Context.MODE_PRIVATE);
    	SharedPreferences.Editor prefEditor = prefs.edit();
    	prefEditor.putBoolean(VIDEOPLAYER_GPRS, isGPRS);
    	prefEditor.commit(); 
    }
    
	/**
	 * 获取自动安装
	 * @param context
	 * @return
	 */
	public static boolean isDlAutoInstall(Context context){
		// Returns false until set. The setter's parameter, named isGPRS, carries the auto-install
		// flag.
		return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getBoolean(AUTO_INSTALL, false);
	}
	
	/**
	 * 设置自动安装
	 * @param context
	 * @param isGPRS
	 */
	public static void setDlAutoInstall(Context context, boolean isGPRS){
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(AUTO_INSTALL, isGPRS);
		prefEditor.commit(); 
	}
	
	/**
	 * 获取自动删除
	 * @param context
	 * @return
	 */
	public static boolean isDlAutoDelete(Context context){
		// Returns false until set. As in setDlAutoInstall, the isGPRS parameter carries the flag,
		// here for auto-delete.
		return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getBoolean(AUTO_DELETE, false);
	}
	
	/**
	 * 设置自动删除
	 * @param context
	 * @param isGPRS
	 */
	public static void setDlAutoDelete(Context context, boolean isGPRS){
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(AUTO_DELETE, isGPRS);
		prefEditor.commit(); 
	}
	
	
	/**
	 * 获取安装apkk文件
	 * @param context
	 * @return
	 */
    public static String getInstallApkPath(Context context){
    	// Returns an empty string when no path has been saved. Callers should check for emptiness
    	// before using the result as a file path.
    	return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getString(INSTALL_APK_PATH, "");
    }
	
	/**
     * 设置安装apkk文件
     * @param context
     * @param path
     */
	public static void setInstallApkPath(Context context, String path){
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(INSTALL_APK_PATH, path);
		prefEditor.commit(); 
	}
	
	
	public static boolean getIsRoot(Context context) {
		// Returns false until setIsRoot(true) has stored the flag.
		return context.getSharedPreferences(FILE_THUMB, Context.MODE_PRIVATE).getBoolean(INSTALL_APK_IS_ROOT, false);
	}
	
	public static void setIsRoot(Context context, boolean isRoot) {
		SharedPreferences prefs = context.getSharedPreferences(FILE_THUMB, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(INSTALL_APK_IS_ROOT, isRoot);
		prefEditor.commit(); 
	}
	
	
	
	
}
