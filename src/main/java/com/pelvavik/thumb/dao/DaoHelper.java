/*
 * Base for table access classes: the constructor builds a DBadapter for the given context,
 * subclasses join the SQL fragments into statements, and the two close helpers release the adapter
 * and cursors.
 */
package com.pelvavik.thumb.dao;

import android.content.Context;
import android.database.Cursor;

/**
 * Base of the table access classes: holds the database helper and the SQL pieces they join.
 */
public class DaoHelper {

	/**
	 * Each fragment carries its own spaces, so they join directly: SELECT + "a" + FROM + "t" gives
	 * "select a from t".
	 */
	protected static final String SELECT = "select ";
	protected static final String DISTINCT = "distinct ";
	protected static final String FROM = " from ";
	protected static final String SELECT_FROM = "select * from ";
	protected static final String WHERE = " where ";
	protected static final String ORDER_BY = " order by ";
	protected static final String DESC = " desc";

	protected DBadapter db;

	public DaoHelper(Context ctx) {
		db = new DBadapter(ctx);
	}

	protected void closeDB() {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * Skips null cursors and cursors that are already closed, so it can run in a finally block
	 * whatever happened earlier.
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
