/*
 * Stores and looks up login users in a "user" table, one row per uid. Lookups by tokenfrom or
 * channel copy the first matching row's columns into a new UserItem, and return null when nothing
 * matches or the read throws. insertUser updates first and inserts only if no row matched, which
 * makes the uid column work as the key. Each method catches every Exception, logs it and closes
 * the database in finally.
 */
package com.pelvavik.thumb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pelvavik.thumb.beans.user.UserItem;
import com.pelvavik.thumb.utils.LogHelper;

public class UserDao extends DaoHelper {

    private final static String TAG = "UserDao";

    public UserDao(Context ctx) {
        super(ctx);
    }
    
    /**
     * 根据tokenfrom查找在数据库中是否存user信息。
     * @param tokenFrom  来源
     * @return
     */
    public UserItem queryUserByTokenFrom(String tokenFrom){
        Cursor cursor = null;
        UserItem item = null;

        try {
            db.openReadable();
            String sql = SELECT_FROM + "user" + WHERE + "tokenfrom" + "=?";
            cursor = db.rawQuery(sql, new String[] { tokenFrom });
            // Only the first matching row is read; any further rows with the same tokenfrom are
            // ignored.
            if (cursor != null && cursor.moveToFirst()) {
                item = new UserItem();
                int useridIndex = cursor.getColumnIndex("userid");
                int uidIndex = cursor.getColumnIndex("uid");
                int scoresIndex = cursor.getColumnIndex("scores");
                int faceIndex = cursor.getColumnIndex("face");
                int unameIndex = cursor.getColumnIndex("uname");
                int accessTokenIndex = cursor.getColumnIndex("accessToken");
                int weiboid = cursor.getColumnIndex("weibouid");
                int channelIndex = cursor.getColumnIndex("channel");
                int expiresIndex = cursor.getColumnIndex("expires");
                int tokenFromIndex = cursor.getColumnIndex("tokenfrom");
                int emailIndex = cursor.getColumnIndex("email");
                int timeStamp = cursor.getColumnIndex("timestamp");
                item.scores = cursor.getString(scoresIndex);
                item.face = cursor.getString(faceIndex);
                item.userid = cursor.getString(useridIndex);
                item.uname = cursor.getString(unameIndex);
                item.accessToken = cursor.getString(accessTokenIndex);
                item.expires = cursor.getString(expiresIndex);
                item.channel = cursor.getString(channelIndex);
                // uid is the only field read as a long; every other column is copied as a string.
                item.uid = cursor.getLong(uidIndex);
                item.tokenFrom = cursor.getString(tokenFromIndex);
                item.email = cursor.getString(emailIndex);
                item.timeStamp = cursor.getString(timeStamp);
                item.weibouid = cursor.getString(weiboid);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryUserByTokenFrom, ", e);
        } finally {
            closeCursor(cursor);
            closeDB();
        }

        // Null means no row matched or an exception occurred.
        return item;
    }
    
    /**
     * 根据user的来源平台获取User的信息
     * @param channel 来源平台
     * @return
     */
    public UserItem queryUserByChannel(String channel) {
        Cursor cursor = null;
        UserItem item = null;

        try {
            db.openReadable();
            String sql = SELECT_FROM + "user" + WHERE + "channel" + "=?";
            cursor = db.rawQuery(sql, new String[] { channel });
            // Reads the first row for this channel, in the same way as queryUserByTokenFrom.
            if (cursor != null && cursor.moveToFirst()) {
                item = new UserItem();
                int useridIndex = cursor.getColumnIndex("userid");
                int uidIndex = cursor.getColumnIndex("uid");
                int scoresIndex = cursor.getColumnIndex("scores");
                int faceIndex = cursor.getColumnIndex("face");
                int unameIndex = cursor.getColumnIndex("uname");
                int accessTokenIndex = cursor.getColumnIndex("accessToken");
                int channelIndex = cursor.getColumnIndex("channel");
                int expiresIndex = cursor.getColumnIndex("expires");
                int tokenFromIndex = cursor.getColumnIndex("tokenfrom");
                int weibouid = cursor.getColumnIndex("weibouid");
                int emailIndex = cursor.getColumnIndex("email");
                int timeStamp = cursor.getColumnIndex("timestamp");
                item.scores = cursor.getString(scoresIndex);
                item.face = cursor.getString(faceIndex);
                item.userid = cursor.getString(useridIndex);
                item.uname = cursor.getString(unameIndex);
                item.accessToken = cursor.getString(accessTokenIndex);
                item.expires = cursor.getString(expiresIndex);
                item.channel = cursor.getString(channelIndex);
                item.uid = cursor.getLong(uidIndex);
                item.tokenFrom = cursor.getString(tokenFromIndex);
                item.weibouid = cursor.getString(weibouid);
                item.email = cursor.getString(emailIndex);
                item.timeStamp = cursor.getString(timeStamp);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryUserByChannel, ", e);
        } finally {
            closeCursor(cursor);
            closeDB();
        }

        return item;
    }
    
    /**
     * 根据channel删除user
     * @param channel
     */
    public int deleteUserByChannel(String channel){
        int line = 0;
        try {
            db.openReadable();
            // The channel value is bound as a query argument rather than joined into the SQL.
            line = db.delete("user", "channel=?", new String[] { channel });
        } catch (Exception e) {
            Log.e(TAG, "deleteUserByChannel, ", e);
        } finally {
            closeDB();
        }
        // Returns the value of the delete call, or 0 if it threw.
        return line;
    }
    

    /**
     * 根据uid更新本地用户的email
     * 
     * @param user
     */
    public void updateUserByUid(UserItem user) {
        try {
            db.open();
            ContentValues values = new ContentValues();
            // Only the email column is written; every other column keeps its stored value.
            values.put("email", user.email);
            // uid is turned into a string for binding, so uid 42 matches "42".
            long rows = db.update("user", values, "uid=?", new String[]{user.uid+""});
            LogHelper.d(TAG, "updateUserByUid, update " + rows
                    + " user successfully.");
        } catch (Exception e) {
            Log.e(TAG, "updateUserByUid, ", e);
        } finally {
            closeDB();
        }
    }
    
    /**
     * 将用户信息存储到本地，已存在则更新
     * 
     * @param user
     */
    public void insertUser(UserItem user) {
        try {
            db.open();
            ContentValues values = new ContentValues();
            values.put("uid", user.uid);
            values.put("userid", user.userid);
            values.put("weibouid", user.weibouid);
            values.put("uname", user.uname);
            values.put("face", user.face);
            values.put("accessToken", user.accessToken);
            values.put("expires", user.expires);
            values.put("scores", user.scores);
            values.put("channel", user.channel);
            // timestamp is set to the current milliseconds on every save, so it records the last
            // write rather than the first. It is not in the seconds used by SearchDao.
            values.put("timestamp", System.currentTimeMillis());
            values.put("tokenfrom", user.tokenFrom);
            values.put("email", user.email);
            // Update runs first. If no row has this uid, the insert below adds it. This stops a
            // second call with the same uid from adding a duplicate row.
            long rows = db.update("user", values, "uid=?", new String[]{""+user.uid});
            // A result of zero means no row had this uid. After an insert, rows holds the value
            // the insert call returns rather than a count of rows.
            if(rows == 0){
                rows = db.insert("user", null, values);
                LogHelper
                    .i(TAG, "insertUser, insert " + rows + " user successfully.");
            } else{
                LogHelper.d(TAG, "insertUser, update " + rows + " user successfully.");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "insertUser, ", e);
        } finally {
            closeDB();
        }
    }
    
    public void clearUsers() {
        try {
            db.open();
            // Passes no where clause, so no row filter is given.
            db.delete("user", null, null);
        } catch (Exception e) {
            Log.e(TAG, "clearUsers, ", e);
        } finally {
            closeDB();
        }
    }
}
