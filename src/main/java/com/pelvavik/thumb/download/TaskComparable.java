/*
 * Sorts download jobs by createTime, newest first: the earlier time compares as greater so it
 * sorts later, and a null job ties with anything.
 */
package com.pelvavik.thumb.download;

import java.util.Comparator;

/**
 * 任务先后顺序根据createTime判断的比较器 ，实现Comparator接口<p>
 */
public class TaskComparable implements Comparator<DownloadJob> {

    @Override
    public int compare(DownloadJob object1, DownloadJob object2) {
        if (object1 == null || object2 == null) {
            return 0;
        }
        //创建时间越晚，排序越靠前
        if (object1.downloadItem.createTime < object2.downloadItem.createTime) {
            return 1;
        }
        if (object1.downloadItem.createTime > object2.downloadItem.createTime) {
            return -1;
        }
        return 0;
    }

}
