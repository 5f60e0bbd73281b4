/*
 * Application entry point that, on start, initializes device and channel settings and then counts
 * how many installed apps are older than the versions in the user's game order list. Order pages
 * are requested through TaskClient, and mHandler receives each result, appends its items to
 * orderList and asks for the next page. When paging stops, QueryThread scans installed non-system
 * packages on a background thread. It increments upgradeNum for each package whose installed
 * version is behind its order entry, then sends the count in a sticky broadcast. orderList,
 * requestTimes and upgradeNum are the state shared across these steps.
 */
package com.pelvavik.thumb;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvavik.thumb.beans.AdminGameItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ThumbApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static ThumbApplication sAppInstance;
	private ArrayList<MyGameOrderItem> orderList ;
	public int paySwitch ;
	private int upgradeNum;
	private int requestTimes;
	private static final int QUERY_SUCCESS = 1;
	private static final int QUERY_FAIL = 2;
	

	
	public ThumbApplication () {
		orderList = new ArrayList<MyGameOrderItem>();
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		sAppInstance = this;
		
		DeviceUtils.initUdid(this);
		DeviceUtils.initChannel(this);
		DeviceUtils.initPhoneNum(this);
		DeviceUtils.initVersionName(this);
		DeviceUtils.initVersionCode(this);
		ThumbUtil.initBshareChannel();
		ThumbUtil.initPushConfig(this);
		loadGamesLibrary(1);
	}
	
	public static ThumbApplication getInstance() {
		return sAppInstance;
	}

	/**
	 * Created when the application object is constructed, so its messages are handled on the main
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A successful order page: its items are added and the next page is requested until
			// the cursor reaches 3, then installed apps are compared. An empty page ends the chain
			// and compares them with what was loaded.
			case 12288:
				CommonAsyncTaskResult result = (CommonAsyncTaskResult) msg.obj;
				// A null result or a null JSON body neither appends items nor requests again, so
				// the chain stops without scanning installed apps.
				if (result != null && result.jsonObject != null) {
					ArrayList<MyGameOrderItem> orderItems = MyGameJsonUtil.parseByJsonOrder(result.jsonObject);
					if (orderItems == null || orderItems.isEmpty()) {
						loadInstalledApplication();
						return;
					}
					orderList.addAll(orderItems);
					if (GlobalVar.DOWNLOADORDER_NEXTCURSOR < 3) {
						loadGamesLibrary(GlobalVar.DOWNLOADORDER_NEXTCURSOR);
					} else {
						loadInstalledApplication();
					}
				}
				break;

			// A failed request. requestTimes is never reset, so three failures in total end
			// paging: the first and second failures retry the same cursor, and the third goes
			// straight to the installed-app scan.
			case 12289:
				requestTimes++;
				if (requestTimes >= 3) {
					loadInstalledApplication();
				} else {
					loadGamesLibrary(GlobalVar.DOWNLOADORDER_NEXTCURSOR);
				}
				break;
			}
		}
		
	};
	
	private void loadInstalledApplication() {
		new QueryThread(mHandler).start();
	}
	
	private void loadGamesLibrary(int cur) {
		TaskClient.requestMyGameOrder(this, mHandler, 1, cur);
	}
	
	private class QueryThread extends Thread {
		private Handler mmHandler;

		public QueryThread(Handler hAdler) {
			mmHandler = hAdler;
		}

		@Override
		public void run() {
			ArrayList<AdminGameItem> result = queryApps();
			HandlerUtils.sendMsg(mmHandler, QUERY_SUCCESS, result);
			// The broadcast is sticky, so a receiver registered after the scan still gets the last
			// count.
			Intent intent = new Intent("com.pelvavik.thumb.action.UPGRADE_NUMBER");
			intent.putExtra("upgrade_number",upgradeNum);
			sendStickyBroadcast(intent);
			Log.i("info", "需要更新的应用有"+upgradeNum+"个");
		}
	}
	
	private ArrayList<AdminGameItem> queryApps() {
		final ArrayList<AdminGameItem> adminList = new ArrayList<AdminGameItem>();
		final PackageManager packageManager = getPackageManager();
		List<PackageInfo> pkgAppsList = packageManager.getInstalledPackages(0);
		int size = pkgAppsList.size();
		for (int k = 0; k < size; k++) {
			PackageInfo pkgInfo = pkgAppsList.get(k);
			ApplicationInfo app = pkgAppsList.get(k).applicationInfo;
			if ((app.flags & app.FLAG_SYSTEM) == 0) {// 不是系统软件才处理
				String appName = app.loadLabel(packageManager).toString();
				String packageName = app.packageName;
				// Matching stops at the first order entry with the same package name, so each
				// installed package adds at most one to upgradeNum.
				for(MyGameOrderItem item:orderList) {
					if(packageName.equals(item.getPackageName())){
						try{
							int verCode = Integer.parseInt(item.getVersioncode());
							// For example, an installed versionCode of 20 against an order
							// versioncode of "25" counts one upgrade. A non-numeric versioncode is
							// logged and not counted.
							if(pkgInfo.versionCode < verCode){
								upgradeNum++;
							}
						}catch(NumberFormatException e){
							e.printStackTrace();
						}
						break;
					}
				}
				
			}
		}
		return adminList;
	}
	
}
