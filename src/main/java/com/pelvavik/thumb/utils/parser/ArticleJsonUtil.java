/*
 * Four parsers turn list responses into beans: each walks the array at result.data, maps every
 * field with a has-check and a default of "", false or 0, and collects items in array order. After
 * the items, each reads result.page and stores its "totle" and "nextpage" integers in its own pair
 * of static GlobalVar fields (strategy, news, VR news or recommendations). Those fields therefore
 * hold the paging of the last response of that kind that reached this step. Strategy and
 * recommendation parsers take raw text and keep every field as a string, while the news parsers
 * take a parsed object and read video, download and pubdate as booleans and a long. A
 * JSONException is printed, and whatever items were gathered are returned.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.article.ArticleNewsItem;
import com.pelvavik.thumb.beans.article.ArticleRecomItem;
import com.pelvavik.thumb.beans.article.ArticleStrategyItem;
import com.pelvavik.thumb.utils.GlobalVar;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleJsonUtil {
    private static final String TAG = "ArticleJsonUtil";
    
    /**
     * Takes raw JSON text; if it does not parse, the exception is caught and an empty list comes
     * back. A missing "result" also gives an empty list and leaves STRATEGY_TOTALNUMBER and
     * STRATEGY_NEXTCURSOR as they were, because the paging step sits inside the result check.
     */
    public static ArrayList<ArticleStrategyItem> parseByJsonStrategy(String str) {
        ArrayList<ArticleStrategyItem> articleStrategyItems = new ArrayList<ArticleStrategyItem>();

        JSONObject result = null;
        JSONArray data = null;

        try {
            int totle = 0;
            int pages = 0;
            JSONObject response = new JSONObject(str);
            
            // has only checks presence; a "result" that is present but not an object makes
            // getJSONObject throw, giving the same empty list.
            if (response.has("result")) {
                result = response.getJSONObject("result");
            }
            
            if (result != null) {
                if (result.has("data")) {
                    data = result.getJSONArray("data");
                }

                // Without a "data" array the loop is skipped, yet the paging values from "page"
                // are still stored.
                if (data != null) {

                    for (int i = 0; i < data.length(); i++) {
                        // An element of data that is not an object throws here, ending the loop;
                        // the items already added are returned, and this call's paging step is
                        // skipped.
                        JSONObject json = data.getJSONObject(i);

                        // aid video download downurl title shorttitle litpic description pubdate typename typeid
                        String aid = json.has("aid") ? json.getString("aid") : "";
                        // video and download are kept as text in this parser, unlike the news
                        // parsers, which read them with getBoolean.
                        String video = json.has("video") ? json.getString("video") : "";
                        String download = json.has("download") ? json.getString("download") : "";
                        String downurl = json.has("downurl") ? json.getString("downurl") : "";
                        String title = json.has("title") ? json.getString("title") : "";
                        String shorttitle = json.has("shorttitle") ? json.getString("shorttitle") : "";
                        String litpic = json.has("litpic") ? json.getString("litpic") : "";
                        String description = json.has("description") ? json.getString("description") : "";
                        String pubdate = json.has("pubdate") ? json.getString("pubdate") : "";
                        String typename = json.has("typename") ? json.getString("typename") : "";
                        String typeid= json.has("typeid") ? json.getString("typeid") : "";

                        ArticleStrategyItem articlestrategyITem = new ArticleStrategyItem(""+totle, ""+pages, aid, video, download, downurl, 
                                title, shorttitle, litpic, description, pubdate, typename, typeid);

                        LogHelper.i(TAG, "parseByJsonStrategy, articlestrategyITem="+articlestrategyITem.toString());
                        
                        articleStrategyItems.add(articlestrategyITem);
                    }
                }
                
                // When result has no "page" object, page stays empty and both values below read
                // as 0.
                JSONObject page = new JSONObject();
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                
                // Example: page {"totle":35,"nextpage":2} sets STRATEGY_TOTALNUMBER to 35 and
                // STRATEGY_NEXTCURSOR to 2. The total is written before nextpage is read, so if
                // reading nextpage throws, the total is already updated but the cursor keeps its
                // old value.
                totle = page.has("totle") ? page.getInt("totle") : 0;
                GlobalVar.STRATEGY_TOTALNUMBER = totle;
                pages = page.has("nextpage") ? page.getInt("nextpage") : 0;
                GlobalVar.STRATEGY_NEXTCURSOR  = pages;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleStrategyItems;
    }
    
    
    /**
     * Same walk as parseByJsonStrategy, but over an already parsed object, which must not be null
     * since has is called on it directly. Items are ArticleNewsItem beans filled field by field,
     * and paging goes to the NEWS_ pair of GlobalVar.
     */
    public static ArrayList<ArticleNewsItem> parseByJsonNews(JSONObject jsonObj) {
        ArrayList<ArticleNewsItem> articleNewsItems = new ArrayList<ArticleNewsItem>();

        JSONObject result = null;
        JSONArray data = null;

        try {
            JSONObject response = jsonObj;
            
            if (response.has("result")) {
                result = response.getJSONObject("result");
            }
            
            if (result != null) {
                if (result.has("data")) {
                    data = result.getJSONArray("data");
                }

                // When result lacks data, no items are built, but the NEWS_ paging is still
                // refreshed from page.
                if (data != null) {

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);

                        // aid video download downurl title shorttitle litpic description pubdate typename typeid
                        String aid = json.has("aid") ? json.getString("aid") : "";
                        // getBoolean and getLong here throw JSONException on values they cannot
                        // convert, which ends the loop with the items gathered so far; absent keys
                        // give false and 0.
                        boolean video = json.has("video") ? json.getBoolean("video") : false;
                        boolean download = json.has("download") ? json.getBoolean("download") : false;
                        String downurl = json.has("downurl") ? json.getString("downurl") : "";
                        String title = json.has("title") ? json.getString("title") : "";
                        String shorttitle = json.has("shorttitle") ? json.getString("shorttitle") : "";
                        String litpic = json.has("litpic") ? json.getString("litpic") : "";
                        String description = json.has("description") ? json.getString("description") : "";
                        long pubdate = json.has("pubdate") ? json.getLong("pubdate") : 0;
                        String typename = json.has("typename") ? json.getString("typename") : "";
                        String typeid= json.has("typeid") ? json.getString("typeid") : "";
                        
                        // The bean's fields are assigned directly from this package, so it is
                        // built with the no-argument constructor and filled afterwards.
                        ArticleNewsItem articlestrategyITem = new ArticleNewsItem();
                        articlestrategyITem.aid = aid;
                        articlestrategyITem.hasVideo = video;
                        articlestrategyITem.hasDownload = download;
                        articlestrategyITem.downurl = downurl;
                        articlestrategyITem.title = title;
                        articlestrategyITem.shorttitle = shorttitle;
                        articlestrategyITem.litpic = litpic;
                        articlestrategyITem.description = description;
                        articlestrategyITem.pubdate = pubdate;
                        articlestrategyITem.typename = typename;
                        articlestrategyITem.typeid = typeid;

                        LogHelper.i(TAG, "parseByJsonNews, articlestrategyITem="+articlestrategyITem.toString());
                        
                        articleNewsItems.add(articlestrategyITem);
                    }
                }
                
                // Here a missing "page" likewise leaves page empty, so both paging values are set
                // to 0.
                JSONObject page = new JSONObject();
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                
                // The NEWS_ pair is written straight from page; a missing key gives 0, and if
                // nextpage cannot be read as an int, the total has already been replaced.
                GlobalVar.NEWS_TOTALNUMBER = page.has("totle") ? page.getInt("totle") : 0;
                GlobalVar.NEWS_NEXTCURSOR  = page.has("nextpage") ? page.getInt("nextpage") : 0;
                
                // Logs the values just stored, so the paging state can be checked against the
                // response.
                LogHelper.i(TAG, "parseByJsonNews, totalNumber: " + GlobalVar.NEWS_TOTALNUMBER + " ,nextCursor： " + GlobalVar.NEWS_NEXTCURSOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleNewsItems;
    }
    
    
    /**
     * Identical to parseByJsonNews except that paging is stored in the VR_NEWS_ pair, so news and
     * VR news lists keep separate counters. Its log lines carry the parseByJsonNews label, which
     * matters when searching logs for this parser.
     */
    public static ArrayList<ArticleNewsItem> parseByJsonVRNews(JSONObject jsonObj) {
        ArrayList<ArticleNewsItem> articleNewsItems = new ArrayList<ArticleNewsItem>();

        JSONObject result = null;
        JSONArray data = null;

        try {
            JSONObject response = jsonObj;
            
            if (response.has("result")) {
                result = response.getJSONObject("result");
            }
            
            if (result != null) {
                if (result.has("data")) {
                    data = result.getJSONArray("data");
                }

                if (data != null) {

                    for (int i = 0; i < data.length(); i++) {
                        // A non-object element stops the loop here, and the VR_NEWS_ pair keeps
                        // its previous values.
                        JSONObject json = data.getJSONObject(i);

                        // aid video download downurl title shorttitle litpic description pubdate typename typeid
                        String aid = json.has("aid") ? json.getString("aid") : "";
                        boolean video = json.has("video") ? json.getBoolean("video") : false;
                        boolean download = json.has("download") ? json.getBoolean("download") : false;
                        String downurl = json.has("downurl") ? json.getString("downurl") : "";
                        String title = json.has("title") ? json.getString("title") : "";
                        String shorttitle = json.has("shorttitle") ? json.getString("shorttitle") : "";
                        String litpic = json.has("litpic") ? json.getString("litpic") : "";
                        String description = json.has("description") ? json.getString("description") : "";
                        long pubdate = json.has("pubdate") ? json.getLong("pubdate") : 0;
                        String typename = json.has("typename") ? json.getString("typename") : "";
                        String typeid= json.has("typeid") ? json.getString("typeid") : "";
                        
                        ArticleNewsItem articlestrategyITem = new ArticleNewsItem();
                        articlestrategyITem.aid = aid;
                        articlestrategyITem.hasVideo = video;
                        articlestrategyITem.hasDownload = download;
                        articlestrategyITem.downurl = downurl;
                        articlestrategyITem.title = title;
                        articlestrategyITem.shorttitle = shorttitle;
                        articlestrategyITem.litpic = litpic;
                        articlestrategyITem.description = description;
                        articlestrategyITem.pubdate = pubdate;
                        articlestrategyITem.typename = typename;
                        articlestrategyITem.typeid = typeid;

                        LogHelper.i(TAG, "parseByJsonNews, articlestrategyITem="+articlestrategyITem.toString());
                        
                        articleNewsItems.add(articlestrategyITem);
                    }
                }
                
                JSONObject page = new JSONObject();
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                
                // A missing "page" object gives 0 for both values here, as it does in the
                // other parsers.
                GlobalVar.VR_NEWS_TOTALNUMBER = page.has("totle") ? page.getInt("totle") : 0;
                GlobalVar.VR_NEWS_NEXTCURSOR  = page.has("nextpage") ? page.getInt("nextpage") : 0;
                
                LogHelper.i(TAG, "parseByJsonNews, totalNumber: " + GlobalVar.VR_NEWS_TOTALNUMBER + " ,nextCursor： " + GlobalVar.VR_NEWS_NEXTCURSOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleNewsItems;
    }
    
    
    
    /**
     * Parallels parseByJsonStrategy: raw text comes in, every item field is kept as a string, and
     * a parse failure gives an empty list. Results go into ArticleRecomItem beans and paging into
     * the RECOM_ pair; its per-item log line uses the parseByJsonStrategy label.
     */
    public static ArrayList<ArticleRecomItem> parseByJsonRecom(String str) {
        ArrayList<ArticleRecomItem> articleRecomItems = new ArrayList<ArticleRecomItem>();

        JSONObject result = null;
        JSONArray data = null;

        try {
            int totle = 0;
            int pages = 0;
            JSONObject response = new JSONObject(str);
            
            if (response.has("result")) {
                result = response.getJSONObject("result");
            }
            
            if (result != null) {
                if (result.has("data")) {
                    data = result.getJSONArray("data");
                }

                if (data != null) {

                    for (int i = 0; i < data.length(); i++) {
                        // Each element must be an object; a non-object element stops the loop, the
                        // items so far are returned, and the RECOM_ pair is left unchanged.
                        JSONObject json = data.getJSONObject(i);

                        // aid video download downurl title shorttitle litpic description pubdate typename typeid
                        String aid = json.has("aid") ? json.getString("aid") : "";
                        String video = json.has("video") ? json.getString("video") : "";
                        String download = json.has("download") ? json.getString("download") : "";
                        String downurl = json.has("downurl") ? json.getString("downurl") : "";
                        String title = json.has("title") ? json.getString("title") : "";
                        String shorttitle = json.has("shorttitle") ? json.getString("shorttitle") : "";
                        String litpic = json.has("litpic") ? json.getString("litpic") : "";
                        String description = json.has("description") ? json.getString("description") : "";
                        String pubdate = json.has("pubdate") ? json.getString("pubdate") : "";
                        String typename = json.has("typename") ? json.getString("typename") : "";
                        String typeid= json.has("typeid") ? json.getString("typeid") : "";

                        ArticleRecomItem articlestrategyITem = new ArticleRecomItem(""+totle, ""+pages, aid, video, download, downurl, 
                                title, shorttitle, litpic, description, pubdate, typename, typeid);

                        LogHelper.i(TAG, "parseByJsonStrategy, articlestrategyITem="+articlestrategyITem.toString());
                        
                        articleRecomItems.add(articlestrategyITem);
                    }
                }
                
                JSONObject page = new JSONObject();
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                
                // Only the RECOM paging pair is updated. A missing "page" object inside result
                // gives 0 for both.
                GlobalVar.RECOM_TOTALNUMBER = page.has("totle") ? page.getInt("totle") : 0;
                GlobalVar.RECOM_NEXTCURSOR  = page.has("nextpage") ? page.getInt("nextpage") : 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return articleRecomItems;
    }
    

}
