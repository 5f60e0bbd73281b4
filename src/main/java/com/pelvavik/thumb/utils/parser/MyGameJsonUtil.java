/*
 * Turns server JSON for game lists into MyGameOrderItem lists, and a category response into
 * MyGameCategoryItem objects. Four of the list parsers follow one path. Each reads the "result"
 * object and maps every entry of its "data" array onto an item, field by field, using empty-string
 * or false defaults. It then reads "result.page" and writes "totle" and "nextpage" into a pair of
 * GlobalVar fields that belongs to that parser alone. Callers get the items from the return value,
 * but the paging state only from GlobalVar once the matching call has returned. Caught exceptions
 * are printed, and the items added before the failure are returned.
 */
package com.pelvavik.thumb.utils.parser;

import com.pelvavik.thumb.beans.mygame.MyGameCategoryItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.utils.GlobalVar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields; the only state shared between calls lives in the
 * GlobalVar fields written here.
 */
public class MyGameJsonUtil {
    
    /**
     * 专用于推荐模块数据的解析
     */
    public static ArrayList<MyGameOrderItem> parseByJsonRecom(JSONObject raw) {
        // Takes a response already parsed into a JSONObject. The returned list is empty when
        // "result" or "result.data" is absent. Because the catch below takes every Exception, this
        // method returns a list on any malformed response.
        ArrayList<MyGameOrderItem> datas = new ArrayList<MyGameOrderItem>();
        // totle stays 0 through the item loop. It is only read from the page block after every
        // item has been built.
        int totle = 0;
        try {
            // pages is never assigned from the response, so it stays 0 for every item built below.
            int pages = 0;
            int nextpage = 0;
            JSONObject result = null;
            // When "result" is missing, result stays null and the whole body is skipped, including
            // the GlobalVar writes. The paging values from the previous call therefore remain.
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            if (result != null) {
                
                //解析列表数据
                JSONArray array = null;
                if (result.has("data")) {
                    array = result.getJSONArray("data");
                }
                if (array != null) {
                    // Items are appended in array order. An entry that is not a JSON object makes
                    // getJSONObject throw, which ends the loop with the earlier items kept.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rawItem = array.getJSONObject(i);
                        // Each field starts at an empty string or false, so a key missing from one
                        // entry yields that default instead of an error.
                        String aid = "";
                        String litpic = "";
                        String uhash = "";
                        String title = "";
                        String title2 = "";
                        String description = "";
                        String softsize = "";
                        String version = "";
                        String softrank = "";
                        String pubdate = "";
                        String gupdatetime = "";
                        String gujian = "";
                        boolean isrelation = false;
                        boolean isrvideo = false;
                        boolean isnew = false;
                        boolean havepak = false;
                        String downloads = "";
                        String packname = "";
                        String versioncode = "";
                        if (rawItem.has("aid")) {
                            aid = rawItem.getString("aid");
                        }
                        if (rawItem.has("litpic")) {
                            litpic = rawItem.getString("litpic");
                        }
                        if (rawItem.has("uhash")) {
                            uhash = rawItem.getString("uhash");
                        }
                        if (rawItem.has("title")) {
                            title = rawItem.getString("title");
                        }
                        if (rawItem.has("title2")) {
                            title2 = rawItem.getString("title2");
                        }
                        if (rawItem.has("description")) {
                            description = rawItem.getString("description");
                        }
                        if (rawItem.has("softsize")) {
                            softsize = rawItem.getString("softsize");
                        }
                        if (rawItem.has("version")) {
                            version = rawItem.getString("version");
                        }
                        if (rawItem.has("softrank")) {
                            softrank = rawItem.getString("softrank");
                        }
                        if (rawItem.has("pubdate")) {
                            pubdate = rawItem.getString("pubdate");
                        }
                        if (rawItem.has("gupdatetime")) {
                            gupdatetime = rawItem.getString("gupdatetime");
                        }
                        if (rawItem.has("gujian")) {
                            gujian = rawItem.getString("gujian");
                        }
                        // The flags go through getBoolean, which in org.json accepts a boolean or
                        // the text "true"/"false". Any other value throws, ending the parse with
                        // the items built so far.
                        if (rawItem.has("isrelation")) {
                            isrelation = rawItem.getBoolean("isrelation");
                        }
                        if (rawItem.has("isrvideo")) {
                            isrvideo = rawItem.getBoolean("isrvideo");
                        }
                        if (rawItem.has("isnew")) {
                            isnew = rawItem.getBoolean("isnew");
                        }
                        // The JSON key is "haspack". Its boolean is turned into the int the
                        // constructor receives: "haspack": true gives 1, and false or a missing
                        // key gives 0.
                        if (rawItem.has("haspack")) {
                            havepak = rawItem.getBoolean("haspack");
                        }
                        int haspack = havepak ? 1 : 0;
                        if (rawItem.has("downloads")) {
                            downloads = rawItem.getString("downloads");
                        }
                        // The key "package" is read into packname.
                        if (rawItem.has("package")) {
                            packname = rawItem.getString("package");
                        }
                        if (rawItem.has("versioncode")) {
                            versioncode = rawItem.getString("versioncode");
                        }
                        
                        // totle, pages and nextpage are still 0 here, so every item carries "0" in
                        // these three slots. The real paging values reach callers only through
                        // GlobalVar, written after the loop. Three slots get null because these
                        // responses supply nothing for them.
                        MyGameOrderItem bean = new MyGameOrderItem("" + totle, "" + pages, "" + nextpage, aid, litpic, uhash, title, title2, description, softsize, version, softrank, pubdate, gupdatetime, null, null, null, isrelation, gujian, isrvideo, isnew, haspack, downloads, packname, versioncode);  
                        datas.add(bean);
                    }
                }
                
                //解析页码
                JSONObject page = null;
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                // Only keys that are present overwrite the 0 defaults. For example,
                // {"totle":45,"nextpage":2} sets 45 and 2, while a page without "nextpage" stores
                // a cursor of 0.
                if (page.has("totle")) {
                    totle = page.getInt("totle");
                }
                if (page.has("nextpage")) {
                    nextpage = page.getInt("nextpage");
                }
                
                // These two globals are how the recommendation list's caller learns the total and
                // the next cursor. They are overwritten on each call that gets this far.
                GlobalVar.RECOMEDOWNLOAD_TOTALNUMBER = totle;
                GlobalVar.RECOMEDOWNLOAD_NEXTCURSOR = nextpage;
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * 专用于下载模块数据的解析
     */
    public static ArrayList<MyGameOrderItem> parseByJsonOrder(JSONObject raw) {
        // Same path as the recommendation parser, but it writes the DOWNLOADORDER globals and
        // catches only JSONException.
        ArrayList<MyGameOrderItem> datas = new ArrayList<MyGameOrderItem>();
        int totle = 0;
        try {
            int pages = 0;
            int nextpage = 0;
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            if (result != null) {
                
                //解析列表数据
                JSONArray items = null;
                if (result.has("data")) {
                    items = result.getJSONArray("data");
                }
                if (items != null) {
                    // Entries are mapped in array order. Every lookup is independent, so the order
                    // of the reads below has no effect on the item.
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject itemObj = items.getJSONObject(i);
                        String aid = "";
                        String litpic = "";
                        String uhash = "";
                        String title = "";
                        String title2 = "";
                        String description = "";
                        String softsize = "";
                        String version = "";
                        String versioncode = "";
                        String softrank = "";
                        String pubdate = "";
                        String gupdatetime = "";
                        String gujian = "";
                        String packname = "";
                        boolean isrelation = false;
                        boolean isrvideo = false;
                        boolean isnew = false;
                        boolean havepak = false;
                        String downloads = "";
                        
                        // A missing key keeps its empty-string or false default, so sparse entries
                        // still produce an item.
                        if (itemObj.has("aid")) {
                            aid = itemObj.getString("aid");
                        }
                        if (itemObj.has("litpic")) {
                            litpic = itemObj.getString("litpic");
                        }
                        if (itemObj.has("uhash")) {
                            uhash = itemObj.getString("uhash");
                        }
                        if (itemObj.has("title")) {
                            title = itemObj.getString("title");
                        }
                        if (itemObj.has("title2")) {
                            title2 = itemObj.getString("title2");
                        }
                        if (itemObj.has("description")) {
                            description = itemObj.getString("description");
                        }
                        if (itemObj.has("softsize")) {
                            softsize = itemObj.getString("softsize");
                        }
                        if (itemObj.has("version")) {
                            version = itemObj.getString("version");
                        }
                        if (itemObj.has("versioncode")) {
                            versioncode = itemObj.getString("versioncode");
                        }
                        if (itemObj.has("softrank")) {
                            softrank = itemObj.getString("softrank");
                        }
                        if (itemObj.has("pubdate")) {
                            pubdate = itemObj.getString("pubdate");
                        }
                        if (itemObj.has("gupdatetime")) {
                            gupdatetime = itemObj.getString("gupdatetime");
                        }
                        if (itemObj.has("gujian")) {
                            gujian = itemObj.getString("gujian");
                        }
                        if (itemObj.has("package")) {
                            packname = itemObj.getString("package");
                        }
                        if (itemObj.has("isrelation")) {
                            isrelation = itemObj.getBoolean("isrelation");
                        }
                        if (itemObj.has("isrvideo")) {
                            isrvideo = itemObj.getBoolean("isrvideo");
                        }
                        if (itemObj.has("isnew")) {
                            isnew = itemObj.getBoolean("isnew");
                        }
                        // The value passes through isPack before reaching havepak. The outcome
                        // matches the other parsers: true gives 1, and false or a missing key
                        // gives 0.
                        boolean isPack = false;
                        if (itemObj.has("haspack")) {
                            isPack = itemObj.getBoolean("haspack");
                        }
                        if (isPack) {
                            havepak = true;
                        }
                        int haspack = havepak ? 1 : 0;
                        if (itemObj.has("downloads")) {
                            downloads = itemObj.getString("downloads");
                        }
                        
                        // As in the other parsers, totle and nextpage are still 0 at this point,
                        // so each item carries "0". Paging is published only through the
                        // DOWNLOADORDER globals below.
                        MyGameOrderItem bean = new MyGameOrderItem("" + totle, "" + pages, "" + nextpage, aid, litpic, uhash, title, title2, description, softsize, version, softrank, pubdate, gupdatetime, null, null, null, isrelation, gujian, isrvideo, isnew, haspack, downloads, packname, versioncode);  
                        datas.add(bean);
                    }
                }
                
                //解析页码
                JSONObject page = null;
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                // The null checks make a missing "page" yield 0 for both values rather than an
                // exception. For example, {"result":{"data":[]}} returns an empty list and resets
                // both DOWNLOADORDER globals to 0.
                totle = page != null && page.has("totle") ? page.getInt("totle") : 0;
                nextpage = page != null && page.has("nextpage") ? page.getInt("nextpage") : 0;
                
                // Written on every call where "result" exists, even when "data" was absent, so
                // these globals always reflect the latest such response.
                GlobalVar.DOWNLOADORDER_TOTALNUMBER = totle;
                GlobalVar.DOWNLOADORDER_NEXTCURSOR = nextpage;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }
    
    /**
     * Parses the VR download list with the same field mapping as the recommendation parser and
     * stores paging in the DOWNLOADVR globals. Like that parser, it catches every Exception and
     * returns whatever items were built before a failure.
     */
    public static ArrayList<MyGameOrderItem> parseByJsonVR(JSONObject raw) {
        ArrayList<MyGameOrderItem> datas = new ArrayList<MyGameOrderItem>();
        int totle = 0;
        try {
            int pages = 0;
            int nextpage = 0;
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            // With no "result" object, nothing is parsed and the DOWNLOADVR globals keep their
            // previous values.
            if (result != null) {
                
                //解析列表数据
                JSONArray array = null;
                if (result.has("data")) {
                    array = result.getJSONArray("data");
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rawItem = array.getJSONObject(i);
                        String aid = "";
                        String litpic = "";
                        String uhash = "";
                        String title = "";
                        String title2 = "";
                        String description = "";
                        String softsize = "";
                        String version = "";
                        String softrank = "";
                        String pubdate = "";
                        String gupdatetime = "";
                        String gujian = "";
                        boolean isrelation = false;
                        boolean isrvideo = false;
                        boolean isnew = false;
                        boolean havepak = false;
                        String downloads = "";
                        String packname = "";
                        String versioncode = "";
                        if (rawItem.has("aid")) {
                            aid = rawItem.getString("aid");
                        }
                        if (rawItem.has("litpic")) {
                            litpic = rawItem.getString("litpic");
                        }
                        if (rawItem.has("uhash")) {
                            uhash = rawItem.getString("uhash");
                        }
                        if (rawItem.has("title")) {
                            title = rawItem.getString("title");
                        }
                        if (rawItem.has("title2")) {
                            title2 = rawItem.getString("title2");
                        }
                        if (rawItem.has("description")) {
                            description = rawItem.getString("description");
                        }
                        if (rawItem.has("softsize")) {
                            softsize = rawItem.getString("softsize");
                        }
                        if (rawItem.has("version")) {
                            version = rawItem.getString("version");
                        }
                        if (rawItem.has("softrank")) {
                            softrank = rawItem.getString("softrank");
                        }
                        if (rawItem.has("pubdate")) {
                            pubdate = rawItem.getString("pubdate");
                        }
                        if (rawItem.has("gupdatetime")) {
                            gupdatetime = rawItem.getString("gupdatetime");
                        }
                        if (rawItem.has("gujian")) {
                            gujian = rawItem.getString("gujian");
                        }
                        if (rawItem.has("isrelation")) {
                            isrelation = rawItem.getBoolean("isrelation");
                        }
                        if (rawItem.has("isrvideo")) {
                            isrvideo = rawItem.getBoolean("isrvideo");
                        }
                        if (rawItem.has("isnew")) {
                            isnew = rawItem.getBoolean("isnew");
                        }
                        // "haspack" true becomes 1 below, and false or a missing key becomes 0.
                        if (rawItem.has("haspack")) {
                            havepak = rawItem.getBoolean("haspack");
                        }
                        int haspack = havepak ? 1 : 0;
                        if (rawItem.has("downloads")) {
                            downloads = rawItem.getString("downloads");
                        }
                        if (rawItem.has("package")) {
                            packname = rawItem.getString("package");
                        }
                        if (rawItem.has("versioncode")) {
                            versioncode = rawItem.getString("versioncode");
                        }
                        
                        // The three paging slots are built while totle, pages and nextpage are
                        // still 0, so each item holds "0" there. The three null slots are not
                        // filled by this response.
                        MyGameOrderItem bean = new MyGameOrderItem("" + totle, "" + pages, "" + nextpage, aid, litpic, uhash, title, title2, description, softsize, version, softrank, pubdate, gupdatetime, null, null, null, isrelation, gujian, isrvideo, isnew, haspack, downloads, packname, versioncode);  
                        datas.add(bean);
                    }
                }
                
                //解析页码
                JSONObject page = null;
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                // Only keys that are present replace the 0 defaults. For example, {"totle":12}
                // stores 12 as the total and 0 as the next cursor.
                if (page.has("totle")) {
                    totle = page.getInt("totle");
                }
                if (page.has("nextpage")) {
                    nextpage = page.getInt("nextpage");
                }
                
                // Callers of the VR list read the total and cursor from here after this method
                // returns.
                GlobalVar.DOWNLOADVR_TOTALNUMBER = totle;
                GlobalVar.DOWNLOADVR_NEXTCURSOR = nextpage;
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }
    
    /**
     * 专用于分类接口数据的解析
     */
    public static ArrayList<MyGameCategoryItem> parseByJsonCategory(String raw) {
        // Unlike the other parsers, this one takes raw text and builds the JSONObject itself.
        // Malformed text therefore ends in a printed JSONException and an empty list.
        ArrayList<MyGameCategoryItem> datas = new ArrayList<MyGameCategoryItem>();
        try {
            JSONObject jsonObject = new JSONObject(raw);
            JSONArray items = null;
            // Here "result" is an array of categories, not an object with "data" and "page", so no
            // paging is read and no GlobalVar is written. If "result" holds something that is not
            // an array, getJSONArray throws and the list stays empty.
            if (jsonObject.has("result")) {
                items = jsonObject.getJSONArray("result");
            }
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemObj = items.getJSONObject(i);
                    String typename = "";
                    String typekey = "";
                    String titles = "";
                    String litpic = "";
                    // Each category field defaults to an empty string when its key is missing. The
                    // four values reach the item in the order typename, typekey, titles, litpic.
                    if (itemObj.has("typename")) {
                        typename = itemObj.getString("typename");
                    }
                    if (itemObj.has("typekey")) {
                        typekey = itemObj.getString("typekey");
                    }
                    if (itemObj.has("titles")) {
                        titles = itemObj.getString("titles");
                    }
                    if (itemObj.has("litpic")) {
                        litpic = itemObj.getString("litpic");
                    }
                    MyGameCategoryItem bean = new MyGameCategoryItem(typename, typekey, titles, litpic);
                    datas.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }
    
    /**
     * 专用于分类下的详细数据的解析
     */
    public static ArrayList<MyGameOrderItem> parseByJsonCategoryDetail(JSONObject raw) {
        // Follows the download-order parser's path: page is null-checked, only JSONException is
        // caught, and paging is stored in the CATEGORYDETAIL globals.
        ArrayList<MyGameOrderItem> datas = new ArrayList<MyGameOrderItem>();
        int totle = 0;
        try {
            int pages = 0;
            int nextpage = 0;
            JSONObject result = null;
            if (raw.has("result")) {
                result = raw.getJSONObject("result");
            }
            // Without a "result" object, the list is empty and the CATEGORYDETAIL globals are left
            // as they were.
            if (result != null) {
                
                //解析列表数据
                JSONArray array = null;
                if (result.has("data")) {
                    array = result.getJSONArray("data");
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject rawItem = array.getJSONObject(i);
                        String aid = "";
                        String litpic = "";
                        String uhash = "";
                        String title = "";
                        String title2 = "";
                        String description = "";
                        String softsize = "";
                        String version = "";
                        String softrank = "";
                        String pubdate = "";
                        String gupdatetime = "";
                        String gujian = "";
                        boolean isrelation = false;
                        boolean isrvideo = false;
                        boolean isnew = false;
                        boolean havepak = false;
                        String downloads = "";
                        String packname = "";
                        String versioncode = "";
                        if (rawItem.has("aid")) {
                            aid = rawItem.getString("aid");
                        }
                        if (rawItem.has("litpic")) {
                            litpic = rawItem.getString("litpic");
                        }
                        if (rawItem.has("uhash")) {
                            uhash = rawItem.getString("uhash");
                        }
                        if (rawItem.has("title")) {
                            title = rawItem.getString("title");
                        }
                        if (rawItem.has("title2")) {
                            title2 = rawItem.getString("title2");
                        }
                        if (rawItem.has("description")) {
                            description = rawItem.getString("description");
                        }
                        if (rawItem.has("softsize")) {
                            softsize = rawItem.getString("softsize");
                        }
                        if (rawItem.has("version")) {
                            version = rawItem.getString("version");
                        }
                        if (rawItem.has("softrank")) {
                            softrank = rawItem.getString("softrank");
                        }
                        if (rawItem.has("pubdate")) {
                            pubdate = rawItem.getString("pubdate");
                        }
                        if (rawItem.has("gupdatetime")) {
                            gupdatetime = rawItem.getString("gupdatetime");
                        }
                        if (rawItem.has("gujian")) {
                            gujian = rawItem.getString("gujian");
                        }
                        if (rawItem.has("isrelation")) {
                            isrelation = rawItem.getBoolean("isrelation");
                        }
                        if (rawItem.has("isrvideo")) {
                            isrvideo = rawItem.getBoolean("isrvideo");
                        }
                        if (rawItem.has("isnew")) {
                            isnew = rawItem.getBoolean("isnew");
                        }
                        // "haspack" becomes 1 when true, and 0 when false or absent.
                        if (rawItem.has("haspack")) {
                            havepak = rawItem.getBoolean("haspack");
                        }
                        int haspack = havepak ? 1 : 0;
                        if (rawItem.has("downloads")) {
                            downloads = rawItem.getString("downloads");
                        }
                        if (rawItem.has("package")) {
                            packname = rawItem.getString("package");
                        }
                        if (rawItem.has("versioncode")) {
                            versioncode = rawItem.getString("versioncode");
                        }
                        
                        // The paging slots hold "0" because page is read only after the loop. The
                        // three null slots have no source in this response.
                        MyGameOrderItem bean = new MyGameOrderItem("" + totle, "" + pages, "" + nextpage, aid, litpic, uhash, title, title2, description, softsize, version, softrank, pubdate, gupdatetime, null, null, null, isrelation, gujian, isrvideo, isnew, haspack, downloads, packname, versioncode);  
                        datas.add(bean);
                    }
                }
                
                //解析页码
                JSONObject page = null;
                if (result.has("page")) {
                    page = result.getJSONObject("page");
                }
                // Each key is checked on its own, so a page with "totle" but no "nextpage" stores
                // the total and a cursor of 0. A missing page stores 0 for both.
                if (page != null && page.has("totle")) {
                    totle = page.getInt("totle");
                }
                if (page != null && page.has("nextpage")) {
                    nextpage = page.getInt("nextpage");
                }
                
                // Callers of the category detail list read the total and the next cursor from
                // these globals after the call.
                GlobalVar.CATEGORYDETAIL_TOTALNUMBER = totle;
                GlobalVar.CATEGORYDETAIL_NEXTCURSOR = nextpage;
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }
}
