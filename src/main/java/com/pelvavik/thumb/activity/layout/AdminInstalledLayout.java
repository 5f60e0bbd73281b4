/*
 * Lists the installed non-system apps and flags those with a newer version on the server. It does
 * this in two phases, both driven through mHandler. First it requests order pages, starting at
 * page 1 and appending each parsed page to orderList. Then QueryThread scans the installed
 * packages against those items, posts the list back for the adapter and broadcasts the upgrade
 * count. The install scan starts once paging stops or the request has failed three times, so
 * upgrade marks depend on how many pages arrived first.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.AdminInstalledAdapter;
import com.pelvavik.thumb.beans.AdminGameItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadJob;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.download.DwonQuoteEnter;
import com.pelvavik.thumb.download.util.DownloadConverter;
import com.pelvavik.thumb.download.util.ScanDownloadFile;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.parser.MyGameJsonUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdminInstalledLayout extends RelativeLayout {

	private static final String TAG = "AdminInstalledLayout";
	private static final int QUERY_SUCCESS = 1;
	private static final int QUERY_FAIL = 2;
	private static final int QUERY_DOWN_LOAD_COMPLETE = 3;

	private Activity mActivity;

	private AdminInstalledAdapter adapter;
	private ListView mListView;
	private View mLoading;
	/**
	 * Collects the order items from every page the handler receives; queryApps reads it to decide
	 * which installed apps get upgrade info.
	 */
	private ArrayList<MyGameOrderItem> orderList = new ArrayList<MyGameOrderItem>();
	/**
	 * Counts failed order requests; on the third failure the layout stops retrying and scans
	 * installed apps with whatever orderList holds.
	 */
	private int requestTimes;
	private ArrayList<DownloadJob> jobList;
	/**
	 * Incremented by queryApps once for each installed package whose versionCode is below its
	 * matched remote code, then broadcast by QueryThread.
	 */
	private int upgradeNum;

	public AdminInstalledLayout(Activity activity) {
		super(activity);
		this.mActivity = activity;
		init();
	}

	public AdminInstalledLayout(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
		this.mActivity = activity;
		init();
	}

	private void init() {
		View loclAudioView = LayoutInflater.from(mActivity).inflate(R.layout.admin_gamelayout, null);
		addView(loclAudioView);

		mLoading = findViewById(R.id.loading);
		mListView = (ListView) findViewById(R.id.list_mygame_mygameactivity);
		adapter = new AdminInstalledAdapter(mActivity, mHandler);
		mListView.setAdapter(adapter);
	}

	public void updateView() {
		loadGamesLibrary(1);
	}

	/**
	 * Loads only while the adapter is empty, so returning to a page that is already filled does
	 * not request again.
	 */
	public void pageSelected() {
		if (adapter.getCount() == 0) {
			mLoading.setVisibility(View.VISIBLE);
			updateView();
		}
	}

	private void loadInstalledApplication() {
		new QueryThread(mHandler).start();
	}

	/**
	 * Receives both network callbacks from TaskClient and the result posted by QueryThread, so
	 * adapter and loading-view updates run on the thread that built this handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_SUCCESS:
				mLoading.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				ArrayList<AdminGameItem> gameList = (ArrayList<AdminGameItem>) msg.obj;
				adapter.setGameList(gameList);
				adapter.notifyDataSetChanged();
				break;
			case QUERY_FAIL:
				mLoading.setVisibility(View.GONE);
				break;
			case 12288:
				// Missing or empty results skip further paging and go straight to the
				// installed-app scan.
				CommonAsyncTaskResult order = (CommonAsyncTaskResult) msg.obj;
				if (order == null || order.jsonObject == null) {
					LogHelper.w(TAG, "handleMessage, order.success: result is null.");
					break;
				}

				LogHelper.i(TAG, "handleMessage, order.success: " + order.jsonObject.toString());
				ArrayList<MyGameOrderItem> list = MyGameJsonUtil.parseByJsonOrder(order.jsonObject);
				if (list == null || list.isEmpty()) {
					LogHelper.w(TAG, "handleMessage, order.success: list is null.");
					loadInstalledApplication();
					break;
				}

				orderList.addAll(list);
				// The next page comes from the shared GlobalVar cursor: with a cursor of 2 page 2
				// is requested, and with a cursor of 3 or more paging ends and the scan starts.
				if (GlobalVar.DOWNLOADORDER_NEXTCURSOR < 3) {
					loadGamesLibrary(GlobalVar.DOWNLOADORDER_NEXTCURSOR);
				} else {
					loadInstalledApplication();
				}
				break;
			case 12289:
				// The retry requests the same cursor again; failures 1 and 2 retry, and failure 3
				// falls through to the scan.
				requestTimes++;
				if (requestTimes >= 3) {
					loadInstalledApplication();
				} else {
					LogHelper.d(TAG, "handleMessage, get order fail");
					loadGamesLibrary(GlobalVar.DOWNLOADORDER_NEXTCURSOR);
				}
				break;
			case 12290:
				// Records a click event, then turns the order item into a download item with
				// argument 1 and hands it to DwonQuoteEnter to start the download.
				MobclickUtils.sendDlClickEvent(mActivity);
				MyGameOrderItem item = (MyGameOrderItem) msg.obj;
				if (item == null) {
					LogHelper.w(TAG, "handleMessage, item is null.");
					break;
				}

				DownloadJsonItem jsonItem = DownloadConverter.convertMyGameRecomItem(item, 1);
				DwonQuoteEnter enter = new DwonQuoteEnter(mActivity);
				enter.downloadTaskJob(jsonItem);
				break;
			default:
				break;
			}
		};
	};

	private void loadGamesLibrary(int page) {
		TaskClient.requestMyGameOrder(mActivity, mHandler, 1, page);
	}

	/**
	 * Runs the package scan off the handler's thread and reports back with QUERY_SUCCESS.
	 */
	private class QueryThread extends Thread {

		private Handler mmHandler;

		public QueryThread(Handler handler) {
			mmHandler = handler;
		}

		@Override
		public void run() {
			ArrayList<AdminGameItem> gameList = queryApps();
			HandlerUtils.sendMsg(mmHandler, QUERY_SUCCESS, gameList);
			// A sticky broadcast stays available, so receivers registered after this run still get
			// the latest upgrade count.
			Intent intent = new Intent("com.pelvavik.thumb.action.UPGRADE_NUMBER");
			intent.putExtra("upgrade_number",upgradeNum);
			mActivity.sendStickyBroadcast(intent);
			Log.i("info", "需要更新的应用有"+upgradeNum+"个");
		}
	}

	private ArrayList<AdminGameItem> queryApps() {
		ArrayList<AdminGameItem> gameList = new ArrayList<AdminGameItem>();
		PackageManager pkgManager = mActivity.getPackageManager();
		List<PackageInfo> packages = pkgManager.getInstalledPackages(0);
		// 遍历所有非系统的应用程序
		int size = packages.size();
		for (int i = 0; i < size; i++) {
			PackageInfo packageInfo = packages.get(i);
			ApplicationInfo applicationInfo = packages.get(i).applicationInfo;
			// Apps with FLAG_SYSTEM set are left out; every other package gets an item, whether or
			// not the server knows it.
			if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String appName = applicationInfo.loadLabel(pkgManager).toString();
				String packageName = applicationInfo.packageName;
				// 如果此游戏是我们服务器上的游戏，具有升级数据并有更新，则显示升级按钮
				MyGameOrderItem upgradeInfo = null;
				// Matching is by package name, and the break keeps only the first order item with
				// that name.
				for (int j = 0; j < orderList.size(); j++) {
					MyGameOrderItem item = orderList.get(j);
					if (packageName.equals(item.getPackageName())) {
						try {
							// Example: a remote "12" and an installed versionCode 10 mark an
							// upgrade; a non-numeric code throws, is caught, and leaves the app
							// without upgrade info.
							int newCode = Integer.parseInt(item.getVersioncode());// 远程apk版本
							int oldCode = packageInfo.versionCode;// 手机应用版本
							if (oldCode < newCode) {
								upgradeInfo = item;// 需要更新的apk
								upgradeNum++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
				// 如果软件图标解析错误，尝试在解析一次
				Drawable appIcon = null;
				// If loading the icon throws, it is tried once more; if both attempts fail, the
				// item keeps a null icon.
				try {
					appIcon = applicationInfo.loadIcon(pkgManager);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						appIcon = applicationInfo.loadIcon(pkgManager);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				float appsize = 0;
				// 获取apk路径
				String path = applicationInfo.publicSourceDir;
				// 计算apk大小
				long length = FileUtil.getFileLength(path);
				// 将B换算为MB
				appsize = length / 1.048576E06F;
				DecimalFormat df = new DecimalFormat("#0.##");
				String size1 = df.format(appsize);
				//获取文件最后修改时间
				String ss = applicationInfo.sourceDir;
				File aa = new File(ss);
				long lastModified = aa.lastModified();
				String appTime = MyTextUtils.getTimeString(lastModified);
				AdminGameItem gameItem = new AdminGameItem(appName, packageName, appTime,size1,
						appIcon, upgradeInfo);
				gameList.add(gameItem);//每遍历一个已安装的apk,存放到gameList中
			}
		}
		return gameList;
	}

	/** 扫描SD卡的下载文件 */
	class ScanDownloadThread extends Thread {

		@Override
		public void run() {
			String sdcardPath = LocalConfig.getDownloadPath(mActivity);
			try {
				ScanDownloadFile scanDownloadFile = new ScanDownloadFile();
				jobList = scanDownloadFile.scanSDcardAllDownFile(sdcardPath);
			} catch (Exception e) {
				Log.e(TAG, "ScanDownloadThread, scan downloads error!", e);
			}
			HandlerUtils.sendMsg(mHandler, QUERY_DOWN_LOAD_COMPLETE);
		}
	}
}
