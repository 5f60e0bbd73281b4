package com.pelvavik.thumb.beans.videobeta;

import com.pelvavik.thumb.beans.article.ArticleDetailItem;

/**
 * 视频详情
 */
public class VideoBetaDetailItem extends ArticleDetailItem {
}
