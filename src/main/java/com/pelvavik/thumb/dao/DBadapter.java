/*
 * Owns the app's SQLite file and schema and wraps the few SQLiteDatabase calls the DAOs need.
 * SQLiteOpenHelper runs onCreate on first open, which builds the cookie, user and search tables in
 * one transaction. It runs onUpgrade when the version rises, which rebuilds only the user table.
 * open or openReadable must run before rawQuery, delete, insert or update, because those calls go
 * to the db field that the open methods set.
 */
package com.pelvavik.thumb.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.pelvavik.thumb.beans.table.CookieColumn;
import com.pelvavik.thumb.beans.table.SearchColumn;
import com.pelvavik.thumb.beans.table.UserColumn;
import com.pelvavik.thumb.utils.DeviceUtils;

public class DBadapter extends SQLiteOpenHelper {

    private SQLiteDatabase db;
    private static final String TAG = "DBadapter";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    private static final String DB_NAME = "muzhigame.db";

    public DBadapter(Context context) {
        // The schema version is the app's version code, so each release with a higher code
        // triggers onUpgrade. A lower code makes SQLiteOpenHelper's default onDowngrade throw.
        super(context, DB_NAME, null, DeviceUtils.getVersionCode());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Cookie表
            db.execSQL(createCookieTable());
            // 用户表
            db.execSQL(createUserTable());
            // 搜索表
            db.execSQL(createSearchTable());
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "onCreate, create table error.", e);
            // Rethrown so that the open call fails. setTransactionSuccessful was never reached, so
            // endTransaction in finally rolls back any tables already created.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 创建用户表数据库
     * 
     * @return
     */
    private String createUserTable() {
        // LONG is not a SQLite type name: it gives the column NUMERIC affinity, which stores
        // integer values as integers, while VARCHAR gives TEXT affinity.
        StringBuilder builder = new StringBuilder(CREATE_TABLE).append("user")
                .append("(").append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(UserColumn.UID).append(" LONG, ")
                .append(UserColumn.CHANNEL).append(" VARCHAR, ")
                .append(UserColumn.WEIBO_UID).append(" VARCHAR, ")
                .append(UserColumn.USERID).append(" VARCHAR, ")
                .append(UserColumn.UNAME).append(" VARCHAR, ")
                .append(UserColumn.ACCESSTOKEN).append(" VARCHAR, ")
                .append(UserColumn.TOKENFROM).append(" VARCHAR, ")
                .append(UserColumn.EXPIRES).append(" VARCHAR, ")
                .append(UserColumn.SCORES).append(" VARCHAR, ")
                .append(UserColumn.FACE).append(" VARCHAR, ")
                .append(UserColumn.EMAIL).append(" VARCHAR, ")
                .append(UserColumn.TIMESTAMP).append(" LONG").append(")");
        return builder.toString();
    }

    /**
     * 创建cookie数据库
     * 
     * @return
     */
    private String createCookieTable() {
        // The column order here doesn't matter, because CookieDao inserts through ContentValues
        // and looks columns up by name.
        StringBuilder builder = new StringBuilder(CREATE_TABLE)
                .append("cookie").append("(")
                .append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(CookieColumn.NAME).append(" VARCHAR, ")
                .append(CookieColumn.VALUE).append(" VARCHAR, ")
                .append(CookieColumn.PATH).append(" VARCHAR, ")
                .append(CookieColumn.EXPIRY).append(" LONG, ")
                .append(CookieColumn.DOMAIN).append(" VARCHAR, ")
                .append(CookieColumn.VERSION).append(" INTEGER").append(")");
        return builder.toString();
    }

    /**
     * 创建搜索数据库
     * 
     * @return
     */
    private String createSearchTable() {
        StringBuilder builder = new StringBuilder(CREATE_TABLE)
                .append("search").append("(")
                .append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(SearchColumn.KEYNAME).append(" VARCHAR, ")
                .append(SearchColumn.CREATETIME).append(" LONG").append(")");
        return builder.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case -1:
                break;
            default:
                // Any oldVersion other than -1 drops the user table, losing its rows, and
                // recreates it. The cookie and search tables keep their rows, and their schema
                // changes only on a fresh install.
                db.beginTransaction();
                /** 删除用户表重新添加 */
                try {
                    db.execSQL(DROP_TABLE + "user");
                    db.execSQL(createUserTable());
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    Log.e(TAG, "onUpgrade, upgrade table error.", e);
                    throw e;
                } finally {
                    db.endTransaction();
                }
                break;
        }

    }

    /**
     * 打开可写入的数据
     * 
     * @return
     * @throws SQLException
     */
    public DBadapter open() throws SQLException {
        // Replaces the handle used by the delegating methods below. On first use this runs
        // onCreate, and it throws if the file cannot be opened.
        db = getWritableDatabase();
        return this;
    }

    /**
     * 打开只可读的数据
     * 
     * @return
     * @throws SQLException
     */
    public DBadapter openReadable() throws SQLException {
        // getReadableDatabase usually returns the same writable database and falls back to
        // read-only only when the disk can't be written.
        db = getReadableDatabase();
        return this;
    }

    @Override
    public void close() {
        // Guards against close being called before any open. The field still points at the closed
        // handle, so a wrapper call made without reopening throws.
        if (db != null) {
            db.close();
        }
    }

    /**
     * The caller owns the returned Cursor and must close it, as CookieDao does in finally.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Returns the new row id, or -1 instead of throwing when the row is not inserted.
     */
    public long insert(String table, String nullColumnHack, ContentValues cv) {
        return db.insert(table, nullColumnHack, cv);
    }

    public int update(String table, ContentValues cv, String whereClause,
            String[] whereArgs) {
        return db.update(table, cv, whereClause, whereArgs);
    }
}
