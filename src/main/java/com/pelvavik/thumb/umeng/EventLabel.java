/*
 * Keys of the string attribute maps that MobclickUtils attaches to events.
 */
package com.pelvavik.thumb.umeng;

public interface EventLabel {
    String TYPE = "type";
    String KEYWORD = "keyword";

    String URL = "url";
    String DESCRIPTION = "description";
    String ERRORCODE = "errorCode";
    String MODEL = "model";
    String RELEASE = "release";
}
