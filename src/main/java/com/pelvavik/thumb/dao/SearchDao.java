/*
 * Keeps a history of search keywords in a "search" table and supplies a fixed list of default game
 * categories. Each table operation opens the database, runs one statement, logs any
 * SQLiteException and closes in finally, so no connection stays open between calls.
 */
package com.pelvavik.thumb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.pelvavik.thumb.beans.ChannelType;

import java.util.ArrayList;

public class SearchDao extends DaoHelper{
    
    private final static String TAG = "SearchDao";
    
    public SearchDao(Context ctx){
        super(ctx);
    }
    
    /**
     * 默认选中的分类
     * 
     * @return
     */
    public ArrayList<ChannelType> getDefaultSelectedChannelByHardCode() {
        // Builds a new list on each call, without touching the database. It holds eleven
        // categories, all marked true, with codes that step by 500 from "500" to "5500".
        ArrayList<ChannelType> vItems = new ArrayList<ChannelType>();
        vItems.add(new ChannelType("网络游戏", "500", true));
        vItems.add(new ChannelType("角色扮演", "1000", true));
        vItems.add(new ChannelType("动作游戏", "1500", true));
        vItems.add(new ChannelType("飞行射击", "2000", true));
        vItems.add(new ChannelType("体育运动", "2500", true));
        vItems.add(new ChannelType("益智休闲", "3000", true));
        vItems.add(new ChannelType("棋牌娱乐", "3500", true));
        vItems.add(new ChannelType("战略塔防", "4000", true));
        vItems.add(new ChannelType("策略经营", "4500", true));
        vItems.add(new ChannelType("赛车竞速", "5000", true));
        vItems.add(new ChannelType("音乐游戏", "5500", true));

        return vItems;
    }
    
    /**
     * 删除搜索过的所有的搜索记录
     * 
     */
    public void deleteSearchRecord(){
        try{
            db.open();
            // Passes null for both the where clause and its arguments, so no row filter is given.
            db.delete("search", null, null);
        }catch (SQLiteException e){
            Log.e(TAG, "deleteSearchRecord, ", e);
        }finally{
            closeDB();
        }
    }
    
    /**
     * 保存搜索过的关键字
     * @param content
     */
    public void saveSearch(String content){
        try{
            db.open();
            ContentValues values = new ContentValues();
            values.put("keyName", content);
            // createTime is stored in seconds, not milliseconds. For example, 1234567 ms is stored
            // as 1234.
            values.put("createTime", System.currentTimeMillis()/1000);
            db.insert("search", null, values);
            
        }catch (SQLiteException e){
            Log.e(TAG, "saveSearch, ", e);
        }finally{
            closeDB();
        }
    }
    
    /**
     * 获取搜索的关键字
     * 
     * @return
     */
    public String[] getSearchRecord(){
        Cursor c = null;
        String[] result = null;
        try{
            db.open();
            // Returns distinct keywords, newest first, capped at 8 rows.
            String sql = SELECT + DISTINCT + "keyName" + FROM + "search" + ORDER_BY + "createTime" + DESC
                    + " limit 8";
            c = db.rawQuery(sql, null);
            int count = c.getCount();
            // The array is sized from the cursor count, so every slot gets filled. An empty table
            // gives a zero-length array. If an exception is thrown before this line, the method
            // returns null instead.
            result = new String[count];
            int i = 0;
            int keyNameIndex = c.getColumnIndex("keyName");
            while (c.moveToNext()) {
                result[i] = c.getString(keyNameIndex);
                i++;
            }

        }catch (SQLiteException e){
            Log.e(TAG, "getSearchRecord, ", e);
        }finally{
            // The cursor is closed before the database, and both closes run even after an
            // exception.
            closeCursor(c);
            closeDB();
        }
        return result;
    }
}
