/*
 * Static helpers that move file contents between disk and memory: copying an InputStream to a
 * path, re-encoding an image file as JPEG bytes, opening a buffered stream on a path, and writing
 * or reading a small text file as one string. Existence checks go through FileUtil.isExist.
 * Failures never reach the caller as exceptions; each method logs or prints the error and returns
 * false, null or an empty string instead. No state is shared between calls, and every method
 * except getInputStreamFromFile closes the streams it opens before returning.
 */
package com.pelvavik.thumb.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class FileHelper {
	
	private static final String TAG = "FileHelper";
	/**
	 * Passed to Bitmap.compress, whose quality scale runs from 0 to 100, so this asks for the
	 * highest JPEG quality.
	 */
	private static final int COMPRESS_QUALITY = 100;
	
	/**
	 * Returns true only when every byte was copied; a null stream or any IOException while
	 * opening, reading or writing gives false, and an existing target file is truncated and
	 * overwritten.
	 */
	public static boolean saveFile(String fileName, InputStream is) {
        if (is == null) {
            LogHelper.w(TAG, "saveFile, InputStream is null.");
            return false;
        }
        FileOutputStream fos = null;
        try {
            int i = 0;
            File file = new File(fileName);
            fos = new FileOutputStream(file);
            
            // Copies one byte per loop pass until read reports end of stream with -1.
            while ((i = is.read()) != -1) {
                fos.write(i);
            }
        } catch (IOException e) {
        	// A FileNotFoundException from the FileOutputStream constructor, for example when the
        	// parent directory does not exist, is also an IOException and ends here with false.
        	Log.e(TAG, "saveFile, ", e);
            return false;
        } finally {
            // The caller's stream is closed here on success and on failure alike, so it cannot be
            // read again after this call; errors from either close are ignored and do not change
            // the result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }
	
	/**
	 * Returns the image re-encoded as JPEG rather than the file's raw bytes, so a PNG file comes
	 * back as JPEG data; the result is null when the path does not exist, the file cannot be
	 * decoded as an image, or compression fails.
	 */
	public static byte[] getBytesFromFile(String fileName) {
		byte[] data = null;
		if(FileUtil.isExist(fileName)) {
			try {
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				Bitmap img = BitmapFactory.decodeFile(fileName);
				// decodeFile gives null for a file it cannot decode, which is checked before
				// compress is called.
				if(img != null && img.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, bStream)) {
					data = bStream.toByteArray();
					bStream.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "getBytesFromFile, ", e);
			}
		}
		
		return data;
	}
	
	/**
	 * 返回文件存在的输入流，如果文件不存在或无法读取则返回null.
	 */
	public static InputStream getInputStreamFromFile(String fileName) {
		// The returned stream stays open and belongs to the caller, who must close it.
		InputStream is = null;
		if(FileUtil.isExist(fileName)) {
			try {
				is = new BufferedInputStream(new FileInputStream(fileName));
			} catch (FileNotFoundException e) {
			}
		}
		return is;
	}
	
	/**
	 * Replaces the whole file content with the UTF-8 bytes of info; errors are only printed, so
	 * the caller cannot tell whether the write succeeded.
	 */
	public static void setIni(File inifile, String info) {
        Log.i(TAG, "setIni file=" + inifile.getAbsolutePath());
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(inifile);
            fos.write(info.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

	/**
	 * Reads the file with the platform default charset while setIni writes UTF-8, and returns an
	 * empty string for a null or missing file; if reading fails partway, the lines read so far are
	 * returned.
	 */
	@SuppressWarnings("finally")
    public static String getIni(final File file) {
        StringBuffer sb = new StringBuffer();
        if (file == null || !file.exists()) {
            return sb.toString();
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp = br.readLine();
            while (temp != null) {
                // Line breaks are dropped because readLine strips them and nothing is added back,
                // so a file holding "a\nb\n" comes back as "ab".
                sb.append(temp);

                temp = br.readLine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return sb.toString();
    }
}
