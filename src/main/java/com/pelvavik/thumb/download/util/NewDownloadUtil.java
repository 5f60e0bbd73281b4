/*
 * Manages the on-disk layout of a download task tree. It creates task and child directories and
 * renames in-progress ".down" files, whose names carry dash-separated fields, as their state
 * changes or they finish. It encodes file names so that path characters and the "-" separator
 * cannot appear in them, then splits directory and file names back into fields and decodes them.
 * It also creates and deletes a suspend.info marker in task directories, and keeps a directory of
 * empty files whose names record chosen download paths. Most methods are synchronized static, so
 * they share one lock on the class object.
 */
package com.pelvavik.thumb.download.util;

import android.util.Log;

import com.pelvavik.thumb.download.DownloadChildJob;
import com.pelvavik.thumb.download.exception.DownFileCreateException;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Because the synchronized methods are static, directory creation, renames and name parsing from
 * any thread run one at a time under the class lock; the unsynchronized helpers are not covered by
 * that lock.
 */
public class NewDownloadUtil {
    private static final String TAG = "NewDownloadUtil";
    /**
     * Marker file placed directly inside a task directory; isExistSuspendInfo checks for it, and
     * createSuspendFile and deleteSuspendFile add or remove it.
     */
    public static final String SUSPEND_INFO_NAME = "suspend.info";
    /**
     * Name of a subdirectory of SDCardUtil.getDlDownloadDir(); each empty file inside it stands
     * for one saved download path, named by the string given to saveChooseDownloadPath.
     */
    public static final String SAVE__DOWNLOAD_PATHS_PATH = ".save-path";
    public static final String DOWNLOAD_ROOT_DIR = ".thumb-download-root";
    public static final String DECOMPRESS_SUCCESS_DIRNAME = "decompress_success";
    public static final String WAITE_INFO_NAME = "queue.waite";
    /**
     * Public mutable flag, true by default; nothing in this class reads or writes it.
     */
    public static boolean wifiOpenState = true; // 默认wifi开关：开

    /**
     * Replacement characters paired one to one with ERROR_CHAR_n below: parseStandardFileName
     * swaps each ERROR_CHAR_n for RE_ERROR_CHAR_n, and restoreRealFileName swaps them back.
     */
    private static final String RE_ERROR_CHAR_1 = "\u2460";
    private static final String RE_ERROR_CHAR_2 = "\u2461";
    private static final String RE_ERROR_CHAR_3 = "\u2462";
    private static final String RE_ERROR_CHAR_4 = "\u2463";
    private static final String RE_ERROR_CHAR_5 = "\u2464";
    private static final String RE_ERROR_CHAR_6 = "\u2465";
    private static final String RE_ERROR_CHAR_7 = "\u2466";
    private static final String RE_ERROR_CHAR_8 = "\u2467";
    private static final String RE_ERROR_CHAR_9 = "\u2468";
    private static final String RE_ERROR_CHAR_10 = "\u2469";
    private static final String RE_ERROR_CHAR_11 = "\u246A";
    private static final String ERROR_CHAR_1 = "\\";
    private static final String ERROR_CHAR_2 = "/";
    private static final String ERROR_CHAR_3 = ":";
    private static final String ERROR_CHAR_4 = "*";
    private static final String ERROR_CHAR_5 = "?";
    private static final String ERROR_CHAR_6 = "\"";
    private static final String ERROR_CHAR_7 = "<";
    private static final String ERROR_CHAR_8 = ">";
    private static final String ERROR_CHAR_9 = "|";
    /**
     * Same text as SEPARATOR, so an encoded name contains no separator and stays a single field
     * when a task name is split.
     */
    private static final String ERROR_CHAR_10 = "-";
    private static final String ERROR_CHAR_11 = "http";
    public static final String SEPARATOR = "-";

    /**
     * Returns true when the path already exists, otherwise the result of mkdirs, which also
     * creates any missing parents.
     */
    public synchronized static boolean createTaskDir(String twoTaskDir) {
        boolean isCreateSuccess = true;
        File saveDownFile = new File(twoTaskDir);
        if (!saveDownFile.exists()) {
            isCreateSuccess = saveDownFile.mkdirs();
        }
        return isCreateSuccess;
    }

    // Creates fatherDir + url2 and, inside it, url1; or just fatherDir + url1 when url2 is empty
    public synchronized static boolean createChildTaskDir(String fatherDir, String url1,
            String url2) throws DownFileCreateException {
        // Starts false and is set only by mkdirs, so the method returns true only when this call
        // created the directory; an existing directory gives false.
        try {
            boolean isCreateSuccess = false;
            boolean hasSecondDir = false;
            String oneDir = "";
            if (!MyTextUtils.isEmpty(url2)) {
                oneDir = url2;
                hasSecondDir = true;
            } else {
                oneDir = url1;
                hasSecondDir = false;
            }
            // fatherDir is joined with no separator, so it must end with one. Example: fatherDir
            // "/a/", url2 "x", url1 "y" creates "/a/x" and then "/a/x/y"; with url2 empty it
            // creates only "/a/y".
            File childTaskFile = new File(fatherDir + oneDir);
            if (!childTaskFile.exists()) {
                isCreateSuccess = childTaskFile.mkdirs();
                // The inner url1 directory is made only when the outer one was created in this
                // call, and its mkdirs result does not affect the return value.
                if (isCreateSuccess && hasSecondDir) {
                    File childTaskFile_child = new File(fatherDir + oneDir + File.separator + url1);
                    if (!childTaskFile_child.exists()) {
                        childTaskFile_child.mkdirs();
                    }
                }
            }
            return isCreateSuccess;
        } catch (Exception e) {
            Log.e(TAG, "-----download ChildTask dir mkdirs error!-----");
            throw new DownFileCreateException("DownFileCreateException");
        }
    }

    /**
     * 当文件被断开，需要改文件名
     * 
     * @param resetName
     */
    public synchronized static File fileNameReset(String resetName, long newSubsectionSize,
            String canBreakPoint) {

        // Returns null unless the name ends in ".down" and its stem has at least four dash fields.
        // Otherwise the name is rebuilt as
        // field0-canBreakPoint-newSubsectionSize-field3-vids.down. Example:
        // ".../12-1-500-abc-7.down" with "0" and 800 becomes ".../12-0-800-abc-7.down".
        File newSaveFile = null;
        if (resetName.endsWith(".down")) { // 验证文件名
            // With no "/" the index is -1, so forepartPath is "" and backendPath is the whole
            // name.
            int fileNameIndex = resetName.lastIndexOf("/");
            String forepartPath = resetName.substring(0, fileNameIndex + 1);
            String backendPath = resetName.substring(fileNameIndex + 1);
            // The last "." is the one before "down", so only the extension is removed. Fields 1
            // and 2 are dropped and replaced by the new flag and size.
            String[] fileParams = backendPath.substring(0, backendPath.lastIndexOf(".")).split("-");
            if (fileParams != null && fileParams.length >= 4) {
                String vids = "0";
                try {
                    // With exactly four fields this index throws, and the catch keeps vids as "0".
                    // Example: "12-1-500-abc.down" is rebuilt with "-0" at the end.
                    vids = fileParams[4]; // 这里呢，当vids都没有，我想给vids赋一个默认值
                } catch (Exception e) {
                    vids = "0";
                    Log.e(TAG, "fileNameReset, ", e);
                }
                String newBackendPath = fileParams[0] + "-" + canBreakPoint + "-" // 是否断点续传
                        + newSubsectionSize + "-" // 文件大小
                        + fileParams[3] + "-" + vids // 设置文件的vids
                        + ".down";
                String newFilePath = forepartPath + newBackendPath;
                File oldFile = new File(resetName);
                // 只有当文件存在的时候才需要重命名
                if (oldFile.exists()) {
                    File newFile = new File(newFilePath);
                    // The rename result is ignored, so newFile is returned even if the rename did
                    // not happen.
                    oldFile.renameTo(newFile);
                    // 只有不支持断点续传，并且已经下载的文件大小大于0的时候，才需要删除文件重建，但是如果支持的话就不需要..
                    if (canBreakPoint.equals("0") && newFile.length() > 0) {
                        try {
                            newFile.delete();
                            newFile.createNewFile();
                        } catch (IOException e) {
                            Log.e(TAG, "createNewFile error!");
                        }
                    }
                    newSaveFile = newFile;
                } else {
                    // If the old file is missing, the File for the old name is returned, not the
                    // rebuilt name.
                    newSaveFile = oldFile;
                }
            }
        }
        return newSaveFile;
    }

    /**
     * 文件下载完成，对文件重命名 xxx.down =====>> xxx.apk（资源包为 xxx.zip）
     * 
     * @param childJob
     */
    public synchronized static String fileRename(DownloadChildJob childJob) {

        // The rename is done only when the total is positive and the file already holds at least
        // that many bytes. A missing or short file, a name without ".down", a failed rename or an
        // exception all return "".
        long fileReLeng = childJob.getChildJobTotlength(); // 文件的总大小
        String filePath = childJob.getFilePath();
        String newFilePath = "";
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                LogHelper.w(TAG, "fileRename, filePath not exists.");
            } else {
                if (fileReLeng > 0 && file.length() > 0 && file.length() >= fileReLeng) {
                    if (filePath.endsWith(".down")) {
                        // An apk flag of 1 gives ".zip", any other value ".apk". Example:
                        // "/d/5-1-800-abc-0.down" with flag 0 becomes "/d/5-1-800-abc-0.apk".
                        String postfix = ".apk";
                        if (childJob.getApkFlag() == 1) { // 如果是资源包，就改成zip
                            postfix = ".zip";
                        }
                        newFilePath = filePath.substring(0, filePath.lastIndexOf(".down"))
                                + postfix;
                        File newFile = new File(newFilePath);
                        boolean renamed = file.renameTo(newFile);
                        if (!renamed) {
                            newFilePath = "";
                        }
                    }
                }
            }
        } catch (Exception e) {
            newFilePath = "";
            Log.e(TAG, "fileRename, ", e);
        }
        return newFilePath;
    }

    public static String parseStandardFileName(String fileName) {
        try {
            // replaceAll takes regular expressions, so backslash, "*", "?" and "|" are escaped in
            // the patterns; the other targets are literal. "http" is replaced as a whole word. A
            // null name throws inside the try, is logged, and null is returned.
            fileName = fileName.replaceAll("\\\\", RE_ERROR_CHAR_1)
                    .replaceAll(ERROR_CHAR_2, RE_ERROR_CHAR_2)
                    .replaceAll(ERROR_CHAR_3, RE_ERROR_CHAR_3)
                    .replaceAll("\\" + ERROR_CHAR_4, RE_ERROR_CHAR_4)
                    .replaceAll("\\" + ERROR_CHAR_5, RE_ERROR_CHAR_5)
                    .replaceAll(ERROR_CHAR_6, RE_ERROR_CHAR_6)
                    .replaceAll(ERROR_CHAR_7, RE_ERROR_CHAR_7)
                    .replaceAll(ERROR_CHAR_8, RE_ERROR_CHAR_8)
                    .replaceAll("\\" + ERROR_CHAR_9, RE_ERROR_CHAR_9)
                    .replaceAll(ERROR_CHAR_10, RE_ERROR_CHAR_10)
                    .replaceAll(ERROR_CHAR_11, RE_ERROR_CHAR_11);

        } catch (Exception e) {
            Log.e(TAG,"parseStandardFileName, ",e);
        }
        return fileName;
    }

    public static String restoreRealFileName(String fileName) {
        try {
            // In a replaceAll replacement a backslash escapes the next character, so "\\\\" yields
            // one backslash and "\\*" yields "*". This reverses parseStandardFileName.
            fileName = fileName.replaceAll(RE_ERROR_CHAR_1, "\\\\")
                    .replaceAll(RE_ERROR_CHAR_2, ERROR_CHAR_2)
                    .replaceAll(RE_ERROR_CHAR_3, ERROR_CHAR_3)
                    .replaceAll(RE_ERROR_CHAR_4, "\\" + ERROR_CHAR_4)
                    .replaceAll(RE_ERROR_CHAR_5, "\\" + ERROR_CHAR_5)
                    .replaceAll(RE_ERROR_CHAR_6, ERROR_CHAR_6)
                    .replaceAll(RE_ERROR_CHAR_7, ERROR_CHAR_7)
                    .replaceAll(RE_ERROR_CHAR_8, ERROR_CHAR_8)
                    .replaceAll(RE_ERROR_CHAR_9, "\\" + ERROR_CHAR_9)
                    .replaceAll(RE_ERROR_CHAR_10, ERROR_CHAR_10)
                    .replaceAll(RE_ERROR_CHAR_11, ERROR_CHAR_11);
        } catch (Exception e) {
            Log.e(TAG,"restoreRealFileName, ",e);
        }
        return fileName;
    }

    /***
     * 分割一层文件名
     * 
     * @param fileName(sn-downloadcounter-filename-vids)
     */
    public synchronized static String[] convertFirstDirInfos(String fileName) {
        // Only field 2, the file name, is decoded, because encoding removed every "-" from it.
        // Example: "3-7-<encoded>-0" gives {"3","7",decoded name,"0"}. String.split drops trailing
        // empty fields.
        String[] fileInfos = fileName.split(SEPARATOR);
        if (fileInfos != null && fileInfos.length >= 3) {
            fileInfos[2] = restoreRealFileName(fileInfos[2]);
        }
        return fileInfos;
    }

    /***
     * 分割第二层文件夹
     * 
     * @param fileName(priority-vids)
     */
    public synchronized static String[] convertSecondDirInfos(String fileName) {
        // Split only; no field is decoded here.
        String[] fileInfos = fileName.split(SEPARATOR);
        return fileInfos;
    }

    /***
     * 分割第三层文件名中的信息，用于最终返回给UI
     * 
     * @param fileNames
     */
    public synchronized static Map<String, String> convertThirdDirInfos(List<File> fileNames) {
        // Each directory name needs at least two dash fields. Field 0 becomes the key, and the
        // value is the name of the first entry listed inside it, with field 1 appended, then
        // decoded. Example: directory "4-abc" holding "x" maps "4" to the decoded "xabc". A
        // repeated key overwrites the earlier entry.
        Map<String, String> fileNameMap = new HashMap<String, String>();
        for (int i = 0; i < fileNames.size(); i++) {
            File tempFile = fileNames.get(i);
            String[] tempName = tempFile.getName().split(SEPARATOR);// 1-//filepath//
            if (tempName != null && tempName.length >= 2) {
                // listFiles returns null for a non-directory or an I/O error; the empty array then
                // leaves twoUrl as "".
                File[] urlFiles = tempFile.listFiles();
                if (urlFiles == null) {
                    urlFiles = new File[] {};
                }
                String twoUrl = "";
                if (urlFiles.length >= 1) {
                    twoUrl = urlFiles[0].getName();
                }
                // sn : filePath
                fileNameMap.put(tempName[0], restoreRealFileName(twoUrl + tempName[1]));
            }
        }
        return fileNameMap;
    }

    /**
     * 分割第三层文件名中的信息
     * 
     * @param fileName
     */
    public synchronized static String[] convertThirdFileInfos(String fileName) {
        String[] fileInfos;
        // The text after the last "." is removed before splitting. A name without "." yields an
        // empty array, not a single field. Example: "5-1-800-abc-0.down" gives five fields.
        int fanmesIndex = fileName.lastIndexOf(".");
        if (fanmesIndex != -1) {
            fileInfos = fileName.substring(0, fanmesIndex).split(SEPARATOR);
        } else {
            fileInfos = new String[] {};
        }
        return fileInfos;
    }

    /**
     * 判断是否有暂停的内容，有，初始化，的时候不会被拉起 对于重新创建几个暂停的任务，不是同一个job.
     * 
     * @param fileName
     */
    public synchronized static boolean isExistSuspendInfo(String fileName) {
        String s;
        // A name already ending with the separator is joined with no separator added.
        if (fileName.endsWith(File.separator)) {
            s = fileName + SUSPEND_INFO_NAME;
        } else {
            s = fileName + File.separator + SUSPEND_INFO_NAME;
        }
        File suspendInfoFile = new File(s);
        return suspendInfoFile.exists();
    }

    /**
     * 验证rootDir下是否存在序号为seq的任务文件夹
     * 
     * @param rootDir
     * @param seq
     */
    public synchronized static boolean isExistTask(String rootDir, String seq) {
        // An entry matches when its name has at least three dash fields and field 1 equals seq.
        // Example: root holding "3-7-name-0" with seq "7" gives true. An empty listing or any
        // exception gives false.
        boolean isExist = false;
        try {
            File[] listfiles = FileUtil.listFiles(rootDir);
            if (listfiles == null || listfiles.length == 0) {
                LogHelper.w(TAG, "isExistTask, listfiles: " + listfiles);
            } else {
                for (int i = 0; i < listfiles.length; i++) {
                    String[] taskNames = listfiles[i].getName().split(SEPARATOR);
                    if (taskNames != null && taskNames.length >= 3) {
                        if (seq.equals(taskNames[1])) {
                            isExist = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isExistTask, ", e);
        }
        return isExist;
    }

    /**
     * 下载失败重新下载，会把之前的子文件夹内容删除
     * 
     * @param sdir
     */
    public synchronized static void deleteErrorDownloadFile(String sdir) {
        // Only the direct children of sdir are deleted, and each delete result is ignored. The
        // suspend marker is then created whether or not sdir existed.
        try {
            if (!MyTextUtils.isEmpty(sdir)) {
                File sF = new File(sdir);
                if (sF.exists()) {
                    File[] ffs = sF.listFiles();
                    if (ffs == null) {
                        ffs = new File[] {};
                    }
                    if (ffs != null && ffs.length > 0) {
                        int flen = ffs.length;
                        for (int i = 0; i < flen; i++) {
                            ffs[i].delete();
                        }
                    }
                }
                // 创建暂停文件.
                createSuspendFile(sdir);
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteErrorDownloadFile, ", e);
        }
    }

    /**
     * 创建暂停文件
     */
    public static void createSuspendFile(String path) {
        try {
            // "/" is inserted only when the path does not already end with it, so
            // createSuspendFile and deleteSuspendFile build the same marker path.
            FileUtil.createFile(path.endsWith("/") ? (path + SUSPEND_INFO_NAME) : (path + "/" + SUSPEND_INFO_NAME));
        } catch (Exception e) {
            Log.e(TAG, "createSuspendFile, ", e);
        }
    }

    /**
     * 删除暂停文件
     */
    public static void deleteSuspendFile(String path) {
        try {
            // The same join as createSuspendFile, so this removes the marker that method made.
            FileUtil.deleteFile(path.endsWith("/") ? (path + SUSPEND_INFO_NAME) : (path + "/"
                    + SUSPEND_INFO_NAME));
        } catch (Exception e) {
            Log.e(TAG, "deleteSuspendFile, ", e);
        }
    }

    /**
     * 创建解压成功子文件夹
     */
    public static void createDecompressDir(String path) {
        // The mkdirs result is ignored; missing parents of path are created as well.
        File file = new File(path, DECOMPRESS_SUCCESS_DIRNAME);
        file.mkdirs();
    }

    /**
     * 查询所有的保存下载文件的路径
     * 
     * @param bpaths : 当前的pahts
     */
    public static ArrayList<String> queryAllSaveDownloadPath(String bpaths) {
        // bpaths is always the first element. Each saved entry name is passed through
        // MyTextUtils.parseHexStr2Byte and given a trailing separator. It is skipped when empty or
        // when equal to bpaths, compared exactly as bpaths was given. Duplicates among entries are
        // not removed.
        ArrayList<String> rspaths = new ArrayList<String>();
        rspaths.add(bpaths);
        try {
            String baofengDownpath = SDCardUtil.getDlDownloadDir() + SAVE__DOWNLOAD_PATHS_PATH
                    + File.separator;
            File savePathsDir = new File(baofengDownpath);
            if ((savePathsDir != null) && savePathsDir.exists()) {
                String[] allDonwPaths = savePathsDir.list();
                if ((allDonwPaths != null) && (allDonwPaths.length > 0)) {
                    for (int i = 0; i < allDonwPaths.length; i++) {
                        String donwpath = allDonwPaths[i];
                        String newdonwpath = MyTextUtils.parseHexStr2Byte(donwpath);
                        if (!MyTextUtils.isEmpty(newdonwpath)) {
                            if (!newdonwpath.endsWith(File.separator)) {
                                newdonwpath = newdonwpath + File.separator;
                            }
                            if (!newdonwpath.equals(bpaths)) {
                                rspaths.add(newdonwpath);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "queryAllSaveDownloadPath, ", e);
        }
        return rspaths;
    }

    /**
     * 保存主动选择的保存路径
     * 
     * @param savePathHexStr
     */
    public static void saveChooseDownloadPath(String savePathHexStr) {
        try {
            // This is the same directory that queryAllSaveDownloadPath reads. The argument becomes
            // the entry's file name, and an existing entry is left as is. Failures are only
            // logged.
            String baofengDownpath = SDCardUtil.getDlDownloadDir() + SAVE__DOWNLOAD_PATHS_PATH
                    + File.separator;
            File savePathsDir = new File(baofengDownpath);
            if (!savePathsDir.exists()) {
                savePathsDir.mkdirs();
            }
            File pathsaveFile = new File(baofengDownpath + savePathHexStr);
            if ((pathsaveFile != null) && !pathsaveFile.exists()) {
                pathsaveFile.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, "saveChooseDownloadPath, ", e);
        }
    }
    
}
