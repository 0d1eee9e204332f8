/*
 * Models a saved draft of a new post, a repost or a comment, with text, location, visibility mode,
 * group and photo or media attachments. Drafts are stored as JSON through Gson. fromCursor reads
 * the "json" column and then replaces the id with the row's "_id". sessionConvertToDraft and
 * convertToSession translate between a draft and a CommonSession in a conversation thread. They
 * map pictures to ImageUrl and file attachments to StatusAttachment, and choose voice, video or
 * file from the file extension.
 */
package com.melvenix.android.domain;

import android.database.Cursor;

import com.google.gson.Gson;
import com.melvenix.android.config.LoginSession;
import com.melvenix.android.data.JsonBean;
import com.melvenix.android.util.FrameCounter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.request.IProguardKeeper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.Picture;

@NBSInstrumented
public class Draft extends JsonBean implements Serializable, IProguardKeeper {
	public static final int TYPE_DRAFT_NEW = 1;
	public static final int TYPE_DRAFT_REPOST = 2;
	public static final int TYPE_DRAFT_COMMENT = 3;

	private static final long serialVersionUID = -4358801220082123189L;

	/**
	 * -1 until a database row id is assigned; fromCursor overwrites it with the "_id" column.
	 */
	private long id = -1;
	private long createAt;
	private int draftType = TYPE_DRAFT_NEW; // 草稿的来源类型，默认为1，发布状态，2：转发状态，3：评论状态
	private int iOperate = 0;
	private double lat = -1;
	private double lon = -1;
	private int mMode = 0; /* Status.MODE_ONLY_ME, MODE_EVERY_ONE等 */
	/**
	 * String fields start as "", and their setters turn null into "". The exceptions are
	 * setShareTarget and setUpdateCommentPersonName, which store null as given.
	 */
	private String mStatusID = "";
	private String mCommentID = ""; /* 要评论的ID，评论状态下可用 */
	private String mOriginContent = ""; /* 要评论的原始内容，评论状态下可用. 要转发的源文件 ,可以是评论状态 */
	private String mFeatureName = "";
	private String mContent = "";
	private String mGroupID = "";
	private String mGroupName = "";
	private ArrayList<ImageUrl> mPhotoAttachments;
	private ArrayList<StatusAttachment> mVideoAttachments;
	private String	mShareTarget = "";		//草稿的公开范围
	private String mUpdateCommentPersonName = "";  //正在回复谁的评论
	
	public boolean mComeFromCheckin = false;

	public String currentStatusId = null;

	public Status status; /* 要转发的信息或者要评论的信息，转发或评论状态可用 */

	/**
	 * Reads "_id" with getInt and widens it to long, replacing any id serialized in the JSON. Both
	 * columns must exist in the current row.
	 */
	public static Draft fromCursor(Cursor cursor) {
		String json = cursor.getString(cursor.getColumnIndex("json"));
		Draft draft = fromJson(json);
		draft.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		return draft;
	}

	public static Draft fromJson(String json) {
		return NBSGsonInstrumentation.fromJson(new Gson(), json, Draft.class);
	}

	/**
	 * Copies creation time, thread id (into mStatusID) and text, and draftType stays
	 * TYPE_DRAFT_NEW. It also writes the current logged-in user into session.mUser, so the
	 * caller's session is changed. Photo and attachment lists are set only when the session has
	 * entries; otherwise they stay null on the draft.
	 */
	public static Draft sessionConvertToDraft(CommonSession session) {
		Draft draft = new Draft();
		draft.setCreateAt(session.mCreate);
		draft.mStatusID = session.mThreadID;
		draft.mContent = session.mText;
		session.mUser = LoginSession.getCurrentUser();
		ArrayList<ImageUrl> imageUrls;
		ImageUrl imageUrl;
		if (session.mPhotos != null && session.mPhotos.size() > 0) {
			imageUrls = new ArrayList<ImageUrl>(session.mPhotos.size());
			for (int i = 0; i < session.mPhotos.size(); i++) {
				Picture photo = session.mPhotos.get(i);
				imageUrl = new ImageUrl(photo.original_pic);
				imageUrl.mServiceID = photo.fileId;
				imageUrls.add(imageUrl);
			}
			draft.setPhotoAttachments(imageUrls);
		}

		ArrayList<StatusAttachment> videoAttachments;
		StatusAttachment voiceAttachment;
		if (session.mAttachments != null && session.mAttachments.size() > 0) {
			videoAttachments = new ArrayList<StatusAttachment>(session.mAttachments.size());
			for (int i = 0; i < session.mAttachments.size(); i++) {
				Attachment attachment = session.mAttachments.get(i);
				voiceAttachment = new StatusAttachment(attachment.getUrl());
				voiceAttachment.setServiceID(attachment.getFileId());
				voiceAttachment.setThumbUrl(attachment.getThumbUrl());

				// The type comes from the original URL's ending, compared case-sensitively:
				// "x.amr" is voice, "x.mp4" is video, and anything else, including "x.MP4", is a
				// file.
				if (voiceAttachment.getOriginalUrl().endsWith(".amr")) {
					voiceAttachment.setType(StatusAttachment.AttachmentType.VOICE);
				} else if (voiceAttachment.getOriginalUrl().endsWith(".mp4")) {
					voiceAttachment.setType(StatusAttachment.AttachmentType.VIDEO);
				} else {
					voiceAttachment.setType(StatusAttachment.AttachmentType.FILE);
				}
				videoAttachments.add(voiceAttachment);
			}
			draft.setVideoAttachments(videoAttachments);
		}
		return draft;
	}

	public String getCommentId() {
		return mCommentID;
	}

	public String getContent() {
		return mContent;
	}

	public long getCreateAt() {
		return createAt;
	}

	public String getFeatureName() {
		return mFeatureName;
	}

	public String getGroupID() {
		return mGroupID;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public long getId() {
		return id;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public int getMode() {
		return mMode;
	}

	public String getOriginContent() {
		return mOriginContent;
	}

	public ArrayList<ImageUrl> getPhotoAttachments() {
		return mPhotoAttachments;
	}

	public String getShareTarget() {
		return mShareTarget;
	}

	public String getStatusId() {
		return mStatusID;
	}

	public int getType() {
		return draftType;
	}

	public String getUpdateCommentPersonName() {
		return mUpdateCommentPersonName;
	}

	public void setUpdateCommentPersonName(String name){
		this.mUpdateCommentPersonName = name;
	}

	public void setCommentId(String id) {
		mCommentID = (id == null) ? "" : id;
	}

	public void setContent(String content) {
		mContent = (content == null) ? "" : content;
	}

	public void setCreateAt(long createAt) {
		this.createAt = createAt;
	}

	public void setFeatureName(String name) {
		mFeatureName = (name == null) ? "" : name;
	}

	public void setGroupID(String groupID) {
		mGroupID = (groupID == null) ? "" : groupID;
	}

	public void setGroupName(String groupName) {
		mGroupName = (groupName == null) ? "" : groupName;
	}


	public void setId(long id) {
		this.id = id;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setMode(int mode) {
		this.mMode = mode;
	}

	public void setOriginContent(String content) {
		mOriginContent = (content == null) ? "" : content;
	}


	public void setPhotoAttachments(ArrayList<ImageUrl> photoAttachments) {
		this.mPhotoAttachments = photoAttachments;
	}

	public void setShareTarget(String shareTarget) {
		this.mShareTarget = shareTarget;
	}

	public void setStatusId(String id) {
		mStatusID = (id == null) ? "" : id;
	}

	public void setType(int type) {
		this.draftType = type;
	}

	public void setiOperate(int iOperate) {
		this.iOperate = iOperate;
	}

	public int getiOperate() {
		return iOperate;
	}

	public void setVideoAttachments(ArrayList<StatusAttachment> video) {
		mVideoAttachments = video;
	}

	public ArrayList<StatusAttachment> getVideoAttachments() {
		return mVideoAttachments;
	}

	/**
	 * Fills the given session, or a new one when null, as a message sent by the current user with
	 * state 3. Its id is createAt as text, so createAt 42 gives "42". Photo and attachment lists
	 * are replaced only when the draft has entries, so a reused session otherwise keeps its
	 * earlier lists.
	 */
	public CommonSession convertToSession(CommonSession session) {
		if (session == null) {
			session = new CommonSession();
		}

		session.mMsgState = 3;
		session.mId = String.valueOf(createAt);
		session.mUnread = false;
		session.mThreadID = mStatusID;
		session.mCreate = createAt;
		session.mType = CommonSession.MessageType.ME;
		session.mUser = LoginSession.getCurrentUser();
		session.mText = mContent;
		// mAttachmentType is a bit set starting at 1 for text. Photos add 0x10, and the first
		// media attachment adds exactly one of 2 (voice), 8 (video) or 4 (file). Photos plus an
		// .mp4 first attachment give 1 | 0x10 | 8 = 0x19.
		session.mAttachmentType = 1; // text
		if (mPhotoAttachments != null && mPhotoAttachments.size() > 0) {
			session.mPhotos = new ArrayList<Picture>(mPhotoAttachments.size());
			for (int i = 0; i < mPhotoAttachments.size(); i++) {
				Picture photo = new Picture();
				ImageUrl photoAttachment = mPhotoAttachments.get(i);
				photo.fileId = photoAttachment.mServiceID;
				// The file name is the last path segment of the original URL, e.g. "/a/b/c.jpg"
				// gives "c.jpg".
				photo.fileName = new File(photoAttachment.getOriginalUrl()).getName();
				photo.original_pic = photoAttachment.getOriginalUrl();

				session.mPhotos.add(photo);
			}
			session.mAttachmentType |= 0x10; // photo
		}
		Attachment attachment;
		StatusAttachment mediaAttachment;
		if (mVideoAttachments != null && mVideoAttachments.size() > 0) {
			List<Attachment> attachments = new ArrayList<Attachment>(mVideoAttachments.size());
			for (int i = 0; i < mVideoAttachments.size(); i++) {
				mediaAttachment = mVideoAttachments.get(i);
				attachment = new Attachment();
				attachment.setFileId(mediaAttachment.mServiceID);
				attachment.setFileName(new File(mediaAttachment.getOriginalUrl()).getName());
				attachment.setThumbUrl(mediaAttachment.getThumbUrl());
				attachment.setUrl(mediaAttachment.getOriginalUrl());
				attachments.add(attachment);
			}
			// Only the first attachment decides the type bit, judged by its derived file name;
			// later attachments do not change it.
			attachment = attachments.get(0);

			if (attachment.getFileName().endsWith(".amr")) {
				session.mAttachmentType |= 2; // voice
				File file = new File(attachment.getUrl());
				// Voice length is measured only for an existing local file, and the
				// FrameCounter.countFrames result is cast to int. On IOException the stack trace
				// is printed and fileTime is left unset.
				if (file.exists()) {
					try {
						int voiceLen = (int) FrameCounter.countFrames(file);
						attachment.setFileTime(voiceLen);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else if (attachment.getFileName().endsWith(".mp4")) {
				session.mAttachmentType |= 8; // video
			} else {
				session.mAttachmentType |= 4; // file
			}
			// The cast holds because attachments was created as an ArrayList above.
			session.mAttachments = (ArrayList<Attachment>) attachments;
		}
		return session;
	}
}
