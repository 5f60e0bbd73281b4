/*
 * Drives the download-manager list. Each row shows one DownloadJob with its title, cover image,
 * progress and the buttons that fit its state, and those buttons start pause, resume, install,
 * file transfer, uncompress-cancel and delete actions. getView picks a row state from the job's
 * currentType and taskState, showing any job found in DownloadQueue's task map as in progress, and
 * hands off to one of the set...Status methods. Pause and delete run on worker threads. Each looks
 * up the job's DownloadAsyncTask by createTime and cancels it, then dismisses a shared progress
 * dialog and may ask DownloadService to start the next waiting task. Resume and install run on the
 * calling thread and talk to the rest of the app through broadcasts, service intents or messages
 * to the owning screen's Handler.
 */
package com.pelvavik.thumb.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.dao.LocalConfig;
import com.pelvavik.thumb.download.DownloadAsyncTask;
import com.pelvavik.thumb.download.DownloadChildJob;
import com.pelvavik.thumb.download.DownloadJob;
import com.pelvavik.thumb.download.DownloadQueue;
import com.pelvavik.thumb.download.DownloadService;
import com.pelvavik.thumb.download.DownloadUtil;
import com.pelvavik.thumb.download.util.NewDownloadUtil;
import com.pelvavik.thumb.download.util.ScanDownloadFile;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.FlashTransfer;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.ImageUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.NetworkUtil;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.ThumbUtil;
import com.pelvavik.thumb.utils.ToastUtils;
import com.pelvavik.thumb.view.dialog.CustomDialog1;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * <p>NewDownloadAdapter</p>
 * <p>下载管理适配器</p>
 */
public class NewDownloadAdapter extends ArrayListAdapter<DownloadJob> {
    /**
     * Log tag shared by every log call here, including those made from the inner listener and
     * thread classes.
     */
    private static final String TAG = "NewDownloadAdapter";
    /**
     * Directory searched first for a row's cover image. getView appends the album title and ".jpg"
     * to it.
     */
    private String coverDir;
    /**缩略图文件夹路径**/
    private String thumbnailDir;
    /**
     * Handler of the owning screen. This adapter sends it message codes 12 (uncompress cancel), 10
     * (with the deleted job), 3 and 2 (with the job to install), and the screen does the real
     * work.
     */
    private Handler mHandler;
    /**
     * Keys are full image file paths. Values are soft references, so the garbage collector may
     * clear a bitmap under memory pressure; getBitMapFrCache then decodes it again.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache;
    /**
     * Progress dialog shown while one job is deleted. It is kept in a field so that
     * DeleteOneTaskThread can dismiss it on both its branches, once the job is handled or when it
     * is null.
     */
    private ProgressDialog deleteAllDialog;
    /**
     * The Activity passed to the constructor. The confirmation dialogs, broadcasts and toasts that
     * need an Activity are built on it.
     */
    private Activity mActivity;
    /** 资源路径的前缀 **/
    private static final String FT_RESOURCE_PATH_PREFIX = "file:/";
    /**是否编辑状态**/
    private boolean editState;

    /**
     * 
     * <p>构造函数</p>

     * @param context  Activity 
     * @param mhandler Handler
     */
    public NewDownloadAdapter(Activity context, Handler mhandler) {
        // Hands the Activity to ArrayListAdapter, which holds the mContext and mList used
        // throughout this class.
        super(context);
        this.mHandler = mhandler;
        mActivity = context;
        // Both image directories are read once here, so a change reported by SDCardUtil after
        // construction is not seen by this adapter.
        this.thumbnailDir = SDCardUtil.getDlThumbnailDir();
        this.coverDir = SDCardUtil.getDownloadCoverDir();
        // Starts empty and grows by one entry for each image path successfully decoded in
        // getBitMapFrCache. Entries are never removed, though their bitmaps can be cleared.
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    /**
     * Replaces the job at pos in place, an out-of-range pos throwing from List.set. It shares the
     * adapter lock with removeOnTaskNotRefurbish and does not redraw the list.
     */
    public synchronized void setListItem(int pos, DownloadJob job) {
        this.mList.set(pos, job);
    }

    /**
     * Empties the backing list without notifying the view, so visible rows stay until something
     * else triggers a refresh. A null list is ignored.
     */
    public void deleteAll() {
        if (this.mList == null) {
            return;
        }
        this.mList.clear();
    }

    /**
     * Removes the first list entry whose downloadItem.createTime equals the given job's.
     * createTime serves as the identity here, as it does for the DownloadQueue lookups. The view
     * is not refreshed, and a null job or list is ignored.
     */
    public synchronized void removeOnTaskNotRefurbish(DownloadJob job) {
        if (job == null || this.mList == null) {
            return;
        }
        // Stays -1 when no entry matches, in which case nothing is removed. Only the first of
        // several equal createTimes is taken.
        int pos = -1;
        for (int i = 0; i < this.mList.size(); ++i) {
            long mTime = this.mList.get(i).downloadItem.createTime;
            long readyToDeleteTime = job.downloadItem.createTime;
            if (mTime == readyToDeleteTime) {
                pos = i;
                break;
            }
            
        }
        if (pos != -1) {
            this.mList.remove(pos);
        }
        
    }

    /**
     * 
     * <p>根据唯一标识获取列表中下载项的位置</p> 

     * @param id String
     * @return pos int
     */
    public int getDownloadJobIndexByid(String id) {
        // Compares the argument against each job's downloadItem.secondDir and returns the first
        // matching index, or -1 when the list is null or holds no match. Entries with a null
        // secondDir are skipped, and a null argument never matches.
        int pos = -1;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                String mid = mList.get(i).downloadItem.secondDir;
                if (mid != null) {
                    if (mid.equals(id)) {
                        pos = i;
                        break;
                    }
                }
            }
        } else {
            return pos;
        }

        return pos;
    }

    /**
     * 
     * <p>根据aid获取列表中下载项的位置</p>

     * @param id String
     * @return pos int
     */
    public int getDownloadJobIndexByAid(String id) {
        // Same search as getDownloadJobIndexByid, but against downloadItem.aid. It returns -1 when
        // there is no match or no list.
        int pos = -1;
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                String mid = mList.get(i).downloadItem.aid;
                if (mid != null) {
                    if (mid.equals(id)) {
                        pos = i;
                        break;
                    }
                }
            }
        } else {
            return pos;
        }

        return pos;
    }

    /**
     * Binds one row. It reuses the recycled view's ViewHolder, rewires the buttons to the current
     * job, sets the title, packet flag and state-specific controls, and then loads the cover
     * image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadJob jobtasks = null;
        try {
            // An out-of-range position is caught and logged. The row view is then returned without
            // any job data being bound to it.
            jobtasks = mList.get(position);
        } catch (Exception e) {
            jobtasks = null;
            Log.e(TAG, "getView, ", e);
        }
        View view = null;
        ViewHolder viewHolder = null;
        // Only a fresh view is inflated and searched with findViewById. Recycled views carry their
        // ViewHolder in the tag set below.
        if (convertView == null) {
            LayoutInflater inflater = mContext.getLayoutInflater();
            view = inflater.inflate(R.layout.view_download_row_new, null);
            viewHolder = new ViewHolder();
            viewHolder.delView = (ImageView) view.findViewById(R.id.delete_one_downlaod_video_Layout);
            viewHolder.songImgView = (ImageView) view.findViewById(R.id.TrackRowImage);
            viewHolder.hasPacket = (ImageView) view.findViewById(R.id.haspacket);
            viewHolder.songName = (TextView) view.findViewById(R.id.TrackRowName);
            viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
            viewHolder.songCodeRate = (TextView) view.findViewById(R.id.TrackRowCodeRate);
            viewHolder.downPoint = (TextView) view.findViewById(R.id.down_point);
            viewHolder.songResume = (Button) view.findViewById(R.id.download_resume);
            viewHolder.songPause = (Button) view.findViewById(R.id.download_pause);
            viewHolder.songInstall = (Button) view.findViewById(R.id.dowload_install);
            viewHolder.songInstalled = (Button) view.findViewById(R.id.download_installed);
            viewHolder.songUpgrade = (Button) view.findViewById(R.id.download_upgrade);
            viewHolder.ftbutton = (Button) view.findViewById(R.id.ft_button);
            viewHolder.unCompressCancel = (Button) view.findViewById(R.id.unCompress_cancel);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        if (jobtasks != null) {
            /**
             * 设置删除按钮
             */
            setDeleteView(jobtasks, viewHolder.delView, position);

            // New listeners are created on every bind, so a recycled row always acts on the job
            // now at this position and not on the one it showed before.
            viewHolder.songPause.setOnClickListener(new SongPauseClickListener(jobtasks, mContext));
            viewHolder.songResume.setOnClickListener(new SongResumeClickListener(jobtasks, mContext));
            viewHolder.songInstall.setOnClickListener(new SongInstallClickListener(mHandler, jobtasks));
            // The upgrade button uses the same install handling as the install button.
            viewHolder.songUpgrade.setOnClickListener(new SongInstallClickListener(mHandler, jobtasks));
            //ft 按钮事件
            viewHolder.ftbutton.setOnClickListener(new FTClickListener(mHandler,jobtasks));
            
              
            //取消解压
            viewHolder.unCompressCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	
                	// Cancelling the uncompress only sends message code 12 to mHandler. The
                	// running uncompress is stopped by whatever handles that message.
                	LogHelper.i(TAG, "onClick, 取消解压，，，，，，，" );
                	
                	// 发消息 取消解压线程                                          
                    HandlerUtils.sendMsg(mHandler, 12);
                }
            });
            
        
            /**
             * 设置数据包标志
             */
            List<DownloadChildJob> childJobList = jobtasks.childJobList;
            // The packet flag appears only when the first child job has apkFlag 1. INVISIBLE is
            // used instead of GONE, so the row layout keeps its space.
            if (childJobList != null && !childJobList.isEmpty() && childJobList.get(0).getApkFlag() == 1) {
                viewHolder.hasPacket.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hasPacket.setVisibility(View.INVISIBLE);
            }


            // When the title holds a 《 followed later by a 》, only the text between them is shown.
            // For example, "Pack《Foo》v2" gives substring(5) = "Foo》v2", and cutting that at index
            // 3 gives "Foo". A title with no such pair is shown in full.
            String ablumTitle = jobtasks.downloadItem.albumTitle;
            if (ablumTitle.indexOf("《") != -1 && ablumTitle.indexOf("》", ablumTitle.indexOf("《")) != -1) {
                String str1 = ablumTitle.substring(ablumTitle.indexOf("《") + 1);
                int i = str1.indexOf("》");
                str1 = str1.substring(0, i);
                viewHolder.songName.setText(str1);
                // Both branches reset downPoint to empty grey text. The state methods below may
                // overwrite it, and this reset keeps a recycled row from showing a previous job's
                // status text.
                viewHolder.downPoint.setText("");
                viewHolder.downPoint.setTextColor(Color.rgb(226, 226, 226));
            } else {
                viewHolder.songName.setText(ablumTitle);
                viewHolder.downPoint.setText("");
                viewHolder.downPoint.setTextColor(Color.rgb(226, 226, 226));
            }

            // currentType 0 is shown as a normal download and 1 as an uncompress. Any other type
            // leaves the buttons in whatever state the recycled row had.
            int taskType = jobtasks.currentType;
            int taskState = jobtasks.taskState;
            // 已在下载队列中的任务按正在下载显示
            if (DownloadQueue.getAllTasksQueues().containsKey(jobtasks.downloadItem.createTime)) {
                // A job with an entry in the download task map is shown through setOngoingStatus
                // whatever its stored taskState.
                taskState = 2;
            }
            // taskState 0 and 4 both give the waiting view, 1 paused, 2 ongoing, 3 finished, 5
            // installed and 6 upgradable. Any other value leaves the buttons as the recycled row
            // had them.
            if (taskType == 0) {
                if (taskState == 0) {
                    this.setNoneStatus(viewHolder, jobtasks);
                } else if (taskState == 1) {
                    this.setPauseStatus(viewHolder, jobtasks, taskState);
                } else if (taskState == 2) {
                    this.setOngoingStatus(viewHolder, jobtasks);
                } else if (taskState == 3) {
                    this.setFinishStatus(viewHolder, jobtasks);
                } else if (taskState == 4) {
                    this.setNoneStatus(viewHolder, jobtasks);
                } else if (taskState == 5) {
                    this.setInstalledStatus(viewHolder, jobtasks);
                } else if (taskState == 6) {
                    this.setUpgradeStatus(viewHolder, jobtasks);
                }
            } else if (taskType == 1) {
                setUnCompressStatus(viewHolder, jobtasks);
            }
            // The image lookup runs after the status methods, so it overrides the placeholder that
            // setNoneStatus sets whenever a cover or thumbnail file can be decoded. The order is
            // cover directory, then thumbnail directory, then the built-in drawable.
            String newSdThPath = coverDir + jobtasks.downloadItem.albumTitle + ".jpg";
 
            Bitmap bitmap = getBitMapFrCache(newSdThPath);
            if(bitmap !=null ){
                viewHolder.songImgView.setImageBitmap(bitmap);
            }else{
                String sdThPath = thumbnailDir + jobtasks.downloadItem.albumTitle + ".jpg";
                Bitmap bitmap1 = getBitMapFrCache(sdThPath);
                if (bitmap1 !=null ) {
                    viewHolder.songImgView.setImageBitmap(bitmap1);
                }else{
                    viewHolder.songImgView.setImageResource(R.drawable.common_thumnail_square);
                }
            }
        }
        return view;
    }

    /**
     * 
     * <p>设置删除列表的按钮的显示</p>

     * @param jobtasks
     * @param detelView 
     */
    private void setDeleteView(final DownloadJob jobtasks, ImageView detelView, int pos) {
      
        // The delete icon appears only in edit mode. Its listener is attached on every bind so
        // that it deletes the job currently shown in the row.
        if (editState) {
            detelView.setVisibility(View.VISIBLE);
            detelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteOneLocalDwonloadDialog(jobtasks);
                }
            });
        } else {
           
            // GONE, not INVISIBLE, so the icon takes no room outside edit mode.
            detelView.setVisibility(View.GONE);
        }
        
    }
    /**
    *
    * <p>弹出删除单个下载任务的确认框</p>

    */
   public void showDeleteOneLocalDwonloadDialog(final DownloadJob jobtasks) {

       // In this confirmation dialog the left button starts the deletion and the right button only
       // closes the dialog.
       CustomDialog1 deleteDialog = new CustomDialog1(mActivity) {

           @Override
           public void rightBtnClick() {
               this.dismiss();
           }

           @Override
           public void leftBtnClick() {
               // With no SD card mounted, nothing is deleted. The user gets a toast and the dialog
               // closes.
               if (!SDCardUtil.isMounted()) {
                   ToastUtils.toast(NewDownloadAdapter.this.mContext, R.string.sd_unmounted);
                   this.dismiss();
               } else {

                   // Stored in deleteAllDialog so that the worker thread started next can dismiss
                   // it when the deletion ends.
                   deleteAllDialog = ProgressDialog.show(NewDownloadAdapter.this.mContext, "", NewDownloadAdapter.this.mContext
                           .getString(R.string.toast_deleteAll_wait_tips), true);
                    // Deletion runs on its own thread because DeleteOneTaskThread sleeps and
                    // removes files.
                    DeleteOneTaskThread deleteOneTaskThread = new DeleteOneTaskThread(jobtasks);
                    deleteOneTaskThread.start();
                    this.dismiss();
               }
           }
       };

       deleteDialog.setDialogTitle(R.string.delete_one_download_title);
       deleteDialog.setDialogMessage(R.string.delete_one_download_msg);
       deleteDialog.show();
   }
    /**
     * 
     * <p>根据路径从缓存中获取BitMap</p>

     * @param sdThPath
     * @return 
     */
    private Bitmap getBitMapFrCache( String sdThPath) {
        // Returns the cached bitmap while its soft reference is still live. Otherwise it decodes
        // the file through ImageUtil.getMinBitMap and caches the result only when it is non-null,
        // so a missing file is retried on every bind.
        Bitmap bitmap;
        if (imageCache.containsKey(sdThPath)) {
            SoftReference<Bitmap> softRefer = imageCache.get(sdThPath);
            // The soft reference can exist while its bitmap has been collected. In that case the
            // code falls through and decodes the file again.
            if (softRefer != null) {
                bitmap = softRefer.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }
        bitmap = ImageUtil.getMinBitMap(sdThPath);
        if (bitmap != null) {
            imageCache.put(sdThPath, new SoftReference<Bitmap>(bitmap));
        }else{
            return null;
        }
        return bitmap;
    }
    /**
     * 暂停下载点击事件监听器
     */
    class SongPauseClickListener implements View.OnClickListener {
        /**
         * Job and context are captured when the row is bound, so a later click pauses that job.
         */
        private DownloadJob pauseJob;
        private Context mmContext;

        /**
         * The no-argument constructor leaves pauseJob null. A click then does nothing, because
         * songPauseClickListenerMethod ignores a null job.
         */
        public SongPauseClickListener() {
        }

        public SongPauseClickListener(DownloadJob job, Context pcontext) {
            this.pauseJob = job;
            this.mmContext = pcontext;
        }

        @Override
        public void onClick(View v) {
            // Delegates to the adapter method, which has access to mActivity and the pauseDialog
            // field.
            songPauseClickListenerMethod(pauseJob, mmContext);
        }

    }

    /**
     * 暂停下载点击事件处理
     */
    private void songPauseClickListenerMethod(final DownloadJob job, final Context pcontext) {
        // A null job is ignored without any feedback to the user.
        if (job != null) {
            // A canTaskBreak value of "0" brings up a confirmation dialog before pausing. Any
            // other value, including null, pauses straight away.
            if (job.canTaskBreak != null && job.canTaskBreak.equals("0")) {

                CustomDialog1 deleteDialog = new CustomDialog1(mActivity) {

                    @Override
                    public void rightBtnClick() {
                        this.dismiss();
                    }

                    @Override
                    public void leftBtnClick() {
                        // The confirmation dialog is closed before the progress dialog opens, so
                        // the two are never stacked.
                        this.dismiss();
                        /**
                         * 暂停下载
                         */

                        pauseDialog = ProgressDialog.show(pcontext, "", pcontext
                                .getString(R.string.message_pauseTask_wait), true);
                        // Pausing runs off the UI thread. That thread dismisses pauseDialog when
                        // it finishes.
                        PauseActionThread pauseAction = new PauseActionThread(job, pcontext);
                        pauseAction.start();

                    }
                };
                // The dialog cannot be cancelled, so it ends only through one of its two buttons.
                deleteDialog.setDialogCancelable(false);
                deleteDialog.setDialogTitle(R.string.downloadlistactivity_verifyhttp_title);
                deleteDialog.setDialogMessage(R.string.downloadlistactivity_verifyhttp_content);
                deleteDialog.show();

            } else {
                pauseDialog = ProgressDialog.show(pcontext, "", pcontext.getString(R.string.message_pauseTask_wait),
                        true);
                PauseActionThread pauseAction = new PauseActionThread(job, pcontext);
                pauseAction.start();
            }

        }
    }

    /**
     * Pauses one job on a worker thread. It marks and broadcasts the new state, writes a suspend
     * file, cancels the job's task, and then, if there is room, starts the next waiting download.
     */
    class PauseActionThread extends Thread {
        private DownloadJob pauseJob;
        private Context pcontext;

        public PauseActionThread() {

        }

        public PauseActionThread(DownloadJob job, Context pcontext) {
            this.pauseJob = job;
            this.pcontext = pcontext;
        }

        @Override
        public void run() {

            // With a null job only the dialog dismissal and the next-task check run.
            if (pauseJob != null) {
                /**
                 * 更改状态并发送界面更新广播
                 */
                Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
                // actionTag "2" marks this update broadcast as a pause. ResumeAction sends "1" on
                // the same action.
                intent.putExtra("actionTag", "2");
                // The state is changed before the job is placed in the intent, so receivers see
                // taskState 1.
                pauseJob.taskState = 1;
                intent.putExtra("nowTaskJob", pauseJob);
                pcontext.sendBroadcast(intent);

                /**
                 * 生成暂停文件
                 */
                NewDownloadUtil.createSuspendFile(pauseJob.downloadItem.secondDir);
                /**
                 * 取消异步任务 清空任务队列
                 */
                DownloadAsyncTask dAsynctask = (DownloadAsyncTask) DownloadQueue.getAllTasksQueues().get(
                        pauseJob.downloadItem.createTime);
                // The task is found by the job's createTime. If none is queued, only the broadcast
                // and the suspend file take effect.
                if (dAsynctask != null) {
                    try {
                        // cancel(true) allows the running task to be interrupted. deleteTask and
                        // removeNotCancelTask are then called on that task with the job's key.
                        dAsynctask.cancel(true);
                        dAsynctask.deleteTask();
                        dAsynctask.removeNotCancelTask(pauseJob.downloadItem.createTime);
                    } catch (Exception e) {
                        // Exceptions from the cancel steps are only logged, and only when they
                        // carry a message. The pause still counts as done.
                        if (e != null && e.getMessage() != null) {
                            Log.e(TAG, "PauseActionThread, ", e);
                        }
                    }
                }

            }
            // The dismissal runs whether or not a job was given, so the progress dialog opened by
            // the click is closed.
            if (pauseDialog != null) {
                pauseDialog.dismiss();
            }
            // wifi下且队列有空位时，启动下一个等待的任务
            if (NetworkUtil.isWifiConnected(pcontext)) {
                // The next task is started only on Wi-Fi, with a mounted SD card and a spare queue
                // slot. Otherwise waiting jobs stay as they are.
                if (SDCardUtil.isMounted()) {
                    if (DownloadQueue.isTaskQueueSpare(pcontext)) {
                        // Flag read elsewhere in task management. It is set just before
                        // DownloadService is asked for the next task.
                        NewDownloadUtil.wifiOpenState = true;
                        // The DOWNLOAD_NEXT action asks the service to pick the next waiting job;
                        // no job is passed.
                        Intent it = new Intent(pcontext, DownloadService.class);
                        it.setAction("com.pelvavik.thumb.action.DOWNLOAD_NEXT");
                        pcontext.startService(it);
                    }
                }
            }
        }
    }
    
    /**
     * Deletes one job on a worker thread. It cancels a running task, waits, removes the job's
     * files, tells the screen to drop the row, and may then start the next waiting download.
     */
    class DeleteOneTaskThread extends Thread {
        
        /**
         * Job to delete. It is null when the no-argument constructor is used.
         */
        DownloadJob deleteJob;

        public DeleteOneTaskThread() {

        }

        public DeleteOneTaskThread(DownloadJob job) {
            this.deleteJob = job;
        }

        @Override
        public void run() {
        	
            // With a null job only the progress dialog is dismissed.
            if (deleteJob != null) {
                // The state is read before anything is cancelled. Only a job that was in state 2
                // frees a slot that the next task can take.
                int temState = deleteJob.taskState;
                /**
                 * 取消异步任务 清空任务队列
                 */
                DownloadAsyncTask dtasyntask = (DownloadAsyncTask) DownloadQueue.getAllTasksQueues().get(deleteJob.downloadItem.createTime);
                
                // Only a task whose AsyncTask status is RUNNING is cancelled here. A queued but
                // pending task is left in place, unlike in PauseActionThread.
                if (dtasyntask != null && dtasyntask.getStatus() == AsyncTask.Status.RUNNING) {
                    dtasyntask.cancel(true);
                    dtasyntask.deleteTask();
                    dtasyntask.removeNotCancelTask(deleteJob.downloadItem.createTime);
                }
                // Used below to remove the job's files, by firstDir.
                ScanDownloadFile scandownfile = new ScanDownloadFile();
                try {
                    // Waits one second between cancelling the task and deleting files. An
                    // interruption is only logged, and the deletion goes ahead.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.e(TAG, "DeleteOneTaskThread, ", e);
                }
                // Files are removed by the job's firstDir, while the suspend-file calls elsewhere
                // use secondDir.
                scandownfile.deleteJob(deleteJob.downloadItem.firstDir);
                // 删除列表中的任务
                if (mHandler != null) {
                	// Message code 10 carries the deleted job so that the screen can remove its
                	// row. This thread does not change mList.
                	HandlerUtils.sendMsg(mHandler, 10, deleteJob);
                }
                // Dismissed after the row-removal message is posted.
                if(deleteAllDialog!=null){
                    deleteAllDialog.dismiss();
                }
                // 删除的是正在下载的任务时，启动下一个等待的任务
                if (temState == 2) {

                    // Same Wi-Fi, SD card and spare-slot checks as in PauseActionThread. Here they
                    // run only when the deleted job had been downloading.
                    if (NetworkUtil.isWifiConnected(mContext)) {//如果是wifi网络
                       
                        if (SDCardUtil.isMounted()) {//如果SD卡可用
                            if (DownloadQueue.isTaskQueueSpare(mContext)) {//如果可以加入下载任务队列，启动下载服务
                                //任务管理中使用的标志
                                NewDownloadUtil.wifiOpenState = true;
                                Intent it = new Intent(mContext, DownloadService.class);
                                it.setAction("com.pelvavik.thumb.action.DOWNLOAD_NEXT");
                                mContext.startService(it);

                            }
                        } 
                    }
                }
            }else{
                // Even without a job, the progress dialog opened by the confirmation is closed.
                if(deleteAllDialog!=null){
                    deleteAllDialog.dismiss();
                }
            }

        }
    }

    /**
     * 继续下载按钮监听处理器
     */
    class SongResumeClickListener implements View.OnClickListener {

        /**
         * Job captured when the row is bound. Clicking resumes this job.
         */
        private DownloadJob resumeJob;

        /**
         * Context passed from getView. ResumeAction broadcasts through it.
         */
        private Context pcontext;

        public SongResumeClickListener() {
        }

        public SongResumeClickListener(DownloadJob job, Context pcontext) {
            this.resumeJob = job;
            this.pcontext = pcontext;
        }

        @Override
        public void onClick(View v) {
            // All checks and dialogs live in the adapter method.
            songResumeClickListenerMethod(resumeJob, pcontext);
        }

    }

    /**
     * 
     * <p>继续下载按钮方法</p>
     * 
     * @param resumeJob
     *            void
     */
    private void songResumeClickListenerMethod(final DownloadJob resumeJob, final Context pcontext) {
        // A null job is logged and ignored.
        if (resumeJob == null) {
            LogHelper.w(TAG, "songResumeClickListenerMethod, resumeJob is null.");
            return;
        }
        // Checks run in order: SD card mounted, network available, then the 3G setting. Each
        // failure sends its own tip broadcast and stops, so only the first failing condition is
        // reported.
        if (!SDCardUtil.isMounted()) {
            // Unmounted SD card: the SD_UNMOUNTED tip is broadcast and the resume stops.
            DownloadUtil.sendDownLoadTipsBroadcast(mActivity,
                    "com.pelvavik.thumb.action.SD_UNMOUNTED");
            return;
        } else if (!NetworkUtil.isNetworkAvaliable(mContext)) {
            // No network at all: the CONNECT_FAIL tip is broadcast and the resume stops.
            DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.CONNECT_FAIL");
            return;
        }else if (NetworkUtil.is3GConnected(mActivity)) {
            // On 3G the resume goes ahead only if LocalConfig allows 3G downloads. If it does, the
            // user is warned with a long toast and the code continues.
            if (!LocalConfig.is3GDlEnabled(mActivity)) {
                LogHelper.w(TAG, "songResumeClickListenerMethod, 3g don't allow to download.");
                DownloadUtil.sendDownLoadTipsBroadcast(mActivity, "com.pelvavik.thumb.action.3G_ENDDOWNLOAD");
                return;
            } else {
                // Only a warning; execution carries on to the queue checks.
                ToastUtils.toastLong(mActivity, R.string.download_network_change_to_gprs);
            }
        }
           // A full queue blocks the resume. The toast shows the configured download count, and 0
           // if reading that setting throws.
           if (!DownloadQueue.isTaskQueueSpare(mContext)) {
               int dlcount = 0;
                try {
                    dlcount = LocalConfig.getDlCount(mContext);
                } catch (Exception e) {
                    dlcount = 0;
                    Log.e(TAG, "songResumeClickListenerMethod, ", e);
                }
                // The count is formatted into the toast_task_full string.
                String msg = mContext.getString(R.string.toast_task_full, dlcount);
                ToastUtils.toast(mContext, msg);
                return;
            } else if (DownloadQueue.getAllTasksQueues().containsKey(resumeJob.downloadItem.createTime)) {
                // A job already in the task map, keyed by createTime, is not queued again.
                ToastUtils.toast(mContext, R.string.toast_task_exists);
                return;
            } else {
            /**
             * 不支持断点续传时弹出提示
             */
            if (resumeJob.canTaskBreak != null && resumeJob.canTaskBreak.equals("0")) {
                // When canTaskBreak is "0", the user must confirm before resuming; the left button
                // confirms. Any other value resumes without a prompt.
                CustomDialog1 deleteDialog = new CustomDialog1(mActivity) {

                    @Override
                    public void rightBtnClick() {
                        this.dismiss();
                    }

                    @Override
                    public void leftBtnClick() {
                        // The resume runs on the UI thread from the dialog button. ResumeAction
                        // only broadcasts, deletes a file and starts the service.
                        ResumeAction resumeAction = new ResumeAction(resumeJob, pcontext);
                        resumeAction.resumeRun();
                        this.dismiss();
                    }
                };
                deleteDialog.setDialogTitle(R.string.config_clear_tips);
                deleteDialog.setDialogMessage(R.string.toast_nobreakpoint_tips);
                deleteDialog.show();

            } else {
                // Direct resume for jobs where canTaskBreak is not "0".
                ResumeAction resumeAction = new ResumeAction(resumeJob, pcontext);
                resumeAction.resumeRun();
            }
        }
    }

    /**
     * Resumes one job on the calling thread. It marks the job as downloading, broadcasts the
     * change, removes the suspend file and hands the job to DownloadService.
     */
    class ResumeAction {
        private DownloadJob resumeJob;
        private Context pcontext;

        public ResumeAction(DownloadJob job, Context pcontext) {
            this.resumeJob = job;
            this.pcontext = pcontext;
        }

        public void resumeRun() {
            // A null job does nothing.
            if (resumeJob != null) {

                /**
                 * 更改状态并发送界面更新广播
                 */
                Intent intent = new Intent("com.pelvavik.thumb.action.UPDATE");
                // actionTag "1" marks this update broadcast as a resume.
                intent.putExtra("actionTag", "1");
                // The state is set to 2 before the job is put into the intent, so receivers see it
                // as downloading.
                resumeJob.taskState = 2;
                intent.putExtra("nowTaskJob", resumeJob);
                // The broadcast goes out before the service is started, so the list can update
                // first.
                pcontext.sendBroadcast(intent);

                /***
                 * 删除暂停文件
                 */
                NewDownloadUtil.deleteSuspendFile(resumeJob.downloadItem.secondDir);
                /**
                 * 开启下载服务
                 */

                Intent intent2 = new Intent(mContext, DownloadService.class);
                // DOWNLOAD_OPERATION with the job under stormDownloadTaskKey tells the service
                // which job to start.
                intent2.setAction("com.pelvavik.thumb.action.DOWNLOAD_OPERATION");
                intent2.putExtra("stormDownloadTaskKey", resumeJob);
                mContext.startService(intent2);
            }

        }
    }

    /**
     * 下载安装点击事件监听器
     */
    class SongInstallClickListener implements View.OnClickListener {
        /**
         * The screen's Handler. The install or uncompress message is sent to it.
         */
        private Handler playHandler;

        /**
         * Job captured at bind time; its first child job holds the file path.
         */
        private DownloadJob installJob;

        public SongInstallClickListener() {
        }

        public SongInstallClickListener(Handler phandler, DownloadJob job) {
            this.playHandler = phandler;
            this.installJob = job;
        }

        @Override
        public void onClick(View v) {
            // A null job is logged and not installed.
            if (installJob == null) {
                LogHelper.w(TAG, "onClick, no apk avaliable.");
                return;
            }
            // Decides between uncompressing and installing.
            songInstallClickListenerMethod(installJob, playHandler);
        }
    }
    /**
     * 
     * ft 的点击事件 拉起FT传送apk
     */
    class FTClickListener implements View.OnClickListener {
        /**
         * Job captured at bind time. The handler argument of the constructor is not stored.
         */
        private DownloadJob installJob;

        public FTClickListener() {
        }

        /**
         * Only the job is kept from the two arguments.
         */
        public FTClickListener(Handler phandler, DownloadJob job) {
            this.installJob = job;
        }


        @Override
        public void onClick(View v) {
            // A null job is logged and nothing is sent.
            if (installJob == null) {
                LogHelper.w(TAG, "onClick, no apk avaliable.");
                return;
            }
            // The path is taken from the first child job.
            DownloadChildJob downloadChildJob = installJob.childJobList.get(0);
            String apkFilePath = downloadChildJob.getFilePath();


            LogHelper.i(TAG, "apk path: " + apkFilePath);

            // For a data-packet job, every ".apk" in the path becomes ".zip". For example,
            // "/d/game.apk" becomes "/d/game.zip", and that file is sent in place of the apk.
            if (downloadChildJob.getApkFlag() == 1) {
                LogHelper.i(TAG, "onClick, 数据包");
                if (apkFilePath.endsWith(".apk")) {
                    apkFilePath = apkFilePath.replace(".apk", ".zip");
                }
            }
            Log.i(TAG,"ft path = "+apkFilePath);

            // FlashTransfer receives the "file:/" prefix followed by the local path.
            FlashTransfer.send(mActivity, FT_RESOURCE_PATH_PREFIX + apkFilePath);
        }
    }

    /**
     * 
     * <p>安装按钮点击处理</p>

     * @param installJob
     * @param playHandler 
     */
    private void songInstallClickListenerMethod(DownloadJob installJob, Handler playHandler) {

        // A null or empty child list is caught here and leaves downloadChildJob null, which ends
        // the method quietly.
        DownloadChildJob downloadChildJob = null;
        try {
            downloadChildJob = installJob.childJobList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is installed when no child job could be read.
        if (downloadChildJob == null) {
            return;
        }

        String apkFilePath = downloadChildJob.getFilePath();

        LogHelper.i(TAG, "songInstallClickListenerMethod, path: " + apkFilePath);

        // The marker path is the file's directory plus "decompress_success". For example,
        // "/d/dl/game.apk" gives "/d/dl/decompress_success".
        int lastIndex = apkFilePath.lastIndexOf("/");
        String mapConfigDirStr = apkFilePath.substring(0, lastIndex) + "/" + "decompress_success";

        // 数据包未解压完成时先解压，否则直接安装
        if (downloadChildJob.getApkFlag() == 1 && !FileUtil.isExist(mapConfigDirStr)) {
            // A data packet whose marker file is missing is sent to the screen as message code 3
            // with the job, and no install is attempted.
            LogHelper.i(TAG, "songInstallClickListenerMethod, uncompress ongoing.");
            HandlerUtils.sendMsg(playHandler, 3, installJob);
            return;
        }
        LogHelper.i(TAG, "songInstallClickListenerMethod, install ongoing.");
        // Every other case, including a packet whose marker exists, is sent as message code 2 with
        // the job.
        HandlerUtils.sendMsg(playHandler, 2, installJob);

            
    }

    
    


    /**
     * Holds the row's child views. It is stored in the view's tag so that recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        /**下载状态描述**/
        TextView  downPoint;
        /**缩略图**/
        ImageView songImgView;
        /**数据包标志**/
        ImageView hasPacket;
        /**任务名称**/
        TextView  songName;
        /**进度条**/
        ProgressBar progressBar;
        /**当前下载进度**/
        TextView  songCodeRate;
        /**删除此下载任务**/
        ImageView delView;
        /**继续下载**/
        Button  songResume;
        /**暂停下载**/
        Button  songPause;
        /**安装**/
        Button  songInstall;
        /**已安装**/
        Button  songInstalled;
        /**升级**/
        Button  songUpgrade;
        /**ft传送**/
        Button ftbutton;
        /**取消解压**/
        Button unCompressCancel;
        
    }

    /**
     * 设置已安装的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setInstalledStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {
        // 1、按钮显示/隐藏
        downloadListViewHolder.songInstalled.setVisibility(View.VISIBLE);
        // Each of the seven state methods shows one of the six action buttons it manages and hides
        // the other five; ftbutton is not touched by any of them. A new button added to ViewHolder
        // must be handled in each method, or a recycled row can keep showing it from its earlier
        // state.
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songResume.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);

        // 2文件下载大小
        downloadListViewHolder.songCodeRate.setText("");
        
        // The installed, upgradable and finished states share this completed text and colour, and
        // differ only in which button shows.
        downloadListViewHolder.downPoint.setText("已下载完成");
        downloadListViewHolder.downPoint.setTextColor(Color.rgb(31, 105, 178));
        // Completed states hide the progress bar altogether.
        downloadListViewHolder.progressBar.setVisibility(View.GONE);

    }

    /**
     * 设置可升级的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setUpgradeStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {
        // 1、按钮显示/隐藏
        downloadListViewHolder.songUpgrade.setVisibility(View.VISIBLE);
        // Shows the upgrade button only. It is wired to the same install handling as the install
        // button.
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songResume.setVisibility(View.GONE);
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);

        // 2文件下载大小
        downloadListViewHolder.songCodeRate.setText("");

        // The same completed text as the installed state.
        downloadListViewHolder.downPoint.setText("已下载完成");
        downloadListViewHolder.downPoint.setTextColor(Color.rgb(31, 105, 178));
        downloadListViewHolder.progressBar.setVisibility(View.GONE);
    }

    /**
     * 设置任务结束的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setFinishStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {
        // 1、按钮显示/隐藏
        downloadListViewHolder.songInstall.setVisibility(View.VISIBLE);
        // Shows the install button only. A click leads to either an uncompress message or an
        // install message.
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songResume.setVisibility(View.GONE);
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);

        // 2文件下载大小
        downloadListViewHolder.songCodeRate.setText("");

        // Uncompressed data packets still show this completed text. The install click decides
        // whether to uncompress first.
        downloadListViewHolder.downPoint.setText("已下载完成");
        downloadListViewHolder.downPoint.setTextColor(Color.rgb(31, 105, 178));
        downloadListViewHolder.progressBar.setVisibility(View.GONE);

    }

    /**
     * 设置暂停状态

     * @param downloadListViewHolder
     * @param jobtasks
     * @param taskState 
     */
    private void setPauseStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks, final int taskState) {
        // 1、按钮显示/隐藏
        downloadListViewHolder.songResume.setVisibility(View.VISIBLE);
        // Shows the resume button only, and keeps the bar at the saved progress.
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);
        // 2状态文字
        downloadListViewHolder.songCodeRate.setText(R.string.toast_download_pause);

        // 3进度条显示/隐藏
        downloadListViewHolder.progressBar.setVisibility(View.VISIBLE);
        // Both lengths are cast to int before they are handed to the ProgressBar.
        downloadListViewHolder.progressBar.setMax((int) jobtasks.taskTotlength);
        downloadListViewHolder.progressBar.setProgress((int) jobtasks.currentProcess);

       
    }

    /**
     * 设置未开始、等待中的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setNoneStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {

        // 1、按钮显示/隐藏
        downloadListViewHolder.songResume.setVisibility(View.VISIBLE);
        // The waiting state, for taskState 0 and 4, also shows the resume button.
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);
        // 2状态文字
        downloadListViewHolder.songCodeRate.setText("等待中");

        // 3进度条显示/隐藏
        downloadListViewHolder.songImgView.setImageResource(R.drawable.common_thumnail_square);
        // The placeholder set above is replaced in getView whenever a cover or thumbnail image can
        // be decoded.
        downloadListViewHolder.progressBar.setVisibility(View.VISIBLE);
        // When the total length is not yet known (0 or less), the bar shows 0 of 100 and stays
        // empty instead of taking a max of 0.
        if (jobtasks.taskTotlength > 0) {
            downloadListViewHolder.progressBar.setMax((int) jobtasks.taskTotlength);
            downloadListViewHolder.progressBar.setProgress((int) jobtasks.currentProcess);
        } else {
            downloadListViewHolder.progressBar.setMax(100);
            downloadListViewHolder.progressBar.setProgress(0);
        }

       
    }

    /**
     * 设置正在下载的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setOngoingStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {

        // 1、按钮显示/隐藏
        downloadListViewHolder.songPause.setVisibility(View.VISIBLE);
        // Shows the pause button only.
        downloadListViewHolder.songResume.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        downloadListViewHolder.unCompressCancel.setVisibility(View.GONE);
        // 2文件下载大小
        String codeRateRemaining = ThumbUtil.getFileSize(jobtasks.taskTotlength);
        // The text is "done/total", each part formatted by ThumbUtil.getFileSize. The variable
        // called codeRateRemaining holds the total length, not the remaining amount.
        String codeRateDone = ThumbUtil.getFileSize(jobtasks.currentProcess);
        downloadListViewHolder.songCodeRate.setText(codeRateDone + "/" + codeRateRemaining);
        // 3速度、进度条显示/隐藏
        downloadListViewHolder.downPoint.setText(jobtasks.getFlowRate());
        // The bar uses the same byte counts as the text, cast to int.
        downloadListViewHolder.progressBar.setVisibility(View.VISIBLE);
        downloadListViewHolder.progressBar.setMax((int) jobtasks.taskTotlength);
        downloadListViewHolder.progressBar.setProgress((int) jobtasks.currentProcess);
    }
    /**
     * 设置解压时的状态

     * @param downloadListViewHolder
     * @param jobtasks 
     */
    private void setUnCompressStatus(ViewHolder downloadListViewHolder, DownloadJob jobtasks) {
        // 1、按钮显示/隐藏
        downloadListViewHolder.unCompressCancel.setVisibility(View.VISIBLE);
        // Shows the cancel-uncompress button only.
        downloadListViewHolder.songPause.setVisibility(View.GONE);
        downloadListViewHolder.songResume.setVisibility(View.GONE);
        downloadListViewHolder.songInstall.setVisibility(View.GONE);
        downloadListViewHolder.songInstalled.setVisibility(View.GONE);
        downloadListViewHolder.songUpgrade.setVisibility(View.GONE);
        // 2解压大小
        String unCompressTotalLength = ThumbUtil.getFileSize(jobtasks.unCompressTotalLength);
        // The text is "progress/total" for the uncompress, both parts formatted by
        // ThumbUtil.getFileSize.
        String unCompressProgress = ThumbUtil.getFileSize(jobtasks.unCompressProgress);
        
        downloadListViewHolder.songCodeRate.setText(unCompressProgress + "/" + unCompressTotalLength);
        // 3状态文字、进度条显示/隐藏
        downloadListViewHolder.downPoint.setText("正在解压");
        // The bar tracks uncompress bytes, not download bytes.
        downloadListViewHolder.progressBar.setVisibility(View.VISIBLE);
        downloadListViewHolder.progressBar.setMax((int) jobtasks.unCompressTotalLength);
        downloadListViewHolder.progressBar.setProgress((int) jobtasks.unCompressProgress);
    }
    /**
     * Changes only the flag. Delete icons appear or disappear once getView runs again, so the
     * caller must refresh the list.
     */
    public void setEditState(boolean bEdit) {
        editState = bEdit;
    }
    /**
     * True while rows show their delete icon.
     */
    public boolean isEditState() {
        return editState;
    }
    
    // 暂停等待进度框
    private ProgressDialog pauseDialog;
}
