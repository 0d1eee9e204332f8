/*
 * Holds the metadata of one shared document and fills it either from a server JSON object or from
 * JSON text stored in a database row. Both JSON constructors funnel into constructJson, which
 * reads every key with the lenient opt getters, so absent keys never throw but become "" for
 * strings, 0 for numbers and false for booleans. The cursor path uses Gson instead, which matches
 * JSON keys to the Java field names rather than to the server key names read in constructJson.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.data.BaseType;
import com.melvenix.android.exception.WeiboException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class KdDocInfos extends BaseType implements Serializable {

	private static final long serialVersionUID = -8171980025433450235L;
	public String aliases;// 别名
	public String appId;// 创建的应用ID，如果是普通ID就是”－1”
	public String content;// 内容信息
	public String contentType;
	public boolean deleted;// 是否逻辑删除
	public String description;// 描述
	public String fileExt;// 后缀名
	public String fileID;// 文件ID
	public String fileName;// 名字
	public String groupId;
	public String groupName;
	public String id;// 编号
	public boolean image;
	public String inputStream;
	public long length;// 大小
	public String md5;// MD5码
	public String messageId;
	public boolean myDoc;
	public String networkId;
	public String ownerId;
	public String ownerName;
	public String playFileId;// 播放文件ID（转换后，用以预览的id）
	public String printable;
	public boolean isPublic;// 是否有公共的
	public String recmdUserId;
	public String subject;
	public String threadId;
	public String threadUserId;
	public String threadUserName;
	public String time;
	public String uploadDate;
	public String userId;// 用户Id
	public String userName;// 用户姓名
	public int version;// 版本
	public int likeCount;
	public String microblogId;
	public int downloadCount;// 下载总数
	public String shareId;// 分享ID（即用户收到此分享文件后生成虚拟的docId）
	public int viewCount;// 查看总数
	public int favCount;// 收藏总数

	public KdDocInfos() {

	}

	/**
	 * Malformed text is rethrown as WeiboException whose message is the parser's message, a colon,
	 * and then the whole input text.
	 */
	public KdDocInfos(String jsonStr) throws WeiboException {
		JSONObject json;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonStr, e);
		}
		constructJson(json);
	}

	public KdDocInfos(JSONObject json) throws WeiboException {
		constructJson(json);
	}

	/**
	 * With a null object nothing is assigned, so every String field stays null rather than "",
	 * unlike a parsed but empty object.
	 */
	private void constructJson(JSONObject json) throws WeiboException {
		if (json != null) {
			// The server key is "public", while Gson in fromRecentCursor would look for
			// "isPublic".
			isPublic = json.optBoolean("public");
			threadUserName = json.optString("threadUserName");
			threadUserId = json.optString("threadUserId");
			subject = json.optString("subject");
			content = json.optString("content");
			recmdUserId = json.optString("recmdUserId");
			microblogId = json.optString("microblogId");
			ownerId = json.optString("ownerId");
			ownerName = json.optString("ownerName");
			time = json.optString("time");
			messageId = json.optString("messageId");
			threadId = json.optString("threadId");
			printable = json.optString("printable");
			fileName = json.optString("fileName");
			fileExt = json.optString("fileExt");
			length = json.optLong("length");
			uploadDate = json.optString("uploadDate");
			md5 = json.optString("md5");
			aliases = json.optString("aliases");
			userId = json.optString("userId");
			description = json.optString("description");
			version = json.optInt("version");
			userName = json.optString("userName");
			networkId = json.optString("networkId");
			groupId = json.optString("groupId");
			appId = json.optString("appId");
			myDoc = json.optBoolean("myDoc");
			id = json.optString("id");
			contentType = json.optString("contentType");
			image = json.optBoolean("image");
			// JSON key "fileId" lands in fileID despite the differing case.
			fileID = json.optString("fileId");
			inputStream = json.optString("inputStream");
			downloadCount = json.optInt("downloadCount");
			viewCount = json.optInt("viewCount");
			favCount = json.optInt("favCount");
			likeCount = json.optInt("likeCount");
			playFileId = json.optString("playFileId");
			groupName = json.optString("groupName");
			shareId = json.optString("shareId");
			deleted = json.optBoolean("deleted");
		}
	}

	/**
	 * The cursor must already sit on a row that has a "json" column; Gson fills fields by their
	 * Java names and leaves keys it cannot match at the defaults.
	 */
	public static KdDocInfos fromRecentCursor(Cursor cursor) {
		String jsonString = cursor.getString(cursor.getColumnIndex("json"));

		return new Gson().fromJson(jsonString, KdDocInfos.class);
	}

}
