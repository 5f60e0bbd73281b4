package com.pelvavik.thumb.beans.table;

import android.provider.BaseColumns;

/**
 * 搜索的表
 */
public interface SearchColumn extends BaseColumns {

    // key名
    static final String KEYNAME = "keyName";

    // 时间
    static final String CREATETIME = "createTime";

}
