/*
 * Shows a settings screen whose switches take their starting state from LocalConfig or PushConfig
 * and write every change straight back from their change listeners. Tapping a row's layout flips
 * its switch, so row taps and direct switch taps are saved through the same listener. Other rows
 * open dialogs to choose a download count, clear cached download directories on a worker thread,
 * check for an app update, or log out. Background work and the logout request report back through
 * one main-thread Handler. That Handler hides the loading view, shows result toasts, and clears
 * stored cookies and users when logout completes.
 */
package com.pelvavik.thumb.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.dao.PushConfig;
import com.pelvavik.thumb.dao.UserDao;
import com.pelvavik.thumb.service.TaskClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.utils.parser.JSONUtils;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.pelvavik.thumb.view.dialog.CustomDialog2;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Calendar;

/**
 * 设置界面
 */
public class SettingActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "SettingActivity";

	/**
	 * Each switch is bound in its own init method called from initialize, and onClick flips them
	 * by row.
	 */
	private ToggleButton toggle_gprs, toggle_autoinstall, toggle_autodelete,
			toggle_push, toggle_vpgprs, toggle_root;
	/**
	 * Clickable rows; onClick finds the tapped row by comparing references against these fields,
	 * so each must be assigned before any click arrives.
	 */
	private LinearLayout mGprsLayout, mVpGprsLayout, mRootLayout, mAutoDeleteLayout,
			 mClearCacheLayout, mCheckUpgradeLayout, mOutLogionLayout,
			mPushLayout, mSetDlCountLayout;
	private CookieDao mCookieDao;
	private UserDao mUserDao;
	private PushConfig pushConfig;
	/**
	 * Loading indicator shown while an update check or cache clear runs; it is hidden by the
	 * update callback or by the CLEARCACHE_SUCCESS message.
	 */
	private View mLoading;
	/**
	 * What-code posted by clearCacheThread; it has to differ from the other codes mHandler
	 * switches on, 28774 and 28775.
	 */
	private static final int CLEARCACHE_SUCCESS = 0x3001;
	private TextView tvSetDlCount;
	/**
	 * Last result of the root request, written only by the root switch listener.
	 */
	private boolean isroot = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setMyContentView(R.layout.activity_setting);
		setTitleBar(3, R.string.title_SettingActivity, 0);

		// The DAOs and push config are created before initialize because the switch setup and the
		// click handlers use them.
		mUserDao = new UserDao(this);
		mCookieDao = new CookieDao(this);
		pushConfig = PushConfig.getInstance(this);

		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {

		mRootLayout = (LinearLayout) findViewById(R.id.download_root_autoinstall_layout);
		mGprsLayout = (LinearLayout) findViewById(R.id.dl_3g_layout_1);
		mVpGprsLayout = (LinearLayout) findViewById(R.id.vp_3g_layout);
		mSetDlCountLayout = (LinearLayout) findViewById(R.id.dl_count_layout);
		mAutoDeleteLayout = (LinearLayout) findViewById(R.id.delete_autodelete_layout);
		mClearCacheLayout = (LinearLayout) findViewById(R.id.clear_cache_layout);
		mCheckUpgradeLayout = (LinearLayout) findViewById(R.id.check_upgrade_layout);
		mOutLogionLayout = (LinearLayout) findViewById(R.id.out_logion_layout);
		mPushLayout = (LinearLayout) findViewById(R.id.push_layout);
		mLoading = findViewById(R.id.loading);
		tvSetDlCount = (TextView) findViewById(R.id.setting_dl_count);
		// Shows the stored count as text; showDlDialog keeps this label in sync after a new
		// choice.
		tvSetDlCount.setText(""+LocalConfig.getDlCount(this));

		mRootLayout.setOnClickListener(this);
		mGprsLayout.setOnClickListener(this);
		mVpGprsLayout.setOnClickListener(this);
		mAutoDeleteLayout.setOnClickListener(this);
		mSetDlCountLayout.setOnClickListener(this);
		mClearCacheLayout.setOnClickListener(this);
		mCheckUpgradeLayout.setOnClickListener(this);
		mOutLogionLayout.setOnClickListener(this);
		mPushLayout.setOnClickListener(this);

		// Each init method sets the switch's checked state before attaching its listener, so
		// restoring saved values does not write them back.
		initPushConfig();
		initGprsConfig();
		initVPGprsConfig();

		initDlAutoDelete();
		initRoot();

	}

	private void initRoot() {
		toggle_root = (ToggleButton) findViewById(R.id.toggle_auto_install_root);
		toggle_root.setChecked(LocalConfig.getIsRoot(this));
		toggle_root
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean ischedked) {

						LogHelper.i(TAG, "onCheckedChanged,ischedked = "
								+ ischedked);
						// Turning the switch on asks for root only when root is not already stored
						// as granted. If the request fails, setChecked(false) re-enters this
						// listener through the else branch, which stores false again.
						if (ischedked) {
							if (!LocalConfig.getIsRoot(SettingActivity.this)) {
								LogHelper.i(TAG,"onCheckedChanged,");
								// requestRoot receives this app's package code path, and its
								// boolean result sets both the switch state and the stored flag.
								isroot = CommonUtils
										.requestRoot(SettingActivity.this
												.getPackageCodePath());
								LogHelper.i(TAG, "onCheckedChanged, requestRoot: "
										+ isroot);
								toggle_root.setChecked(isroot);
								LocalConfig.setIsRoot(SettingActivity.this,
										isroot);
								if (!isroot) {
									ToastUtils
											.toast(SettingActivity.this,
													R.string.seting_root_false);
								} else {
									ToastUtils
											.toast(SettingActivity.this,
													R.string.seting_root_success);
								}
							}

						} else {
							// Turning the switch off only clears the stored flag; no root request
							// is made.
							LocalConfig
									.setIsRoot(SettingActivity.this, false);
						}
					}
				});

	}

	/**
	 * 初始化3G下载配置
	 */
	private void initGprsConfig() {
		toggle_gprs = (ToggleButton) findViewById(R.id.toggle_3g);
		toggle_gprs.setChecked(LocalConfig.is3GDlEnabled(this));

		toggle_gprs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischedked) {
				LogHelper.i(TAG, "onCheckedChanged,toggle_gprs ischecked = "
						+ ischedked);
				// Every state change is stored at once, including one caused by a row tap in
				// onClick.
				LocalConfig.set3GDlEnabled(SettingActivity.this, ischedked);
			}
		});
	}

	/* 设置下载后自动删除apk */
	private void initDlAutoDelete() {
		toggle_autodelete = (ToggleButton) findViewById(R.id.toggle_delete_apk);
		toggle_autodelete.setChecked(LocalConfig
				.isDlAutoDelete(SettingActivity.this));

		toggle_autodelete
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						LogHelper
								.i(TAG,
										"onCheckedChanged,toggle_autodelete ischecked = "
												+ isChecked);

						LocalConfig.setDlAutoDelete(SettingActivity.this,
								isChecked);

					}
				});

	}

	/**
	 * 初始化3g免佣下载配置
	 */
	private void initVPGprsConfig() {
		toggle_vpgprs = (ToggleButton) findViewById(R.id.toggle_3g_vp);
		toggle_vpgprs.setChecked(LocalConfig.is3GVPEnabled(this));

		toggle_vpgprs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischedked) {
				LogHelper.i(TAG, "onCheckedChanged,toggle_vpgprs ischecked = "
						+ ischedked);
				LocalConfig.set3GVPEnabled(SettingActivity.this, ischedked);
			}
		});
	}

	/**
	 *
	 * 初始化推送配置
	 */
	private void initPushConfig() {
		toggle_push = (ToggleButton) findViewById(R.id.toggle_push);
		toggle_push.setChecked(pushConfig.isGetNotice());

		toggle_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean ischedked) {
				// The push preference lives in PushConfig rather than LocalConfig.
				pushConfig.setGetNotice(ischedked);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(SettingActivity.this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(SettingActivity.this);
		super.onPause();
	}


	@Override
	public void onClick(View v) {
		if (v == mGprsLayout) {
			// Flipping the switch fires its change listener, which stores the new value, so the
			// whole row acts as a larger tap target.
			toggle_gprs.setChecked(toggle_gprs.isChecked() ? false : true);
		} else if (v == mVpGprsLayout) {
			toggle_vpgprs.setChecked(toggle_vpgprs.isChecked() ? false : true);
		} else if (v == mAutoDeleteLayout) {
			toggle_autodelete.setChecked(toggle_autodelete.isChecked() ? false
					: true);
		} else if (v == mPushLayout) {
			toggle_push.setChecked(toggle_push.isChecked() ? false : true);
		} else if (v == mSetDlCountLayout) {
			showDlDialog();
		} else if (v == mClearCacheLayout) {
			showClearCacheDialog();
		} else if (v == mCheckUpgradeLayout) {
			// Without a network the check is skipped with a toast, so the loading view is never
			// shown in that case.
			if (!NetworkUtil.isNetworkAvaliable(this)) {
				ToastUtils.toast(this, R.string.common_net_connect_failed);
			} else {
				umentCheckVersion();
			}

		} else if (v == mOutLogionLayout) {
			// Logout is offered only when a user with token source "login" is stored; otherwise a
			// toast is shown and no dialog opens.
			UserItem user = mUserDao.queryUserByTokenFrom("login");
			if (user == null) {
				ToastUtils.toast(this, R.string.seting_login_off);
			} else {
				showLogOffDialog();
			}

		} else if (v == mRootLayout) {
			toggle_root.setChecked(toggle_root.isChecked() ? false : true);
		}
	}

	private void umentCheckVersion() {
		// Shown here and hidden in onUpdateReturned whatever status comes back.
		mLoading.setVisibility(View.VISIBLE);
		// Allows the check over mobile data and turns off the agent's own popup, so the listener
		// below decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		UmengUpdateAgent.setUpdateAutoPopup(false);

		// 设置更新监听回调接口，监听有更新版本、没更新版本、超时等回调。
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				mLoading.setVisibility(View.GONE);
				if (updateInfo != null) {
					LogHelper.d(TAG, "onUpdateReturned, updateStatus: "
							+ updateStatus + " ,newVersion: "
							+ updateInfo.version + " ,newPath: "
							+ updateInfo.path);
				} else {
					LogHelper.d(TAG, "onUpdateReturned, updateStatus: "
							+ updateStatus);
				}

				// Status 0 opens the agent's update dialog with the response, 1 and 3 show toasts,
				// and any other status only hides the loading view.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					ToastUtils.toast(SettingActivity.this,
							R.string.seting_newest);
					break;
				case 3: // time out
					ToastUtils.toast(SettingActivity.this,
							R.string.seting_network_timeout);
					break;
				}
			}
		});

		UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
			@Override
			public void OnDownloadEnd(int downloadStatus) {
				// A successful download stores today's day of the year as the activate day, and
				// any other status stores the day before. For example, day 45 gives 44, and day 1
				// gives 0.
				int curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
				if (downloadStatus == 1) { // download success.
					LocalConfig.setActivateDay(SettingActivity.this, curDay);
					LogHelper.w(TAG, "OnDownloadEnd, download success.");
				} else {
					LocalConfig.setActivateDay(SettingActivity.this,
							curDay - 1);
					LogHelper.w(TAG, "OnDownloadEnd, download fail.");
				}
			}
		});
		// Starts the check; results arrive only through the listeners registered above, so those
		// must be set first.
		UmengUpdateAgent.update(this);
	}

	/**
	 * 获取下载条数
	 */
	private void showDlDialog() {

		// The dialog's list is zero-based while the stored count starts at 1. A stored count of 3
		// preselects index 2, and picking index 0 later stores 1.
		int dlcout = LocalConfig.getDlCount(SettingActivity.this);

		CustomDialog2 dialog2 = new CustomDialog2(this, R.array.download_num,
				dlcout - 1);

		dialog2.setDialogTitle(R.string.download_title);
		dialog2.setMyOnItemClickListener(new CustomDialog2.OnItemSingleChoceSelected() {
			@Override
			public void onItemSingleChoceSelected(Dialog dialog, int position) {
				LogHelper.i(TAG, "onItemSingleChoceSelected, position="
						+ position);
				LocalConfig.setDlCount(SettingActivity.this, position + 1);
				// Updates the label directly so it matches the stored value without reloading the
				// screen.
				tvSetDlCount.setText(""+(position + 1));
				dialog.dismiss();
			}
		});
		dialog2.show();

	}

	/**
	 * 清除缓存
	 */
	private void showClearCacheDialog() {
		CustomDialog1 dialog1 = new CustomDialog1(this) {
			@Override
			public void rightBtnClick() {
				dismiss();
			}

			@Override
			public void leftBtnClick() {
				// The loading view stays visible until clearCacheThread posts CLEARCACHE_SUCCESS
				// to mHandler.
				mLoading.setVisibility(View.VISIBLE);
				new clearCacheThread(mHandler).start();
				dismiss();
			}
		};

		dialog1.setDialogTitle(R.string.common_tips);
		dialog1.setDialogMessage(R.string.clearcache_content);
		dialog1.show();
	}

	@Override
	protected void onClickTitleBarEvent(int type) {
		// Only title-bar event 0 closes the screen; other types are ignored.
		if (type == 0) {
			finish();
		}
	}

	private void showLogOffDialog() {
		CustomDialog1 dialog1 = new CustomDialog1(this) {
			@Override
			public void rightBtnClick() {
				dismiss();
			}

			@Override
			public void leftBtnClick() {
				// The exit request is given mHandler, so its reply is handled there on the main
				// thread.
				TaskClient.requestExitLogin(SettingActivity.this, mHandler);
				dismiss();
			}
		};

		dialog1.setDialogTitle(R.string.common_tips);
		dialog1.setDialogMessage(R.string.clear_log_content);
		dialog1.show();
	}

	/**
	 * Deletes the thumbnail directory and the download home directory off the main thread. It
	 * posts CLEARCACHE_SUCCESS only after both deletions return.
	 */
	private class clearCacheThread extends Thread {
		private Handler handler;

		public clearCacheThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {

			FileUtil.deleteDir(SDCardUtil.getDlThumbnailDir());
			FileUtil.deleteDir(SDCardUtil.getDlHomeDir());

			HandlerUtils.sendMsg(handler, CLEARCACHE_SUCCESS);
		}
	}

	/**
	 * Created on the main thread during activity construction, so handleMessage runs there and may
	 * update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			case CLEARCACHE_SUCCESS:
				mLoading.setVisibility(View.GONE);
				ToastUtils.toast(SettingActivity.this,
						getString(R.string.seting_clear_success));
				break;

			case 28774:{
				CommonAsyncTaskResult resultFall = (CommonAsyncTaskResult) msg.obj;
				// With no JSON body this case returns early, showing no toast and clearing
				// nothing.
				if (resultFall.jsonObject == null) {
					LogHelper.i(TAG, "enclosing_method,jsonobject is null");
					return;
				}
				LogHelper.i(TAG, "handleMessage,resultfall = " + resultFall.jsonObject);
				int code = JSONUtils.getJsonInt(resultFall.jsonObject, "code");

				// Only code 999 counts as a successful logout and wipes stored cookies and users;
				// any other code keeps them and shows the failure toast.
				if (code == 999) {
					// clear data
					mCookieDao.clearCookies();
					mUserDao.clearUsers();
					ToastUtils.toast(SettingActivity.this, R.string.exit_success);
				} else {
					ToastUtils.toast(SettingActivity.this, R.string.exit_fall);
				}
			}
				break;
			case 28775:

				// Message 28775 clears cookies and users and reports success without reading any
				// result object.
				mCookieDao.clearCookies();
				mUserDao.clearUsers();
				ToastUtils.toast(SettingActivity.this, R.string.exit_success);

				break;
			}
		};
	};
}
