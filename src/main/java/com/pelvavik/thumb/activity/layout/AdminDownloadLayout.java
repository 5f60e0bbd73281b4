/*
 * Shows the app's downloads as a list inside a RelativeLayout. A storage bar splits card capacity
 * into downloaded, other and free space, and the user can pause, resume, delete, unpack and
 * install jobs. The constructor inflates the views and registers DownloadReceiver for the app's
 * UPDATE broadcast; the host calls pageSelected to scan the download folder on a worker thread and
 * onLayoutDestroy to unregister. Worker threads, the adapter and the receiver report back through
 * message codes on mHandler, while unpacking reports progress through dialogHandler. mSelectedJob
 * holds the job that the last long click, message or broadcast acted on, and the install, unpack
 * and installed-check paths all read it.
 */
package com.pelvavik.thumb.activity.layout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.adapter.NewDownloadAdapter;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadAsyncTask;
import com.pelvavik.thumb.download.DownloadChildJob;
import com.pelvavik.thumb.download.DownloadItem;
import com.pelvavik.thumb.download.DownloadJob;
import com.pelvavik.thumb.download.DownloadQueue;
import com.pelvavik.thumb.download.DownloadService;
import com.pelvavik.thumb.download.DownloadUtil;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.download.util.ScanDownloadFile;
import com.pelvavik.thumb.download.util.UnCompressAsyncTask;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardHelper;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.dialog.CustomDialog1;
import com.pelvavik.thumb.view.dialog.CustomDialog4;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理下载页面
 */
public class AdminDownloadLayout extends RelativeLayout implements View.OnClickListener
{
    private static final String TAG = "AdminDownloadLayout";
    /**
     * When true, the next pageSelected rescans the download folder even if the list already has
     * rows; pageSelected clears it at its end.
     */
    public static boolean isChanged;
    /**
     * Position of the delete entry in the long-click menu, as CustomDialog4 reports it to
     * clickDialogItem.
     */
    private static final int DOWNLOAD_DELETE = 0;
    private Activity mActivity;
    /**
     * Written by the long-click listener and by messages 3, 7, 2, 4 and 15. Read by the unpack
     * dialog handler, showDetailDialog, sendExistsTaskCase and updateView, so each of those acts
     * on whichever job was selected last.
     */
    private DownloadJob mSelectedJob;
    private View mNoDataLayout;
    private TextView noDataTxt1;
    private View mLoading;
    private ListView mDownloadListView;
    private DownloadReceiver downloadReceiver;
    private NewDownloadAdapter downloadAdapter;
    private TextView allBeginDownload, allSuspendDownload, deleteLocalDownloadTextId;
    private TextView completeLocalDownloadDelete;
    private LinearLayout deleteLocalDwonloadLinearLayout;
    private LinearLayout clearAllDwonloadLinearLayout;
    private LinearLayout completeLocalDownloadLinearLayout;
    private TextView mSDCapacity;
    private TextView mSDOfflineCapacity;
    private TextView mSDOtherCapacity;
    private TextView mSuplusCapacity;
    private ProgressBar mProgressBar;
    /**
     * A new task is created by each unCompress call. The cancel paths (the dialog button and
     * message 12 on either handler) call setFlag(false) on it, so they assume an unpack has
     * already been started.
     */
    private UnCompressAsyncTask unCompressAsyncTask;
    /**
     * Assigned by ScanDownloadThread on its own thread and read on the handler's thread when
     * message 8 arrives; it stays unchanged if the scan throws before the assignment.
     */
    private ArrayList<DownloadJob> jobList;

    private String noSdcar_one;
    private String noSdcar_two;
    private String noData_one;
    private String noData_two;
    private ArrayList<DownloadJob> unCompressJobList;
    private ProgressDialog unCompressdialog;
    /**
     * Receives unpacking progress from the UnCompressAsyncTask built in unCompress: 11 shows the
     * dialog, 12 hides it and cancels the task, 13 sets the maximum and 14 sets the position.
     * Built with the no-argument Handler constructor, it runs on the looper of the thread that
     * creates this layout.
     */
    private Handler dialogHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 11:
                // 显示dialog
                unCompressdialog.show();
                break;
            case 12:
                // 隐藏dialog 取消解压
                unCompressdialog.dismiss();
                LogHelper.i(TAG, "onClick, 接到通知，取消解压，，，，，，，");
                unCompressAsyncTask.setFlag(false);
                break;
            case 13:
                // 设置进度条最大位置
                long max = (Long) msg.obj;
                // The long is cast to int before dividing by 1024, so the dialog counts in units
                // of 1024 bytes; a 5,242,880-byte total becomes a maximum of 5120.
                unCompressdialog.setMax((int) max / 1024);
                // show can throw once the window is gone; the exception is only printed, and the
                // total is still stored on the selected job below.
                try
                {
                    unCompressdialog.show();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                mSelectedJob.unCompressTotalLength = max;
                break;
            case 14:
                // 设置进度条当前位置
                long progress = (Long) msg.obj;
                // Uses the same 1024 scaling as the maximum, so 2,621,440 bytes places the bar at
                // 2560 of 5120, half way.
                unCompressdialog.setProgress((int) progress / 1024);
                break;
            default:
                break;
            }
        }

    };
    private Handler mHandler = new MyHandler(this);

    /**
     * Opens the per-job menu on a long press. While the adapter is in edit mode, or the card is
     * unmounted, it returns false and the press is not consumed.
     */
    private AdapterView.OnItemLongClickListener mDownloadListClickListener = new AdapterView.OnItemLongClickListener()
    {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            boolean flag = false;
            if (downloadAdapter != null && downloadAdapter.isEditState())
            {
                return flag;
            }
            if (!SDCardUtil.isMounted())
            {
                ToastUtils.toast(mActivity, R.string.sd_unmounted);
                return flag;
            }
            mSelectedJob = (DownloadJob) parent.getAdapter().getItem(position);
            // Both branches show the same menu; only the boolean differs, false for taskState 3,
            // the state the receiver sets when a job completes.
            if (mSelectedJob.taskState == 3)
            {
                flag = true;
                showDetailDialog(false);
            }
            else
            {
                flag = true;
                showDetailDialog(true);
            }
            return flag;
        }
    };

    /**
     * Dispatches the layout's message codes: 8 scan finished, 10 row removed, 3 unpack, 6
     * clear-all finished, 7 and 2/4 install, 12 cancel unpack and 15 upgrade. It reaches the
     * layout only through a WeakReference and drops any message once that reference is cleared.
     */
    class MyHandler extends Handler
    {

        WeakReference<AdminDownloadLayout> reference;

        MyHandler(AdminDownloadLayout layout)
        {
            reference = new WeakReference<AdminDownloadLayout>(layout);
        }

        public void handleMessage(android.os.Message msg)
        {
            AdminDownloadLayout theLayout = reference.get();
            if (theLayout == null)
            {
                LogHelper.w(TAG, "handleMessage, theLayout is null.");
                return;
            }
            switch (msg.what)
            {
            // Sent by ScanDownloadThread. A null jobList from a failed scan takes the empty-page
            // branch, and the spinner is hidden either way.
            case 8:
                theLayout.mLoading.setVisibility(View.GONE);
                LogHelper.i(TAG, "handleMessage, -----------------------MESSAGE_INITLISTVIEW_WAIT-----------------------");
                if (theLayout.jobList != null && theLayout.jobList.size() > 0)
                {
                    theLayout.downloadAdapter.setList(theLayout.jobList);
                    theLayout.mDownloadListView.setVisibility(View.VISIBLE);
                    theLayout.hideNoDataLayout();
                    theLayout.operateItemInit();
                    theLayout.hideCompleteLayout();
                }
                else
                {
                    theLayout.hieadAllOperBtn();
                    theLayout.showNoDataLayout(theLayout.noData_one, theLayout.noData_two);
                    theLayout.mDownloadListView.setVisibility(View.GONE);
                }
                // initCapacity accepts a null list and then counts no download bytes, so the bar
                // still shows the card's other and free space.
                theLayout.initCapacity(theLayout.jobList, null);
                break;

            case 10:
                // 移除对象
                DownloadJob job = (DownloadJob) msg.obj;
                theLayout.downloadAdapter.removeOnTaskNotRefurbish(job);
                if (theLayout.downloadAdapter != null)
                {
                    theLayout.downloadAdapter.notifyDataSetChanged();
                }
                if (theLayout.downloadAdapter != null && theLayout.downloadAdapter.getCount() > 0)
                {
                    theLayout.initCapacity(theLayout.downloadAdapter.getList(), null);
                }
                else
                {
                    theLayout.hieadAllOperBtn();
                    theLayout.showNoDataLayout(theLayout.noData_one, theLayout.noData_two);
                    theLayout.hideCompleteLayout();
                    if (theLayout.downloadAdapter != null)
                    {
                        theLayout.initCapacity(theLayout.downloadAdapter.getList(), null);
                        // 发送广播，更新下载数量
                        Intent deleteIntent = new Intent();
                        deleteIntent.setAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
                        theLayout.mActivity.sendBroadcast(deleteIntent);
                    }
                }
                break;
            case 3:
                // 解压
                theLayout.mSelectedJob = (DownloadJob) msg.obj;
                theLayout.unCompress(theLayout.mSelectedJob);
                break;
            case 6:
                // 全部清空完成
                Intent msgIntent = new Intent();
                msgIntent.setAction("com.pelvavik.thumb.action.DOWNLOAD_UPDATE_COUNT");
                theLayout.mActivity.sendBroadcast(msgIntent);
                theLayout.showNoDataLayout(theLayout.noData_one, theLayout.noData_two);
                theLayout.hideCompleteLayout();
                theLayout.hieadAllOperBtn();
                theLayout.mDownloadListView.setVisibility(View.GONE);
                if (theLayout.downloadAdapter != null)
                {
                    theLayout.downloadAdapter.deleteAll();
                    theLayout.downloadAdapter.setEditState(false);
                    theLayout.downloadAdapter.notifyDataSetChanged();
                }
                theLayout.initCapacity(null, null);
                if (theLayout.deleteAllDialog != null)
                {
                    theLayout.deleteAllDialog.dismiss();
                }
                break;
            case 7:
                // Runs the same checks as messages 2 and 4 below, but installs through
                // CommonUtils.installApkDaemon instead of installApk.
                if (!SDCardUtil.isMounted())
                {
                    ToastUtils.toast(theLayout.mActivity, R.string.sd_unmounted);
                    break;
                }
                theLayout.mSelectedJob = (DownloadJob) msg.obj;
                if (theLayout.mSelectedJob == null)
                {
                    LogHelper.w(TAG, "handleMessage, job is null.");
                    break;
                }
                List<DownloadChildJob> childJobList = theLayout.mSelectedJob.childJobList;
                if (null == childJobList || childJobList.isEmpty())
                {
                    LogHelper.w(TAG, "handleMessage, childJobList is null.");
                    break;
                }
                // Only the first child job's file is installed. Its package name is stored so that
                // updateView can later match it in the installed-package text.
                DownloadChildJob childJob = childJobList.get(0);
                String path = childJob.getFilePath();
                if (MyTextUtils.isEmpty(path))
                {
                    LogHelper.w(TAG, "handleMessage, path is null.");
                    break;
                }
                String pkgName = CommonUtils.getPackageName(theLayout.mActivity, path);
                childJob.setPkgName(pkgName);
                LogHelper.i(TAG, "handleMessage, what: " + msg.what + " ,path: " + path);
                int pkgStatus = ThumbUtil.getPkgStatus(path);
                // Status 5 marks the job as already present through sendExistsTaskCase; statuses 3
                // and 6 start the install; any other status does nothing.
                if (pkgStatus == 5)
                {
                    theLayout.sendExistsTaskCase();
                    break;
                }
                if ((pkgStatus == 3) || (pkgStatus == 6))
                {
                    CommonUtils.installApkDaemon(theLayout.mActivity, path);
                    break;
                }
                break;
            // 2 comes from songInstallClickListenerMethod for a plain apk or an already unpacked
            // archive, 4 from a successful unpack in unCompress.
            case 2:
            case 4:
                // 安装
                if (!SDCardUtil.isMounted())
                {
                    ToastUtils.toast(theLayout.mActivity, R.string.sd_unmounted);
                    break;
                }
                theLayout.mSelectedJob = (DownloadJob) msg.obj;
                if (theLayout.mSelectedJob == null)
                {
                    LogHelper.w(TAG, "handleMessage, job is null.");
                    break;
                }
                List<DownloadChildJob> childJobList1 = theLayout.mSelectedJob.childJobList;
                if (null == childJobList1 || childJobList1.isEmpty())
                {
                    LogHelper.w(TAG, "handleMessage, childJobList is null.");
                    break;
                }
                DownloadChildJob childJob1 = childJobList1.get(0);
                String path1 = childJob1.getFilePath();
                if (MyTextUtils.isEmpty(path1))
                {
                    LogHelper.w(TAG, "handleMessage, path is null.");
                    break;
                }
                String pkgName1 = CommonUtils.getPackageName(theLayout.mActivity, path1);
                childJob1.setPkgName(pkgName1);
                LogHelper.i(TAG, "handleMessage, what: " + msg.what + " ,path: " + path1);
                int pkgStatus1 = ThumbUtil.getPkgStatus(path1);
                if (pkgStatus1 == 5)
                {
                    theLayout.sendExistsTaskCase();
                    break;
                }
                if ((pkgStatus1 == 3) || (pkgStatus1 == 6))
                {
                    // 直接安装
                    CommonUtils.installApk(theLayout.mActivity, path1);
                    break;
                }
                break;
            // Same cancel as dialogHandler's message 12, but the unpack dialog is left for
            // afterUnCompress to dismiss.
            case 12:
                // 取消解压
                LogHelper.i(TAG, "onClick, 接到通知，取消解压，，，，，，，");
                theLayout.unCompressAsyncTask.setFlag(false);
                break;
            // Upgrade request from sendUpgradeInstallMessage. songInstallClickListenerMethod posts
            // back to this same handler with 3 or 2, so the job then goes through the unpack or
            // install branches above.
            case 15:
                LogHelper.i(TAG, "handleMessage, 升级----------------------------------");
                theLayout.mSelectedJob = (DownloadJob) msg.obj;
                songInstallClickListenerMethod(theLayout.mSelectedJob, this);
            default:
                break;
            }
        }

    }

    private ProgressDialog alloperateDialog;
    private ProgressDialog deleteAllDialog;

    /**
     * Needs an Activity because DownloadReceiver is registered on it; onLayoutDestroy must later
     * unregister from that same activity.
     */
    public AdminDownloadLayout(Activity activity)
    {
        super(activity);
        this.mActivity = activity;
        // Tip strings are read once here; showNoDataLayout puts only the first string of each pair
        // on screen.
        noSdcar_one = mActivity.getString(R.string.download_tip_nosdcard1);
        noSdcar_two = mActivity.getString(R.string.download_tip_nosdcard2);
        noData_one = mActivity.getString(R.string.download_tip_empty1);
        noData_two = mActivity.getString(R.string.download_tip_empty2);

        // initView creates downloadAdapter and the views that the receiver and both handlers use,
        // so it runs before the receiver is registered.
        initView();
        initCompressDialog();
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter("com.pelvavik.thumb.action.UPDATE");
        // Download jobs come only from this app: from Android 13 on, other apps cannot send here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            activity.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            activity.registerReceiver(downloadReceiver, filter);
        }
        unCompressJobList = new ArrayList<DownloadJob>();
    }

    private void initView()
    {
        // Inflates admin_downloadlayout into this layout and routes the bulk and edit buttons to
        // onClick.
        View loclDownloadview = LayoutInflater.from(mActivity).inflate(R.layout.admin_downloadlayout, null);
        addView(loclDownloadview);
        mLoading = findViewById(R.id.loading);
        mNoDataLayout = findViewById(R.id.local_download_empty_page);
        noDataTxt1 = (TextView) mNoDataLayout.findViewById(R.id.nodata_message_one);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar_capacity);
        mSDCapacity = (TextView) findViewById(R.id.sd_capacity);
        mSDOfflineCapacity = (TextView) findViewById(R.id.sd_offline_capacity);
        mSDOtherCapacity = (TextView) findViewById(R.id.sd_other_capacity);
        mSuplusCapacity = (TextView) findViewById(R.id.sd_suplus_capacity);
        allSuspendDownload = (TextView) findViewById(R.id.all_suspend_download);
        allBeginDownload = (TextView) findViewById(R.id.all_begin_download);
        deleteLocalDwonloadLinearLayout = (LinearLayout) findViewById(R.id.delete_Local_dwonload_LinearLayout);
        deleteLocalDownloadTextId = (TextView) findViewById(R.id.deleteLocalDownloadTextId);
        completeLocalDownloadLinearLayout = (LinearLayout) findViewById(R.id.complete_Local_Download_LinearLayout);
        clearAllDwonloadLinearLayout = (LinearLayout) findViewById(R.id.clearAllDwonloadLinearLayout);
        completeLocalDownloadDelete = (TextView) findViewById(R.id.completeLocalDownloadDelete);
        allSuspendDownload.setOnClickListener(this);
        allBeginDownload.setOnClickListener(this);
        deleteLocalDownloadTextId.setOnClickListener(this);
        clearAllDwonloadLinearLayout.setOnClickListener(this);
        completeLocalDownloadDelete.setOnClickListener(this);
        mNoDataLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (noData_one.endsWith(noDataTxt1.getText().toString()))
                {
                }
            }
        });
        // Starting maximum; initCapacity replaces it with hundredths of a gigabyte whenever the
        // card total is positive.
        mProgressBar.setMax(100);
        mDownloadListView = (ListView) findViewById(R.id.download_list);
        // The adapter receives mHandler, so row actions such as delete, install or upgrade come
        // back here as message codes.
        downloadAdapter = new NewDownloadAdapter(mActivity, mHandler);
        mDownloadListView.setAdapter(downloadAdapter);
        mDownloadListView.setOnItemLongClickListener(mDownloadListClickListener);
    }

    private void initCompressDialog()
    {
        // One dialog is reused for every unpack. It cannot be closed with back, only through its
        // button, which asks the running task to stop.
        unCompressdialog = new ProgressDialog(mActivity);
        unCompressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        unCompressdialog.setTitle(R.string.dialog_uncompress_title);
        unCompressdialog.setIcon(android.R.drawable.ic_dialog_alert);
        unCompressdialog.setCancelable(false);
        unCompressdialog.setButton(this.getResources().getString(R.string.stormutils_playdialog_exit_play), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int i)
            {
                unCompressAsyncTask.setFlag(false);
            }
        });
    }

    /**
     * Called when this page is shown. With rows present it leaves edit mode and restores the
     * delete bar; otherwise both bars are hidden. With the card mounted it starts a background
     * scan when the list is empty or isChanged is set, showing the spinner until message 8
     * arrives; without a card it shows the no-card tip.
     */
    public void pageSelected()
    {
        if (downloadAdapter != null && downloadAdapter.getCount() > 0)
        {
            if (downloadAdapter.isEditState())
            {
                downloadAdapter.setEditState(false);
                downloadAdapter.notifyDataSetChanged();
            }
            hideCompleteLayout();
        }
        else
        {
            hindeAllLayout();
        }
        if (SDCardUtil.isMounted())
        {
            // downloadAdapter is set by initView during construction, so this call runs without a
            // null check.
            if (downloadAdapter.getCount() == 0 || isChanged)
            {
                mLoading.setVisibility(View.VISIBLE);
                ScanDownloadThread scanThread = new ScanDownloadThread();
                scanThread.start();
            }
        }
        else
        {
            mLoading.setVisibility(View.GONE);
            showNoDataLayout(noSdcar_one, noSdcar_two);
        }
        isChanged = false;
    }

    private void showNoDataLayout(String tipOne, String tipTwo)
    {
        // Hiding both edit bars first keeps the empty page from sitting next to a delete or done
        // bar.
        hindeAllLayout();
        noDataTxt1.setText(tipOne);
        mNoDataLayout.setVisibility(View.VISIBLE);
    }

    private void hideNoDataLayout()
    {
        mNoDataLayout.setVisibility(View.GONE);
    }

    public void onLayoutDestroy()
    {
        // Pairs with the registration in the constructor; Context.unregisterReceiver throws
        // IllegalArgumentException if called a second time.
        mActivity.unregisterReceiver(downloadReceiver);
    }

    private void notCapacityDel(DownloadJob downloadJob)
    {
        // Runs when a job's first resumed chunk does not fit on the card. It writes the suspend
        // marker, stops the running task, deletes the job's files, resets the job to paused with
        // zero lengths, and broadcasts actionTag 2 so DownloadReceiver marks it paused. A null job
        // is ignored, and any exception is only logged.
        if (null == downloadJob)
        {
            return;
        }
        try
        {
            // 创建暂停文件
            DownloadItem downloadItem = downloadJob.downloadItem;
            NewDownloadUtil.createSuspendFile(downloadItem.secondDir);
            // 停止任务
            DownloadAsyncTask dAsynctask = (DownloadAsyncTask) DownloadQueue.getAllTasksQueues().get(downloadItem.createTime);
            // Only a task still RUNNING is cancelled and removed; a finished or pending task is
            // left in the queue.
            if (null != dAsynctask && dAsynctask.getStatus() == AsyncTask.Status.RUNNING)
            {
                dAsynctask.resetTaksInfo();
                dAsynctask.cancel(true);
                dAsynctask.deleteTask();
                dAsynctask.removeNotCancelTask(downloadItem.createTime);

            }
            // 删除下载文件
            ScanDownloadFile scanDownloadFile = new ScanDownloadFile();
            scanDownloadFile.deleteJob(downloadItem.secondDir);
            Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
            intent.putExtra("actionTag", "2");
            // 1 is the state the receiver sets for a pause broadcast, so the row shows as paused
            // before and after the broadcast arrives.
            downloadJob.taskState = 1;
            downloadJob.taskTotlength = 0;
            downloadJob.currentProcess = 0;
            // With the children cleared, the install, unpack and updateView paths find no child
            // file for this job and stop with a warning.
            downloadJob.childJobList.clear();
            downloadJob.setFlowRate("0.0kb/s");

            intent.putExtra("nowTaskJob", downloadJob);
            mActivity.sendBroadcast(intent);
            // 空间不足, 停止任务并删除任务文件
            ToastUtils.toast(mActivity, R.string.sd_no_space);
        }
        catch (Exception e)
        {
            Log.e(TAG, "notCapacityDel, ", e);
        }
    }

    /**
     * Sums every job's planned size and downloaded bytes, derives other and free space, and fills
     * the bar and the four labels. It returns false only when dt is given and no free space is
     * left; a null or empty list counts as zero bytes.
     */
    private boolean initCapacity(ArrayList<DownloadJob> listTasks, DownloadJob dt)
    {
        boolean b = true;
        long downloadTotal = 0;
        long breakDownloadTotal = 0;
        if (listTasks != null && listTasks.size() > 0)
        {
            Iterator<DownloadJob> itv = listTasks.iterator();
            DownloadJob dtasksinfo;
            while (itv.hasNext())
            {
                dtasksinfo = itv.next();
                downloadTotal += dtasksinfo.taskTotlength;
                breakDownloadTotal += +dtasksinfo.currentProcess;
            }
        }
        // Index 0 is treated as the card total in bytes, since it is divided by 1024³ to get
        // gigabytes; index 2 is combined with byte counts as bytes in use.
        double[] sdcardCapacitys = SDCardHelper.getSDCardCapacityInfo();
        double totalCapacity = sdcardCapacitys[0] / (1024.0d * 1024 * 1024);
        double userCapacity = sdcardCapacitys[2];
        // 其他
        double otherTotal = userCapacity - breakDownloadTotal;
        if (otherTotal < 0)
        {
            otherTotal = 0;
        }
        // 剩余可用空间
        double reVailaleCapacity = sdcardCapacitys[0] - otherTotal - downloadTotal;
        if (reVailaleCapacity < 0)
        {
            reVailaleCapacity = 0;
        }
        // 剩余可用空间
        double vailaleCapacity_gb = (reVailaleCapacity / (1024.0 * 1024 * 1024));
        double vailaleCapacity_mb = reVailaleCapacity / (1024.0 * 1024);
        // 再加上下载的目标 看够不够用
        if (null != dt)
        {
            // Because reVailaleCapacity was already clamped to zero or more, this holds only when
            // free space is exactly zero, meaning the planned sizes already fill the card.
            if (dt.taskTotlength >= (dt.taskTotlength+reVailaleCapacity))
            {
                // 空间不足，以下载完成的文件大小为准
                b = false;
                // The failing job's planned size is then taken out of the download total and free
                // space is recomputed, so the labels describe the card without that job.
                downloadTotal = (downloadTotal - dt.taskTotlength);
                reVailaleCapacity = sdcardCapacitys[0] - otherTotal - downloadTotal;
                if (reVailaleCapacity < 0)
                {
                    reVailaleCapacity = 0;
                }
                // 剩余可用空间
                vailaleCapacity_gb = (reVailaleCapacity / (1024.0 * 1024 * 1024));
                vailaleCapacity_mb = reVailaleCapacity / (1024.0 * 1024);
            }
        }

        double otherTotals = otherTotal / (1024.0 * 1024 * 1024);
        // Float divisors here and double divisors above both yield gigabytes; the megabyte value
        // is used only for the under-1 GB label.
        double downTotal_gb = downloadTotal / (1024 * 1024 * 1024f);
        double downTotal_mb = downloadTotal / (1024 * 1024f);
        String totalCapacityStr = MathUtil.subFloatByDot(totalCapacity, 2);
        String vailaleCapacityStr_gb = MathUtil.subFloatByDot(vailaleCapacity_gb, 2);
        String vailaleCapacityStr_mb = MathUtil.subFloatByDot(vailaleCapacity_mb, 2);
        String otherCapacityStr = MathUtil.subFloatByDot(otherTotals, 2);
        String movie_gb_str = MathUtil.subFloatByDot(downTotal_gb, 2);
        String movie_mb_str = MathUtil.subFloatByDot(downTotal_mb, 2);
        // Bar units are hundredths of a gigabyte. Totals of 32.00 card, 8.00 other and 3.00
        // downloads give maximum 3200, progress 300 and secondary progress 1100, the downloads
        // plus other.
        int total_num = (int) (MathUtil.stringToFloat(totalCapacityStr) * 100);
        int other_num = (int) (MathUtil.stringToFloat(otherCapacityStr) * 100);
        int movie_num = (int) (MathUtil.stringToFloat(movie_gb_str) * 100);
        // A zero total leaves the previous maximum in place, 100 from initView on first use.
        if (total_num > 0)
        {
            mProgressBar.setMax(total_num);
        }
        mProgressBar.setProgress(movie_num);
        mProgressBar.setSecondaryProgress(movie_num + other_num);
        // Amounts below one gigabyte are shown in megabytes instead; 0.45 GB appears as its
        // megabyte string, about 460.8.
        if (movie_gb_str.startsWith("0."))
        {
            // mb
            mSDOfflineCapacity.setText(mActivity.getString(R.string.sd_offline_capacity, movie_mb_str + "M"));
        }
        else
        {
            mSDOfflineCapacity.setText(mActivity.getString(R.string.sd_offline_capacity, movie_gb_str + "G"));
        }
        mSDOtherCapacity.setText(mActivity.getString(R.string.sd_other_capacity, otherCapacityStr + "G"));
        mSDCapacity.setText(mActivity.getString(R.string.sd_capacity, totalCapacityStr + "G"));
        if (vailaleCapacityStr_gb.startsWith("0."))
        {
            mSuplusCapacity.setText(mActivity.getString(R.string.sd_suplus_capacity, vailaleCapacityStr_mb + "M"));
        }
        else
        {
            mSuplusCapacity.setText(mActivity.getString(R.string.sd_suplus_capacity, vailaleCapacityStr_gb + "G"));
        }
        return b;
    }

    private void showDetailDialog(boolean isOnlinePlay)
    {
        // Entry 0 opens the adapter's delete confirmation for mSelectedJob, and every entry closes
        // the menu; the title is mSelectedJob's album title, so a job must be selected before this
        // is called.
        String[] dataArray = mActivity.getResources().getStringArray(R.array.online_download_longclick);
        CustomDialog4 customDialog4 = new CustomDialog4(mActivity, dataArray)
        {

            @Override
            public void clickDialogItem(AdapterView<?> parent, View view, int position, long id, String[] key)
            {
                switch (position)
                {
                case DOWNLOAD_DELETE:
                    // 直接删除
                    if (downloadAdapter != null)
                    {
                        downloadAdapter.showDeleteOneLocalDwonloadDialog(mSelectedJob);
                    }
                    dismiss();
                    break;
                case 1:
                    dismiss();
                    break;
                default:
                    dismiss();
                    break;
                }
            }
        };
        customDialog4.setDialogTitle(mSelectedJob.downloadItem.albumTitle);
        customDialog4.show();
    }

    private void operateItemInit()
    {
        // 全部开始全部暂停
        if (DownloadQueue.getAllTasksQueues().size() > 0)
        {

            //有正在下载的任务
            showSuspendBtn();
        }
        else
        {
            if (downloadAdapter != null&&downloadAdapter.getCount() > 0)
            {

                ArrayList<DownloadJob> currlist = downloadAdapter.getList();
                boolean isOherTask = false;
                for (DownloadJob dt : currlist)
                {
                    if(dt.taskState!=3)
                    {
                        isOherTask = true;
                        break;
                    }
                }
                if(isOherTask){
                    showBeginBtn();
                    return;
                }
            }
            hieadAllOperBtn();
        }
    }

    /**
     * 隐藏 操作按钮
     */
    private void hieadAllOperBtn()
    {
        allBeginDownload.setVisibility(View.GONE);
        allSuspendDownload.setVisibility(View.GONE);
    }

    /**
     * 显示暂停按钮
     */
    private void showSuspendBtn()
    {
        allSuspendDownload.setVisibility(View.VISIBLE);
        allBeginDownload.setVisibility(View.GONE);
    }

    /**
     * 显示开始按钮
     */
    private void showBeginBtn()
    {
        allSuspendDownload.setVisibility(View.GONE);
        allBeginDownload.setVisibility(View.VISIBLE);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        // The opposite bulk button is shown right after the call, including when the call returns
        // early on a missing card or network.
        case R.id.all_suspend_download:
            // 全部暂停
            suspendAllTasking();
            showBeginBtn();
            break;
        case R.id.all_begin_download:
            // 全部开始
            beginAllTasking();
            showSuspendBtn();
            break;
        case R.id.deleteLocalDownloadTextId:
            // 显示删除按钮
            if (downloadAdapter != null && downloadAdapter.getCount() > 0)
            {
                showCompleteLayout();
                downloadAdapter.setEditState(true);
                downloadAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.clearAllDwonloadLinearLayout:
            // 清空全部
            if (downloadAdapter != null && downloadAdapter.getCount() > 0)
            {
                clearAllLocalDwonloadAction();
            }
            break;
        case R.id.completeLocalDownloadDelete:
            // 完成按钮
            hideCompleteLayout();
            if (downloadAdapter != null)
            {
                downloadAdapter.setEditState(false);
                downloadAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
        }
    }

    /**
     * @category 启动待执行的下载任务
     */
    private void beginAllTasking()
    {

        // Each of the card, network and mobile-data checks stops with a tip broadcast, except
        // mobile data with downloading allowed, which only shows a warning toast and continues.
        if (!SDCardUtil.isMounted())
        {
            LogHelper.w(TAG, "beginAllTasking, SD has not been mounted.");
            DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.SD_UNMOUNTED");
            return;
        }

        if (!NetworkUtil.isNetworkAvaliable(mActivity))
        {
            LogHelper.w(TAG, "beginAllTasking, network is disconnected.");
            DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.CONNECT_FAIL");
            return;
        }
        if (NetworkUtil.is3GConnected(mActivity))
        {
            if (LocalConfig.is3GDlEnabled(mActivity))
            {
                ToastUtils.toastLong(mActivity, R.string.download_network_change_to_gprs);
            }
            else
            {
                LogHelper.w(TAG, "beginAllTasking, 3g don't allow to download.");
                DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.3G_ENDDOWNLOAD");
                return;
            }
        }
        NewDownloadUtil.wifiOpenState = true;
        alloperateDialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.toast_beginTasking_wait_tips), true);
        ArrayList<DownloadJob> prepJobList = new ArrayList<DownloadJob>();
        int downCount = 0;
        if (downloadAdapter != null && downloadAdapter.getCount() > 0)
        {
            ArrayList<DownloadJob> jobList = downloadAdapter.getList();
            for (DownloadJob job : jobList)
            {
                // The limit is reread for each job, and the check runs before adding, so up to
                // limit plus one jobs are collected. With a limit of 2 the counter reaches 3
                // before the loop stops.
                int donwNum = LocalConfig.getDlCount(mActivity);
                if (downCount > donwNum)
                {
                    break;
                }
                // Jobs in states 3, 5 and 6 are never restarted; the receiver sets these for
                // completion, already present and actionTag 8.
                if (!(job.taskState == 3 || job.taskState == 5 || job.taskState == 6))
                {
                    prepJobList.add(job);
                    downCount++;
                }
            }
        }
        for (DownloadJob prepJob : prepJobList)
        {
            // Each job is handed to DownloadService with the DOWNLOAD_OPERATION action; the
            // service, not this layout, runs the download.
            Intent intent = new Intent(mActivity, DownloadService.class);
            intent.setAction("com.pelvavik.thumb.action.DOWNLOAD_OPERATION");
            intent.putExtra("stormDownloadTaskKey", prepJob);
            mActivity.startService(intent);
        }

        ArrayList<DownloadJob> downloadJobList = downloadAdapter.getList();
        // Every job in state 1 (paused) or 4 loses its suspend marker and is shown as 4, the state
        // actionTag 6 sets, including jobs beyond the start limit.
        for (DownloadJob job : downloadJobList)
        {
            if (job.taskState == 1 || job.taskState == 4)
            {
                NewDownloadUtil.deleteSuspendFile(job.downloadItem.secondDir);
                job.taskState = 4;
            }
        }
        downloadAdapter.setList(downloadJobList);
        alloperateDialog.dismiss();
    }

    /**
     * @category 暂停所有下载中的任务
     */
    private void suspendAllTasking()
    {
        if (!SDCardUtil.isMounted())
        {
            LogHelper.w(TAG, "suspendAllTasking, SD has not been mounted.");
            DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.SD_UNMOUNTED");
            return;
        }
        alloperateDialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.toast_suspendTasking_wait_tips), true);
        // The whole queue is cancelled first. Then each unfinished job gets a suspend marker file
        // and state 1, so the pause is also recorded on disk.
        DownloadQueue.CancelledAllQueue();
        if (downloadAdapter != null && downloadAdapter.getCount() > 0)
        {
            ArrayList<DownloadJob> jobList = downloadAdapter.getList();
            for (DownloadJob job : jobList)
            {
                if (!(job.taskState == 3 || job.taskState == 5 || job.taskState == 6))
                {
                    NewDownloadUtil.createSuspendFile(job.downloadItem.secondDir);
                    job.taskState = 1;
                }
            }
            downloadAdapter.setList(jobList);
        }
        alloperateDialog.dismiss();
    }

    private void showCompleteLayout()
    {
        // The delete bar and the done bar swap here and in hideCompleteLayout, while
        // hindeAllLayout hides both, so the two bars are never shown together by this code.
        completeLocalDownloadLinearLayout.setVisibility(View.VISIBLE);
        deleteLocalDwonloadLinearLayout.setVisibility(View.GONE);
    }

    private void hideCompleteLayout()
    {
        deleteLocalDwonloadLinearLayout.setVisibility(View.VISIBLE);
        completeLocalDownloadLinearLayout.setVisibility(View.GONE);
    }

    private void hindeAllLayout()
    {
        deleteLocalDwonloadLinearLayout.setVisibility(View.GONE);
        completeLocalDownloadLinearLayout.setVisibility(View.GONE);
    }

    private void clearAllLocalDwonloadAction()
    {
        // Confirmation for clearing every download. The left button rechecks the card and then
        // deletes on DeleteAllThread behind a progress dialog; the right button only closes the
        // dialog.
        CustomDialog1 deleteDialog = new CustomDialog1(mActivity)
        {
            @Override
            public void rightBtnClick()
            {
                dismiss();
            }

            @Override
            public void leftBtnClick()
            {
                if (!SDCardUtil.isMounted())
                {
                    ToastUtils.toast(mActivity, R.string.sd_unmounted);
                    dismiss();
                    return;
                }
                dismiss();
                deleteAllDialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.toast_deleteAll_wait_tips), true);
                DeleteAllThread dthread = new DeleteAllThread();
                dthread.start();
            }
        };
        deleteDialog.setDialogTitle(R.string.clear_all_local_download_title);
        deleteDialog.setDialogMessage(R.string.clear_all_local_download_msg);
        deleteDialog.show();
    }

    /**
     * Cancels every queued task, waits one second, then deletes all job folders under the download
     * path. Message 6 is sent only when clearAllJobs reports success, and an interrupted sleep is
     * logged while the deletion still runs.
     */
    class DeleteAllThread extends Thread
    {

        public void run()
        {
            DownloadQueue.CancelledAllQueue();
            ScanDownloadFile deleteFileObj = new ScanDownloadFile();
            try
            {
                sleep(1000);
            } catch (InterruptedException e)
            {
                Log.e(TAG, "DeleteAllThread: sleep error!", e);
            }
            boolean isDelAll = deleteFileObj.clearAllJobs(LocalConfig.getDownloadPath(mActivity));
            if (isDelAll)
            {
                HandlerUtils.sendMsg(mHandler, 6);
            }
        }
    }

    /**
     * Builds the job list from the download folder off the main thread. Message 8 is sent even
     * when the scan throws, so the spinner is hidden and the empty page shown.
     */
    class ScanDownloadThread extends Thread
    {
        public void run()
        {
            String sdcardPath = LocalConfig.getDownloadPath(mActivity);
            try
            {
                ScanDownloadFile scanDownloadFile = new ScanDownloadFile();
                jobList = scanDownloadFile.scanSDcardAllDownFile(sdcardPath);
            } catch (Exception e)
            {
                Log.e(TAG, "ScanDownloadThread, scan downloads error!", e);
            }
            HandlerUtils.sendMsg(mHandler, 8);
        }

    }

    /**
     * Unpacks the first child's archive into its own folder: /sdcard/dl/abc/game.zip goes to
     * /sdcard/dl/abc. The path must contain a '/', or substring throws; a job without children
     * only logs a warning.
     */
    private void unCompress(DownloadJob job)
    {
        List<DownloadChildJob> childJobList = job.childJobList;
        if (childJobList != null && !childJobList.isEmpty())
        {
            final DownloadChildJob childJob = childJobList.get(0);
            String path = childJob.getFilePath();
            final String path1 = path;
            final String path2 = path.substring(0, path.lastIndexOf("/"));
            unCompressAsyncTask = new UnCompressAsyncTask(dialogHandler, new UnCompressAsyncTask.LoadImageAsynTaskCallback()
            {

                @Override
                public void beforeUnCompress()
                {

                }

                @Override
                public void afterUnCompress(Integer result, String apkPath)
                {
                    LogHelper.i(TAG, "afterUnCompress, result: " + result);
                    try
                    {
                        unCompressdialog.dismiss();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Result codes as the logs name them: 1 success, -1 failure, 0 not enough
                    // space, -2 cancelled. Failure and cancel delete the partly written file.
                    switch (result)
                    {
                    case 1:
                        LogHelper.i(TAG, "afterUnCompress, apkPath: " + apkPath);
                        // On success the unpacked file takes the archive's name with .apk, and the
                        // decompress_success marker is written so that
                        // songInstallClickListenerMethod skips unpacking next time. Message 4 then
                        // installs the job.
                        if (renameApk(childJob, apkPath))
                        {
                            // 给解压成功的目录 生成一个解压标识
                            NewDownloadUtil.createDecompressDir(path2);
                            LogHelper.w(TAG, "afterUnCompress, unCompress success");
                            HandlerUtils.sendMsg(mHandler, 4, job);
                        }
                        break;
                    case -1:
                        // 删除文件
                        FileUtil.deleteFile(apkPath);
                        LogHelper.w(TAG, "afterUnCompress, unCompress failed");
                        ToastUtils.toast(mActivity, R.string.uncompress_result_failed);
                        break;
                    case 0:
                        LogHelper.w(TAG, "afterUnCompress, out of memory");
                        ToastUtils.toast(mActivity, R.string.uncompress_result_noenoughcapacity);
                        break;
                    case -2:
                        // 删除文件
                        FileUtil.deleteFile(apkPath);
                        LogHelper.w(TAG, "afterUnCompress, cancel unCompress");
                        ToastUtils.toast(mActivity, R.string.uncompress_result_canceluncompress);
                        break;
                    default:
                        break;
                    }

                }

            });
            LogHelper.i(TAG, "unCompress, path1: " + path1 + " ,path2: " + path2);
            unCompressAsyncTask.execute(path1, path2);
        }
        else
        {
            LogHelper.w(TAG, "startInstallDownload, childJobList is null.");
        }
    }

    /**
     * Static, so it needs only a handler to reply to. A job whose first child is flagged as an
     * archive (apkFlag 1) and whose folder lacks decompress_success gets message 3; any other job
     * gets 2. Example: /sdcard/dl/abc/game.zip checks /sdcard/dl/abc/decompress_success. An empty
     * childJobList makes get(0) throw.
     */
    private static void songInstallClickListenerMethod(DownloadJob job, Handler playHandler)
    {
        // 获取apk的path地址  发送到playHandler
        LogHelper.i(TAG, "songInstallClickListenerMethod, ------------------------");
        DownloadChildJob childJob = job.childJobList.get(0);
        String path = childJob.getFilePath();
        LogHelper.i(TAG, "songInstallClickListenerMethod, path: " + path);
        String apkParentPath = path.substring(0, path.lastIndexOf("/"));
        String decompressPath = apkParentPath + "/decompress_success";
        if (childJob.getApkFlag() == 1 && !FileUtil.isExist(decompressPath))
        {
            // 压缩包且没有解压过 需要先解压
            LogHelper.i(TAG, "songInstallClickListenerMethod, uncompress ongoing.");
            HandlerUtils.sendMsg(playHandler, 3, job);
        }
        else
        {
            // 直接安装
            LogHelper.i(TAG, "songInstallClickListenerMethod, install ongoing.");
            HandlerUtils.sendMsg(playHandler, 2, job);
        }
    }

    public DownloadJob getDownloadJob()
    {
        // Null until a long click, message or broadcast has selected a job.
        return mSelectedJob;
    }

    /**
     * @category 已安装刷新视图
     */
    public void updateView(String dataString)
    {
        // Receives the text of an installed-package event. mSelectedJob is marked as present only
        // when that text contains the package name stored by the install branches, so nothing
        // happens before an install has been attempted.
        if (mSelectedJob == null)
        {
            LogHelper.w(TAG, "updateView, mSelectedJob is null.");
            return;
        }
        List<DownloadChildJob> childJobList = mSelectedJob.childJobList;
        if (childJobList == null || childJobList.isEmpty())
        {
            LogHelper.w(TAG, "updateView, childJobList is null.");
            return;
        }
        LogHelper.i(TAG, "updateView, dataString: " + dataString);
        DownloadChildJob childJob = childJobList.get(0);
        if (childJob != null && childJob.getPkgName() != null && dataString.contains(childJob.getPkgName()))
        {
            sendExistsTaskCase();
        }
    }

    /**
     * 已经存在的任务，直接显示已安装
     */
    private void sendExistsTaskCase()
    {
        // Sets state 5 on the job here and broadcasts actionTag 7, which DownloadReceiver maps to
        // the same state and writes into the adapter row.
        Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
        intent.putExtra("actionTag", "7");
        mSelectedJob.taskState = 5;
        intent.putExtra("nowTaskJob", mSelectedJob);
        mActivity.sendBroadcast(intent);
    }

    private boolean renameApk(DownloadChildJob childJob, String oldPath)
    {
        // Example: archive /sdcard/dl/abc/game.zip yields zipName game and newPath
        // /sdcard/dl/abc/game.apk. The archive path needs a '.' after its last '/', or substring
        // throws.
        String zipPath = childJob.getFilePath();
        String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1, zipPath.lastIndexOf("."));
        String zipParentPath = zipPath.substring(0, zipPath.lastIndexOf("/") + 1);
        String newPath = zipParentPath + zipName + ".apk";
        // The child's path is switched to the .apk before renaming, so it points at the new name
        // whatever renameFile returns.
        childJob.setFilePath(newPath);
        LogHelper.i(TAG, "renameApk, oldPath: " + oldPath + " ,newPath: " + newPath);
        return FileUtil.renameFile(oldPath, newPath);
    }

    private synchronized void updateDownloadAdapterAction(DownloadJob job, int clickpostion)
    {
        // Synchronized; replaces the row at clickpostion with the given job. A null job or an
        // index of -1, meaning not found, is skipped, and exceptions from the adapter are logged.
        if (null != job && clickpostion >= 0)
        {
            try
            {
                downloadAdapter.setListItem(clickpostion, job);
                downloadAdapter.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                Log.e(TAG, "updateDownloadAdapterAction, ", e);
            }
        }
    }

    private void sendUpgradeInstallMessage(DownloadJob job)
    {
        // 下载完成后发送升级安装消息
        if (1 == job.downLoadFrom)
        {
            // zip包需要先解压
            if (job.downloadItem.apkFlag == 1)
            {
                DownloadChildJob childJob = job.childJobList.get(0);
                String path = childJob.getFilePath();
                LogHelper.i(TAG, "songInstallClickListenerMethod, path: " + path);
                String apkParentPath = path.substring(0, path.lastIndexOf("/"));
                String decompressPath = apkParentPath + "/decompress_success";
                if (FileUtil.isExist(decompressPath))
                {
                    HandlerUtils.sendMsg(mHandler, 15, job);
                }
                else
                {
                    // 进入下载页面去升级
                    ToastUtils.toast(mActivity, R.string.goto_download_page_to_upgrade);
                }
            }
            else
            {
                // 直接发送升级
                HandlerUtils.sendMsg(mHandler, 15, job);
            }
        }
    }

    /**
     * Handles UPDATE broadcasts by mapping actionTag to a job state: 1 gives 2, or 3 when all
     * bytes are in; 2 gives 1, 3 gives 3, 5 gives 0, 6 gives 4, 7 gives 5 and 8 gives 6. Tags 9
     * and 10 set currentType to 1 and 0, and 11 switches the download source. The updated job then
     * replaces its adapter row.
     */
    public class DownloadReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action.equals("com.pelvavik.thumb.action.UPDATE"))
            {
                // A broadcast without extras is dropped before any row or state changes.
                if (null == bundle)
                {
                    LogHelper.w(TAG, "onReceive, bundle is null.");
                    return;
                }
                String actionTag = bundle.getString("actionTag");
                DownloadJob downloadJob = (DownloadJob) bundle.getSerializable("nowTaskJob");
                int taskIndex = -1;
                // 更新adapter
                if (null != downloadAdapter && null != downloadJob)
                {
                    // Rows are matched by secondDir, and -1 means no row matched, so the row
                    // update below is skipped.
                    taskIndex = downloadAdapter.getDownloadJobIndexByid(downloadJob.downloadItem.secondDir);
                }
                if (null != downloadJob)
                {
                    if ("1".equals(actionTag))
                    {
                        // 开始
                        downloadJob.taskState = 2;
                        // A start broadcast whose bytes are complete counts as finished:
                        // currentProcess 500 of taskTotlength 500 does, while a zero total never
                        // does.
                        if (downloadJob.currentProcess >= downloadJob.taskTotlength && downloadJob.taskTotlength > 0)
                        {
                            // 已下载完成
                            downloadJob.setFlowRate("");
                            downloadJob.taskState = 3;
                            sendUpgradeInstallMessage(downloadJob);
                        }
                    }
                    else if ("2".equals(actionTag))
                    {
                        // 暂停
                        downloadJob.taskState = 1;
                    }
                    else if ("3".equals(actionTag))
                    {
                        // 完成
                        downloadJob.setFlowRate("");
                        downloadJob.taskState = 3;
                        sendUpgradeInstallMessage(downloadJob);
                    }
                    else if ("5".equals(actionTag))
                    {
                        downloadJob.taskState = 0;
                    }
                    else if ("6".equals(actionTag))
                    {
                        downloadJob.taskState = 4;
                    }
                    else if ("7".equals(actionTag))
                    {
                        // 任务已存在
                        downloadJob.taskState = 5;
                    }
                    else if ("8".equals(actionTag))
                    {
                        downloadJob.taskState = 6;
                        sendUpgradeInstallMessage(downloadJob);
                    }
                    else if ("9".equals(actionTag))
                    {
                        downloadJob.currentType = 1;
                    }
                    else if ("10".equals(actionTag))
                    {
                        downloadJob.currentType = 0;
                    }
                    else if ("11".equals(actionTag))
                    {
                        // Tag 11 finds the row by aid and then works on the adapter's own job
                        // object rather than the broadcast copy. Any exception in that lookup
                        // falls back to the TASK_EXISTS tip.
                        String aid = downloadJob.downloadItem.aid;
                        taskIndex = downloadAdapter.getDownloadJobIndexByAid(aid);
                        try
                        {
                            // 获取任务 切换下载来源标识
                            downloadJob = (DownloadJob) downloadAdapter.getItem(taskIndex);
                            downloadJob.downLoadFrom = 1;
                            DownloadAsyncTask dAsynctask = (DownloadAsyncTask) DownloadQueue.getAllTasksQueues().get(downloadJob.downloadItem.createTime);
                            if (null != dAsynctask)
                            {
                                // The running task is told the new source as well, so later
                                // broadcasts from it carry downLoadFrom 1.
                                dAsynctask.setCurrentJobDownLoadFrom(1);
                            }
                            // Completed jobs (states 3 and 6) go on to upgrade; any other state
                            // only shows the TASK_EXISTS tip.
                            if (null != downloadJob && (downloadJob.taskState == 3 || downloadJob.taskState == 6))
                            {
                                sendUpgradeInstallMessage(downloadJob);
                            }
                            else
                            {
                                DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.TASK_EXISTS");
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DownloadUtil.sendDownLoadTipsBroadcast(context, "com.pelvavik.thumb.action.TASK_EXISTS");
                        }

                    }
                }
                // Runs for every UPDATE broadcast, including unlisted tags, and changes nothing
                // when the job is null or the index is -1.
                updateDownloadAdapterAction(downloadJob, taskIndex);
                try
                {
                    // Only the first resumed chunk (flag 1; Bundle.getInt gives 0 when the key is
                    // absent) triggers the space check with this job. A failed check calls
                    // notCapacityDel, whose actionTag 2 broadcast comes back here as a pause.
                    if ("1".equals(actionTag) && (bundle.getInt("isFirstCrackDownlaod") == 1))
                    {
                        // 首次断点 检查容量是否合法
                        boolean iSpace = initCapacity(downloadAdapter.getList(), downloadJob);
                        if (!iSpace)
                        {
                            notCapacityDel(downloadJob);
                        }
                    }
                    // A pause or completion can change which bulk button applies, so the buttons
                    // are chosen again.
                    if ("2".equals(actionTag) || "3".equals(actionTag))
                    {
                        operateItemInit();
                    }
                } catch (Exception e)
                {
                    Log.e(TAG, "onReceive, initCapacity error!", e);
                }
            }
        }
    }
}
