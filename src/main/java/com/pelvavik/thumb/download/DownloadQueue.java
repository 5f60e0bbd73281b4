/*
 * Tracks running download tasks in one static map keyed by each job's createTime, and checks its
 * size against the limit from LocalConfig.getDlCount. Jobs enter through appendTaskQueues, which
 * checks for a free slot, starts a DownloadAsyncTask on the shared thread pool and records it.
 * Most public methods are synchronized on the class, so a capacity check and the insert that
 * follows cannot interleave; getAllTasksQueues and setAllTasksQueues are not synchronized.
 * CancelledAllQueue stops running tasks and empties the map, and taskUserSpaceCount adds up the
 * space reported by the other tasks.
 */
package com.pelvavik.thumb.download;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.umeng.MobclickUtils;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务队列
 * */

public class DownloadQueue {
	
	private static final String TAG = "DownloadQueue";
	/**
	 * 任务队列<key=>任务的唯一标识, value=>任务的引用>
	 */
	private static Map<Long, DownloadAsyncTask> tasksQueues; //任务队列的引用
	
	/**
	 * 检查任务队列是否已满
	 * @return false的时候说明已经满了
	 */
	public static synchronized boolean isTaskQueueSpare(final Context context) {
		// With a limit of 3 and 3 entries the queue is full and this returns false.
		int donwNum = LocalConfig.getDlCount(context);
		return getAllTasksQueues().size() < donwNum;
	}
	
	//检查任务队列是否已在队列中
	public static synchronized boolean isExistQueue(long dateKey) {
		// The boxed key matches entries stored under a job's createTime.
		return getAllTasksQueues().containsKey(new Long(dateKey));
	}
	
	/**
	 * 获取队列的空余个数，如果没有空间则返回0
	 * @return 返回int数据
	 * */
	public static synchronized int getTaskQueueSpare(final Context context) {
		int prefSpare = LocalConfig.getDlCount(context);
		int rsSpare = prefSpare - getAllTasksQueues().size();
		// Example: a limit of 3 with 5 entries gives -2, which is clamped to 0.
		if (rsSpare < 0) {
			return 0;
		}
		if (rsSpare > prefSpare) {
			return prefSpare;
		}
		return rsSpare;
	}
	/**
	 * 添加任务，创建父目录
	 * @param job 批量下载DownloadJob数据类型
	 * @param saveDownLoadPath 父目录地址
	 * */
	public static synchronized boolean addTaskQueues(DownloadJob job, final String saveDownLoadPath, Context context) {
		// Only prepares the job's directory and counts an attempt; the job is not put into the map
		// here.
		boolean rs = NewDownloadUtil.createTaskDir(job.downloadItem.secondDir);// 创建父目录
		if (rs) {
			//添加下载任务次数
			try {
				// An analytics failure is logged and does not change the returned result.
				MobclickUtils.sendDlAttemptEvent(context);
			} catch (Exception e) {
				Log.e("DownloadQueue", "addTaskQueues, ", e);
			}
			
		}
		return rs;
	}
	
	/**
	 * 停止并删除所有任务
	 * */
	public static synchronized void CancelledAllQueue() {
		Map<Long, DownloadAsyncTask> dtmaps = getAllTasksQueues();
		if (!dtmaps.isEmpty()) {
			DownloadAsyncTask tempTask;
			// Cancelling works on a copy of the values, so the loop does not walk the live map.
			List<DownloadAsyncTask> dtlist = new ArrayList<DownloadAsyncTask>();
			for (Map.Entry<Long, DownloadAsyncTask> map : dtmaps.entrySet()) {
				dtlist.add(map.getValue());
			}
			int size = dtlist.size();
			for (int i = 0; i < size; i++) {
				tempTask = dtlist.get(i);
				if (tempTask != null) {
					try {
						// Only running tasks are cancelled and deleted; pending or finished ones
						// are simply dropped by the clear below.
						if (tempTask.getStatus() == AsyncTask.Status.RUNNING) {
							tempTask.cancel(true);
							tempTask.deleteTask();
						}
					} catch (Exception e) {
						Log.e(TAG, "CancelledAllQueue, ", e);
					}
				}
			}
			// Empties the map even if some cancellations threw, so every slot is freed.
			getAllTasksQueues().clear();
		}
	}
	
	
	
	private static void initializeQueue() {
		// Creates the map on first use; setAllTasksQueues can replace it later.
		if (tasksQueues == null) {
			tasksQueues = new HashMap<Long, DownloadAsyncTask>();
		}
	}

	/**
	 * 获取队列table集合
	 * @return 返回队列集合
	 * */
	public static Map<Long, DownloadAsyncTask> getAllTasksQueues() {
		initializeQueue();
		return tasksQueues;
	}
	
	/**
	 * 设置队列table集合，传入null时不做修改
	 * @param tasks 传递集合引用
	 * */
	public static void setAllTasksQueues(Map<Long, DownloadAsyncTask> tasks) {
		// A null argument leaves the current map in place.
		if (tasks != null) {
			tasksQueues = tasks;
		}
	}
	
	/**
	 * 当队列有空间的时候追加加任务
	 * @param beginTask 批量下载DownloadJob数据类型
	 * @param tcontext 上下文
	 * */
	public static synchronized void appendTaskQueues(DownloadJob beginTask, final Context tcontext) {
		if (beginTask == null) {
			LogHelper.w(TAG, "appendTaskQueues, beginTask is null.");
			return;
		}
		// Apart from the log line, a full queue drops the job without notice.
		if (!isTaskQueueSpare(tcontext)) {
			LogHelper.w(TAG, "appendTaskQueues, taskQueue is full.");
			return;
		}
		DownloadAsyncTask dt = new DownloadAsyncTask(tcontext);
		// The task starts before it is recorded, and an existing entry with the same createTime
		// loses its map reference.
		dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beginTask);
		getAllTasksQueues().put(beginTask.downloadItem.createTime, dt);
	}
    
	/**
	 * 统计除指定任务外，队列中其他任务占用的空间
	 * @param key 需要排除的任务的key
	 * @return 其他任务占用空间的总和
	 * */
    public static synchronized long taskUserSpaceCount(long key) {
    	long useSpaces = 0;
    	Map<Long, DownloadAsyncTask> dtmaps = getAllTasksQueues();
		if (!dtmaps.isEmpty()) {
			for (Map.Entry<Long, DownloadAsyncTask> map : dtmaps.entrySet()) {
				// Example: entries 1, 2 and 3 using 10, 20 and 30, with key 2, give 40.
				if (key != map.getKey()) {
					useSpaces += map.getValue().getTaskUseSpace();
				}
			}
		}
		return useSpaces;
    }
}
