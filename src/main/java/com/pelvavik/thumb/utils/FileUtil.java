/*
 * Static file-system helpers for deleting, checking, renaming, measuring, creating, listing and
 * copying files and directories. Each method checks its input itself, logs through LogHelper, and
 * reports failure as false, 0 or null rather than throwing. The String overloads reject empty
 * paths with MyTextUtils.isEmpty and then delegate to the File overloads. Directory creation is
 * refused while SDCardUtil.isMounted reports false, whatever the path. No state is kept between
 * calls.
 */
package com.pelvavik.thumb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	
	private static final String TAG = "FileUtil";
	
	/**
	 * Returns false for an empty path; otherwise the result comes from deleteDir(File).
	 */
	public static boolean deleteDir(String path) {
		boolean result = true;
		if(MyTextUtils.isEmpty(path)) {
			LogHelper.w(TAG, "deleteDir, path is null.");
			return false;
		}
		
		File file = new File(path);
		result = deleteDir(file);
		return result;
	}
	
	/**
	 * Returns false only when the file is null or missing; in every other case it returns true,
	 * even if some delete calls fail, because their results are never checked.
	 */
	public static boolean deleteDir(File file) {
		boolean result = true;
		if(file == null || !file.exists()) {
			LogHelper.w(TAG, "deleteDir, path: " + (file == null ? null : file.getAbsolutePath()) + " not exits.");
			return false;
		}
		
		// A plain file is deleted directly, so this method also removes single files.
		if (file.isFile()) { 
            file.delete();
            return result;
        } 
        
        if (file.isDirectory()) {
        	File[] childFiles = file.listFiles(); 
            // listFiles gives null when the directory cannot be read; the directory delete is then
            // tried without recursing.
            if (childFiles == null || childFiles.length == 0) { 
                file.delete();
                return result; 
            } 
            
            // Children are removed depth-first before their parent because File.delete does not
            // remove a directory that still has entries.
            for (int i = 0; i < childFiles.length; i++) { 
                deleteDir(childFiles[i]); 
            }
            
            file.delete();
        }
        
        return result;
	}

    /**
     * 函数说明  删除文件
     *
     * @param filePath 文件路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        // An empty path returns false without touching the file system.
        if(!MyTextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            // 如果文件不存在，则直接返回
            if (!file.exists()) {
            	LogHelper.w(TAG, "the file is not exist while delete the file");
                return flag;
            }
            
            //判断是否有读写权限
            if(!file.canRead() || !file.canWrite()){
            	LogHelper.w(TAG, "has no permission to can or write while delete the file");
            	return flag;
            }
            
            // 如果此pathname不表示一个正常的文件，则直接返回
            if (!file.isFile()) {
            	LogHelper.w(TAG, "the file does not represents a file on the underlying file system");
                return flag ;
            }

            flag = file.delete();
        }
        return flag;
    }

    /**
    * @Description: 文件是否存在
    * @param filePath
    * @return boolean
    */
    public static boolean isExist(String filePath) {
        // Returns true for directories as well as regular files.
        boolean flag = false;
        if(!MyTextUtils.isEmpty(filePath)){
            File file = new File(filePath);
            if(file.exists()) {
                flag = true;
            }
        }

        return flag;
    }

    /**
    * @Description: 文件重命名
    * @param oldPath 文件原始路径
    * @param newPath 文件新的路径
    * @return boolean 处理结果
    */
    public static boolean renameFile(String oldPath, String newPath) {
        boolean isSuccess = false;
        // An empty oldPath or newPath returns false before any file-system access.
        if(MyTextUtils.isEmpty(oldPath) || MyTextUtils.isEmpty(newPath)) {
            LogHelper.w(TAG, "renameFile, file: the oldPath or newPath is not exists.");
            return false;
        }
        
        File file = new File(oldPath);
        // The parent is taken from the absolute path, so a bare file name such as "a.txt"
        // resolves to the working directory.
        if(!file.getAbsoluteFile().getParentFile().exists()) {
            LogHelper.w(TAG, "renameFile, directory: " + file.getAbsoluteFile().getParentFile().getAbsolutePath() + " is not exists.");
            return false;
        }
        
        if(!file.exists()) {
            LogHelper.w(TAG, "renameFile, file: " + file.getAbsolutePath() + " is not exists.");
            return false;
        }
        
        // The target's parent directory is not created, so the result depends entirely on
        // File.renameTo.
        isSuccess = file.renameTo(new File(newPath));
        LogHelper.d(TAG, "renameFile, oldPath: " + oldPath + " ,newPath: " + newPath + " ,result: " + isSuccess);
        return isSuccess;
    }
    
    /**
     * Returns 0 for an empty name, a missing path or a directory, which makes those cases
     * indistinguishable from an existing empty file.
     */
    public static long getFileLength(String fileName) {
        long result = 0;
        if(MyTextUtils.isEmpty(fileName)) {
            LogHelper.w(TAG, "getFileLength, fileName is null.");
            return result;
        }
        File file = new File(fileName);
        if(!file.exists()) {
            LogHelper.w(TAG, "getFileLength, fileName: " + fileName + " is not exists");
            return result;
        }
        
        if(file.isFile()) {
            result = file.length();
        }
        return result;
    }
    
    /**
    * @Description: 创建文件夹
    * @param file
    * @return boolean 创建是否成功
    */
    public static boolean createDirectory(File file) {
        // An existing path returns true even when it is a regular file rather than a directory, so
        // true does not guarantee that a directory is there.
        boolean isSuccess = false;
        if(!SDCardUtil.isMounted()) {
            LogHelper.w(TAG, "createDirectory, sdcard was unmounted.");
            return false;
        }
        if(file == null) {
            LogHelper.w(TAG, "createDirectory, file is null.");
            return false;
        }
        //未生成文件，则生成文件夹
        if (!file.exists()) {
        	// mkdirs also creates any missing ancestors; for /a/b/c with only /a present, both b
        	// and c are created.
        	isSuccess = file.mkdirs();
        }else{
        	//生成文件，则直接返回true
        	isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Checks the mount state and empty input, then delegates to createDirectory(File), which
     * checks the mount state again.
     */
    public static boolean createDirectory(String dirs) {
        boolean isSuccess = false;
        if(!SDCardUtil.isMounted()) {
            LogHelper.w(TAG, "createDirectory, sdcard was unmounted.");
            return false;
        }
        if(MyTextUtils.isEmpty(dirs)) {
            LogHelper.w(TAG, "createDirectory, dirs is null.");
            return false;
        }
        File file = new File(dirs);
        isSuccess = createDirectory(file);
        return isSuccess;
    }

    /**
     * @Description: 创建文件
     * @param fileName
     *            文件地址（包含文件名）
     * @return boolean 创建是否成功
     */
    public static boolean createFile(String fileName) {
    	// Returns true when the file already exists, including when the path names a directory.
    	boolean isSuccess = false;
    	boolean isDirExists = false;
        if (MyTextUtils.isEmpty(fileName)) {
            LogHelper.w(TAG, "createFile, fileName is null.");
            return isSuccess;
        }
        File file = new File(fileName);
       
        // As in renameFile, the parent is taken from the absolute path.
        if (!file.getAbsoluteFile().getParentFile().exists()) {  
            // Missing parent directories are created first, since createNewFile cannot create a
            // file inside a directory that does not exist.
            isDirExists = file.getAbsoluteFile().getParentFile().mkdirs();  
        }else{
        	isDirExists = true;
        }
        if (!isDirExists) {
            LogHelper.i(TAG, "createFile, mkdir: " + file.getAbsoluteFile().getParentFile().getAbsolutePath() + " --" + isDirExists);
        }
        
        if(isDirExists){  
            //在上面文件存在的情况下，生成文件  
	        if (!file.exists()) {  
	            try {
					// createNewFile returns false if the file appeared between the exists check
					// and this call, which then logs a warning and returns false.
					isSuccess = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}  
	        }else{
	        	isSuccess = true;
	        }
	        if(!isSuccess){
	        	 LogHelper.w(TAG, "createFile, mkFile: " + file.getAbsolutePath() + " --" + isSuccess);
	        }
        }  
        return isSuccess;
    }

    /**
     * Returns null only for a null or missing path; a regular file or an unreadable directory
     * yields an empty array.
     */
    public static File[] listFiles(File fileDir) {
        File[] result = null;
        if (fileDir != null && fileDir.exists()) {
            result = fileDir.listFiles();
            if(result == null) {
                result = new File[0];//防止返回null造成NullPointerException
            }
        } else {
            LogHelper.w(TAG, "listFiles, fileDir not exits.");
        }
        return result;
    }

    /**
     * Returns null for an empty path, otherwise whatever listFiles(File) returns.
     */
    public static File[] listFiles(String dirPath) {
        File[] result = null;
        if (MyTextUtils.isEmpty(dirPath)) {
            LogHelper.w(TAG, "listFiles, dirPath is null.");
            return result;
        } else {
            File file = new File(dirPath);
            result = listFiles(file);
        }
        return result;
    }
    
    /** 复制文件 */    
    public static boolean copyFile(String oldPath, String newDir, String newName) {    
    	// True is returned unless the source is missing or an exception occurs; each early failure
    	// returns the negation of this flag, which is false.
    	boolean bool = true;    
        File oldFile = new File(oldPath);    
        File newFileDir = new File(newDir);
        if( !oldFile.exists() ){    
             return !bool;    
        }    

        if(!newFileDir.exists()){
        	newFileDir.mkdirs();
        }
        // ".jpg" is always appended to the new name, so copying with newName "pic" writes
        // newDir/pic.jpg whatever the source type.
        File newFile = new File(newFileDir, newName+".jpg");
        try {
			// The return value is ignored, so an existing target is kept and then overwritten by
			// the stream below.
			newFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return !bool;
		}
        try {
            FileOutputStream fos = new FileOutputStream(newFile);    
            FileInputStream fis = new FileInputStream(oldFile);    
            // Copies in 1024-byte chunks, writing only the length that read actually filled.
            byte[] buff = new byte[1024];    
            int length = 0;    
            while( ( length = fis.read(buff) )!=-1 ){    
                 fos.write(buff, 0, length);    
            }    
            fos.flush();    
            fis.close();    
            fos.close();    
        } catch (FileNotFoundException e) {    
        	bool = false;
        	e.printStackTrace();
        } catch (IOException e) {
        	bool = false;
			e.printStackTrace();
		}    
        return bool;
    }

}
