/*
 * Runs one HTTP request per task on an AsyncTask worker thread and reports the outcome to a
 * caller's Handler on the main thread. doInBackground takes the first CommonAsyncTaskParam and
 * asks TaskToken2API for the token's request type. That type selects a JSON GET, a POST of upload
 * parameters, or an image download, each with or without the UDID and stored-cookie headers. Each
 * request method fills a fresh CommonAsyncTaskResult from the ServerResult. onPostExecute then
 * switches on the full token and sends exactly one message id, or none, to the param's handler.
 * Cookies returned by POSTs are saved through CookieDao so that later cookie-bearing requests send
 * them back.
 */
package com.pelvavik.thumb.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelvavik.thumb.beans.task.CommonAsyncTaskParam;
import com.pelvavik.thumb.beans.task.CommonAsyncTaskResult;
import com.pelvavik.thumb.beans.task.ServerResult;
import com.pelvavik.thumb.beans.task.UploadParams;
import com.pelvavik.thumb.dao.CookieDao;
import com.pelvavik.thumb.utils.DeviceUtils;
import com.pelvavik.thumb.utils.FileHelper;
import com.pelvavik.thumb.utils.FileUtil;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.MyTextUtils;
import com.pelvavik.thumb.utils.SDCardUtil;
import com.pelvavik.thumb.utils.parser.JSONUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic arguments are the task param type, an Integer progress type that the code here never
 * publishes, and the result type that doInBackground returns and onPostExecute receives.
 */
public class CommonAsyncTask extends AsyncTask<CommonAsyncTaskParam, Integer, CommonAsyncTaskResult> {
    
    private static final String TAG = "CommonAsyncTask";
    
    /**
     * Used to build the CookieDao and passed to NetworkJsonUtil.doPost; no other request method
     * uses it.
     */
    private Context mContext;
    /**
     * Written by doInBackground on the worker thread and read later by the request methods and by
     * onPostExecute on the main thread. It stays null when execute is called with no params, but
     * then doInBackground returns null and onPostExecute takes its null branch before it reads
     * this field.
     */
    private CommonAsyncTaskParam mTaskParam = null;
    
    /**
     * Shared by both cookie directions: createHeaderGroup reads the stored cookies for outgoing
     * requests, and uploadUserInfo stores cookies that come back from a POST.
     */
    private CookieDao cookieDao;
    
    /**
     * The CookieDao is built here, on the thread that constructs the task, so it already exists
     * when doInBackground first uses it on the worker thread.
     */
    public CommonAsyncTask(Context context) {
        this.mContext = context;
        cookieDao = new CookieDao(mContext);
    }

    /**
     * Returns null in two cases: no params were given, or the token's type matches none of the
     * cases. Otherwise it returns whatever the chosen request method built. For example, a token
     * whose type is 1024 runs getJsonObject(true), a cookie-bearing GET. Only params[0] is used;
     * any further params are ignored.
     */
    @SuppressWarnings("static-access")
    @Override
    protected CommonAsyncTaskResult doInBackground(CommonAsyncTaskParam... params) {
        CommonAsyncTaskResult result = null;
        
        if (params != null && params.length > 0) {
            
            // Kept in the field, not a local, because the request methods and onPostExecute read
            // api, uploadParams, token and handler from it.
            mTaskParam = params[0];
            int token = mTaskParam.token;
            // The switch below uses this coarse type to choose how to send the request.
            // onPostExecute uses the full token to choose which message to send back.
            int tokenType = TaskToken2API.getTokenType(token);
            LogHelper.d(TAG, "doInBackground, token: " + token 
                    + " ,tokenType: " + tokenType);
            switch (tokenType) {
                // post String with cookie
                case 512:
                    result = uploadUserInfo(true);
                    break;
                // down image with cookie
                case 768:
                    result = getImageInputStream(true);
                    break;
                // get String with cookie
                case 1024:
                    result = getJsonObject(true);
                    break;
                // get String without cookie
                case 1280:
                    result = getJsonObject(false);
                    break;
                // post String without cookie
                case 1536:
                    result = uploadUserInfo(false);
                    break;
                // down image without cookie
                case 1792:
                    result = getImageInputStream(false);
                    break;
                // An unknown type leaves result null. onPostExecute then only logs a warning, so
                // the caller's handler receives no message for this task.
                default:
                    break;
            }
            
        }
        
        return result;
    }

    
    /**
     * POSTs mTaskParam.uploadParams to mTaskParam.api and parses the reply as a JSON object. If
     * uploadParams is null, no request is made, serverResult stays null, and the result comes back
     * with isSucceeded false. Response cookies are persisted only on this path.
     */
    private CommonAsyncTaskResult uploadUserInfo(boolean hasCookie) {
        LogHelper.i(TAG, "uploadUserInfo, hasCookie: " + hasCookie);
        ServerResult serverResult = null;
        CommonAsyncTaskResult result = new CommonAsyncTaskResult();
        HeaderGroup headerGroup = null;
        if (hasCookie) {
            // Without a cookie, headerGroup stays null, and that null is what doPost receives, so
            // neither the UDID header nor the cookie header is built.
            headerGroup = createHeaderGroup();
        }
        UploadParams params = mTaskParam.uploadParams;
        if (params != null) {
            serverResult = NetworkJsonUtil.doPost(
                    mContext, "",
                    mTaskParam.api, 
                    headerGroup,
                    params);
        }
        
        try{
            if(serverResult != null){
                // The transport fields are copied before the body is parsed. If parsing then
                // fails, statusCode and statusMessage are kept and only isSucceeded is overwritten
                // with false in the catch blocks.
                result.isSucceeded = serverResult.isSucceed;
                result.statusCode = serverResult.statusCode;
                result.statusMessage = serverResult.statusMessage;
                result.cookies = serverResult.cookies;
                if (serverResult.value != null) {
                    // A value that is not a String throws ClassCastException here. The generic
                    // catch handles it and marks the result as failed.
                    String ret = (String) serverResult.value;
                    result.jsonObject = new JSONObject(ret);
                    // This status field is what onPostExecute compares with 1 for most tokens, so
                    // a reply whose JSON lacks the expected status fails those checks even when
                    // isSucceeded is true.
                    result.status = JSONUtils.getJsonInt(result.jsonObject, "status");
                }
                // Cookies are stored only if the body parsed without throwing, because a
                // JSONException above skips this step. An empty or null cookie collection is not
                // written at all.
                if (serverResult.cookies!=null && !serverResult.cookies.isEmpty()) {
                    cookieDao.insertCookie(serverResult.cookies);
                }
                
            } else {
                // This is the path taken when uploadParams was null or doPost returned null.
                result.isSucceeded = false;
            }

        }catch(JSONException e){
            result.isSucceeded = false;
            // Logs the raw body so a malformed reply can be inspected. serverResult is known to be
            // non-null here, since the parse happens only inside the non-null branch.
            Log.e(TAG, "uploadUserInfo, ret: " + serverResult.value, e);
        }catch(Exception e){
            result.isSucceeded = false;
            Log.e(TAG, "uploadUserInfo, ", e);
        }
        // This log prints serverResult.isSucceed rather than result.isSucceeded, so after a parse
        // failure it can show true while the returned result says false.
        LogHelper.i(TAG, "uploadUserInfo, "
                + "isSucceeded: " + (serverResult != null && serverResult.isSucceed) 
                + " ,status: " + result.status 
                + "\n ,ret: " + (serverResult != null ? serverResult.value : null));
        
        return result;
        
    }

    @SuppressWarnings("unused")
    private CommonAsyncTaskResult getJsonArray() {
        CommonAsyncTaskResult result = new CommonAsyncTaskResult();
        ServerResult serverResult = null;
        JSONArray jsonArray = null;
        
        serverResult = NetworkJsonUtil.doGet(
                "", 
                mTaskParam.api, 
                null);
        
        if(serverResult != null){
            try{
                result.isSucceeded = serverResult.isSucceed;
                result.statusCode = serverResult.statusCode;
                result.statusMessage = serverResult.statusMessage;
                if (serverResult.value != null) {
                    String ret = (String) serverResult.value;
                    jsonArray = new JSONArray(ret);
                    result.jsonArray = jsonArray;
                }
                
            }catch(JSONException e){
                result.isSucceeded = false;
                Log.e(TAG, "getJsonArray, ", e);
            }catch(Exception e){
                result.isSucceeded = false;
                Log.e(TAG, "getJsonArray, ", e);
            }
        }
        return result;
    }

    /**
     * GETs mTaskParam.api and parses the body as a JSON object, optionally sending the UDID and
     * stored cookies. Unlike uploadUserInfo, a null serverResult sets no field here, so the result
     * keeps its constructor defaults. Cookies in the response are neither copied into the result
     * nor stored.
     */
    private CommonAsyncTaskResult getJsonObject(boolean hasCookie) {
        LogHelper.i(TAG, "getJsonObject, ==========start"
                + "========hasCookie: " + hasCookie);
        CommonAsyncTaskResult result = new CommonAsyncTaskResult();
        ServerResult serverResult = null;
        HeaderGroup headerGroup = null;
        if (hasCookie) {
            headerGroup = createHeaderGroup();
        }
        // No request body or params object is passed; everything the request needs is in the api
        // string and the optional headers.
        serverResult = NetworkJsonUtil.doGet(
                "", 
                mTaskParam.api, 
                headerGroup);
        if(serverResult != null){
            try{
                result.isSucceeded = serverResult.isSucceed;
                result.statusCode = serverResult.statusCode;
                result.statusMessage = serverResult.statusMessage;
                // A null body leaves jsonObject and status unset while isSucceeded still reflects
                // the transport result.
                if (serverResult.value != null) {
                    String ret = (String) serverResult.value;
                    result.jsonObject = new JSONObject(ret);
                    result.status = JSONUtils.getJsonInt(result.jsonObject, 
                            "status");
                }
            }catch(JSONException e){
                result.isSucceeded = false;
                // Logs the unparsable body to make a bad reply easier to inspect.
                Log.e(TAG, "getJsonObject, ret: " + serverResult.value, e);
            }catch(Exception e){
                result.isSucceeded = false;
                Log.e(TAG, "getJsonObject, ", e);
            }
        }
        // Like the upload log, this reports serverResult.isSucceed, which can differ from
        // result.isSucceeded after a parse failure.
        LogHelper.i(TAG, "getJsonObject,"
                + " hasCookie\uff1a " + hasCookie
                + " ,isSucceeded: " + (serverResult != null && serverResult.isSucceed) 
                + " ,status: " + result.status 
                + "\n ,ret: " + (serverResult != null ? serverResult.value : null));
        
        LogHelper.i(TAG, "getJsonObject, ==========end"
                + "========hasCookie: " + hasCookie);
        return result;
    }

    @SuppressWarnings("static-access")
    private CommonAsyncTaskResult getImageInputStream(boolean hasCookie) {
        LogHelper.i(TAG, "getImageInputStream, hasCookie: " + hasCookie);
        CommonAsyncTaskResult result = new CommonAsyncTaskResult();
        ServerResult serverResult = null;
        HeaderGroup headerGroup = null;
        if (hasCookie) {
            headerGroup = createHeaderGroup();
        }
        // Unlike the JSON methods, this passes no Context; the value returned is read as an
        // InputStream, not a String.
        serverResult = NetworkJsonUtil.doGetImage("", 
                mTaskParam.api, 
                headerGroup);

        try {
            if(serverResult != null){
                // isSucceeded reflects only the download. A failed file write leaves it true but
                // leaves localImagePath unset, so callers that need the file must check the path
                // as well as the flag.
                result.isSucceeded = serverResult.isSucceed;
                result.statusCode = serverResult.statusCode;
                result.statusMessage = serverResult.statusMessage;
                if (serverResult.value != null) {
                    String path = SDCardUtil.getMyUserFaceFileName();
                    InputStream in = (InputStream) serverResult.value;
                    // The && short-circuits: if createFile returns false, saveFile is never called
                    // and nothing is written to the stream's destination.
                    if (FileUtil.createFile(path)
                            && FileHelper.saveFile(path, in)) {
                        result.localImagePath = path;
                        // The remote path recorded here is the request URL itself, so callers can
                        // tell which image the local file came from.
                        result.remoteImagePath = mTaskParam.api;
                    }
                }
            } else {
                // A null serverResult is reported as a failure explicitly, matching uploadUserInfo
                // rather than getJsonObject.
                result.isSucceeded = false;
            }
            
        } catch (Exception e) {
            // Any failure while casting the value, creating the file or saving the stream lands
            // here and marks the whole task as failed.
            result.isSucceeded = false;
            Log.e(TAG, "getImageInputStream, "
                    , e);
        }

        return result;
    }
    
    @Override
    protected void onPostExecute(CommonAsyncTaskResult result) {
        if (result == null) {
            LogHelper.w(TAG, "onPostExecute, result is null.");
        } else {
            // When result is non-null, doInBackground has already set mTaskParam, so reading it
            // here does not hit the null that an empty params call would leave.
            int token = mTaskParam.token;

            // Maps each task token to its success / failure message id.
            switch (token) {
            
                // Registration-style cases like this one log both flags before choosing, which
                // helps when the server answers but reports a non-1 status.
                case 8193: 
                    LogHelper.i(TAG, "onPostExecute, "
                            + "register.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28673, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28672, result);
                    }
                    break;
                    
                case 8194:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "login.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28935, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28934, result);
                    }
                    break;
                case 8195:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "updateuser.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29440, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29441, result);
                    }
                    break;
                case 8196:
                    // For this token only the transport/parse flag is checked, so any parsed reply
                    // counts as success whatever its status value is.
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 21248, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 21249, result);
                    }
                    break;
                case 8197:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28777, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28776, result);
                    }
                    break;
                case 8198:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "reset pwd.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28689, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28688, result);
                    }
                    break;
                case 12289:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "userface.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    // A userface download succeeds on isSucceeded alone, because
                    // getImageInputStream never reads a JSON status.
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29186, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 29187, result);
                    }
                    break;
                case 16385:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "addcollect.success: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 3, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 4, result);
                    }
                    break;
                case 16386:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "cacelcollect.success: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 6, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 7, result);
                    }
                    break;
                case 16387:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "user.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29184, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29185, result);
                    }
                    break;
                case 16388:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "getcollect.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29696, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29697, result);
                    }
                    break;
                case 16389:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "comment.success: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 1, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 2, result);
                    }
                    break;
                case 16390:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 16384, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 16385, result);
                    }
                    break;
                // These two tokens share one handling block, so both send the same pair of message
                // ids.
                case 16391:
                case 20486:
                    LogHelper.i(TAG, "onPostExecute, articles.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 8192, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 8193, result);
                    }
                    break;
                case 16392:
                // Another shared pair; each of the following two-label cases works the same way,
                // one block and one id pair for both tokens.
                case 20501:
                    LogHelper.i(TAG, "onPostExecute, videobetadetail.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40960, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 40961, result);
                    }
                    break;
                case 16393:
                case 20512:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40992, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 40993, result);
                    }
                    break;
                case 16400:
                case 20513:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40994, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 40995, result);
                    }
                    break;
                case 16401:
                case 20515:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40996, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 40997, result);
                    }
                    break;
                case 16402:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29952, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29953, result);
                    }
                    break;
                case 16403:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28756, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28755, result);
                    }
                    break;
                case 16404:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28768, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28769, result);
                    }
                    break;
                case 16405:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28770, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28771, result);
                    }
                    break;
                case 16406:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 36867, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 36868, result);
                    }
                    break;
                case 16407:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28772, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29189, result);
                    }
                    break;
                case 16408:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 28775, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 28774, result);
                    }
                    break;
                case 20481:
                    // Success-only checks like this one ignore status entirely, so a reply with
                    // status 0 still sends the success id.
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 16640, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 16641, result);
                    }
                    break;
                case 20482:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "articles.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 5121, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 5122, result);
                    }
                    break;
                case 20483:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "articles.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 4352, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 4353, result);
                    }
                    break;
                case 20484:
                    LogHelper.i(TAG, "onPostExecute, articles.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 4865, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 4866, result);
                    }
                    break;
                case 20485:
                    LogHelper.i(TAG, "onPostExecute, articles.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 4608, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 4609, result);
                    }
                    break;
                case 20487:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 12288, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 12289, result);
                    }
                    break;
                case 20488:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "articles.isSuccess:\u6211\u7684\u6e38\u620f\u4fe1\u606f= " + result.isSucceeded);
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 12544, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 12545, result);
                    }
                    break;
                case 20489:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 12800, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 12801, result);
                    }
                    break;
                case 20496:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 16896, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 16897, result);
                    }
                    break;
                // This pair reuses the same small ids as the comment token (16389). A handler
                // receiving both task kinds must tell them apart by context or by the result
                // object.
                case 20497:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 1, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 2, result);
                    }
                    break;
                case 20498:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 32768, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 32769, result);
                    }
                    break;
                case 20499:
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 33024, result);
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 33025, result);
                    }
                    break;
                case 20500:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 36864, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 36865, result);
                    }
                    break;
                case 20502:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "userexists.isSuccess: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29188, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29189, result);
                    }
                    break;
                case 20503:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40976, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 40977, result);
                    }
                    break;
                case 20504:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 40978, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 40979, result);
                    }
                    break;
                case 20505:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 36866, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 36867, result);
                    }
                    break;
                case 20514:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 36865, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 36866, result);
                    }
                    break;
                case 20516:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 41025, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 41024, result);
                    }
                    break;
                case 20517:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 41009, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 41008, result);
                    }
                    break;
                case 20518:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 41041, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 41040, result);
                    }
                    break;
                case 20519:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 45056, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 45057, result);
                    }
                    break;
                case 20520:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 49152, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 49153, result);
                    }
                    break;
                case 20521:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 53248, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 53249, result);
                    }
                    break;
                case 20528:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 57344, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 57345, result);
                    }
                    break;
                case 20529:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 53248, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 53249, result);
                    }
                    break;
                case 20736:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 13056, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 13057, result);
                    }
                    break;
                case 20737:
                    if(result.isSucceeded && result.status == 1){
                        HandlerUtils.sendMsg(mTaskParam.handler, 5377, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 5378, result);
                    }
                    break;
                // This case has three outcomes. With isSucceeded true, status 1 and status 0 send
                // different ids, and a failed request sends a third. With isSucceeded true and any
                // other status, such as 2, no message is sent at all.
                case 24577:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "isSuccessed: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded){
                        if (result.status == 1) {
                            HandlerUtils.sendMsg(mTaskParam.handler, 28929, result);
                        } else if (result.status == 0) {
                            HandlerUtils.sendMsg(mTaskParam.handler, 28930, result);
                        }
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 28928, result);
                    }
                    break;
                // This case follows the same three-way pattern as the previous one, with its own
                // three ids; any status other than 0 or 1 on a successful request again sends
                // nothing.
                case 24578:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "isSuccessed: " + result.isSucceeded
                            + " ,status: " + result.status);
                    if(result.isSucceeded){
                        if (result.status == 1) {
                            HandlerUtils.sendMsg(mTaskParam.handler, 28932, result);
                        } else if (result.status == 0) {
                            HandlerUtils.sendMsg(mTaskParam.handler, 28933, result);
                        }
                    } else {
                        HandlerUtils.sendMsg(mTaskParam.handler, 28931, result);
                    }
                    break;
                // This maps to the same id pair as the userface token (12289), so the handler
                // treats both downloads alike.
                case 28673:
                    LogHelper.i(TAG, "onPostExecute, "
                            + "weibo.userface.isSuccess: " + result.isSucceeded);
                    if(result.isSucceeded){
                        HandlerUtils.sendMsg(mTaskParam.handler, 29186, result);
                    }else{
                        HandlerUtils.sendMsg(mTaskParam.handler, 29187, result);
                    }
                    break;
                // Tokens not listed here send no message, though the result was still computed
                // and, for POSTs, its cookies were already stored.
                default:
                    break;
            }
            
            // This is reached only for non-null results; the null branch above skips it.
            super.onPostExecute(result);
        }
        
    }
    
    /**
     * Builds the headers for cookie-bearing requests. A UDID header is always added. A single
     * "cookie" header is added only when at least one cookie is stored. For example, stored
     * entries sid=abc and uid=7 give "sid=abc; uid=7; " with a trailing separator, in whatever
     * order the HashMap iterates.
     */
    private HeaderGroup createHeaderGroup() {
        HeaderGroup headerGroup = new HeaderGroup();
        Header header = new BasicHeader("UDID", DeviceUtils.getUdid());
        headerGroup.addHeader(header);
        
        HashMap<String, String> cookies = cookieDao.queryCookies();
        StringBuilder sb = new StringBuilder();
        
        Set<Map.Entry<String, String>> entrysSet = cookies.entrySet();
        // Each entry adds key=value followed by "; ", so even one cookie leaves a trailing
        // separator in the header value.
        for (Map.Entry<String, String> entry : entrysSet) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("; ");
        }
        // With no stored cookies the builder stays empty, so the request carries only the UDID
        // header, not an empty cookie header.
        if (!MyTextUtils.isEmpty(sb.toString())) {
            Header header2 = new BasicHeader("cookie", sb.toString());
            headerGroup.addHeader(header2);
        }
        // Only the cookie string's length is logged, not its contents, while the UDID is logged in
        // full.
        LogHelper.d(TAG, "createHeaderGroup"
                + ", udid: " + DeviceUtils.getUdid() 
                + " ,cookie length: " + sb.length());
        return headerGroup;
    }
}
