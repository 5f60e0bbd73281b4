/*
 * Rebuilds download jobs by walking a three-level folder tree under the root folder of each saved
 * download path. The levels are album folders named with aid, hash and title, then job folders
 * named with site and creation time, then the files inside each job folder. Each job file whose
 * name splits into at least four fields becomes a child job with its expected size, its bytes on
 * disk and a finished flag, and the job's state follows from which kinds of child appear.
 * scanSDcardDownFile returns a sorted, limited batch of jobs that are neither queued nor paused,
 * while scanSDcardAllDownFile returns every job it can parse. clearAllJobs and deleteJob remove
 * folders from the same tree.
 */
package com.pelvavik.thumb.download.util;

import android.util.Log;

import com.pelvavik.thumb.download.ChildTaskComparable;
import com.pelvavik.thumb.download.DownloadChildJob;
import com.pelvavik.thumb.download.DownloadItem;
import com.pelvavik.thumb.download.DownloadJob;
import com.pelvavik.thumb.download.DownloadQueue;
import com.pelvavik.thumb.download.TaskComparable;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MathUtil;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.ThumbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state besides the log tag, so one instance can serve any number of scans.
 */
public class ScanDownloadFile {
    private static final String TAG = "ScanDownloadFile";

    /**
     * 扫描SDCARD文件，根据队列大小，获取需要下载的工作项，暂停的除外
     *
     * @param sdcardPath  扫描的路径
     * @param queuesCount 队列大小
     * @param filterDir   需要跳过的第二级目录名
     * @return 需要下载的工作项
     * @throws Exception
     */
    public List<DownloadJob> scanSDcardDownFile(String sdcardPath, int queuesCount, String filterDir, boolean isauto) throws Exception {
        // Returns an empty list, never null, when the path is empty or queuesCount is not above
        // zero. Jobs are gathered, sorted and trimmed separately for each saved path, so the limit
        // applies per saved path and the result can hold jobs from several of them.
        LogHelper.i(TAG, "scanSDcardDownFile, ");
        List<DownloadJob> needDownloadJobList = new ArrayList<DownloadJob>();
        if (!MyTextUtils.isEmpty(sdcardPath) && queuesCount > 0) {
            //获取所有的下载路径对象
            ArrayList<String> spss = NewDownloadUtil.queryAllSaveDownloadPath(sdcardPath);

            if (spss != null && !spss.isEmpty()) {
                for (String s : spss) {
                    //下载文件跟目录
                    File rootFile = new File(s + ".thumb-download-root");
                    if (!rootFile.exists()) {
                        LogHelper.w(TAG, "scanSDcardDownFile, root");
                        // A missing root under one saved path skips only that path.
                        continue;
                    }

                    // Holds the jobs of this saved path only; they are sorted and counted apart
                    // from those of other saved paths.
                    List<DownloadJob> downloadJobList = new ArrayList<DownloadJob>();

                    //第一级目录
                    File[] firstFiles = FileUtil.listFiles(rootFile);
                    for (int i = 0; i < firstFiles.length; i++) {
                        //第一级目录对象
                        File firstFile = firstFiles[i];
                        //格式化第一级目录
                        String[] firstFileInfo = NewDownloadUtil.convertFirstDirInfos(firstFile.getName());
                        // An album folder whose name splits into fewer than three fields is
                        // skipped with all its contents. Fields 0 to 2 are aid, uhash and title,
                        // and the first two also build the download URL shared by the album's
                        // jobs.
                        if (firstFileInfo.length >= 3) {
                            //添加到工作项
                            DownloadItem downloadItem = new DownloadItem();
                            downloadItem.firstDir = firstFile.getPath();
                            downloadItem.aid = firstFileInfo[0];
                            downloadItem.uhash = firstFileInfo[1];
                            downloadItem.albumTitle = firstFileInfo[2];
                            downloadItem.downloadUrl = CommonUtils.getAppUrl(firstFileInfo[0], firstFileInfo[1]);

                            //第二级目录
                            File[] secondFiles = FileUtil.listFiles(firstFile);
                            for (int j = 0; j < secondFiles.length; j++) {
                                //第二级目录对象
                                File secondFile = secondFiles[j];
                                String secondFileName = secondFile.getName();
                                // A null filterDir skips nothing; otherwise only a second-level
                                // folder whose name matches it exactly is left out.
                                if (filterDir != null && filterDir.equals(secondFileName)) {
                                    //跳过过滤的目录
                                    continue;
                                }
                                String[] secondFileInfo = NewDownloadUtil.convertSecondDirInfos(secondFileName);
                                // Job folder names need at least three fields: field 0 is the site
                                // and field 2 the creation time, while field 1 is not read here.
                                if (secondFileInfo.length >= 3) {
                                    DownloadJob downloadJob = new DownloadJob();
                                    // Each job gets its own DownloadItem, so secondDir, site
                                    // and createTime stay per job.
                                    downloadJob.downloadItem = jobItem(downloadItem);
                                    downloadJob.downloadItem.secondDir = secondFile.getPath();
                                    downloadJob.downloadItem.site = secondFileInfo[0];
                                    // A creation time that is not a number is logged and left at
                                    // 0, which then keeps the job out of the list below.
                                    long createTime = 0;
                                    try {
                                        createTime = Long.parseLong(secondFileInfo[2]);
                                    } catch (NumberFormatException e) {
                                        Log.e(TAG, "scanSDcardDownFile, ", e);
                                    }
                                    downloadJob.downloadItem.createTime = createTime;
                                    //如果不在该队列中才添加
                                    if (createTime != 0 && !DownloadQueue.isExistQueue(createTime)) {
                                        downloadJobList.add(downloadJob);
                                    }

                                }
                            } //end for j
                        }
                    }//end for i

                    //排序
                    if (downloadJobList.size() > 1) {
                        // Sorting happens before the limit below, so the jobs kept are the first
                        // ones in TaskComparable order.
                        Collections.sort(downloadJobList, new TaskComparable());
                    }

                    if (downloadJobList.size() > 0) {
                        int count = 0;
                        Iterator<DownloadJob> downloadJobIterator = downloadJobList.iterator();
                        while (downloadJobIterator.hasNext()) {
                            // count starts at 0 and grows only for jobs actually added, and the
                            // loop stops once count exceeds queuesCount. With queuesCount 2, jobs
                            // are added at counts 0, 1 and 2, and the loop breaks at 3. Paused,
                            // finished or vanished jobs do not raise count, so later jobs can take
                            // their place.
                            if (count > queuesCount) {
                                break;
                            }
                            DownloadJob downloadJob = downloadJobIterator.next();
                            File secondFile = new File(downloadJob.downloadItem.secondDir);
                            // A job folder that no longer exists is skipped without being counted.
                            if (secondFile.exists()) {
                                int taskTotlength = 0;
                                int currentProcess = 0;
                                File[] thirdFiles = FileUtil.listFiles(secondFile);


                                List<File> thirdApkOrZipFiles = new ArrayList<File>();//apk
                                List<File> thirdUrlFiles = new ArrayList<File>();//url
                                for (int k = 0; k < thirdFiles.length; k++) {
                                    //第三级目录文件
                                    File thirdFile = thirdFiles[k];
                                    String thirdFileName = thirdFile.getName();
                                    if (thirdFile.isFile()) {//apk、zip和暂停标记文件
                                        // A suspend.info file anywhere in the folder marks the
                                        // whole job paused (state 1). The loop still goes on, but
                                        // the job is left out of the result below.
                                        if (thirdFileName.equals("suspend.info")) {
                                            //表示文件夹中有暂停的下载任务，防止自动下载,不需要下载
                                            downloadJob.taskState = 1;
                                        } else {
                                            if (thirdFileName.endsWith(".zip")) {
                                                // A .zip is dropped from the candidate children once
                                                // isHasDeCompressSuccessDir judges the folder
                                                // already unpacked. Every other file name, finished
                                                // or partial, becomes a candidate child.
                                                if (!isHasDeCompressSuccessDir(thirdFiles)) {
                                                    //apk文件
                                                    thirdApkOrZipFiles.add(thirdFile);
                                                }
                                            } else {
                                                //apk文件
                                                thirdApkOrZipFiles.add(thirdFile);
                                            }
                                        }
                                    } else if (thirdFile.isDirectory()) {
                                        thirdUrlFiles.add(thirdFile);
                                    }
                                }//end for k

                                // Skips all child building for paused jobs, so they are neither
                                // returned nor counted toward queuesCount.
                                if (downloadJob.taskState != 1) {
                                    // Both markers start at -1 and become 1 once at least one
                                    // finished (.apk or .zip) child or one unfinished child is
                                    // seen. Their pair selects what happens to the job below.
                                    int isStormFilsh = -1;
                                    int isDownFilsh = -1;
                                    for (File f : thirdApkOrZipFiles) {
                                        String thirdFileName = f.getName();
                                        //对apk文件的信息进行获取
                                        String[] apkInfos = NewDownloadUtil.convertThirdFileInfos(thirdFileName);
                                        // A file name with fewer than four fields is ignored.
                                        // Field 0 is the apk flag, field 1 the resume flag and
                                        // field 2 the expected size, while field 3 is not read
                                        // here.
                                        if (apkInfos.length >= 4) {
                                            DownloadChildJob downloadChildJob = new DownloadChildJob();
                                            downloadChildJob.setFilePath(f.getPath());
                                            downloadChildJob.setApkFlag(MathUtil.stringToInt(apkInfos[0]));
                                            downloadChildJob.setCanBreakpoint(apkInfos[1]);
                                            long childTaskTotlength = MathUtil.stringToLong(apkInfos[2]);
                                            // Expected sizes are summed over all children,
                                            // finished or not. Because taskTotlength is an int,
                                            // the compound add converts each long sum back to int.
                                            taskTotlength += childTaskTotlength;
                                            downloadChildJob.setChildTaskTotlength(childTaskTotlength);
                                            // Only the file name ending decides completion: .apk
                                            // or .zip counts as finished (state 1) and anything
                                            // else as still downloading (state 0), whatever its
                                            // length on disk.
                                            if (thirdFileName.endsWith(".apk") || thirdFileName.endsWith(".zip")) {
                                                //下载完成
                                                isStormFilsh = 1;
                                                downloadChildJob.setChildTaskState(1);
                                            } else {
                                                isDownFilsh = 1;
                                                downloadChildJob.setChildTaskState(0);
                                            }
                                            //子任务已下载的大小
                                            downloadChildJob.setBreakpointSize(f.length());
                                            // The bytes on disk become the child's resume point
                                            // and add to the job's progress. For example, a
                                            // finished 5000-byte apk and a 2000-byte partial file
                                            // give currentProcess 7000.
                                            currentProcess += downloadChildJob.getBreakpointSize();
                                            //子任务的URL
                                            downloadChildJob.setChildTaskUrl(downloadJob.downloadItem.downloadUrl);
                                            // vid is reset to 0 on the job's DownloadItem for
                                            // each child that is found.
                                            downloadJob.downloadItem.vid = 0;
                                            downloadJob.childJobList.add(downloadChildJob);
                                        }
                                    }//添加完成后

                                    //所有子任务都已下载完成，不需要再下载
                                    if (isStormFilsh == 1 && isDownFilsh == -1) {
                                        // A job whose children are all finished is dropped before
                                        // count++, so it uses none of the queue slots.
                                        continue;
                                    }

                                    // Paused and all-finished jobs have already left by this
                                    // point. The state therefore becomes 0 when no child was found
                                    // and 4 when any child is still partial.
                                    if (downloadJob.taskState != 1) {
                                        //根据子任务文件计算任务状态
                                        if (isStormFilsh == -1 && isDownFilsh == -1) {
                                            downloadJob.taskState = 0;
                                        } else if (isStormFilsh == -1 && isDownFilsh == 1) {
                                            downloadJob.taskState = 4;
                                        } else if (isStormFilsh == 1 && isDownFilsh == -1) {
                                            downloadJob.taskState = 3;
                                        } else if (isStormFilsh == 1 && isDownFilsh == 1) {
                                            downloadJob.taskState = 4;
                                        }
                                    }

                                    //设置该DownloadJob的总大小
                                    downloadJob.taskTotlength = taskTotlength;
                                    //该DownloadJob的已下载大小
                                    downloadJob.currentProcess = currentProcess;
                                    List<DownloadChildJob> downloadChildJobs = downloadJob.childJobList;
                                    //在异常退出的情况下，子任务下载的顺序有可能是乱的，所以重排序
                                    if (downloadChildJobs.size() > 0) {
                                        //是否支持断点续传
                                        downloadJob.canTaskBreak = downloadChildJobs.get(0).getCanBreakpoint();

                                        //重排序
                                        if (downloadChildJobs.size() > 1) {
                                            // The sort works in place, so the job's list is
                                            // reordered and the reassignment keeps the same list
                                            // object.
                                            Collections.sort(downloadChildJobs, new ChildTaskComparable());
                                            downloadJob.childJobList = downloadChildJobs;
                                        }
                                    }
                                    count++;
                                    needDownloadJobList.add(downloadJob);
                                }
                            }
                        }
                    }
                }
            } else {
                LogHelper.w(TAG, "scanSDcardDownFile, spss is null.");
            }
        } else {
            LogHelper.w(TAG, "scanSDcardDownFile, ");
        }
        return needDownloadJobList;
    }

    /**
     * Counts the directories whose names end with decompress_success and the files ending in .apk
     * or .zip in one job folder, and treats three or more as already unpacked. The zip being
     * checked counts itself. A folder with the zip, one apk and one such directory gives 3 and
     * true, while the zip plus one such directory gives 2 and false.
     */
    private boolean isHasDeCompressSuccessDir(File[] thirdFiles) {
        int count = 0;
        for (int i = 0; i < thirdFiles.length; i++) {
            //第三级目录文件
            File thirdFile = thirdFiles[i];
            String thirdFileName = thirdFile.getName();
            if (thirdFile.isDirectory()) {
                if (thirdFileName.endsWith("decompress_success")) {
                    count++;
                }
            } else if (thirdFile.isFile()) {
                if (thirdFileName.endsWith(".apk") || thirdFileName.endsWith(".zip")) {
                    count++;
                }
            }
        }
        LogHelper.i(TAG, "isHasDeCompressSuccessDir, count: " + count);
        return count >= 3;
    }

    /**
     * 扫描SDCARD中所有的下载任务
     *
     * @param sdcardPath 扫描的路径
     * @return 所有的下载任务
     * @throws Exception
     */
    public ArrayList<DownloadJob> scanSDcardAllDownFile(String sdcardPath) throws Exception {
        // Applies no filter directory, no queue check and no limit, and keeps paused and fully
        // downloaded jobs, so it lists every job folder whose name parses.
        LogHelper.i(TAG, "scanSDcardAllDownFile, ");


        ArrayList<DownloadJob> downloadJobList = new ArrayList<DownloadJob>();
        if (MyTextUtils.isEmpty(sdcardPath)) {
            //路径为空
            LogHelper.w(TAG, "scanSDcardAllDownFile, sdcardPath is null.");
            return downloadJobList;
        }

        //获取所有的下载路径对象
        ArrayList<String> spss = NewDownloadUtil.queryAllSaveDownloadPath(sdcardPath);
        if (spss == null || spss.isEmpty()) {
            LogHelper.w(TAG, "scanSDcardAllDownFile, spss is null.");
            return downloadJobList;
        }

        for (String s : spss) {
            //下载文件跟目录
            File rootFile = new File(s + ".thumb-download-root");
            if (!rootFile.exists()) {
                //未有下载文件，结束操作
                LogHelper.w(TAG, "scanSDcardAllDownFile, path: " + s + ".thumb-download-root");
                // Only this saved path is skipped; later saved paths are still scanned.
                continue;
            }

            //第一级目录
            File[] firstFiles = FileUtil.listFiles(rootFile);
            for (int h = 0; h < firstFiles.length; h++) {
                //第一级目录对象
                File firstFile = firstFiles[h];

                //格式化第一级目录
                String[] firstFileInfo = NewDownloadUtil.convertFirstDirInfos(firstFile.getName());
                // Uses the same folder-name rules as scanSDcardDownFile: fewer than three fields
                // skips the whole album folder.
                if (firstFileInfo.length >= 3) {

                    //添加到工作项
                    DownloadItem downloadItem = new DownloadItem();
                    downloadItem.firstDir = firstFile.getPath();
                    downloadItem.aid = firstFileInfo[0];
                    downloadItem.uhash = firstFileInfo[1];
                    downloadItem.albumTitle = firstFileInfo[2];
                    downloadItem.downloadUrl = CommonUtils.getAppUrl(firstFileInfo[0], firstFileInfo[1]);

                    //第二级目录
                    File[] secondFiles = FileUtil.listFiles(firstFile);
                    for (int i = 0; i < secondFiles.length; i++) {
                        //第二级目录对象
                        File secondFile = secondFiles[i];
                        String secondFileName = secondFile.getName();

                        String[] secondFileInfo = NewDownloadUtil.convertSecondDirInfos(secondFileName);
                        if (secondFileInfo.length >= 3) {

                            DownloadJob downloadJob = new DownloadJob();
                            downloadJob.downloadItem = jobItem(downloadItem);
                            downloadJob.downloadItem.secondDir = secondFile.getPath();
                            downloadJob.downloadItem.site = secondFileInfo[0];
                            long createTime = 0;
                            try {
                                createTime = Long.parseLong(secondFileInfo[2]);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "scanSDcardAllDownFile, ", e);
                            }
                            downloadJob.downloadItem.createTime = createTime;

                            // Any creation time not above zero, including one that failed to
                            // parse, drops the job. No check against DownloadQueue is made here.
                            if (createTime > 0) {
                                int taskTotlength = 0;
                                int currentProcess = 0;
                                File[] thirdFiles = FileUtil.listFiles(secondFile);
                                List<File> thirdApkOrZipFiles = new ArrayList<File>();//apk
                                List<File> thirdUrlFiles = new ArrayList<File>();//url
                                for (File thirdFile : thirdFiles) {
                                    String thirdFileName = thirdFile.getName();
                                    if (thirdFile.isFile()) {//apk、zip和暂停标记文件
                                        // Here suspend.info only marks the job paused (state 1);
                                        // the job is still built and returned with its children.
                                        if (thirdFileName.equals("suspend.info")) {
                                            //表示文件夹中有暂停的下载任务，防止自动下载,不需要下载
                                            downloadJob.taskState = 1;
                                        } else {
                                            if (thirdFileName.endsWith(".zip")) {
                                                if (!isHasDeCompressSuccessDir(thirdFiles)) {
                                                    //apk文件
                                                    thirdApkOrZipFiles.add(thirdFile);
                                                }
                                            } else {
                                                //apk文件
                                                thirdApkOrZipFiles.add(thirdFile);
                                            }
                                        }
                                    } else if (thirdFile.isDirectory()) {
                                        thirdUrlFiles.add(thirdFile);
                                    }
                                }

                                //检测是否已下载完
                                int isStormFilsh = -1;
                                int isDownFilsh = -1;
                                // Each candidate file's status replaces the previous one, so only
                                // the last file in listing order decides states 5 and 6 below.
                                int unCompressStatus = 0;
                                for (File f : thirdApkOrZipFiles) {
                                    //解压状态
                                    unCompressStatus = ThumbUtil.getPkgStatus(f);
                                    String thirdFileName = f.getName();
                                    //对apk文件的信息进行获取
                                    String[] apkInfos = NewDownloadUtil.convertThirdFileInfos(thirdFileName);
                                    if (apkInfos.length >= 4) {
                                        DownloadChildJob downloadChildJob = new DownloadChildJob();
                                        downloadChildJob.setFilePath(f.getPath());
                                        downloadChildJob.setApkFlag(MathUtil.stringToInt(apkInfos[0]));
                                        downloadChildJob.setCanBreakpoint(apkInfos[1]);
                                        long childTaskTotlength = MathUtil.stringToLong(apkInfos[2]);
                                        taskTotlength += childTaskTotlength;
                                        downloadChildJob.setChildTaskTotlength(childTaskTotlength);
                                        if (thirdFileName.endsWith(".apk") || thirdFileName.endsWith(".zip")) {
                                            //下载完成
                                            isStormFilsh = 1;
                                            downloadChildJob.setChildTaskState(1);
                                        } else {
                                            isDownFilsh = 1;
                                            downloadChildJob.setChildTaskState(0);
                                        }
                                        //子任务已下载的大小
                                        downloadChildJob.setBreakpointSize(f.length());
                                        currentProcess += downloadChildJob.getBreakpointSize();
                                        //子任务的URL
                                        downloadChildJob.setChildTaskUrl(downloadJob.downloadItem.downloadUrl);
                                        downloadJob.downloadItem.vid = 0;
                                        downloadJob.childJobList.add(downloadChildJob);
                                    }
                                }//添加完成后

                                //计算状态
                                if (downloadJob.taskState != 1) {
                                    //根据子任务文件计算任务状态
                                    if (isStormFilsh == -1 && isDownFilsh == -1) {
                                        downloadJob.taskState = 0;
                                    } else if (isStormFilsh == -1 && isDownFilsh == 1) {
                                        downloadJob.taskState = 4;
                                    } else if (isStormFilsh == 1 && isDownFilsh == -1) {
                                        downloadJob.taskState = 3;
                                    } else if (isStormFilsh == 1 && isDownFilsh == 1) {
                                        downloadJob.taskState = 4;
                                    }

                                    //解压状态
                                    if (unCompressStatus == 5) {
                                        downloadJob.taskState = 5;
                                    } else if (unCompressStatus == 6) {
                                        downloadJob.taskState = 6;
                                    }
                                }
                                //设置该DownloadJob的总大小
                                downloadJob.taskTotlength = taskTotlength;
                                //该DownloadJob的已下载大小
                                downloadJob.currentProcess = currentProcess;
                                List<DownloadChildJob> downloadChildJobs = downloadJob.childJobList;
                                //在异常退出的情况下，子任务下载的顺序有可能是乱的，所以重排序
                                if (downloadChildJobs.size() > 0) {
                                    //是否支持断点续传
                                    downloadJob.canTaskBreak = downloadChildJobs.get(0).getCanBreakpoint();

                                    //重排序
                                    if (downloadChildJobs.size() > 1) {
                                        Collections.sort(downloadChildJobs, new ChildTaskComparable());
                                        downloadJob.childJobList = downloadChildJobs;
                                    }
                                }
                                // Jobs are added whatever their state, including jobs with no
                                // children.
                                downloadJobList.add(downloadJob);
                            }
                        }//end i
                    }
                }
            }
            //排序
            if (downloadJobList.size() > 1) {
                // The sort runs on everything gathered so far after each saved path, so the final
                // list is ordered across all saved paths together.
                Collections.sort(downloadJobList, new TaskComparable());
            }
        } //end for s
        return downloadJobList;
    }

    /**
     * 删除所有下载任务
     *
     * @param path 下载路径
     * @return 始终为true
     */
    public boolean clearAllJobs(String path) {
        // Returns true in every case, even for an empty path or a deletion that throws, so a
        // caller cannot detect a failure from the result.
        boolean flag = true;
        if (MyTextUtils.isEmpty(path)) {
            return flag;
        }

        //获取所有的下载路径对象
        ArrayList<String> spss = NewDownloadUtil.queryAllSaveDownloadPath(path);
        if (spss != null && spss.size() > 0) {
            for (String s : spss) {
                File sdCardFiles = new File(s + ".thumb-download-root");
                // Deletes every entry under each root but leaves the root folder itself. An
                // exception stops deletion for that root only, and the next saved path is still
                // processed.
                File[] files = FileUtil.listFiles(sdCardFiles);
                try {
                    for (int i = 0; i < files.length; i++) {
                        FileUtil.deleteDir(files[i]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * 删除指定文件夹
     *
     * @param path 文件夹路径
     * @return 是否删除成功
     */
    public boolean deleteJob(String path) {
        // Returns false for an empty path without touching the file system; otherwise returns the
        // result of FileUtil.deleteDir.
        boolean flag = false;
        if (!MyTextUtils.isEmpty(path)) {
            flag = FileUtil.deleteDir(path);
        }
        return flag;
    }

    /** A job's own DownloadItem, holding the values of its album folder. */
    private static DownloadItem jobItem(DownloadItem album) {
        // Copies only the album-level fields. secondDir, site, createTime and vid are left for the
        // caller to set per job, so jobs from one album never share an item.
        DownloadItem item = new DownloadItem();
        item.firstDir = album.firstDir;
        item.aid = album.aid;
        item.uhash = album.uhash;
        item.albumTitle = album.albumTitle;
        item.downloadUrl = album.downloadUrl;
        return item;
    }
}
