/*
 * Unpacks a zip archive on a background thread and reports through a callback and a Handler. A
 * caller passes the archive path and an output folder to execute. beforeUnCompress runs first,
 * then unCompress extracts the entries while posting total-size and progress messages, and
 * afterUnCompress receives the result code and the extracted apk's path. Calling setFlag(false)
 * during a run stops the extraction at the next entry or buffer and yields -2.
 */
package com.pelvavik.thumb.download.util;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.SDCardHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * description:解压
 */
public class UnCompressAsyncTask extends AsyncTask<String, Long, Integer> {
    private static final String TAG = "UnCompressAsyncTask";
    private LoadImageAsynTaskCallback callBack;
    /**
     * Set to true at the start of each run; clearing it from another thread ends the extraction at
     * the next check.
     */
    private boolean flag;
    /**
     * Set only for an .apk entry that lands directly in the output folder; otherwise it keeps its
     * earlier value, which is null for a new task.
     */
    private String apkPath;
    private Handler handler;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public UnCompressAsyncTask(Handler handler, LoadImageAsynTaskCallback callBack) {
        this.callBack = callBack;
        this.handler = handler;
    }

    /**
     * 回调接口
     */
    public interface LoadImageAsynTaskCallback {
        public void beforeUnCompress();

        public void afterUnCompress(Integer integer, String apkPath);
    }

    @Override
    protected void onPostExecute(Integer aBoolean) {
        super.onPostExecute(aBoolean);
        callBack.afterUnCompress(aBoolean, apkPath);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callBack.beforeUnCompress();
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Resets the stop flag, so a setFlag(false) made before the task starts has no effect.
        // strings[0] is the archive path and strings[1] the output folder.
        flag = true;
        return unCompress(strings[0], strings[1]);
    }


    /**
     * 解压
     *
     * @param zipFileString 压缩包路径
     * @param outPathString apk的输出目录
     * @return 1 成功，0 空间不足，-1 出错，-2 被停止
     */
    private int unCompress(String zipFileString, String outPathString) {
        int result = 1;
        long itemSize = 0;
        long tempSize = 0;
        // 拷贝文件缓存区
        byte[] buffer = new byte[1024 * 8];
        // 文档读入缓冲区
        BufferedOutputStream bos = null;
        // 文件类
        File f = null;
        ZipFile zipFile = null;
        Enumeration<?> e = null;
        ZipEntry zipEntry = null;
        InputStream is = null;
        try {
            LogHelper.i(TAG, "unCompress, before zipFile");
            // Entry names are decoded as GBK.
            zipFile = new ZipFile(zipFileString, "GBK");
            LogHelper.i(TAG, "unCompress, after zipFile");
            //计算解压后的总大小
            Enumeration<ZipEntry> entries = zipFile.getEntries();
            // The sum of declared entry sizes is compared with the second value of the storage
            // capacity info before anything is written. A larger sum returns 0 with no files
            // created, and the finally block still closes the archive.
            long unCompressedSize = getUnCompressedSize(entries);
            if (unCompressedSize > SDCardHelper.getSDCardCapacityInfo()[1]) {
                LogHelper.w(TAG, "unCompress, no capacity");
                return 0;
            }

            // Message what 13 carries the total size. What 14 below carries the bytes written so
            // far across all entries; for example, entries of 10000 and 5000 bytes end at 15000.
            handler.sendMessage(Message.obtain(handler, 13, Long.valueOf(unCompressedSize)));

            e = zipFile.getEntries();
            while (e.hasMoreElements()) {
                if (!flag) {
                    //强制停止
                    result = -2;
                    break;
                }
                zipEntry = (ZipEntry) e.nextElement();
                tempSize = zipEntry.getSize();
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //创建文件夹
                    File f1 = resolveEntryFile(Environment.getExternalStorageDirectory().getPath(), szName);
                    f1.mkdirs();
                } else {
                    if (zipEntry.getName().endsWith(".apk")) {
                        // Only .apk entries go under the output folder. An apk inside a subfolder
                        // of the entry name is written there but is not reported as apkPath.
                        f = resolveEntryFile(outPathString, szName);
                        if (outPathString.equals(f.getParent())) {
                            apkPath = f.getAbsolutePath();
                        }
                    } else {
                        f = resolveEntryFile(Environment.getExternalStorageDirectory().getPath(), szName);
                    }
                    //获取文件名
                    String s = f.getName();
                    // 确保文件夹存在
                    File f2 = new File(f.getParent());
                    if (!f2.exists()) {
                        f2.mkdirs();
                    }
                    is = zipFile.getInputStream(zipEntry);
                    // 文档读出缓冲区
                    BufferedInputStream bis = new BufferedInputStream(is);
                    // 建立一个解稿文件输出流
                    FileOutputStream fos = new FileOutputStream(f);
                    bos = new BufferedOutputStream(fos);
                    int c;
                    // 将字节流从文档读出缓冲区导入解稿文件输出流
                    while ((c = bis.read(buffer)) != -1) {
                        if (flag) {
                            bos.write(buffer, 0, c);
                            itemSize += c;
                            bos.flush();
                            //发送当前进度
                            handler.sendMessage(Message.obtain(handler, 14, Long.valueOf(itemSize)));
                        } else {
                            //强制停止
                            bos.close();
                            bis.close();
                            result = -2;
                            // A stop inside an entry closes both streams and returns -2 at once.
                            // The finally block still closes the archive, and the partly written
                            // file stays on disk.
                            return result;
                        }
                    }
                    bos.close();
                    bis.close();

                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // Any IO failure, including an entry rejected by resolveEntryFile, ends the run with
            // -1.
            result = -1;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Rejects entry names that resolve outside baseDir, such as ../x, by comparing canonical
     * paths. The separator is appended to the base so that a sibling such as /sdcard2 does not
     * pass as being inside /sdcard.
     */
    private static File resolveEntryFile(String baseDir, String entryName) throws IOException {
        File file = new File(baseDir, entryName);
        String basePath = new File(baseDir, ".").getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return file;
    }

    /**
     * Consumes the enumeration it is given, which is why unCompress asks the archive for a fresh
     * one before extracting.
     */
    private long getUnCompressedSize(Enumeration e) {
        ZipEntry zipEntry = null;
        long unCompressedSize = 0;
        while (e.hasMoreElements()) {
            zipEntry = (ZipEntry) e.nextElement();
            unCompressedSize += zipEntry.getSize();
        }
        return unCompressedSize;
    }
}
