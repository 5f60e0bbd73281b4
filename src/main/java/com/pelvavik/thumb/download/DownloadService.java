/*
 * Started service that feeds DownloadQueue according to the intent action. The auto action fills
 * the free slots with jobs that ScanDownloadFile finds under the configured download path. The
 * operation action queues a DownloadJob carried in the intent. The next and fail actions scan for
 * one more job, and the fail action uses the directory named in the "sdir" extra. Every job is
 * added through DownloadQueue.appendTaskQueues, which starts it only while a slot is free; scan
 * errors are logged and binding is not offered.
 */
package com.pelvavik.thumb.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.util.ScanDownloadFile;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * DownloadService是启动下载的服务
 * @description  根据收到的action将下载任务追加到队列中
 * 
 * */

public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	

	/**
	 * A null intent or an empty action returns early; unknown actions do nothing.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			LogHelper.w(TAG, "onStart, intent is null.");
			return;
		}
		String action = intent.getAction();
		if (MyTextUtils.isEmpty(action)) {
			LogHelper.w(TAG, "onStart, action is null.");
			return;
		}
		if (action.equals("com.pelvavik.thumb.action.DOWNLOAD_AUTO")) {
			LogHelper.d(TAG, "onStart, download auto.....");
			// Zero free slots skips the scan entirely.
			int spare = DownloadQueue.getTaskQueueSpare(this);//如果队列未满，则从底层查找有没有继续下载的任务
			if (spare > 0) {
				try{
					ScanDownloadFile scanDownloadFile=new ScanDownloadFile();
					String sdcardPath=LocalConfig.getDownloadPath(this);
					// The free slot count is passed to the scan, and appendTaskQueues still
					// rechecks capacity for each job it is given.
					List<DownloadJob> lists= scanDownloadFile.scanSDcardDownFile(sdcardPath,spare,null,false);
					if(lists.size()>0){
						for (DownloadJob task : lists) {
							//追加在队列后面
							if (task != null) {							
								DownloadQueue.appendTaskQueues(task, this);
							}
						}
						
					}				
				}catch (Exception e) {
					Log.e(TAG, "scanDownloadFile Error in Service", e);
				}
			}	
		}else if (action.equals("com.pelvavik.thumb.action.DOWNLOAD_OPERATION")) {
				LogHelper.d(TAG, "onStart, download operation.....");
				// Locks on the service so the capacity check and the append run as one step;
				// appendTaskQueues also locks on DownloadQueue.
				synchronized (this) {
					if (DownloadQueue.isTaskQueueSpare(this)) {
						// The extra must hold a DownloadJob; any other Serializable makes the cast
						// throw, and this branch has no catch.
						Serializable taskObj = intent.getSerializableExtra("stormDownloadTaskKey");
						if (taskObj != null) {
							DownloadJob task = (DownloadJob) taskObj;
							//追加在队列后面
							DownloadQueue.appendTaskQueues(task, this);
						}
						
					}
					
				}
	
		}else if (action.equals("com.pelvavik.thumb.action.DOWNLOAD_NEXT")) {
			LogHelper.d(TAG, "onStart, download next.....");
			try{
				ScanDownloadFile scanDownloadFile=new ScanDownloadFile();
				String sdcardPath=LocalConfig.getDownloadPath(this);
				// Asks for a single job and queues only the first result, if there is one.
				List<DownloadJob> lists= scanDownloadFile.scanSDcardDownFile(sdcardPath,1,null,true);
				if(!lists.isEmpty()){
					DownloadJob task = lists.get(0);
					//追加在队列后面
					DownloadQueue.appendTaskQueues(task, this);				
				}		
			}catch (Exception e) {
				Log.e(TAG, "scanDownloadFile Error in Service", e);
			}
					
		}else if(action.equals("com.pelvavik.thumb.action.DOWNLOAD_FAIL")){//如果下载失败了，就继续下载下一个视频
			LogHelper.d(TAG, "onStart, download fail.....");
			try{
				Bundle bundle=intent.getExtras();
				if(bundle!=null){
					// Without a non-empty "sdir" extra, nothing is scanned or queued.
					String sdir=bundle.getString("sdir");
					if (!MyTextUtils.isEmpty(sdir)) {
						ScanDownloadFile scanDownloadFile=new ScanDownloadFile();
						String sdcardPath=LocalConfig.getDownloadPath(this);
						List<DownloadJob> lists= scanDownloadFile.scanSDcardDownFile(sdcardPath,1,sdir,false);
						if(lists.size()>0){
							DownloadJob task = lists.get(0);
							//追加在队列后面
							DownloadQueue.appendTaskQueues(task, this);
						}
					}
				}
			}catch (Exception e) {
				Log.e(TAG, "scanDownloadFile Error in Service", e);
			}
			
		}
		
		}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
