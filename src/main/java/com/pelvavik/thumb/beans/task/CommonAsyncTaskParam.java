package com.pelvavik.thumb.beans.task;

import android.content.Context;
import android.os.Handler;

/**
 * 通用的异步任务的参数类
 */
public class CommonAsyncTaskParam {

    // 上下文
    public Context context;
    // 接口地址
    public String api;
    // 传输的参数
    public UploadParams uploadParams;
    // 处理器
    public Handler handler;
    // 令牌
    public int token;
    // 请求行为的ID
    public int causeId;
    // action的标识
    public int actionTypeId;

}
