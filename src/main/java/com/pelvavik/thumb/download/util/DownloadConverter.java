/*
 * Static converters that copy title, litpic, aid, apkFlag and uhash from different game and
 * article beans into a new DownloadJsonItem, the item the download entry point consumes. Every
 * converter returns null with a logged warning for a null input. Most of them build downurl with
 * CommonUtils.getAppUrl from aid and uhash. convertArticleDetailItem instead copies the article's
 * own downurl. Only the MyGameOrderItem path sets downLoadFrom; the other converters leave that
 * field as DownloadJsonItem initialises it.
 */
package com.pelvavik.thumb.download.util;

import com.pelvavik.thumb.beans.IosRemovalItem;
import com.pelvavik.thumb.beans.RateDetailItem;
import com.pelvavik.thumb.beans.article.ArticleDetailItem;
import com.pelvavik.thumb.beans.gameproject.GameProjectDetailListItem;
import com.pelvavik.thumb.beans.mygame.MyGameDetailsItem;
import com.pelvavik.thumb.beans.mygame.MyGameOrderItem;
import com.pelvavik.thumb.download.DownloadJsonItem;
import com.pelvavik.thumb.utils.CommonUtils;
import com.pelvavik.thumb.utils.LogHelper;

/**
 * 各种json解析对应实体类转换为下载json实体类
 */
public class DownloadConverter {

    private static final String TAG = "DownloadConverter";

    /**
     * downLoadFrom is copied through unchanged. It is the value the download entry point later
     * compares with 1 to decide whether an existing task is refreshed or rejected.
     */
    public static DownloadJsonItem convertMyGameOrderItem(MyGameOrderItem item, int downLoadFrom) {
        if (item == null) {
            LogHelper.w(TAG, "convertMyGameOrderItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.getTitle();
        resultItem.litpic = item.getLitpic();
        resultItem.aid = item.getAid();
        resultItem.apkFlag = item.getApkFlag();
        resultItem.uhash = item.getUhash();
        resultItem.downurl = CommonUtils.getAppUrl(item.getAid(), item.getUhash());
        resultItem.downLoadFrom = downLoadFrom;
        return resultItem;
    }

    /**
     * Gives exactly the same result as convertMyGameOrderItem, including a null result for a null
     * item.
     */
    public static DownloadJsonItem convertMyGameRecomItem(MyGameOrderItem item, int downLoadFrom) {
        if (item == null) {
            LogHelper.w(TAG, "convertMyGameRecomItem, item is null.");
            return null;
        }
        return convertMyGameOrderItem(item, downLoadFrom);
    }

    /**
     * Same field mapping as the order-item converter, but downLoadFrom is not set here.
     */
    public static DownloadJsonItem convertGameProjectDetailListItem(
            GameProjectDetailListItem item) {

        if (item == null) {
            LogHelper.w(TAG, "convertGameProjectDetailListItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.getTitle();
        resultItem.litpic = item.getLitpic();
        resultItem.aid = item.getAid();
        resultItem.apkFlag = item.getApkFlag();
        resultItem.uhash = item.getUhash();
        resultItem.downurl = CommonUtils.getAppUrl(item.getAid(), item.getUhash());
        return resultItem;
    }

    /**
     * The URL is derived from aid and uhash, not read from the item, and downLoadFrom is not set.
     */
    public static DownloadJsonItem convertRateDetailListItem(RateDetailItem item) {
        if (item == null) {
            LogHelper.w(TAG, "convertGameProjectDetailListItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.getTitle();
        resultItem.litpic = item.getLitpic();
        resultItem.apkFlag = item.getApkFlag();
        resultItem.aid = item.getAid();
        resultItem.uhash = item.getUhash();
        resultItem.downurl = CommonUtils.getAppUrl(item.getAid(), item.getUhash());
        return resultItem;
    }

    /**
     * Unlike the other converters, this one uses the article's own downurl and sets litpic to an
     * empty string; no URL is derived.
     */
    public static DownloadJsonItem convertArticleDetailItem(ArticleDetailItem item) {

        if (item == null) {
            LogHelper.w(TAG, "convertArticleDetailItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.title;
        resultItem.aid = item.aid;
        resultItem.litpic = "";
        resultItem.apkFlag = item.apkFlag;
        resultItem.uhash = item.uhash;
        resultItem.downurl = item.downurl;
        resultItem.apkFlag =item.apkFlag;
        return resultItem;
    }

    /**
     * Same mapping as the rate converter: fields copied through getters, with the URL built from
     * aid and uhash.
     */
    public static DownloadJsonItem convertMyGameDetailsItem(MyGameDetailsItem item) {

        if (item == null) {
            LogHelper.w(TAG, "convertMyGameDetailsItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.getTitle();
        resultItem.litpic = item.getLitpic();
        resultItem.apkFlag = item.getApkFlag();
        resultItem.aid = item.getAid();
        resultItem.uhash = item.getUhash();
        resultItem.downurl = CommonUtils.getAppUrl(item.getAid(), item.getUhash());
        return resultItem;
    }

    /**
     * Reads the public fields of the removal item directly and builds the URL from its aid and
     * uhash.
     */
    public static DownloadJsonItem convertIosRemovalItem(IosRemovalItem item) {
        if (item == null) {
            LogHelper.w(TAG, "convertMyGameOrderItem, item is null.");
            return null;
        }

        final DownloadJsonItem resultItem = new DownloadJsonItem();
        resultItem.title = item.title;
        resultItem.litpic = item.litpic;
        resultItem.aid = item.aid;
        resultItem.apkFlag = item.apkFlag;
        resultItem.uhash = item.uhash;
        resultItem.downurl = CommonUtils.getAppUrl(item.aid, item.uhash);
        return resultItem;
    }
}
