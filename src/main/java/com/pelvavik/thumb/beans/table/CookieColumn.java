/*
 * Column names that DBadapter uses to build the cookie table beside the inherited _ID, and that
 * CookieDao uses for its rows.
 */
package com.pelvavik.thumb.beans.table;

import android.provider.BaseColumns;

/**
 * cookie表
 */
public interface CookieColumn extends BaseColumns {

    static final String NAME = "name";

    static final String VALUE = "value";

    static final String VERSION = "version";

    static final String DOMAIN = "domain";

    static final String PATH = "path";

    static final String EXPIRY = "expiry";

}
