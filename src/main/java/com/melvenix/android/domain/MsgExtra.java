/*
 * Parses a message's extra JSON payload into public string fields. constructJson reads the
 * top-level keys, builds a nested Properties from the "properties" object, and then copies that
 * object's title up to the outer title field. Properties reads the sender, image, forwarding and
 * task fields, takes its title from "userNames" when "title" is absent or null, and rewrites
 * needFinishDate into the app's display date format. Once parsing has run, absent keys come back
 * as empty strings from optString, so callers see "" rather than null.
 */
package com.melvenix.android.domain;

import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.WeiboDateParser;
import com.galvonex.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MsgExtra implements Serializable {

	private static final long serialVersionUID = 1L;

	public MsgExtra() {

	}

	/**
	 * All parsing happens in constructJson, including the date parse that can throw
	 * WeiboException; a null json leaves every field unset and leaves properties as its empty
	 * default.
	 */
	public MsgExtra(JSONObject json) throws WeiboException {
		constructJson(json);
	}
	
	
	public String type;
	
	public String refId;

    public String id;
	
	@SuppressWarnings("unused")
	public String title;
	
	public String tenantId;

    public String appUrl;
	
	/**
	 * Starts as an empty Properties so that code using the no-argument constructor can read
	 * properties without a null check; constructJson replaces it.
	 */
	public Properties properties = new Properties();

	public class Properties implements Serializable {
		private static final long serialVersionUID = 1L;
		public String site;
		// id
		public String id;
		// 消息内容
		public String title;
        // 外部id
		public String externalId;
        // 默认内容
        public String content;
        // 发送者id
        public String senderId;
        // 发送者姓名
        public String senderName;
        // 原始图片地址
        public String original;
        // 中图片地址
        public String middle;
        // 缩略图地址
        public String thumbnail;

        // 消息转发：发送者id
        public String forwardedSenderId;
        // 消息转发：默认内容
        public String forwardedContent;
        // 消息转发：发送者姓名
        public String forwardedSenderName;
        // 消息转发：转发ID
        public String forwardedId;
        // 消息转发：发送时间
        public String forwardedSendTime;
        // 消息转发：外部id
        public String forwardedExternalId;
        // 消息转发：原始图片地址
        public String forwardedOriginal;
        // 消息转发：中图片地址
        public String forwardedMiddle;
        // 消息转发：缩略图地址
        public String forwardedThumbnail;

        public String needFinishDate;
        public String userName;
        public String visibility;
        public String userId;

		public Properties() {}

		/**
		 * A null json leaves every field null, unlike absent keys, which optString turns into
		 * empty strings.
		 */
		public Properties(JSONObject json) throws WeiboException {
			if (null != json) {
				site = json.optString("site");
				id = json.optString("id");
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case falls back to "userNames"; for example, {"userNames":"a,b"} gives the title
                // "a,b".
                if(!json.isNull("title"))
                    title = json.optString("title");
                else
                    title = json.optString("userNames");
                externalId = json.optString("externalId");
                content = json.optString("content");
                senderId = json.optString("senderId");
                senderName = json.optString("senderName");
                original = json.optString("original");
                middle = json.optString("middle");
                thumbnail = json.optString("thumbnail");

                forwardedSenderId = json.optString("forwardedSenderId");
                forwardedContent = json.optString("forwardedContent");
                forwardedSenderName = json.optString("forwardedSenderName");
                forwardedId = json.optString("forwardedId");
                forwardedSendTime = json.optString("forwardedSendTime");
                forwardedExternalId = json.optString("forwardedExternalId");
                forwardedOriginal = json.optString("forwardedOriginal");
                forwardedMiddle = json.optString("forwardedMiddle");
                forwardedThumbnail = json.optString("forwardedThumbnail");

				// The "" default lets the empty check skip the parse when the key is missing. A
				// present value must follow the pattern's layout: day name, month name, day, time
				// with milliseconds, zone, then year. It is then replaced by the same instant
				// written in DateFormatUtils' format.
				needFinishDate = json.optString("needFinishDate", "");
                if(!"".equals(needFinishDate)){
                    Date d = WeiboDateParser.parseDate(needFinishDate, "EEE MMM dd HH:mm:ss.SSS z yyyy");
                    needFinishDate = DateFormatUtils.getDateFormat().format(d);
                }
                userName = json.optString("userName", "");
                visibility = json.optString("visibility", "");
                userId = json.optString("userId", "");

			}
		}
	}

	private void constructJson(JSONObject json) throws WeiboException {
		if (null != json) {
            appUrl  = json.optString("appUrl");
            id  = json.optString("id");
            tenantId  = json.optString("tenantId");
            type  = json.optString("type");
            refId  = json.optString("refId");
            // optJSONObject returns null when "properties" is absent or is not an object;
            // Properties then leaves all of its fields null.
            Properties tempPro = new Properties(json.optJSONObject("properties"));
            properties = tempPro;
            if(tempPro!=null)
                this.title=properties.title;
		}
	}
}
