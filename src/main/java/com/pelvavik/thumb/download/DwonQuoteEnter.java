/*
 * Queues one app download described by a DownloadJsonItem and announces the outcome through
 * broadcasts. downloadTaskJob first checks the SD card, the network and whether 3G downloads are
 * allowed. It then derives the task's folder paths and checks whether that task already exists. A
 * new job is added to DownloadQueue, and DownloadService is started only when the queue is spare.
 * buildDownLoadJob turns the item and the derived paths into the DownloadJob that is queued,
 * broadcast or passed to the service.
 */
package com.pelvavik.thumb.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.activity.layout.AdminDownloadLayout;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ToastUtils;

import java.io.File;

/**
 * 下载任务相关相关的操作入口类
 */
public class DwonQuoteEnter {

    private static final String TAG = "DwonQuoteEnter";

    /**
     * Used for every broadcast, toast, config lookup and service start, so it must stay valid for
     * as long as this object is used.
     */
    private Context context;

    public DwonQuoteEnter(Context context) {
        this.context = context;
    }

    /*
     * 下载任务相关操作
     */
    public synchronized void downloadTaskJob(final DownloadJsonItem jsonItem) {

        // albumId_hash_name, first_dir and second_dir are set inside the try below; if anything
        // there throws, the method returns before any of them is read.
        String albumId, site, seq, albumId_hash_name, first_dir, second_dir;

        // SD卡未挂载，发送提示广播
        if (!SDCardUtil.isMounted()) {
            LogHelper.w(TAG, "downloadTaskJob, SD has not been mounted.");
            DownloadUtil.sendDownLoadTipsBroadcast(context,
                    "com.pelvavik.thumb.action.SD_UNMOUNTED");
            return;
        }

        // 网络未连接，发送提示广播
        if (!NetworkUtil.isNetworkAvaliable(context)) {
            LogHelper.w(TAG, "downloadTaskJob, network is disconnected.");
            DownloadUtil.sendDownLoadTipsBroadcast(context,
                    "com.pelvavik.thumb.action.CONNECT_FAIL");
            return;
        }

        // 发送提示广播 3g不允许下载
        if (NetworkUtil.is3GConnected(context)) {
            // On 3G the call is rejected only when the local setting forbids it; otherwise a long
            // toast warns the user and the download goes ahead.
            if (!LocalConfig.is3GDlEnabled(context)) {
                LogHelper.w(TAG, "downloadTaskJob, 3g don't allow to download.");
                DownloadUtil.sendDownLoadTipsBroadcast(context,
                        "com.pelvavik.thumb.action.3G_ENDDOWNLOAD");
                return;
            }

            ToastUtils.toastLong(context, R.string.download_network_change_to_gprs);
        }

        // This shared flag is set on every call that gets past the network checks, even when
        // jsonItem turns out to be null just below.
        NewDownloadUtil.wifiOpenState = true;

        if (jsonItem == null) {
            DownloadUtil.sendDownLoadTipsBroadcast(context,
                    "DOWNCHILDTASKERROR");
            return;
        }

        albumId = jsonItem.aid;
        // site and seq are fixed here, yet they still feed the second folder name, the existence
        // check and the SUCCESS_ACTION extras.
        site = "site";
        seq = "0";

        String FATHER_ROOT_ = SDCardUtil.getDownloadRootDir(context);
        long currtime;
        boolean isExistTask;
        try {
            // For example, aid "12", uhash "ab" and a title that parseStandardFileName turns into
            // "Game" give "12-ab-Game".
            albumId_hash_name = albumId + "-" + jsonItem.uhash + "-"
                    + NewDownloadUtil.parseStandardFileName(jsonItem.title);
            // 当前时间
            currtime = System.currentTimeMillis();
            String progDateTask = site + "-" + seq
                    + "-" + currtime;
            second_dir = progDateTask;

            // The root and the folder name are joined with no separator added, which is the same
            // join buildDownLoadJob uses for firstDir.
            first_dir = FATHER_ROOT_ + albumId_hash_name;

            // 判断当前任务是否存在下载列表中
            isExistTask = NewDownloadUtil.isExistTask(
                    first_dir, seq);
        } catch (Exception e) {
            // Any exception from name parsing or the existence check ends the call with only a log
            // line and no tip broadcast.
            Log.e(TAG, "download error!", e);
            return;
        }

        DownloadJob nowTaskJob;
        // 任务已存在
        if (isExistTask) {
            // When downLoadFrom is 1, an existing task is not refused: a freshly built job goes
            // out in an UPDATE broadcast tagged "11". Any other value gets the TASK_EXISTS tip
            // instead.
            if (jsonItem.downLoadFrom == 1) {
                // 构建job
                nowTaskJob = buildDownLoadJob(jsonItem, site, albumId_hash_name,
                        second_dir, currtime, FATHER_ROOT_);
                final Intent intent = new Intent();
                intent.setAction("com.pelvavik.thumb.action.UPDATE");
                intent.putExtra("nowTaskJob", nowTaskJob);
                intent.putExtra("actionTag",
                        "11");
                context.sendBroadcast(intent);
                return;
            } else {
                DownloadUtil.sendDownLoadTipsBroadcast(context,
                        "com.pelvavik.thumb.action.TASK_EXISTS");
                return;
            }
        }

        // 新建任务
        AdminDownloadLayout.isChanged = true;

        nowTaskJob = buildDownLoadJob(jsonItem, site, albumId_hash_name,
                second_dir, currtime, FATHER_ROOT_);
        // If the queue refuses the job, only the error tip is sent; no count update, success
        // broadcast or service start follows.
        if (!DownloadQueue.addTaskQueues(nowTaskJob, FATHER_ROOT_, context)) {
            DownloadUtil.sendDownLoadTipsBroadcast(context,
                    "appedTaskError");
            return;
        }

        Intent msgIntent = new Intent();
        msgIntent.setAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
        context.sendBroadcast(msgIntent);
        DownloadUtil.sendDownLoadTipsBroadcast(context,
                "appedTaskSuccess");

        Intent intent1 = new Intent();
        intent1.putExtra("albumId", albumId);
        intent1.putExtra("site", site);
        intent1.putExtra("seq", seq);
        intent1.setAction("com.pelvavik.thumb.action.download.SUCCESS_ACTION");
        context.sendBroadcast(intent1);

        // 没有正在执行的任务，就立即执行
        if (DownloadQueue.isTaskQueueSpare(context)) {
            // 下载服务
            Intent it = new Intent(context, DownloadService.class);
            // The service is started only when the queue has room. Otherwise the job stays queued
            // and only a warning is logged.
            it.setAction("com.pelvavik.thumb.action.DOWNLOAD_OPERATION");
            // 传递要下载的Job
            it.putExtra("stormDownloadTaskKey", nowTaskJob);
            context.startService(it);
        } else {
            LogHelper.w(TAG, "downloadTaskJob, Download count full");
        }
    }

    /**
     * Builds a job with taskState 0 whose firstDir is path plus the given folder name, and whose
     * secondDir adds a separator and the second name. For example, with root "/sd/dl/",
     * "12-ab-Game" and "site-0-1000", firstDir is "/sd/dl/12-ab-Game" and secondDir is
     * "/sd/dl/12-ab-Game/site-0-1000".
     */
    private DownloadJob buildDownLoadJob(final DownloadJsonItem jsonItem, String site,
            String first_dir, String second_dir, long currtime, String path) {
        DownloadJob job;
        job = new DownloadJob();
        job.downloadItem.aid = jsonItem.aid;
        job.downloadItem.downloadUrl = jsonItem.downurl;
        job.downloadItem.litpic = jsonItem.litpic;
        job.downloadItem.albumTitle = jsonItem.title;
        job.downloadItem.uhash = jsonItem.uhash;
        job.downloadItem.apkFlag = jsonItem.apkFlag;

        job.downloadItem.firstDir = path + first_dir;
        job.downloadItem.site = site;
        job.downloadItem.createTime = currtime;
        job.downloadItem.secondDir = job.downloadItem.firstDir + File.separator + second_dir;
        job.taskState = 0;
        job.downLoadFrom = jsonItem.downLoadFrom;
        return job;
    }

}
