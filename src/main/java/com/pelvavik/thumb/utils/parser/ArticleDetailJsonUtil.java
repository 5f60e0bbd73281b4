/*
 * Parses an article-detail response into one ArticleDetailItem, reading every field from the
 * object under "result" and substituting "" for missing text keys, false for missing
 * video/download flags and 0 for missing haspack/isapk. The uhash and aid values are not keys of
 * their own: getInfo cuts them out of the downurl query string. A JSONException anywhere discards
 * the partly filled item, and the caller receives null.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailJsonUtil {
    
    private static final String TAG = "ArticleDetailJsonUtil";
    
    public static ArticleDetailItem parseByJsonNewsDetail(JSONObject object) {
        ArticleDetailItem articleDetailItem = new ArticleDetailItem();
        
        JSONObject result = null;
        
        try {
         
            JSONObject response = object;
            
            if (response.has("result")) {
                result = response.getJSONObject("result");
            }

            /**
             * title
             * shorttitle
             * video
             * download
             * downurl
             * uhash
             * aid
             * isstow
             * author
             * pubdate
             */
            
            articleDetailItem.title = result.has("title") ? result.getString("title") : "";
            articleDetailItem.shorttitle = result.has("shorttitle") ? result.getString("shorttitle") : "";
            articleDetailItem.hasVideo = result.has("video") ? result.getBoolean("video") : false;
            articleDetailItem.hasDownload = result.has("download") ? result.getBoolean("download") : false;
            articleDetailItem.downurl = result.has("downurl") ? result.getString("downurl") : "";
            // Must run after downurl is set: with no downurl key, getInfo sees "" and both uhash
            // and aid end up "", with a warning logged for each.
            articleDetailItem.uhash = getInfo(articleDetailItem.downurl, "uhash");
            articleDetailItem.aid = getInfo(articleDetailItem.downurl, "aid");
            articleDetailItem.isstow = result.has("isstow") ? result.getString("isstow") : "";
            articleDetailItem.author = result.has("author") ? result.getString("author") : "";
            articleDetailItem.pubdate = result.has("pubdate") ? result.getString("pubdate") : "";
            // The JSON booleans haspack and isapk are stored as ints, true as 1 and false or
            // absent as 0.
            articleDetailItem.apkFlag = result.has("haspack") ? (result.getBoolean("haspack") ? 1 : 0) : 0;
            articleDetailItem.isApk = result.has("isapk") ? (result.getBoolean("isapk") ? 1 : 0) : 0;
        } catch (JSONException e) {
            
            e.printStackTrace();
            articleDetailItem = null;
        }
        
        return articleDetailItem;
    }
    
    /**
     * Returns the value of the query parameter named id in the download url,
     * or an empty string if it is not present.
     */
    private static String getInfo(String url,String id){
        String s = "";
        if(url.contains(id)){
            // Example: for "x?uhash=ab&aid=12", looking up "aid" splits into "x?uhash=ab" and
            // "aid=12", matches the second segment and returns "12"; because of the break, the
            // first segment containing id wins.
            String[] temp = url.split("&");
            for(int i = 0;i < temp.length;i++){
                if(temp[i].contains(id)){
                    s = temp[i].split("=")[1];
                    break;
                }
            }
        }
        else{
            LogHelper.w(TAG, "getInfo, url not contains "+id);
        }
        return s;
    }


    
}
