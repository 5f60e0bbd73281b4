/*
 * Parses an article-detail JSONObject on a background thread into an ArticleDetailItem, with its
 * body filled by ArticleDetailXmlUtil. The item is posted to the Handler given to the constructor
 * with the value 2. A failed parse only logs, and nothing is sent.
 */
package com.pelvavik.thumb.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.utils.HandlerUtils;
import com.pelvavik.thumb.utils.LogHelper;
import com.pelvavik.thumb.utils.parser.ArticleDetailJsonUtil;
import com.pelvavik.thumb.utils.parser.ArticleDetailXmlUtil;

import org.json.JSONObject;

/**
 * 解析文章详情，成功后通过 Handler 发送结果
 * 
 */
public class DetailAsyncTask extends AsyncTask<JSONObject, Void, ArticleDetailItem> {

    private Handler mHandler;
    private static final String TAG = "DetailAsyncTask";

    public DetailAsyncTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArticleDetailItem doInBackground(JSONObject... params) {
        ArticleDetailItem result = null;
        // Only params[0] is used. An empty call returns null.
        if (params == null || params.length == 0) {
            LogHelper.w(TAG, "doInBackground, params is null.");
            return result;
        }
        JSONObject newsDetailjson = (JSONObject)params[0];
        try {
            result = ArticleDetailJsonUtil.parseByJsonNewsDetail(newsDetailjson);
            result.body = ArticleDetailXmlUtil.getBody(newsDetailjson);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(ArticleDetailItem result) {
        // On failure the handler gets no message at all, so callers cannot rely on hearing about
        // errors this way.
        if (result == null) {
            LogHelper.w(TAG, "result is null.");
        } else {
            HandlerUtils.sendMsg(mHandler, 2, result);
            super.onPostExecute(result);
        }
    }

}
