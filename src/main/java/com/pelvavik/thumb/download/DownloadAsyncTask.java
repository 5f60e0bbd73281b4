/*
 * Runs one queued download job on an AsyncTask. doInBackground takes the DownloadJob, builds or
 * reuses its child entries and .down files, caches a cover image, resolves the final URL and size,
 * then streams bytes into the file with HTTP Range resume and a bounded retry loop. Task states go
 * out as com.pelvavik.thumb.action.UPDATE broadcasts carrying the job. A helper thread sends wait
 * messages every two seconds until the first bytes arrive. Cancellation is cooperative:
 * onCancelled or deleteTask sets mIsCanceled, and isCanceTaskBreak, called between almost every
 * step, turns it into a SuspendTaskException. onPostExecute removes the job from DownloadQueue,
 * refreshes the ongoing notification and may ask DownloadService for the next job.
 */
package com.pelvavik.thumb.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.MainActivity;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.exception.BreakFailException;
import com.pelvavik.thumb.download.exception.DownFileCreateException;
import com.pelvavik.thumb.download.exception.NetWorkException;
import com.pelvavik.thumb.download.exception.NotCapacityException;
import com.pelvavik.thumb.download.exception.NotSiteException;
import com.pelvavik.thumb.download.exception.NotSourcesException;
import com.pelvavik.thumb.download.exception.SuspendTaskException;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.ImageUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardHelper;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.ToastUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONException;

/**
 * <p>Title: 负责处理下载动作的异步任务</p>
 */
public class DownloadAsyncTask extends AsyncTask<DownloadJob, DownloadJob, DownloadJob> {
	private static final String  TAG                        = "DownloadAsyncTask";
	/**
	 * Set only in onCancelled, which deleteTask also reaches. It is read by isCanceTaskBreak and
	 * at the start of doInBackground. Nothing shown resets it, so a cancelled instance cannot run
	 * another download.
	 */
	private boolean              mIsCanceled                = false;
	private Context              context;
	private NotificationManager  manager                    = null;
	/** 封面存放位置 */
	private String               coverDir                   = "";
	/**
	 * Passed as the id argument each time showStormDownloadNotificaction is called from this
	 * class.
	 */
	private int                  downloadTaskId             = 1000;
	/**
	 * Final URL found by getFileContentLength after following at most one 301 or 302 redirect.
	 * When it is non-empty, downloadFileAction downloads from it instead of the child's stored
	 * URL.
	 */
	private String               nowDownlaodRealUrl;
	/** 当前下载任务 */
	private DownloadJob          nowTaskJob;
	/** 断点文件和重新下载文件的长度 */
	private long                 cureeBreakTotal            = 0;
	/**
	 * Set only when a new task is created with chooseState 1. onProgressUpdate sends it once as
	 * isFirstCrackDownlaod=1 and then clears it, and a capacity failure clears it as well.
	 */
	private boolean              isFirstCrackDownlaod       = false;
	/**
	 * Makes the first written chunk publish progress at once, instead of waiting for the
	 * two-second tick.
	 */
	private boolean              isFirstRequest             = true;
	/**
	 * Loop condition of WaitLoadingCastThread. It is cleared when the read loop starts, on cancel,
	 * on suspension and in removeTasks, and any of these ends the thread.
	 */
	private boolean              isSendWaitLoading          = true;
	/** 错误重试计数 */
	private int                  redDateRestCount           = 0;
	/**
	 * Ceiling for aginStartDownload. redDateRestCount starts at 0 and a failure throws only when
	 * the count is already above 120, so a run of failures is retried at most 121 times. A call to
	 * startDownload that writes at least one chunk gives one count back.
	 */
	private int                  redDateRestTryCount        = 120;
	/** 当前进度条显示说明 */
	private String               waiteMessages              = "";
	/** 当前下载任务目录，存储文件的目录 */
	private String               curreDownloadSdir          = "";

	/**
	 * Resolves the cover directory once. It also caches the NotificationManager, which
	 * showStormDownloadNotificaction fetches again if it is null.
	 */
	public DownloadAsyncTask(Context dcontext) {
		this.context = dcontext;
		coverDir = SDCardUtil.getDownloadCoverDir();
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** 重置任务信息 */
	public void resetTaksInfo() {
		// Clears progress and the child list. A later run with this job then sees an empty list
		// and goes through baofengDownload(1), which creates a fresh child and .down file.
		if (nowTaskJob != null) {
			nowTaskJob.currentProcess = 0L;
			nowTaskJob.taskTotlength = 0L;
			nowTaskJob.childJobList.clear();
			nowTaskJob.setFlowRate("0.0kb/s");
		}
	}

	/**
	 * 获取当前任务使用的存储空间
	 */
	public long getTaskUseSpace() {
		// Returns 0 when no job is set. Right after child creation it returns the placeholder 100,
		// and it returns the sum of child lengths once startDownload has the server size.
		long taskSize = 0;
		if (nowTaskJob != null) {
			taskSize = nowTaskJob.taskTotlength;
		}
		return taskSize;
	}

	@Override
    protected void onPreExecute() {
		super.onPreExecute();
	}

	private void sendLoadingCast(String rate) {
		 // Puts the current wait message into the job's flow-rate field, so the receiver shows
		 // that text where the rate normally appears. Only WaitLoadingCastThread calls this.
		 Intent resumeIntent = new Intent("com.pelvavik.thumb.action.UPDATE");
		 resumeIntent.putExtra("actionTag", "1");
		 nowTaskJob.setFlowRate(rate);
		 resumeIntent.putExtra("nowTaskJob", nowTaskJob);
		 context.sendBroadcast(resumeIntent);
	}

	/**
	 * 创建子任务 
	 * @param downloadItem 当前下载任务
	 * @param totlength 任务总长度,有可能为0
	 * @throws DownFileCreateException
	 */
	private void createChildTasks(DownloadItem downloadItem, long totlength) throws DownFileCreateException {
		// Appends one child with length 0 and creates its empty .down file through
		// getChildTaskPaths. taskTotlength becomes the placeholder 100 until startDownload
		// replaces it with the summed real lengths.
		LogHelper.i(TAG, "createChildTasks, ");
		waiteMessages                      = "正在创建离线文件";
		long itemTotlength                 = 0;
		DownloadChildJob childJob          = new DownloadChildJob();
		childJob.setChildTaskUrl(downloadItem.downloadUrl);
		childJob.setChildTaskState(0);
		childJob.setApkFlag(downloadItem.apkFlag);
		childJob.setChildTaskTotlength(0);
		String thrdFilePath                = getChildTaskPaths(childJob);
		childJob.setFilePath(thrdFilePath);
		nowTaskJob.childJobList.add(childJob);
		if (itemTotlength <= 0) {
			itemTotlength                  = 100;
		}
		nowTaskJob.taskTotlength           = itemTotlength;
	}
	
	/**
	 * 重新开始下载或中途下载，如果有子任务，创建或修改相应数据库任务 
	 * @param downloadItem
	 * @param totlength
	 * @throws DownFileCreateException
	 */
	private void createChildTasksOrMonify(DownloadItem downloadItem, long totlength) throws DownFileCreateException {
		// Looks at the first child. An empty list throws inside the try and is only logged, so the
		// task counts as new and a child is appended. If the first child's path still ends with
		// .down, it counts as a fresh download and is replaced in place.
		LogHelper.i(TAG, "createChildTasksOrMonify, ");
		waiteMessages                      = "正在创建离线文件";
		long itemTotlength                 = 0;
		/** 判定是否存在数据库，如果存在就修改数据库吧 */
		boolean isExistsInDB               = false;
		boolean isNewTask                  = true;
		DownloadChildJob oldChildJob       = null;
		DownloadChildJob childJob          = null;
		try {
			oldChildJob                    = nowTaskJob.childJobList.get(0);
			if (oldChildJob == null || oldChildJob.getFilePath() == null) {
			} else {
				isExistsInDB               = true;
				/** 判断如果是断点文件用新下载的方式 */
				if (!oldChildJob.getFilePath().endsWith(".down")) {
					isNewTask              = false;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "createChildTasksOrMonify, ", e);
		}
		if (isExistsInDB && !isNewTask) {
			/** 总长度 */
			itemTotlength                  += oldChildJob.getChildJobTotlength();
		} else {
			childJob                       = new DownloadChildJob();
		}
		childJob.setChildTaskUrl(downloadItem.downloadUrl);
		childJob.setChildTaskState(0);
		childJob.setApkFlag(downloadItem.apkFlag);
		childJob.setChildTaskTotlength(totlength);
		String thrdFilePath                = "";
		// Replacement path: getReSetChildTaskPaths deletes the old child's files and creates a new
		// .down file, and the new child takes index 0 so the list length does not change.
		if (isExistsInDB && isNewTask) {
			thrdFilePath                   = getReSetChildTaskPaths(nowTaskJob.childJobList.get(0), childJob);
			childJob.setFilePath(thrdFilePath);
			nowTaskJob.childJobList.set(0, childJob);
		} else {
			thrdFilePath                   = getChildTaskPaths(childJob);
			childJob.setFilePath(thrdFilePath);
			nowTaskJob.childJobList.add(childJob);
		}
		if (itemTotlength <= 0) {
			itemTotlength                  = 100;
		}
		nowTaskJob.taskTotlength           = itemTotlength;
	}
	
	/**
	 * 遍历下载子任务
	 * 
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws NotCapacityException
	 * @throws SuspendTaskException
	 * @throws NetWorkException
	 */
	private void loopDownloadChildTasks(int csize) throws SocketTimeoutException, FileNotFoundException, NotCapacityException,
			SuspendTaskException, NetWorkException, IOException {
		// Restarts at 0 on each pass and is rebuilt from the sizes of finished files, resumed
		// breakpoints and newly written bytes. That total is what currentProcess reports.
		cureeBreakTotal = 0;
		for (int i = 0; i < csize; i++) {
			LogHelper.d(TAG, "loopDownloadChildTasks, i: " + i + " ,childTask.size: " + csize);
			DownloadChildJob childJob = nowTaskJob.childJobList.get(i);
			isCanceTaskBreak();
			// Children in state 1, or whose path already ends with .apk or .zip, are not fetched
			// again. Only their size on disk counts toward progress.
			if (childJob.getChildTaskState() == 1
					|| childJob.getFilePath().endsWith(".apk")
					|| childJob.getFilePath().endsWith(".zip")) {
				/** 完成状态，才累积 */
				File stormFile = new File(childJob.getFilePath());
				if (stormFile.exists()) {
					cureeBreakTotal        += stormFile.length();
				}
			} else {
				downloadFileAction(childJob, i);
				// After a complete download, NewDownloadUtil.fileRename gives the file its final
				// name, and an empty result keeps the current path. State 1 then makes later
				// passes skip this child.
				String stormNewPahts       = NewDownloadUtil.fileRename(childJob);
				if (MyTextUtils.isEmpty(stormNewPahts)) {
					stormNewPahts          = childJob.getFilePath();
				}
				childJob.setFilePath(stormNewPahts);
				childJob.setChildTaskState(1);
				nowTaskJob.childJobList.set(i, childJob);
			}
		}
	}

	/**
	 * 默认下载方法
	 * 
	 * @throws MalformedURLException
	 * @throws ProtocolException
	 * @throws IOException
	 * @throws JSONException
	 * @throws DownFileCreateException
	 * @throws BreakFailException
	 * @throws NotSourcesException
	 * @throws NotSiteException
	 * @throws NotCapacityException
	 * @throws SuspendTaskException
	 * @throws NetWorkException
	 */
	protected void baofengDownload(int chooseState, boolean isTryAginDowned) throws MalformedURLException,
			ProtocolException, IOException, JSONException, DownFileCreateException,
			BreakFailException, NotSourcesException, NotSiteException, NotCapacityException, SuspendTaskException, NetWorkException {
		// chooseState 1 builds a child for a new task and 2 builds or refreshes one. Any other
		// value, such as the 3 sent from prepareDownload, builds nothing and goes straight to
		// prepareDownload.
		isCanceTaskBreak();
		// vid is set to 0 before any path is built, so each .down name created through this method
		// ends in "-0.down".
		nowTaskJob.downloadItem.vid = 0;
		if (chooseState == 1) {
			/** 新建一个任务，一个子项任务 */
			createChildTasks(nowTaskJob.downloadItem, nowTaskJob.taskTotlength);
			isFirstCrackDownlaod       = true;
		} else if (chooseState == 2) {
			/** 重置或断开下载，或本身在离线中的任务 */
			createChildTasksOrMonify(nowTaskJob.downloadItem, nowTaskJob.taskTotlength);
		}
		isCanceTaskBreak();
		prepareDownload(chooseState, isTryAginDowned);
	}

	/**
	 * 准备下载
	 * 
	 * @param chooseState
	 *            状态标识
	 * @throws ProtocolException
	 * @throws MalformedURLException
	 * @throws JSONException
	 * @throws DownFileCreateException
	 * @throws BreakFailException
	 * @throws NotSourcesException
	 * @throws NotSiteException
	 * @throws NotCapacityException
	 * @throws SuspendTaskException
	 * @throws NetWorkException
	 * @throws IOException
	 * @throws SocketTimeoutException
	 */
	private void prepareDownload(int chooseState, boolean isTryAginDowned)
			throws SocketTimeoutException, SuspendTaskException, NotCapacityException, NetWorkException,
			MalformedURLException, ProtocolException, IOException, JSONException, DownFileCreateException,
			BreakFailException, NotSourcesException, NotSiteException {
		// downFileImage catches every exception, including a SuspendTaskException from the cover
		// fetch. The check right after it is what stops a cancelled task before the file download
		// starts.
		isCanceTaskBreak();
		/** 缓存封面图片 */
		downFileImage(nowTaskJob.downloadItem.firstDir, nowTaskJob.downloadItem.albumTitle);
		isCanceTaskBreak();
		try {
			loopDownloadChildTasks(nowTaskJob.childJobList.size());
		} catch (IOException e) {
			Log.e(TAG, "prepareDownload, chooseState: " + chooseState + " ,isTryAginDowned: "
					+ isTryAginDowned, e);
			// A "-1" IOException means the size could not be found. A new task (state 1) is sent
			// back through baofengDownload with state 3, which creates no child tasks and goes
			// straight to prepareDownload. Every other run passes the error on, so doInBackground
			// reports it as failed; a resumed task (state 2) first gets a toast unless it is a retry.
			if (e != null && "-1".equals(e.getMessage())) {
				isCanceTaskBreak();
				if (chooseState == 1) {
					baofengDownload(3, false);
				} else if (chooseState == 2
						&& !isTryAginDowned) {
					ToastUtils.toast(context, "找不到下载资源.");
				}
				if (chooseState != 1) {
					throw e;
				}
			} else {
				throw e;
			}
		}
	}

	@Override
    protected DownloadJob doInBackground(DownloadJob... params) {
		// job stays null after any failure or an early cancel, and onPostExecute takes null as the
		// failure path. nowTaskJob is returned only when doInBackgroundDownload finishes normally.
		DownloadJob job = null;
		/** 缓存模式重置 */
		NewDownloadUtil.wifiOpenState = true;
		if (mIsCanceled) {
			Log.w(TAG, "doInBackground, getWebList has been canceled(before).");
			return job;
		} else {
			// Only params[0] is used. Before any network work, taskState 2 is broadcast with
			// actionTag 1.
			nowTaskJob = params[0];
			nowTaskJob.taskState = 2;
			this.curreDownloadSdir = nowTaskJob.downloadItem.secondDir;
			/** 发送通知 */
			Intent resumeIntent = new Intent("com.pelvavik.thumb.action.UPDATE");
			resumeIntent.putExtra("actionTag", "1");
			nowTaskJob.taskState = 2;
			resumeIntent.putExtra("nowTaskJob", nowTaskJob);
			context.sendBroadcast(resumeIntent);
			/** 通知初始化 */
			showStormDownloadNotificaction(this.downloadTaskId, DownloadQueue.getAllTasksQueues().size());
			/** 通知等待中... */
    		WaitLoadingCastThread waitLoadingCastThread = new WaitLoadingCastThread();
    		// The thread keeps sending wait messages until isSendWaitLoading goes false, at the
    		// latest when the read loop in startDownload begins.
    		waitLoadingCastThread.start();
			try {
				// Each failure becomes a tip broadcast. SocketTimeoutException is caught before
				// its parent IOException, and FileNotFoundException reaches the IOException
				// branch. SuspendTaskException is only logged, because the pause broadcast for a
				// cancel comes from onCancelled.
				doInBackgroundDownload();
			} catch (MalformedURLException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.RESOURCE_EXISTS");
				return job;
			} catch (ProtocolException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.RESOURCE_EXISTS");
				return job;
			} catch (SocketTimeoutException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "SocketTimeoutException");
				return job;
			} catch (IOException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "IOException");
				return job;
			} catch (JSONException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "DOWNCHILDTASKERROR");
				return job;
			} catch (DownFileCreateException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "DOWNCHILDTASKERROR");
				return job;
			} catch (BreakFailException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "DOWNCHILDTASKERROR");
				return job;
			} catch (NotSourcesException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.RESOURCE_EXISTS");
				return job;
			} catch (NotSiteException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.RESOURCE_EXISTS");
				return job;
			} catch (NotCapacityException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "NotCapacityException");
				return job;
			} catch (SuspendTaskException e) {
				Log.e(TAG, "doInBackground, ", e);
				return job;
			} catch (NetWorkException e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "NetWorkException");
				return job;
			} catch (Exception e) {
				DownloadUtil.sendDownLoadTipsBroadcast(context, "DOWNCHILDTASKERROR");
				Log.e(TAG, "doInBackground, ", e);
				return job;
			}
			job = nowTaskJob;
		}
		return job;
	}
	
	/**
	 * 后台下载
	 * @throws MalformedURLException
	 * @throws ProtocolException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws JSONException
	 * @throws DownFileCreateException
	 * @throws BreakFailException
	 * @throws NotSourcesException
	 * @throws NotSiteException
	 * @throws NotCapacityException
	 * @throws SuspendTaskException
	 * @throws NetWorkException
	 * @throws Exception
	 */
	private void doInBackgroundDownload() throws MalformedURLException,
			ProtocolException, SocketTimeoutException, IOException, JSONException, DownFileCreateException,
			BreakFailException, NotSourcesException, NotSiteException, NotCapacityException, SuspendTaskException, NetWorkException, Exception {
		// An empty child list means no file has been created yet, so the job goes through
		// baofengDownload(1). Otherwise the existing children are resumed through
		// prepareDownload(2) without creating new files.
		if (nowTaskJob.childJobList.isEmpty()) {
			this.baofengDownload(1, false);
		} else {
			/** 中途重新开始下载或断网后恢复 */
			prepareDownload(2, false);
		}
	}

	@Override
    protected void onPostExecute(DownloadJob result) {
		// AsyncTask calls onCancelled instead of this method after cancel(). Here the wait thread
		// is stopped and the job leaves the queue before its outcome is reported.
		isSendWaitLoading = false;/** 停止发送等待广播 */
		removeTasks();
		if (result != null) {
			LogHelper.v(TAG, "onPostExecute, download success......");
			// Only the first child's path decides the outcome: package status 5 sends the exists
			// case, 6 the upgrade case and 3 the finish case. Any other value sends no state
			// broadcast, but the count update and the next-task start still run.
			String path = result.childJobList.get(0).getFilePath();
			if (!MyTextUtils.isEmpty(path)) {
				int status = CommonUtils.getPackageStatus(path);
				if (status == 5) {
					sendExistsTaskCase();
				} else if (status == 6) {
					sendUpgradeTaskCase();
				} else if (status == 3) {
					sendFinishTaskCase();
				}
			} else {
				LogHelper.w(TAG, "onPostExecute, path is null.");
				sendFinishTaskCase();
			}
			/** 更新下载数量 */
			Intent msgIntent = new Intent();
			msgIntent.setAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
			context.sendBroadcast(msgIntent);
			/** 友盟 */
			MobclickUtils.sendDlSuccessEvent(context);
			// The next job is requested only when the SD card is mounted, the queue has room, and
			// Wi-Fi is up or 3G is both enabled in LocalConfig and connected. resetCreateNewTask
			// applies the same rule.
			if (!SDCardUtil.isMounted()) {
				LogHelper.w(TAG, "onPostExecute, sdcard was unmounted.");
				return;
			}
			if (!DownloadQueue.isTaskQueueSpare(context)) {
				LogHelper.w(TAG, "onPostExecute, task was full...");
				return;
			}
			if (NetworkUtil.isWifiConnected(context) || (LocalConfig.is3GDlEnabled(context) && NetworkUtil.is3GConnected(context))) {
				LogHelper.i(TAG, "onPostExecute, =======================next====================");
				NewDownloadUtil.wifiOpenState = true;
				Intent intent = new Intent(context, DownloadService.class);
				intent.setAction("com.pelvavik.thumb.action.DOWNLOAD_NEXT");
				context.startService(intent);
			}
		} else {
			LogHelper.v(TAG, "onPostExecute, download failed......");
			// A null nowTaskJob means doInBackground returned before taking the job because it was
			// already cancelled, so there is nothing to report.
			if (nowTaskJob == null) {
				return;
			}
			// Failure handling: without the SD card the job waits. With a usable network it is
			// paused, a suspend marker is written in its directory and the next job is requested.
			// Otherwise it waits for the network.
			if (!SDCardUtil.isMounted()) {
				sendWaiteTaskCase();
			} else {
				if (NetworkUtil.isWifiConnected(context) || (LocalConfig.is3GDlEnabled(context) && NetworkUtil.is3GConnected(context))) {
					sendPaseTaskCase();
	            	/** 判断如果还可以执行任务的时候从断点重新下载 */
	                NewDownloadUtil.createSuspendFile(nowTaskJob.downloadItem.secondDir);
	                resetCreateNewTask();
				} else {
					sendWaiteTaskCase();
				}
			}
		}
	}

	/**
	 * Each broadcast helper sets taskState before putting the job into the intent, so the receiver
	 * sees the new state. The pairs of actionTag and state are 7 to 5, 8 to 6, 3 to 3, 2 to 1 and
	 * 6 to 4.
	 */
	private void sendExistsTaskCase() {
		Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
		intent.putExtra("actionTag", "7");
		nowTaskJob.taskState = 5;
		intent.putExtra("nowTaskJob", nowTaskJob);
		context.sendBroadcast(intent);
	}

	private void sendUpgradeTaskCase() {
		Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
		intent.putExtra("actionTag", "8");
		nowTaskJob.taskState = 6;
		intent.putExtra("nowTaskJob", nowTaskJob);
		context.sendBroadcast(intent);
	}

	private void sendFinishTaskCase() {
		Intent filshIntent = new Intent("com.pelvavik.thumb.action.UPDATE");
		filshIntent.putExtra("actionTag", "3");
		nowTaskJob.taskState = 3;
		filshIntent.putExtra("nowTaskJob", nowTaskJob);
		context.sendBroadcast(filshIntent);
	}

	private void sendPaseTaskCase() {
		Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
		intent.putExtra("actionTag", "2");
		nowTaskJob.taskState = 1;
		intent.putExtra("nowTaskJob", nowTaskJob);
		context.sendBroadcast(intent);
	}

	private void sendWaiteTaskCase() {
		Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
		intent.putExtra("actionTag", "6");
		nowTaskJob.taskState = 4;
		intent.putExtra("nowTaskJob", nowTaskJob);
		context.sendBroadcast(intent);
	}

	@Override
    protected void onProgressUpdate(DownloadJob... values) {
		// Broadcasts only for jobs with a positive createTime, the same key removeTasks uses for
		// the queue. The first-crack value is 1 only on the first broadcast after a new task and 0
		// afterwards.
		if (values != null) {
			DownloadJob pushTask = values[0];
			if (pushTask != null && pushTask.downloadItem.createTime > 0) {
				Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
				intent.putExtra("actionTag", "1");
				int firstCrack = 0;
				if (isFirstCrackDownlaod) {
					firstCrack = 1;
					isFirstCrackDownlaod = false;
				}
				intent.putExtra("isFirstCrackDownlaod", firstCrack);
				nowTaskJob.taskState = 1;
				intent.putExtra("nowTaskJob", nowTaskJob);
				context.sendBroadcast(intent);
			}
		}
	}

	@Override
    protected void onCancelled() {
		super.onCancelled();
		// Setting the flag makes the background thread stop at its next isCanceTaskBreak. The
		// pause broadcast for a cancelled job is sent here.
		mIsCanceled = true;
		isSendWaitLoading = false;
		if (nowTaskJob != null) {
			/** 如果调用该方法发送暂停通知 */
			sendPaseTaskCase();
		}
		removeTasks();
	}

	/** 需要用户主动停止任务 */
	public void deleteTask() {
		// Calls onCancelled directly rather than AsyncTask.cancel, so only the flag stops the
		// work. Because the task is not marked cancelled, onPostExecute still runs with the null
		// result when doInBackground returns.
		isSendWaitLoading = false;
		onCancelled();
	}

	/**
	 * 当前任务移除列表
	 */
	public void removeTasks() {
		isSendWaitLoading = false;/** 停止发送等待广播 */
		// The queue is keyed by createTime. When it empties, notification 3 is cleared; otherwise
		// it is shown again with the remaining count. Errors are only logged, so the caller never
		// sees them.
		if (nowTaskJob != null && nowTaskJob.downloadItem.createTime > 0) {
			try {
				DownloadQueue.getAllTasksQueues().remove(nowTaskJob.downloadItem.createTime);
				if (DownloadQueue.getAllTasksQueues().size() <= 0) {
					clearNotification(context);
				} else {
					showStormDownloadNotificaction(this.downloadTaskId,
							DownloadQueue.getAllTasksQueues().size());
				}
			} catch (Exception e) {
				Log.e(TAG, "removeTasks, ", e);
			}
		}
	}

	/** 暂停或停止的任务出列表 */
	public void removeNotCancelTask(long ckey) {
		// Removes the key only when it is positive and present. Unlike removeTasks, it does not
		// touch the notification.
		try {
			if (ckey > 0) {
				if (DownloadQueue.getAllTasksQueues().containsKey(ckey)) {
					DownloadQueue.getAllTasksQueues().remove(ckey);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "removeNotCancelTask, ", e);
		}
	}

	/**
	 * Central cancellation check. Throwing here unwinds the whole download chain up to
	 * doInBackground, which only logs it.
	 */
	private void isCanceTaskBreak() throws SuspendTaskException {
		if (mIsCanceled) {
			isSendWaitLoading = false;/** 停止发送等待广播 */
			throw new SuspendTaskException("");
		}
	}

	/**
	 * 创建子下载任务的路径
	 * 
	 * @param childTask
	 *            子任务
	 * @throws DownFileCreateException
	 */
	private String getChildTaskPaths(DownloadChildJob childTask) throws DownFileCreateException {
		/** 获取文件名字 */
		String breakUrk = NewDownloadUtil.parseStandardFileName(childTask.getChildTaskUrl());
		// A null parsed name becomes empty, and then no name directory is made. For a
		// 200-character name, url_1 holds the first 150 characters and url_2 the last 50. Both go
		// to createChildTaskDir under the prefix secondDir/apkFlag-.
		if (breakUrk == null) {
			breakUrk = "";
		}
		String url_1 = "";// 第一个文件名称
		String url_2 = "";// 其余文件名称
		/** 提取文件名字 */
		if (breakUrk.length() > 150) {
			url_1 = breakUrk.substring(0, 150);
			url_2 = breakUrk.substring(150);
		} else {
			url_1 = breakUrk;
		}
		// Example: apkFlag 2, length 0 and vid 0 give "2-1-0-0-0.down" inside secondDir. Only this
		// empty file is created here, and any failure becomes DownFileCreateException.
		String downloadFilePath = childTask.getApkFlag() + "-1-" + childTask.getChildJobTotlength() + "-0-"
				+ nowTaskJob.downloadItem.vid + ".down";
		if (!MyTextUtils.isEmpty(url_1)) {
			String fourPath = nowTaskJob.downloadItem.secondDir + File.separator + childTask.getApkFlag() + "-";
			NewDownloadUtil.createChildTaskDir(fourPath, url_1, url_2);
		}
		// New children start as resumable ("1"). startDownload changes this to "0" when the server
		// does not answer with 206.
		childTask.setCanBreakpoint("1");
		downloadFilePath = nowTaskJob.downloadItem.secondDir + File.separator + downloadFilePath;
		try {
			File file = new File(downloadFilePath);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "create childTask file error!");
			throw new DownFileCreateException("DownFileCreateException");
		}
		return downloadFilePath;
	}

	/**
	 * 重新创建子下载任务的路径
	 * 
	 * @param oldChildTask
	 *            历史保存的子任务
	 * @param newChildTask
	 *            新的子任务
	 * @throws DownFileCreateException
	 */
	private String getReSetChildTaskPaths(DownloadChildJob oldChildTask, DownloadChildJob newChildTask) throws DownFileCreateException {
		/** 0.删除当前的 */
		File oldCFile = new File(oldChildTask.getFilePath());/** 包括".down" */
		// Deletes the first sibling directory whose name starts with apkFlag plus "-", removing
		// the entries directly inside it and then the directory. It then deletes the old file. The
		// break means only one such directory is removed before getChildTaskPaths creates the new
		// file.
		if (oldCFile != null && oldCFile.exists()) {
			File parentFile = oldCFile.getParentFile();
			if (parentFile != null && parentFile.exists()) {
				File[] cls = parentFile.listFiles();
				if (cls != null && cls.length > 0) {
					for (int i = 0; i < cls.length; i++) {
						File clf = cls[i];
						if (clf != null && clf.exists() && clf.isDirectory()) {
							if (clf.getName().startsWith(oldChildTask.getApkFlag() + "-")) {
								File[] ffs = clf.listFiles();
								if (ffs != null && ffs.length > 0) {
									for (int j = 0; j < ffs.length; j++) {
										ffs[j].delete();
									}
								}
								clf.delete();
								break;
							}
						}
					}
				}
			}
			oldCFile.delete();
		}
		/** 1.重新创建文件 */
		String downloadFilePath = getChildTaskPaths(newChildTask);
		return downloadFilePath;
	}

	/**
	 * 文件大小，文件由服务器返回
	 * 
	 * @param childJob
	 *            下载结构体
	 * @throws FileNotFoundException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 * @throws NetWorkException
	 * @throws SuspendTaskException
	 * @throws NotCapacityException
	 */
	public void downloadFileAction(DownloadChildJob childJob, int childIndex) throws NotCapacityException,
			SuspendTaskException,
			NetWorkException,
			FileNotFoundException,
			SocketTimeoutException,
			IOException {
		// Order matters: the size and final URL come first, so the capacity check uses the real
		// size before any bytes are written. Cancellation is checked between steps.
		waiteMessages = "正在计算文件大小";
		String downLoadUrl = childJob.getChildTaskUrl();
		isCanceTaskBreak();
		int fileSize = getFileContentLength(downLoadUrl);
		if (!MyTextUtils.isEmpty(nowDownlaodRealUrl)) {
			downLoadUrl = nowDownlaodRealUrl;
		}
		isCanceTaskBreak();
		/** 判断本次是否可以下载,存储空间剩余量 */
		double capcitys = SDCardHelper.getSDCardCapacityInfo()[1];
		long useingSpace = DownloadQueue.taskUserSpaceCount(nowTaskJob.downloadItem.createTime);
		// Example, with both values in the same unit: a 50,000,000 file, 30,000,000 already
		// reserved and 80,000,000 free gives 80,000,000 >= 80,000,000. The task is suspended with
		// a marker file and NotCapacityException.
		if (fileSize + useingSpace >= capcitys) {
			isFirstCrackDownlaod = false;
			NewDownloadUtil.createSuspendFile(nowTaskJob.downloadItem.secondDir);
			throw new NotCapacityException("NotCapacityException");
		}
		isCanceTaskBreak();
		/** 开始下载 */
		aginStartDownload(downLoadUrl, fileSize, childIndex, false);
	}

	/**
	 * 如果开始下载报异常重新尝试 如果断网，尝试开启网络开始后台下载
	 * 
	 * @param downLoadUrl
	 *            下载URL
	 * @param fileSize
	 *            文件长度
	 * @param childIndex
	 *            子任务索引
	 * @param isTryDown
	 *            是否重现下载，如果重新下载，不叠加任务文件的大小
	 * @throws NetWorkException
	 * @throws SuspendTaskException
	 * @throws NotCapacityException
	 * @throws FileNotFoundException
	 * @throws SocketTimeoutException
	 * @throws IOException
	 */
	private void aginStartDownload(String downLoadUrl, int fileSize, int childIndex, boolean isTryDown) throws NotCapacityException, SuspendTaskException, NetWorkException,
			FileNotFoundException, SocketTimeoutException, IOException {
		// -1 means no retryable error. FileNotFoundException, caught before its parent
		// IOException, is passed on at once. A socket timeout becomes state 1 and any other
		// IOException state 2.
		int exceptionState = -1;
		try {
			isCanceTaskBreak();/** 判断有没有停止 */
			startDownload(downLoadUrl, fileSize, childIndex, isTryDown);
		} catch (FileNotFoundException fe) {
			Log.e(TAG, "aginStartDownload, ", fe);
			throw fe;/** 文件不存在 */
		} catch (SocketTimeoutException ste) {
			exceptionState = 1;
			Log.e(TAG, "aginStartDownload, ", ste);
		} catch (IOException ioe) {
			exceptionState = 2;
			Log.e(TAG, "aginStartDownload, ", ioe);
		}
		if (exceptionState == 1 || exceptionState == 2) {
			isCanceTaskBreak();/** 判断有没有停止 */
			/** 1.没有开网络,缓存模式 */
			if (!NetworkUtil.isWifiConnected(context)) {
				if (!(NetworkUtil.is3GConnected(context) && LocalConfig.is3GDlEnabled(context))) {
					if (exceptionState == 1) {
						throw new SocketTimeoutException("wifiNetWorkNotFound");
					} else {
						throw new IOException("wifiNetWorkNotFound");
					}
				}
			}
			/** 2.超过重试次数的错误机制 */
			NewDownloadUtil.wifiOpenState = true;
			if (redDateRestCount > redDateRestTryCount) {
				isCanceTaskBreak();/** 判断有没有停止 */
				if (exceptionState == 1) {
					throw new SocketTimeoutException("wifiNetWorkNotFound");
				} else {
					throw new IOException("wifiNetWorkNotFound");
				}
			}
			// The retry recurses with isTryDown true, so the breakpoint is not added to
			// cureeBreakTotal again. startDownload re-reads the file length as the new resume
			// point.
			redDateRestCount++;
			/** 3.尝试重新在下载 */
			isCanceTaskBreak();
			aginStartDownload(downLoadUrl, fileSize, childIndex, true);
		}
	}

	/**
	 * 开始下载，存在数据可能不存在，如果存在进行重现下载
	 * 
	 * @param downLoadUrl
	 *            下载URL
	 * @param fileSize
	 *            文件长度
	 * @param childIndex
	 *            子任务索引
	 * @param isTryDown
	 *            是否重现下载，如果重新下载，不叠加任务文件的大小
	 * @throws NetWorkException
	 * @throws SuspendTaskException
	 * @throws IOException
	 */
	private void startDownload(String downLoadUrl, int fileSize, int childIndex, boolean isTryDown) throws SuspendTaskException, NetWorkException, IOException {
		LogHelper.v(TAG, "startDownload, downloadUrl: " + downLoadUrl + " ,fileSize: " + fileSize + " ,childIndex: " + childIndex + " ,isTryDown: " + isTryDown);
		waiteMessages = "正在建立离线连接";
		/** 开始一个新下载 */
		DownloadChildJob dtask = nowTaskJob.childJobList.get(childIndex);
		/** 文件创建 */
		isCanceTaskBreak();
		String saveFilePath = dtask.getFilePath();
		File saveFile = getSaveFile(saveFilePath);
		// The breakpoint is the current file length on disk, for example 400 bytes of a 1000-byte
		// file.
		if (saveFile.exists()) {
			dtask.setBreakpointSize(saveFile.length());
		}
		/** 断点 */
		isCanceTaskBreak();
		long breakpointSize = dtask.getBreakpointSize();
		/** 如果断点大小与文件大小一致，文件完整，不再下载 */
		if (saveFile == null || fileSize <= 0 || fileSize != breakpointSize || breakpointSize <= 0) {
			/** ##################执行下载######################## */
			isCanceTaskBreak();
			long curPosition = breakpointSize;
			int endPosition = fileSize;
			byte[] buf = new byte[1024 * 8];
			HttpURLConnection urlConn;
			RandomAccessFile fos = null;
			BufferedInputStream bis = null;
			try {
				isCanceTaskBreak();
				urlConn = ThumbHttpClient.getHttpURLConnection(downLoadUrl);
				isCanceTaskBreak();
				/** 允许用户交互 */
				urlConn.setAllowUserInteraction(true);
				/** 设置下载范围 */
				urlConn.setRequestProperty("Range", "bytes=" + breakpointSize + "-");
				int code = urlConn.getResponseCode();
				isCanceTaskBreak();
				boolean canBreak = true;
				if (code == 206) {
					canBreak = true;
				} else {
					canBreak = false;
				}
				/** canBreak表示该服务器支持断点续传 */
				if (canBreak) {
					/** 更新下载任务总大小 */
					if (!isTryDown) {
						cureeBreakTotal += breakpointSize;
					}
					bis = new BufferedInputStream(urlConn.getInputStream());
					isCanceTaskBreak();
				} else {
					isCanceTaskBreak();
					// Without 206, a second connection is opened without Range, and writing later
					// restarts at offset 0.
					HttpURLConnection mUrlConnection = ThumbHttpClient.getHttpURLConnection(downLoadUrl);
					isCanceTaskBreak();
					bis = new BufferedInputStream(mUrlConnection.getInputStream());
					isCanceTaskBreak();
				}
				isCanceTaskBreak();
				/** 文件长度变化或不支持断点时，重命名文件 */
				if (fileSize != dtask.getChildJobTotlength() || !canBreak) {
					dtask.setChildTaskTotlength(fileSize);
					if (canBreak) {
						nowTaskJob.canTaskBreak = "1";
						dtask.setCanBreakpoint("1");
					} else {
						nowTaskJob.canTaskBreak = "0";
						dtask.setCanBreakpoint("0");
					}
					long l = fileSize;
					saveFile = NewDownloadUtil.fileNameReset(saveFilePath, l, dtask.getCanBreakpoint());
					dtask.setFilePath(saveFile.getPath());
				}
				isCanceTaskBreak();
				/** 总大小 */
				try {
					nowTaskJob.childJobList.set(childIndex, dtask);
					// The task total is recomputed as the sum of all child lengths, which replaces
					// the placeholder 100.
					long zongleng = 0;
					List<DownloadChildJob> childJobList = nowTaskJob.childJobList;
					for (DownloadChildJob childJob : childJobList) {
						zongleng += childJob.getChildJobTotlength();
					}
					nowTaskJob.taskTotlength = zongleng;
				} catch (Exception e) {
					Log.e(TAG, "startDownload, total all childtask leng error: ", e);
				}
				isCanceTaskBreak();
				fos = new RandomAccessFile(saveFile, "rw");
				/** 指定开始下载的位置。 */
				if (!canBreak) {
					curPosition = 0;
				}
				// Moves to the resume point, 400 in the example. Reading goes on until curPosition
				// reaches fileSize.
				fos.seek(curPosition);
				/** 开始下载 */
				long mOldTime = System.currentTimeMillis();
				/** 2秒流量 */
				long rate = 0;
				/** 下载成功重置计数器 */
				int c = 0;
				int len = 0;
				isCanceTaskBreak();
				while (curPosition < endPosition) {
					// The first pass of the loop stops the wait broadcasts, since real progress is
					// now being published.
					isSendWaitLoading = false;/** 停止发送等待广播 */
					isCanceTaskBreak();
					try {
						len = bis.read(buf, 0, 1024 * 8);
					} catch (SocketTimeoutException e) {
						Log.e(TAG, "startDownload, ", e);
						throw new IOException("");
					}
					if (len != -1) {
						/** 写入文件 */
						fos.write(buf, 0, len);
						// wifiOpenState is checked after every write. Whatever sets it to false
						// ends this download with NetWorkException.
						if (!NewDownloadUtil.wifiOpenState) {
							/** 被关闭了，开始准备动作，如果wifi开启继续 */
							throw new NetWorkException("wifi is close");
						}
					} else {
						// The stream ended before the expected length, so the attempt fails and
						// aginStartDownload retries from the bytes already written.
						throw new IOException("");
					}
					/*
					 * 成功写入数据后，减少一次错误计数
					 */
					try {
						// c makes the decrement happen once per startDownload call, so an attempt
						// that gets at least one chunk through gives back one retry.
						if (c == 0) {
							c++;
							if (redDateRestCount >= 1) {
								redDateRestCount--;
							}
						}
					} catch (Exception e) {
						Log.e(TAG, "startDownload, ", e);
						isCanceTaskBreak();
						continue;
					}
					try {
						curPosition += len;
						rate += len;
						cureeBreakTotal += len;
						long newTime = System.currentTimeMillis();
						// The milliseconds are divided as long values, so elapsed time counts in
						// whole seconds. The tick fires once 2000 ms have passed, and rate holds
						// the bytes written since the last tick.
						double downTime = (newTime - mOldTime) / 1000;
						/** 每2秒计算一次流量 */
						if (downTime >= 2.0) {
							isCanceTaskBreak();/** 判断有没有停止 */
							nowTaskJob.setFlowRate(ThumbUtil.getRate(rate));
							rate = 0;
							mOldTime = System.currentTimeMillis();
						}
						/** 设置本次下载进度 */
						nowTaskJob.currentProcess = cureeBreakTotal;
						// The first chunk publishes at once, and later chunks publish on each
						// tick. publishProgress hands the job to onProgressUpdate on the main
						// thread.
						if (isFirstRequest) {
							isCanceTaskBreak();/** 判断有没有停止 */
							nowTaskJob.setFlowRate(ThumbUtil.getRate(rate));
							publishProgress(nowTaskJob);
							isFirstRequest = false;
						} else if (downTime >= 2.0) {
							isCanceTaskBreak();/** 判断有没有停止 */
							LogHelper.i(TAG, "startDownload, downloading.... please wait.");
							publishProgress(nowTaskJob);
							isFirstRequest = false;
						}
					} catch (SuspendTaskException e) {
						Log.e(TAG, "startDownload, ", e);
						throw e;
					} catch (Exception e) {
						Log.e(TAG, "startDownload, ", e);
						isCanceTaskBreak();
						continue;
					}
					isCanceTaskBreak();/** 判断有没有停止 */
				}
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						Log.e(TAG, "startDownload, ", e);
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e(TAG, "startDownload, ", e);
					}
				}
			}
		}
	}

	private int getFileContentLength(String downLoadUrl) throws SuspendTaskException, NetWorkException, IOException {
		LogHelper.v(TAG, "getFileContentLength, downLoadUrl: " + downLoadUrl);
		/** 处理重定向 */
		nowDownlaodRealUrl = downLoadUrl;
		if (MyTextUtils.isEmpty(downLoadUrl)) {
			LogHelper.w(TAG, "getFileContentLength, downLoadUrl is null.");
			throw new IOException("-1");
		}
		int fileSize = 0;
		try {
			isCanceTaskBreak();/** 判断有没有停止 */
			HttpURLConnection conn = ThumbHttpClient.getHttpURLConnection(downLoadUrl);
			isCanceTaskBreak();/** 判断有没有停止 */
			int responseCode = conn.getResponseCode();
			// Only one redirect is followed. A missing or unreadable Location header keeps the
			// original URL and response code.
			if (responseCode == 302 || responseCode == 301) {
				String location = downLoadUrl;
				try {
					location = conn.getHeaderField("Location");
				} catch (Exception e) {
					Log.e(TAG, "getFileContentLength, getHeaderField failed.", e);
				}
				if (!MyTextUtils.isEmpty(location)) {
					downLoadUrl = location;
					nowDownlaodRealUrl = location;
					isCanceTaskBreak();/** 判断有没有停止 */
					conn = ThumbHttpClient.getHttpURLConnection(location);
					isCanceTaskBreak();/** 判断有没有停止 */
					responseCode = conn.getResponseCode();
				}
			}
			isCanceTaskBreak();/** 判断有没有停止 */
			// Any code other than 200, 206 or 304 leaves fileSize at 0, which ends in
			// IOException("-1").
			if (conn != null && (responseCode == 200 || responseCode == 206 || responseCode == 304)) { /*- responseCode: 200, 206, 304 */
				fileSize = conn.getContentLength();
				// A length of 0 or less, such as -1 when the header is absent, gets one more read
				// from a fresh connection to the same URL.
				if (fileSize <= 0) {
					isCanceTaskBreak();/** 判断有没有停止 */
					conn = ThumbHttpClient.getHttpURLConnection(downLoadUrl);
					isCanceTaskBreak();/** 判断有没有停止 */
					fileSize = conn.getContentLength();
				}
			}
		} catch (IOException e) {
			nowDownlaodRealUrl = downLoadUrl;
			Log.e(TAG, "getFileContentLength, downLoadUrl: " + downLoadUrl, e);
			throw new NetWorkException("networkexception");
		}
		LogHelper.d(TAG, "getFileContentLength, nowDownlaodRealUrl: " + nowDownlaodRealUrl + " ,fileSize: " + fileSize);
		isCanceTaskBreak();
		if (fileSize <= 0) {
			throw new IOException("-1");
		}
		return fileSize;
	}

	public File getSaveFile(String saveFilePath) {
		// Returns null for an empty path and a File object otherwise; the file itself is not
		// created.
		File saveFile = null;
		if (!MyTextUtils.isEmpty(saveFilePath)) {
			saveFile = new File(saveFilePath);
		}
		if (saveFile == null) {
			Log.d(TAG, "save File Create Error");
			saveFile = null;
		}
		return saveFile;
	}

	/**
	 * 下载封面图片到SD卡
	 * 
	 * @param rootDir
	 * @param albumTitle
	 *            封面文件名
	 */
	private void downFileImage(String rootDir, String albumTitle) {
		/** 建立封面文件 */
		try {
			// Any failure to create the directory only skips the cover, so the download goes on
			// without it.
			boolean isCreateDir = FileUtil.createDirectory(coverDir);
			if (!isCreateDir) {
				LogHelper.w(TAG, "downFileImage, create directory: " + coverDir + " failed.");
			} else {/* 建立目录 */
				String sdThPath = coverDir + albumTitle + ".jpg";/*
																 * 封面路径
																 * coverPath
																 */
				LogHelper.i(TAG, "downFileImage, sdThPath: " + sdThPath);
				File sdImgCreateFile = new File(sdThPath);
				// Example: coverDir "/sdcard/covers/" with title "../x" resolves to
				// "/sdcard/x.jpg", which lies outside, so no cover is written.
				if (!isInsideDir(new File(coverDir), sdImgCreateFile)) {
					LogHelper.w(TAG, "downFileImage, cover path outside cover directory: " + sdThPath);
					return;
				}
				// An existing cover is kept only if it is non-empty and decodes to a bitmap. The
				// bitmap is recycled right after the check.
				boolean isexistsimg = true;/* 如果本地不存在或者本地存在但是有问题重新建立 */
				if (sdImgCreateFile.exists()) {
					if (sdImgCreateFile.length() <= 0) {
						isexistsimg = false;/*
											 * 如果文件大小小于等于0，文件存在问题，需要重新建立
											 */
					} else {
						try {
							Bitmap currDownBitmap = ImageUtil.getMinBitMap(sdThPath);
							if (currDownBitmap != null) {
								isexistsimg = true;/** 图片可以 */
								currDownBitmap.recycle();
							} else {
								isexistsimg = false;
							}
						} catch (Exception e) {
							if (!isexistsimg) {
								isexistsimg = false;
							}
							Log.e(TAG, "downFileImage, ", e);
						}
					}
				} else {
					isexistsimg = false;/* 本地不存在封面建立文件 */
				}
				if (!isexistsimg) {/* 如果文件不存在,文件存在问题，重新建立文件 */
					// The wait broadcasts now show the cover message. The cover URL comes from the
					// job's litpic field.
					waiteMessages = "正在缓存略缩图";
					String litpic = nowTaskJob.downloadItem.litpic;
					LogHelper.v(TAG, "downFileImage, litpic: " + litpic + " ,path: " + sdThPath);
					imgConnectionDown(litpic, new File(sdThPath));/*
																 * litpic为网上的封面地址
																 */
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "downFileImage, ", e);
		}
	}

	/**
	 * The trailing separator matters: "/sdcard/covers" alone would also match
	 * "/sdcard/covers2/a.jpg", but "/sdcard/covers/" does not.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/** 如果下载失败了删除，建立新任务 */
	private void downfaildDel() {
		// Deletes the failed download files in the job's directory, then applies the same guards
		// as any finished task before requesting the next one.
		NewDownloadUtil.deleteErrorDownloadFile(nowTaskJob.downloadItem.secondDir);
		/* 建立新任务 */
		resetCreateNewTask();
	}

	/**
	 * 在当前下载结束后创建新任的过程
	 */
	private void resetCreateNewTask() {
		// Each guard returns quietly. The next job is requested only when all three pass.
		LogHelper.d(TAG, "resetCreateNewTask, ============================");
		/** 如果SD卡被卸载，直接返回 */
		if (!SDCardUtil.isMounted()) {
			LogHelper.w(TAG, "resetCreateNewTask, sdcard was unmounted...");
			return;
		}
		if (!DownloadQueue.isTaskQueueSpare(context)) {
			/** 任务以满 */
			LogHelper.w(TAG, "resetCreateNewTask, task full.");
			return;
		}
		/** 创建新下载任务 */
		if (NetworkUtil.isWifiConnected(context) || (LocalConfig.is3GDlEnabled(context) && NetworkUtil.is3GConnected(context))) {
        	/** 3.下载结束后在开启下载服务 */
			NewDownloadUtil.wifiOpenState = true;
			Intent intent = new Intent(context, DownloadService.class);
			intent.setAction("com.pelvavik.thumb.action.DOWNLOAD_NEXT");
			context.startService(intent);
		}
	}

	/**
	 * 下载图片并保存到文件
	 * 
	 * @param imageUrl
	 *            图片路径
	 * @param sf
	 *            图片保存文件
	 * @throws IOException
	 * @throws SuspendTaskException
	 */
	private void imgConnectionDown(String imageUrl, File sf) throws IOException, SuspendTaskException {
		// An empty URL returns before the output stream is opened, so no file is created or
		// truncated.
		if (MyTextUtils.isEmpty(imageUrl)) {
			LogHelper.w(TAG, "imgConnectionDown, imageUrl is null.");
			return;
		}
		// Opening the stream before the try truncates any existing cover file. Each chunk of up to
		// 1 KB is flushed right after it is written.
		FileOutputStream baos = new FileOutputStream(sf);
		BufferedInputStream bis = null;
		HttpURLConnection urlconnection = null;
		byte[] buf = new byte[1024];
		boolean iscreateSuccess = true;/* 保证文件顺利建立 */
		try {
			isCanceTaskBreak();/** 判断有没有停止 */
			urlconnection = ThumbHttpClient.getHttpURLConnection(imageUrl);
			isCanceTaskBreak();/** 判断有没有停止 */
			// 导入资源
			urlconnection.connect();
			isCanceTaskBreak();/** 判断有没有停止 */
			/** 转存为buffer */
			bis = new BufferedInputStream(urlconnection.getInputStream());
			int len = 0;
			while ((len = bis.read(buf)) != -1) {
				baos.write(buf, 0, len);
				baos.flush();
			}
		} catch (IOException e) {
			// On IOException or NetWorkException the flag goes false and the finally block deletes
			// the partial file. A suspension keeps whatever was written.
			iscreateSuccess = false;
			throw e;
		} catch (NetWorkException e) {
			iscreateSuccess = false;
			Log.e(TAG, "imgConnectionDown, ", e);
		} catch (SuspendTaskException e) {
			Log.e(TAG, "imgConnectionDown, ", e);
			throw e;
		} finally {
			try {
				if (urlconnection != null) {
					urlconnection.disconnect();
				}
				if (bis != null) {
					bis.close();
				}
				baos.close();
				if (!iscreateSuccess) {
					if (sf != null && sf.exists()) {
						sf.delete();
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "imgConnectionDown, ", e);
			}
		}
	}

	private void showStormDownloadNotificaction(int id, int count) {
		if (manager == null) {
			manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Notification notification = new Notification();
		notification.icon = R.drawable.thumb_notification;
		notification.tickerText = "有新的离线缓存任务";
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = -1;

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_offline);
		contentView.setImageViewResource(R.id.imageView, R.drawable.logo);
		contentView.setTextViewText(R.id.contentTitle, "手游吧离线缓存");
		contentView.setTextViewText(R.id.contentSubTitle, count + "个缓存任务进行中，点击查看");

		notification.contentView = contentView;
		Intent jumpIntent = new Intent(context, MainActivity.class);
		/** 跳转到离线缓存 */
		jumpIntent.putExtra("tab_tag", "admin");
		// aid must be empty or a decimal integer, because Integer.valueOf throws
		// NumberFormatException otherwise. It becomes the PendingIntent request code, so
		// FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same code.
		int aid = MyTextUtils.isEmpty(nowTaskJob.downloadItem.aid) ? 0 : Integer.valueOf(nowTaskJob.downloadItem.aid);
		PendingIntent contentIntent = PendingIntent.getActivity(context, aid, jumpIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		// The ongoing flag keeps the notification from being swiped away. It is posted under id 3,
		// which clearNotification cancels.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		manager.notify(3, notification);
	}

	private void clearNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(3);
	}

	public String getCurreDownloadSdir() {
		if (nowTaskJob != null) {
			this.curreDownloadSdir = nowTaskJob.downloadItem.secondDir;
		}
		return curreDownloadSdir;
	}
	
	public void setCurrentJobDownLoadFrom(int downLoadFromUpgrade) {
		// nowTaskJob is set only in doInBackground, so this must run after the task has started.
		nowTaskJob.downLoadFrom = downLoadFromUpgrade;
	}

	/** 每2秒发送一次等待广播 */
	class WaitLoadingCastThread extends Thread {
		public void run() {
			// Checks the time in a loop without sleeping and sends the current waiteMessages once
			// at least two whole seconds have passed. i counts the broadcasts, and the loop gives
			// up after about 100 of them, roughly 200 seconds.
			long t1 = System.currentTimeMillis();
			int i = 0;
			while (true) {
				if (!isSendWaitLoading) {
					break;
				}
				long t2 = System.currentTimeMillis();
				double intTs = (t2 - t1) / 1000;
				if (intTs >= 2.0) {/** 2秒钟广播一次 */
					i++;// 这里是一直累加的,2秒广播一次
					if (!isSendWaitLoading) {
						break;
					}
					int f_doub = (int) ((i / 100.0f) * 100);
					if (f_doub > 100) {
						isSendWaitLoading = false;
						break;
					}
					sendLoadingCast(waiteMessages);
					t1 = System.currentTimeMillis();
				}
			}
		}
	}
}
