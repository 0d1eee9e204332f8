/*
 * Turns a received chat message into a share payload and builds the text sent to a share target.
 * getMediaMsgFromRecMsg reads the message type and fills the title, content, icon and link;
 * getContentWithUrl later joins the content and link into one string. The int constants are codes
 * stored in shareType, shareTarget and share_from, and the -1 defaults mean that no type or target
 * has been set.
 */
package com.melvenix.android.domain;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;

public class MediaMessage {

	public String shareContent;
	/**
	 * 综合这两个字段 1.shareContent 无链接地址: 仅分享应用内容 2.shareContent 有链接地址
	 * 2.1.shareIconUrl 有效:分享图文应用内容 2.2.shareIconUrl 无效:分享应用内容和链接
	 */
	public String shareIconUrl;
	public String sharePhotoUrl;
	public String shareTitle;
	public String shareUrl;
	/** 内容消息 */
	public static final int SHARE_TYPE_TEXT = 1;
	/** 图片消息 */
	public static final int SHARE_TYPE_IMAGE = 2;
	/** 分享元数据信息 */
	public static final int SHARE_TYPE_MEDIA = 3;
	/** 其它类型数据 */
	public static final int SHARE_OTHER_CONTENT = 0;
	/** 链接数据 */
	public static final int SHARE_OTHER_LINKURL = 1;
	/** 数据条码 */
	public static final int SHARE_OTHER_FACETOFACE = 2;
	/** 转发APP连接 */
	public static final int SHARE_OTHER_OPEN = 3;

	public static final int SHARE_TARGET_QQ = 1;
	public static final int SHARE_TARGET_WX = 2;
	public static final int SHARE_TARGET_WB = 3;
	public static final int SHARE_TARGET_SMS = 4;

	/** 用户邀请 */
	public static final int SHARE_FROM_INVITE = 0;
	/** 用户推荐 */
	public static final int SHARE_FROM_RECOMMAND = 1;
	/** 签到-IM-分享签到 */
	public static final int SHARE_FROM_SIGN = 2;

	/** 分享内容类型　见：SHARE_TYPE_* */
	public int shareType = -1;
	/** 分享用于 */
	public int shareTarget = -1;
	/** 分享是来自邀请 还是推荐 */
	public int share_from;
	/** 微信是否分享到朋友圈,默认为false */
	public boolean isShareToFriendCircle;
	
	/** 分享统计监控Trace标志 **/
	public String shareStatisticsTraceTag;

	public static MediaMessage getMediaMsgFromRecMsg(RecMessageItem recMessageItem, com.dornemex.eas.eclite.model.Group group) {
		MediaMessage msg = null;
		// Only message types 2 and 6 produce a payload; any other type returns null, so callers
		// must check the result. Type 2 shares plain text with a fixed icon and title and no link.
		if (recMessageItem.msgType == 2) {
			msg = new MediaMessage();
			msg.shareType = MediaMessage.SHARE_TYPE_TEXT;
			msg.shareIconUrl = "http://img.example/images/app/XT-10000.png";
			msg.shareTitle = "来自云之家";
			msg.shareContent = recMessageItem.content;
			msg.shareUrl = null;
		} else if (recMessageItem.msgType == 6) {
			msg = new MediaMessage();
			msg.shareType = MediaMessage.SHARE_TYPE_MEDIA;
			// Type 6 reads the first attachment of the item returned by resetNewsImage; its
			// imageUrl, title, name and value become the icon, title, content and link.
			RecMessageItem recItem = RecMessageItem.resetNewsImage(recMessageItem, group);
			String sIconurl = null;
			String stitle = null;
			String scontent = null;
			String surl = null;
			if (recItem.param != null && !recItem.param.isEmpty()) {
				MessageAttach attach = recItem.param.get(0);
				if (attach != null) {
					// An empty imageUrl, a null attachment and an empty or null attachment list
					// all fall back to the group avatar, so the icon is set on every type-6 path
					// while the title, content and link may stay null.
					sIconurl = !VerifyTools.isEmpty(attach.imageUrl) ? attach.imageUrl : ImageLoaderUtils
							.getGroupAvatar(group);
					stitle = attach.title;
					scontent = attach.name;
					surl = attach.value;
				} else {
					sIconurl = ImageLoaderUtils.getGroupAvatar(group);
				}
			} else {
				sIconurl = ImageLoaderUtils.getGroupAvatar(group);
			}
			msg.shareIconUrl = sIconurl;
			msg.shareTitle = stitle;
			msg.shareContent = scontent;
			msg.shareUrl = surl;
		}
		return msg;
	}

	/**
	 * 内容未包含url地址的时候，可拼接url到内容后面
	 */
	public static String getContentWithUrl(MediaMessage media) {
		// Returns null when media or its content is null. The link is appended after one space
		// only if it is non-empty and not already inside the content: content "Read this" with url
		// "u1" gives "Read this u1", while content "see u1" is returned unchanged.
		if (media != null && media.shareContent != null) {
			boolean isContainsUrl = (media.shareUrl != null && media.shareContent.contains(media.shareUrl));
			return isContainsUrl ? media.shareContent : media.shareContent
					+ (VerifyTools.isEmpty(media.shareUrl) ? "" : " " + media.shareUrl);
		}
		return null;
	}
}
