/*
 * Holds one file record, which is parsed from JSON by one of two mappings of different breadth or
 * read back with Gson from a cursor's json column. constructJson, used by both parsing
 * constructors, reads the wide key set. constructJson2 is public, reads a smaller set, and derives
 * the extension from the file name when none is given. Fields that no parser sets, such as
 * filetype, isConcration, isLocalFile and videoTimeLength, keep their defaults until callers
 * assign them. equals treats two records as the same file when both fileID and fileName match.
 */
package com.aldemex.syvato.vvFile;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.exception.WeiboException;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class KdDocInfos extends JsonBean implements Serializable {
	private static final long serialVersionUID = -8171980025433450235L;

	public boolean isPublic;
	public String threadUserName;
	public String threadUserId;
	public String subject;
	public String content;
	public String recmdUserId;
	public String microblogId;
	public String ownerId;
	public String ownerName;
	public String messageId;
	public String threadId;
	public String printable;
	public String fileName;
	public String fileExt;
	public long length;
	public String uploadDate;
	public String md5;
	public String aliases;
	public String userId;
	public String description;
	public int version;
	public String userName;
	public String networkId;
	public String appId;
	public boolean myDoc;
	public String id;
	public String contentType;
	public boolean image;
	/**
	 * Read from the JSON key fileId and kept apart from id; equals and the activity's folder
	 * descent both use this field.
	 */
	public String fileID;
	public String inputStream;
	public int downloadCount;
	public int viewCount;
	public int favCount;
	public int likeCount;
	public String playFileId;
	public String groupName;
	public String shareId;
	public String time;
	public boolean deleted;
	public String filetype;// 文件类型
	/**
	 * Set to true only by KdDocBoxs.getKdDocInfo, for a folder converted into a file record; the
	 * activity then opens it as a folder when clicked.
	 */
	public boolean isConcration;
	public String msgId;
	public String groupId;
	public boolean encrypted;
	public String fileDownloadUrl;
	public String type;
	public String personId;
	public boolean isQing = false; // 是否是轻应用
	public boolean isRead = true;// 是否已读 默认为已读
	public int videoTimeLength;// 视频时长

	/**
	 * No parser or constructor shown here sets this flag, so it stays false unless a caller
	 * assigns it.
	 */
	public boolean isLocalFile;

	public KdDocInfos() {

	}

	public KdDocInfos(String jsonSt) throws WeiboException {
		JSONObject json;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonSt);
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonSt, e);
		}
		constructJson(json);
	}

	public KdDocInfos(JSONObject json) throws WeiboException {
		constructJson(json);
	}

	private void constructJson(JSONObject json) throws WeiboException {
		if (json != null) {
			// The JSON key public maps to isPublic because public is a reserved word in Java.
			isPublic = json.optBoolean("public");
			threadUserName = json.optString("threadUserName");
			threadUserId = json.optString("threadUserId");
			subject = json.optString("subject");
			content = json.optString("content");
			recmdUserId = json.optString("recmdUserId");
			microblogId = json.optString("microblogId");
			ownerId = json.optString("ownerId");
			ownerName = json.optString("ownerName");
			// Missing keys give an empty string, 0 or false, so a partial object still builds a
			// record.
			time = json.optString("time");
			messageId = json.optString("messageId");
			threadId = json.optString("threadId");
			printable = json.optString("printable");
			fileName = json.optString("fileName");
			personId = json.optString("personId");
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
			encrypted = json.optBoolean("encrypted");
			// Keys not read here, such as msgId, fileDownloadUrl and videoTimeLength, leave their
			// fields at the defaults set at declaration.
			type = json.optString("type");
		}
	}

	/**
	 * Because this method is public and works on an existing object, any field it does not read
	 * keeps whatever value it already held. It reads the deleted flag from the key delete, not
	 * deleted, and it reads fileId into fileID just as constructJson does.
	 */
	public void constructJson2(JSONObject json) throws WeiboException {
		if (json != null) {
			ownerId = json.optString("ownerId");
			ownerName = json.optString("ownerName");
			time = json.optString("time");
			fileID = json.optString("fileId");
			fileName = json.optString("fileName");

			// 存储文件名，也存储文件后缀，如果没有文件后缀就在文件名中截取
			fileExt = json.optString("fileExt");
			// Example: fileName "report.v2.pdf" has its last dot at index 9, so fileExt becomes
			// ".pdf" with the dot included. For ".bashrc" the index is 0, which fails the check,
			// so fileExt stays empty.
			if (TextUtils.isEmpty(fileExt)) {
				try {
					int index = fileName.lastIndexOf(".");
					if (index > 0) {
						fileExt = fileName.substring(index);
					}
				} catch (Exception e) {
					// Any exception raised while deriving the extension is printed, and fileExt
					// keeps the value read from JSON.
					e.printStackTrace();
				}
			}
			userId = json.optString("userId");
			networkId = json.optString("networkId");
			id = json.optString("id");
			contentType = json.optString("contentType");
			deleted = json.optBoolean("delete");
			type = json.optString("type");
			length = json.optLong("length");
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof KdDocInfos) {
			// Two records are equal when both fileID and fileName match, whatever their other
			// fields hold.
			return fileID.equals(((KdDocInfos) o).fileID)
					&& fileName.equals(((KdDocInfos) o).fileName);
		}
		// An object of any other type falls back to the inherited comparison.
		return super.equals(o);
	}

	public String getFileType() {
		return filetype;
	}

	public void setFileType(String filetype) {
		this.filetype = filetype;
	}

	public static KdDocInfos fromRecentCursor(Cursor cursor) {
		String strData = "";
		// Gson fills fields by their Java names, so the stored text must use names such as fileID
		// and isPublic rather than the fileId and public keys the JSON constructors read.
		strData = cursor.getString(cursor.getColumnIndex("json"));
		return NBSGsonInstrumentation.fromJson(new Gson(), strData, KdDocInfos.class);
	}

	@Override
	public String toString() {
		// Builds a one-line dump of most fields for logging, quoting each string field.
		return "KdDocInfos{" +
				"isPublic=" + isPublic +
				", threadUserName='" + threadUserName + '\'' +
				", threadUserId='" + threadUserId + '\'' +
				", subject='" + subject + '\'' +
				", content='" + content + '\'' +
				", recmdUserId='" + recmdUserId + '\'' +
				", microblogId='" + microblogId + '\'' +
				", ownerId='" + ownerId + '\'' +
				", ownerName='" + ownerName + '\'' +
				", messageId='" + messageId + '\'' +
				", threadId='" + threadId + '\'' +
				", printable='" + printable + '\'' +
				", fileName='" + fileName + '\'' +
				", fileExt='" + fileExt + '\'' +
				", length=" + length +
				", uploadDate='" + uploadDate + '\'' +
				", md5='" + md5 + '\'' +
				", aliases='" + aliases + '\'' +
				", userId='" + userId + '\'' +
				", description='" + description + '\'' +
				", version=" + version +
				", userName='" + userName + '\'' +
				", networkId='" + networkId + '\'' +
				", appId='" + appId + '\'' +
				", myDoc=" + myDoc +
				", id='" + id + '\'' +
				", contentType='" + contentType + '\'' +
				", image=" + image +
				", fileID='" + fileID + '\'' +
				", inputStream='" + inputStream + '\'' +
				", downloadCount=" + downloadCount +
				", viewCount=" + viewCount +
				", favCount=" + favCount +
				", likeCount=" + likeCount +
				", playFileId='" + playFileId + '\'' +
				", groupName='" + groupName + '\'' +
				", shareId='" + shareId + '\'' +
				", time='" + time + '\'' +
				", deleted=" + deleted +
				", filetype='" + filetype + '\'' +
				", isConcration=" + isConcration +
				", msgId='" + msgId + '\'' +
				", groupId='" + groupId + '\'' +
				", encrypted=" + encrypted +
				", fileDownloadUrl='" + fileDownloadUrl + '\'' +
				", type='" + type + '\'' +
				", personId='" + personId + '\'' +
				", isQing=" + isQing +
				", isRead=" + isRead +
				", videoTimeLength=" + videoTimeLength +
				'}';
	}
}
