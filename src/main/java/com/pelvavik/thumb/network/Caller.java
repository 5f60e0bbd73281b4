/*
 * Three ways to fetch a URL with HTTP GET and return the body as a string. doGet encodes the URL
 * with CommonUtils.getEncodeUrl and uses the shared ThumbHttpClient; on failure it returns an
 * empty or partial string, or null if the thread is interrupted while reading. doGet2 uses its own
 * DefaultHttpClient with fixed timeouts, returns null on failure and shuts the client down.
 * doGetUpdateInfo encodes the URL, uses a fresh default client and lets exceptions reach the
 * caller.
 */
package com.pelvavik.thumb.network;

import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class Caller {

    private static final String TAG = "Caller";

    /**
     * do Get
     * 
     * @throws IOException
     */
    public static String doGet(String stringUrl) throws IOException {
        InputStream inputStream = null;
        StringBuilder result = new StringBuilder();
        String url = "";
        try {
            LogHelper.i(TAG, "doGet, stringUrl: " + stringUrl);
            url = CommonUtils.getEncodeUrl(stringUrl);
            HttpGet request = new HttpGet(url);
            HttpResponse response = ThumbHttpClient.getInstance().execute(request);
            if (response != null) {
                // Only a 200 response with an entity opens a stream. For other statuses the body
                // is read into a log line, and inputStream stays null.
                int statusCode = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    if (statusCode == 200) {
                        inputStream = entity.getContent();
                    } else {
                        String ret = EntityUtils.toString(entity, "UTF-8");
                        LogHelper.i(TAG, "doInBackground, statusCode: " + statusCode + " ,url: " + url + " ,ret: " + ret);
                    }
                }
            }
            char[] buffer = new char[8 * 1024];
            int readLen;
            // With inputStream null, this constructor throws NullPointerException, which the
            // generic catch swallows. So a null response, no entity or a non-200 status all return
            // "".
            InputStreamReader reader = new InputStreamReader(inputStream);
            while ((readLen = reader.read(buffer)) != -1) {
                // Checked once per chunk of up to 8K chars. Returning null still runs the finally
                // block, which closes the stream.
                if (Thread.currentThread().isInterrupted()) {
                    return null;
                }
                // The stream is decoded with the platform charset by one reader, so a multibyte
                // character split across two reads stays whole.
                String _str = new String(buffer, 0, readLen);
                result.append(_str);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LogHelper.i(TAG, "doGet, result: " + result.toString());
        return result.toString();
    }
    
    /**
     * doGet方法
     * 
     * @param url
     *            地址
     * @return doget方法的返回值
     */
    public static String doGet2(String url) {
        // 创建HttpClient连接对象
        HttpClient client = null;
        String result = null;
        try {
            client = new DefaultHttpClient();
            // Values are in milliseconds: 60000 is a 60 s socket read timeout and 20000 a 20 s
            // connect timeout.
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);
            client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
            // 创建Httpget对象获取http提交的方式
            HttpGet getMethod = new HttpGet(url);
            // 执行提交
            HttpResponse response = client.execute(getMethod);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                result = MyTextUtils.convertStreamToString(instream);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (client != null) {
                // client 为null，导致清除链接报空指针
                client.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    /**
     * 执行doget获取升级信息
     * 
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static String doGetUpdateInfo(String url) throws ClientProtocolException, IOException {
        String result = null;
        // 创建HttpClient连接对象
        HttpClient client = new DefaultHttpClient();
        HttpGet getMethod = new HttpGet(CommonUtils.getEncodeUrl(url));
        // 执行提交
        HttpResponse response = client.execute(getMethod);
        HttpEntity entity = response.getEntity();
        // null is returned when the response has no entity.
        if (entity != null) {
            InputStream instream = entity.getContent();
            result = MyTextUtils.convertStreamToString(instream);
        }
        return result;
    }
}
