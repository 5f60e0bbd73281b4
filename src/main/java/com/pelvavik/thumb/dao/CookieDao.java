/*
 * Stores HTTP cookies in the local cookie table and reads them back to decide whether a login is
 * still valid. insertCookie replaces the whole table with the given list. queryCookies and
 * queryWebCookies flatten the rows into a map from name to value that also carries an added
 * "expiry" entry, and isLoggedIn compares that entry with the current time. Each database method
 * opens the helper, does its work and calls closeDB in finally. Exceptions are logged and not
 * rethrown, so callers see a failure only as an empty or partial map, or as false.
 */
package com.pelvavik.thumb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.pelvavik.thumb.beans.CookieItem;
import com.pelvavik.thumb.beans.table.CookieColumn;
import com.pelvavik.thumb.utils.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public class CookieDao extends DaoHelper {

    private static final String TAG = "CookieDao";

    public CookieDao(Context ctx) {
        super(ctx);
    }

    /**
     * 保存Cookies
     * 
     * @param cookies
     */
    public void insertCookie(List<Cookie> cookies) {
        try {
            // The delete and the inserts run with no transaction. If an insert throws, the rows
            // inserted before it remain and the old cookies are already gone.
            db.open();

            // 删掉所有的cookies 存入最新的
            db.delete("cookie", null, null);

            ContentValues values;
            // A null list throws here after the table has been emptied, and the catch below
            // absorbs it, so the net effect is an empty table.
            for (Cookie cookie : cookies) {
                values = new ContentValues();
                values.put(CookieColumn.NAME, cookie.getName());
                values.put(CookieColumn.VALUE, cookie.getValue());
                values.put(CookieColumn.VERSION, cookie.getVersion());
                values.put(CookieColumn.DOMAIN, cookie.getDomain());
                values.put(CookieColumn.PATH, cookie.getPath());
                // 将Data类型转换成Long类型，也就是时间戳
                if (cookie.getExpiryDate() != null) {
                    values.put(CookieColumn.EXPIRY, cookie.getExpiryDate()
                            .getTime());
                }

                db.insert("cookie", null, values);
            }

        } catch (Exception e) {
            Log.e(TAG, "insertCookie, ", e);
        } finally {
            closeDB();
        }
    }

    /**
     * 查询Cookies
     * 
     * @return
     */
    public HashMap<String, String> queryCookies() {
        // This map is returned even when the query throws, so callers get an empty map rather than
        // null.
        HashMap<String, String> cookies = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            db.openReadable();

            String whereClause = SELECT_FROM + "cookie";
            cursor = db.rawQuery(whereClause, null);
            if (cursor.moveToFirst()) {
                // One CookieItem is reused for every row. Only its name and value strings go into
                // the map, never the item itself.
                CookieItem cookieItem = new CookieItem();
                do {
                    int nameIndex = cursor
                            .getColumnIndex(CookieColumn.NAME);
                    int valueIndex = cursor
                            .getColumnIndex(CookieColumn.VALUE);
                    int expiryIndex = cursor
                            .getColumnIndex(CookieColumn.EXPIRY);
                    int domainIndex = cursor
                            .getColumnIndex(CookieColumn.DOMAIN);
                    int pathIndex = cursor
                            .getColumnIndex(CookieColumn.PATH);
                    cursor.getString(domainIndex);
                    cursor.getString(pathIndex);
                    cookieItem.name = cursor.getString(nameIndex);
                    cookieItem.value = cursor.getString(valueIndex);
                    cookieItem.expiry = cursor.getLong(expiryIndex);
                    // For duplicate names the last row read wins, because put replaces the earlier
                    // entry.
                    cookies.put(cookieItem.name, cookieItem.value);
                    // Each row with an expiry overwrites "expiry", so the map keeps the expiry of
                    // the last such row read. A cookie that is itself named "expiry" would also
                    // collide with this entry.
                    if (!cursor.isNull(expiryIndex)) {
                        cookies.put("expiry", cookieItem.expiry+"");
                    }
                    LogHelper.i(TAG, "queryCookies, name: " + cookieItem.name + " ,value: " + cookieItem.value+ " ,expiry: "+cookieItem.expiry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "queryCookies, ", e);
        } finally {
            closeCursor(cursor);
            closeDB();
        }
        return cookies;
    }
    
    /**
     * Walks the rows the same way as queryCookies, with two differences. It writes "expiry" for
     * every row without a NULL check, so rows with no expiry also overwrite it with whatever
     * getLong gives for NULL. It also writes "expiry" before the cookie's own entry, so a cookie
     * named "expiry" wins here.
     */
    public HashMap<String, String> queryWebCookies() {
        HashMap<String, String> cookies = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            db.openReadable();

            String whereClause = SELECT_FROM + "cookie";
            cursor = db.rawQuery(whereClause, null);
            if (cursor.moveToFirst()) {
                CookieItem cookieItem = new CookieItem();
                do {
                    int nameIndex = cursor
                            .getColumnIndex(CookieColumn.NAME);
                    int valueIndex = cursor
                            .getColumnIndex(CookieColumn.VALUE);
                    int expiryIndex = cursor
                            .getColumnIndex(CookieColumn.EXPIRY);
                    int domainIndex = cursor
                            .getColumnIndex(CookieColumn.DOMAIN);
                    int pathIndex = cursor
                            .getColumnIndex(CookieColumn.PATH);
                    cursor.getString(domainIndex);
                    cursor.getString(pathIndex);
                    cookieItem.name = cursor.getString(nameIndex);
                    cookieItem.value = cursor.getString(valueIndex);
                    cookieItem.expiry = cursor.getLong(expiryIndex);
                    cookies.put("expiry", cookieItem.expiry+"");
                    cookies.put(cookieItem.name, cookieItem.value);
                    LogHelper.i(TAG, "queryCookies, name: " + cookieItem.name + " ,value: " + cookieItem.value+ " ,expiry: "+cookieItem.expiry);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "queryCookies, ", e);
        } finally {
            closeCursor(cursor);
            closeDB();
        }
        return cookies;
    }

    /**
     * 清除Cookies
     */
    public void clearCookies() {
        try {
            db.open();

            // A null where clause deletes every row, the same step insertCookie takes before it
            // writes.
            db.delete("cookie", null, null);
        } catch (Exception e) {
            Log.e(TAG, "clearCookies, ", e);
        } finally {
            closeDB();
        }
    }

    /**
     * 判断cookie是否过期
     * 
     * @return
     */
    public boolean isLoggedIn() {
        // Stays false when there are no cookies, when no row had an expiry, or when the expiry is
        // not in the future.
        boolean flag = false;
        HashMap<String, String> cookies = queryCookies();
        if (cookies == null || cookies.isEmpty()) {
            LogHelper.w(TAG, "isCookieExpiry, no cookie.");
        } else {
            Set<Map.Entry<String, String>> entrySet = cookies.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String dbExpiry = entry.getValue();
                if (key.equals("expiry")) {
                    // 当前时间
                    long currentTime = System.currentTimeMillis();
                    LogHelper.i(TAG, "isLoggedIn, dbExpiry: "
                            + dbExpiry + " ,currentTime: " + currentTime);
                    // Example: dbExpiry "1700" with currentTime 1500 gives true, while equal
                    // values give false, so a cookie counts as expired at its exact expiry
                    // millisecond.
                    if (Long.valueOf(dbExpiry) > currentTime) {
                        // 登录成功
                        flag = true;
                    }
                    // The map holds at most one "expiry" key, so stopping at the first match loses
                    // nothing.
                    break;
                }
            }
        }
        return flag;
    }
}
