/*
 * Models one comment on a post, built from JSON in one of two shapes and converted into a
 * CommonSession. constructJson reads the main shape, gathers pictures and attachments, packs their
 * kinds into the type bit mask and looks up the author in the shared person Cache.
 * convertToSession then copies those values, including the mask, into a session and measures a
 * local voice file when there is one. Equality and hashing go by id alone.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.util.FrameCounter;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.WeiboDateParser;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

/**
 * 评论
 */
@NBSInstrumented
public class Comment implements Serializable {
	private static final long serialVersionUID = 1608000492860584608L;
	/**
	 * 消息内容
	 */
	public String text;
	/**
	 * 消息ID
	 */
	public String id;
	/**
	 * 消息创建时间
	 */
	public long createdAt;
	/**
	 * 来源
	 */
	public String source;
	/**
	 * 标识符，记录该消息是否被截断
	 */
	public boolean isTruncated;
	/**
	 * （如果是转发消息）转发原消息ID
	 */
	public String inReplyToStatusId;
	/**
	 * 原消息发表者ID
	 */
	public String inReplyToUserId;
	/**
	 * 原消息发表者昵称
	 */
	public String inReplyToScreenName;
	/**
	 * 是否收藏
	 */
	public boolean isFavorited;

	 public ArrayList<Picture> pictures;
	 public ArrayList<Attachment> attachments;
	
	/**
	 * Bit mask where 1 is always set, 0x10 marks pictures, 2 a .amr voice file, 8 a .mp4 video and
	 * 4 any other attachment. constructJson rebuilds it, and convertToSession passes it on as
	 * mAttachmentType.
	 */
	public int type = 1;

    public int attachmentCount;
    public int picCount;  

	public User user;
	
	public String taskNewUserName;
	public String groupId = "";
	public String groupName = "";
	public String createdAtLocal = "";
	
	public String in_reply_to_status_text;
	
	public String in_reply_to_comment_text;
	
	public String thumbnail_pic = "";
	public String bmiddle_pic = "";
	public String original_pic = "";

	/**
	 * Nothing in this class sets it; once the comment has a server id, convertToSession uses it as
	 * the session mId.
	 */
	public String temp_local_id;

	public String retweetId = "";
	
	/**
	 * Starts empty so convertToSession can call equals on it, and the String constructor leaves it
	 * empty.
	 */
	public String userId = "";

	public Comment() {
	}

	/**
	 * @param json
	 * @return List of Comment
	 * @throws WeiboException
	 */
	public static List<Comment> constructComments(JSONArray json)
			throws WeiboException {
		// Builds one Comment per array element, in order, each through constructJson.
		int size = json.length();
		List<Comment> comments = new ArrayList<Comment>(size);
		for (int i = 0; i < size; i++) {
			comments.add(new Comment(json.optJSONObject(i)));
		}
		return comments;
	}

	/**
	 * These keep their default of -1, because no code in this class sets them.
	 */
	public double latitude = -1;
	public double longitude = -1;

	/**
	 * @param jsonString
	 * @return list of Comment
	 * @throws WeiboException
	 */
	public static List<Comment> constructComments(String jsonString)
			throws WeiboException {
		// Parse failures become a WeiboException whose message has the input text appended.
		try {
			return constructComments(NBSJSONArrayInstrumentation.init(jsonString));
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonString, e);
		}
	}

	public Comment(JSONObject json) throws WeiboException {
		constructJson(json);
	}

	/**
	 * Reads a different shape from constructJson: text comes from the text key rather than
	 * content, and created_at is parsed with the given date pattern, leaving createdAt 0 when
	 * parsing returns null. No pictures, attachments or author lookup happen here, so user is an
	 * empty User.
	 */
	public Comment(String jsonString) throws WeiboException {
		JSONObject json;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			id = json.optString("id");
			text = json.optString("text");
			source = json.optString("source");
			if (json.optString("created_at") != null) {
				Date parsed = WeiboDateParser.parseDate(
						json.optString("created_at"),
						"EEE MMM dd HH:mm:ss z yyyy");
				if (parsed != null) {
					this.createdAt = parsed.getTime();
				}
			}
			user = new User();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage() + ":" + jsonString, e);
		}

	}
	
	/**
	 * In the main mapping, content becomes text and createtime becomes createdAt, while created_at
	 * is kept as plain text in createdAtLocal.
	 */
	private void constructJson(JSONObject json) throws WeiboException{

		id = json.optString("id");
		text = json.optString("content");
		source = json.optString("source");

		// Long.valueOf throws NumberFormatException when createtime is missing or not numeric,
		// because optString then yields an empty or non-numeric string.
		createdAt = Long.valueOf(json.optString("createtime"));
		userId = json.optString("userId");
		taskNewUserName = json.optString("taskNewUserName");
		createdAtLocal = json.optString("created_at");
		
		inReplyToStatusId = json.optString("in_reply_to_status_id");
		inReplyToUserId = json.optString("in_reply_to_user_id");
		inReplyToScreenName = json.optString("in_reply_to_screen_name");
		in_reply_to_comment_text = json.optString("in_reply_to_comment_text");
		in_reply_to_status_text = json.optString("in_reply_to_status_text");
		
		// Resets to the base flag before the picture and attachment bits are added.
		type = 1;

        // isNull is true for a missing key or a JSON null. An empty array still creates an empty
        // list with picCount 0 and adds no flag.
        if (!json.isNull("pictures")) {
            pictures = new ArrayList<Picture>();
            JSONArray picArray = json.optJSONArray("pictures");
            if (null != picArray && picArray.length() > 0) {
                for (int i = 0; i < picArray.length(); i++) {
                    pictures.add(new Picture(picArray.optJSONObject(i)));
                }
                // The first picture supplies the three single-picture URL fields.
                thumbnail_pic = pictures.get(0).thumbnail_pic;
                original_pic = pictures.get(0).original_pic;
                bmiddle_pic = pictures.get(0).bmiddle_pic;
                type = type | 0x10;
            }
            picCount = pictures.size();
        }
        if (!json.isNull("attachment")) {
            attachments = new ArrayList<Attachment>();
            JSONArray attArray = json.optJSONArray("attachment");
            if (null != attArray && attArray.length() > 0) {
                for (int i = 0; i < attArray.length(); i++) {
                    attachments.add(new Attachment(attArray.optJSONObject(i)));
                }
                Attachment att = attachments.get(0);
                // Only the first attachment's file name decides the flag. For two pictures and a
                // first attachment named a.mp4, type goes from 1 to 0x11 to 0x19, and clearing
                // 0x10 leaves 0x09.
                if (att.getFileName().endsWith(".amr")) {
                    type = type | 2;
                } else if(att.getFileName().endsWith(".mp4")){
                	type = type | 8;
                	// 视频附件用首张图片作缩略图，并去掉图片标记
                	type = type & ~0x10;
                	// Uses the first picture when there is one; a video comment without
                	// pictures leaves the thumbnail unset.
                	if (pictures != null && !pictures.isEmpty()) {
                		att.setThumbUrl(pictures.get(0).original_pic);
                	}
                } else{
                    type = type | 4;
                }
                attachmentCount = attachments.size();
            }
        }
				
		user = new User();
		
		// When the Cache has no person for userId, user stays an empty User. screenName comes from
		// taskNewUserName, not from the cached person.
		PersonDetail basePerson = Cache.getPersonByIdentifier(userId);
        if (basePerson != null) {
            user.profileImageUrl = basePerson.photoUrl;
            user.screenName = taskNewUserName;
            user.id = basePerson.id;
        }
        Status statusThis = null;
        if(!json.isNull("status")){
        	statusThis = new Status(json.optJSONObject("status"));
        }
        if(statusThis!=null){
        	groupId =  TextFormatUtil.hasText(statusThis.groupId)?statusThis.groupId:"";
        	groupName = TextFormatUtil.hasText(statusThis.groupName)?statusThis.groupName:"";
        }
	}
			
	public CommonSession convertToSession(CommonSession comment) {
		// Fills the passed session in place, or a new one when given null, and returns it.
		if(comment == null){
			comment = new CommonSession();
		}
		// A blank id marks a comment still being published: state 3 and an mId built from
		// createdAt. Otherwise the state is 4, the local temp id becomes mId and the server id
		// becomes mServiceID.
		if (MediaUtils.isBlank(id)) {				
			comment.mMsgState = 3;//发布中
			comment.mId =String.valueOf(createdAt) ;
		} else {
			comment.mMsgState = 4;
			comment.mId = temp_local_id;
			comment.mServiceID = id;
		}
		comment.mUnread = false;
		comment.mThreadID = inReplyToStatusId;
		comment.mCreate = createdAt;
		if (userId.equals(LoginSession.getCurrentUser().getId())) {
			comment.mType = CommonSession.MessageType.ME;
		} else {
			comment.mType = CommonSession.MessageType.OTHER;
		}
		comment.mUser = user;
		comment.mText = text;
		comment.mAttachmentType = type;
		if (picCount > 0) {
			comment.mPhotos = pictures;
		}
		if (attachmentCount > 0) {
			// For a voice attachment, reads the file under LocalFileUtils.voicesPath named after
			// the attachment and stores its FrameCounter frame count as the file time. A missing
			// file or an IOException leaves the time unchanged.
			if((type & 2) > 0) {
				Attachment attachment = attachments.get(0);
				File file = new File(String.format("%s%s", LocalFileUtils.voicesPath, attachment.getFileName()));
				if(file.exists()) {
					try {
						attachment.setFileTime(FrameCounter.countFrames(file));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			comment.mAttachments = attachments;
		}
		return comment;
	}

	/**
	 * Two comments with the same id are equal, including two whose ids are both null.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		if(this == obj){
			return true;
		}
		if(!(obj instanceof Comment)){
			return false;
		}
		Comment comment = (Comment)obj;
		if(comment.id == this.id || (comment.id != null && comment.id.equals(this.id))){
			return true;
		}
		return false;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	/**
	 * 消息ID
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 原消息发表者昵称
	 * 
	 * @return inReplyToScreenName
	 */
	public String getInReplyToScreenName() {
		return inReplyToScreenName;
	}

	/**
	 * （如果是转发消息）转发原消息ID
	 * 
	 * @return inReplyToStatusId
	 */
	public String getInReplyToStatusId() {
		return inReplyToStatusId;
	}

	/**
	 * 原消息发表者ID
	 * 
	 * @return inReplyToUserId
	 */
	public String getInReplyToUserId() {
		return inReplyToUserId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 来源
	 * 
	 * @return source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * 消息内容
	 * 
	 * @return text
	 */
	public String getText() {
		return text;
	}

	/**
	 * 发送的用户
	 * 
	 * @return user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * 是否收藏
	 * 
	 * @return isFavorited
	 */
	public boolean isFavorited() {
		return isFavorited;
	}

	/**
	 * 标识符，记录该消息是否被截断
	 * 
	 * @return isTruncated
	 */
	public boolean isTruncated() {
		return isTruncated;
	}
	/**
	 * Hashes only id, matching equals.
	 */
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	/**
	 * Leaves out pictures, attachments and group fields.
	 */
	@Override
	public String toString() {
		return "Comment{" + "createdAt=" + createdAt + ", id=" + id
				+ ", text='" + text + '\'' + ", source='" + source + '\''
				+ ", isTruncated=" + isTruncated + ", inReplyToStatusId="
				+ inReplyToStatusId + ", inReplyToUserId=" + inReplyToUserId
				+ ", isFavorited=" + isFavorited + ", inReplyToScreenName='"
				+ inReplyToScreenName + '\'' + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", " + " user=" + user + '}';
	}
}
