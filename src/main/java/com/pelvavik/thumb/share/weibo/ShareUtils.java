/*
 * Builds the text of a share post from a ShareItem: its type picks a pair of string resources
 * placed around the title and before the address, and every channel but 6 gets a common prefix in
 * front.
 */
package com.pelvavik.thumb.share.weibo;

import android.content.Context;

import com.pelvavik.thumb.R;
import com.pelvavik.thumb.beans.ShareItem;
import com.pelvavik.thumb.utils.MyTextUtils;

/**
 * 微博分享内容: builds the post text of a ShareItem by its type (1 game download, 2 article,
 * 3 video, 4 game project); a Tencent post (channel 6) leaves out the topic prefix that only
 * Sina shows as a topic.
 */
public class ShareUtils {

	/** 微博字数上限 */
	public static final int MAX_LENGTH = 140;

	public static String getContent(Context context, ShareItem item) {
		// A null or blank title or address becomes "", so the text never contains "null".
		String title = MyTextUtils.isEmpty(item.title) ? "" : item.title;
		String url = MyTextUtils.isEmpty(item.url) ? "" : item.url;
		String content;
		switch (item.type) {
		case 1:
			content = context.getString(R.string.weibo_share_content_part1_download) + title
					+ context.getString(R.string.weibo_share_content_part2_download) + url;
			break;
		case 2:
			content = context.getString(R.string.weibo_share_content_part1_article) + title
					+ context.getString(R.string.weibo_share_content_part2_article) + url;
			break;
		case 3:
			content = context.getString(R.string.weibo_share_content_type_video_suffix) + title
					+ context.getString(R.string.weibo_share_content_part2_video) + url;
			break;
		case 4:
			content = context.getString(R.string.weibo_share_content_part1_project) + title
					+ context.getString(R.string.weibo_share_content_part2_project) + url;
			break;
		default:
			// Any other type gets no wording, only the title followed straight by the address.
			content = title + url;
			break;
		}
		// The prefix is added last, so it stands before the type's own wording.
		if (item.shareChannel != 6) {
			content = context.getString(R.string.weibo_share_content_prefix) + content;
		}
		return content;
	}
}
