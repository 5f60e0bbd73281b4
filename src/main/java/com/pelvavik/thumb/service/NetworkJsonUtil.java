/*
 * Static helpers that run HTTP requests through the shared client from ThumbHttpClient. doGet,
 * doGetImage and doPost each append the api path to a server base, encode the URL and copy any
 * given headers onto the request. They fill a ServerResult with the status code, plus either the
 * body on 200 or the error body as statusMessage. doGetJSONObject instead takes a full URL and
 * returns parsed JSON or null. Every method catches exceptions itself, aborts the request and
 * logs, so callers see failure only through the returned value.
 */
package com.pelvavik.thumb.service;

import android.content.Context;
import android.util.Log;

import com.pelvavik.thumb.beans.task.ServerResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.network.ThumbHttpClient;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.HeaderGroup;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NetworkJsonUtil {
	private static final String TAG = "NetworkJsonUtil";

	/**
	 * The UTF-8 body text becomes value when the status is 200; for any other status the body goes
	 * to statusMessage and isSucceed is not set here. After an exception, fields filled before the
	 * failure stay: statusCode may be set while value is not.
	 */
	public static ServerResult doGet(String serverBase, String apiString, HeaderGroup header) {
		ServerResult ret = new ServerResult();
		String apiURL = serverBase + apiString;
		DefaultHttpClient client = ThumbHttpClient.getInstance();
		// Without a shared client, no request is built and the result comes back with no fields
		// set by this method.
		if (client == null) {
			return ret;
		}
		apiURL = CommonUtils.getEncodeUrl(apiURL);
		HttpGet httpGet = new HttpGet(apiURL);
		try {
			if (header != null) {
				HeaderIterator it = header.iterator();
				while (it.hasNext()) {
					Header h = (Header) it.next();
					httpGet.addHeader(h);
				}
			}else{
				LogHelper.d(TAG, "doGet, no headerGroup.");				
			}

			LogHelper.i(TAG, "doGet, apiURL: " + apiURL);
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				ret.statusCode = statusCode;

				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					if (statusCode == HttpStatus.SC_OK) {
						String rval = EntityUtils.toString(entity, "UTF-8");
						ret.value = rval;
						ret.isSucceed = true;
					} else {
						String errorString = EntityUtils.toString(entity, "UTF-8");
						ret.statusMessage = errorString;
					}
					// Consuming the entity finishes the response, so the shared client's
					// connection can be released for the next request.
					entity.consumeContent();
				}

				LogHelper.v(TAG, "doGet, apiURL: " + apiURL + " ,statusCode: " + statusCode);
			}
		} catch (Exception e) {
			if (httpGet != null) {
				// Aborting drops the connection of a request that failed midway, so the shared
				// client does not keep holding it.
				httpGet.abort();
			}
			Log.e(TAG, "doGet, ", e);
		}

		return ret;
	}

	/**
	 * Unlike doGet, the 200 case stores the live InputStream from the entity in value and does not
	 * consume the entity. The caller owns the stream and must read and close it to release the
	 * connection.
	 */
	public static ServerResult doGetImage(String serverBase, String apiString, HeaderGroup header) {
		ServerResult ret = new ServerResult();
		String apiURL = serverBase + apiString;
		HttpGet httpGet = null;

		try {
			apiURL = CommonUtils.getEncodeUrl(apiURL);
			httpGet = new HttpGet(apiURL);
			if (header != null) {
				HeaderIterator it = header.iterator();
				while (it.hasNext()) {
					Header h = (Header) it.next();
					httpGet.addHeader(h);
				}
			}
			LogHelper.i(TAG, "doGetImage, apiURL: " + apiURL);
			DefaultHttpClient client = ThumbHttpClient.getInstance();
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				ret.statusCode = statusCode;

				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					if (statusCode == HttpStatus.SC_OK) {
						InputStream rval = entity.getContent();
						ret.value = rval;
						ret.isSucceed = true;
					} else {
						String errorString = EntityUtils.toString(entity, "UTF-8");
						ret.statusMessage = errorString;
					}
				}
				LogHelper.v(TAG, "doGetImage, apiURL: " + apiURL + " ,statusCode: " + statusCode);
			}
		} catch (Exception e) {
			if (httpGet != null) {
				httpGet.abort();
			}

			Log.e(TAG, "doGetImage, ", e);
		}

		return ret;
	}

	/**
	 * Sends a multipart POST built from the non-empty fields of multiParams; a null multiParams
	 * posts an empty multipart body. Several fields go out under other part names: password as
	 * pwd, code as pcode, repeatpwd as pwdc, brief as content and comment as msg.
	 */
	public static ServerResult doPost(Context ctx, String serverBase, String apiString, HeaderGroup header,
			UploadParams multiParams) {
		ServerResult ret = new ServerResult();
		String apiURL = serverBase + apiString;
		HttpPost httpPost = null;
		try {
			apiURL = CommonUtils.getEncodeUrl(apiURL);
			httpPost = new HttpPost(apiURL);
			if (header != null) {
				HeaderIterator it = header.iterator();
				while (it.hasNext()) {
					Header h = (Header) it.next();
					httpPost.addHeader(h);
				}
			}else{
				LogHelper.w(TAG, "doPost, no headerGroup.");
			}
			
			MultipartEntity mpEntity = new MultipartEntity();
			ContentBody cbTmp = null;
			if(multiParams != null){
				// Each text part is added only when MyTextUtils.isEmpty rejects it, and all are
				// encoded as UTF-8 so non-ASCII text survives.
				if (!MyTextUtils.isEmpty(multiParams.userId)) {
					cbTmp = new StringBody(multiParams.userId, Charset.forName("UTF-8"));
					mpEntity.addPart("userid", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.email)) {
					cbTmp = new StringBody(multiParams.email, Charset.forName("UTF-8"));
					mpEntity.addPart("email", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.token)) {
					cbTmp = new StringBody(multiParams.token, Charset.forName("UTF-8"));
					mpEntity.addPart("token", cbTmp);	
				}
				if (!MyTextUtils.isEmpty(multiParams.openid)) {
					cbTmp = new StringBody(multiParams.openid, Charset.forName("UTF-8"));
					mpEntity.addPart("openid", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.channel)) {
					cbTmp = new StringBody(multiParams.channel, Charset.forName("UTF-8"));
					mpEntity.addPart("channel", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.uname)) {
					cbTmp = new StringBody(multiParams.uname, Charset.forName("UTF-8"));
					mpEntity.addPart("uname", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.password)) {
					cbTmp = new StringBody(multiParams.password, Charset.forName("UTF-8"));
					mpEntity.addPart("pwd", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.code)) {
					cbTmp = new StringBody(multiParams.code, Charset.forName("UTF-8"));
					mpEntity.addPart("pcode", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.sex)) {
					cbTmp = new StringBody(multiParams.sex, Charset.forName("UTF-8"));
					mpEntity.addPart("sex", cbTmp);
				}
				if(!MyTextUtils.isEmpty(multiParams.repeatpwd)){
					cbTmp = new StringBody(multiParams.repeatpwd, Charset.forName("UTF-8"));
					mpEntity.addPart("pwdc", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.brief)) {
					cbTmp = new StringBody(multiParams.brief, Charset.forName("UTF-8"));
					mpEntity.addPart("content", cbTmp);
				}
				if (!MyTextUtils.isEmpty(multiParams.comment)) {
					cbTmp = new StringBody(multiParams.comment, Charset.forName("UTF-8"));
					mpEntity.addPart("msg", cbTmp);
				}
				// The image is attached as part face with type image/jpeg only if the path is
				// given and the file exists; otherwise the request goes out without it and no
				// error is raised.
				if (!MyTextUtils.isEmpty(multiParams.profilePath) && FileUtil.isExist(multiParams.profilePath)) {
					ContentBody cbFile = new FileBody(new File(multiParams.profilePath), "image/jpeg");
					mpEntity.addPart("face", cbFile);
				}
			}
						
			httpPost.setEntity(mpEntity);
			LogHelper.v(TAG, "doPost, apiUrl: " + apiURL);
			DefaultHttpClient client = ThumbHttpClient.getInstance();
			HttpResponse httpResponse = client.execute(httpPost);
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				ret.statusCode = statusCode;

				HttpEntity resEntity = httpResponse.getEntity();
				if (resEntity != null) {
					if (statusCode == HttpStatus.SC_OK) {
						String rval = EntityUtils.toString(resEntity, "UTF-8");
						ret.value = rval;
						ret.isSucceed = true;
										
						// On success, the cookies now in the shared client's cookie store are
						// handed back, including any set by this response. Since they are read
						// from the store, cookies from earlier requests come along too.
						ret.cookies = ThumbHttpClient.getInstance().getCookieStore().getCookies();
					} else {
						String rval = EntityUtils.toString(resEntity, "UTF-8");
						ret.statusMessage = rval;
					}
					resEntity.consumeContent();
				}
				
				LogHelper.i(TAG, "doPost, apiURL: " + apiURL + " ,statusCode: " + ret.statusCode + " ,isSucceed: " + ret.isSucceed
							+ " ,\n ret: " + ret.value + " ,\n statusMessage: " + ret.statusMessage);
			}

		} catch (Exception e) {
			if (httpPost != null) {
				httpPost.abort();
			}

			Log.e(TAG, "doPost, ", e);
		}

		return ret;
	}

	/**
	 * Takes a complete URL with no base prefix or headers. Returns the parsed JSONObject only for
	 * a 200 response whose body parses as a JSON object; any other status, a missing entity, a
	 * network error or a parse failure yields null.
	 */
	public static JSONObject doGetJSONObject(Context ctx, String apiURL) {
		HttpGet httpGet = null;
		JSONObject jsonObj = null;
		try {
			apiURL = CommonUtils.getEncodeUrl(apiURL);
			httpGet = new HttpGet(apiURL);
			
			DefaultHttpClient client = ThumbHttpClient.getInstance();
			HttpResponse httpResponse = client.execute(httpGet);
			if (httpResponse != null) {
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				HttpEntity resEntity = httpResponse.getEntity();
				if (resEntity != null) {
					if (statusCode == HttpStatus.SC_OK) {
						String ret = EntityUtils.toString(resEntity, "UTF-8");
						LogHelper.i(TAG, "doGetJSONObject, apiUrl: " + apiURL + " ,ret: \n" + ret);
						// A body that is valid JSON but not an object, such as an array, throws
						// here and ends in the catch, so null is returned.
						jsonObj = new JSONObject(ret);
					} else {
						LogHelper.i(TAG, "doGetJSONObject, apiUrl: " + apiURL + " ,statusCode: " + statusCode);
					}
					
					resEntity.consumeContent();
				}
			}
		} catch (Exception e) {
			if (httpGet != null) {
				httpGet.abort();
			}
			Log.e(TAG, "doGetJSONObject, apiURL: " + apiURL, e);
		}

		return jsonObj;
	}

}
