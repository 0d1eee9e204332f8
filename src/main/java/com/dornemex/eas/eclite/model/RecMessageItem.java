package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.model.reader.JsonUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RecMessageItem implements Serializable {
	/**
	 * A fixed id keeps Java-serialized instances readable across builds while the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -8729135065071879174L;
	//pc版
	public static final String CLIENT_DESKTOP = "38887";
	public static final String CLIENT_ANDROID = "38882";
	public static final String CLIENT_IOS = "38881";
	
	public String msgId;
	public String clientMsgId;
	public String groupId; 
	public String fromUserId;
	public String nickname;
	public String sendTime = "";
	public int msgType; // 消息类型
	public String content;
	public int msgLen;
	public int status;
	public int direction;
	public String fromClientId;
	public String sourceMsgId;
	public String bgType="0";
	public int notifyType;// 消息类型；1：提请，2：待办，3：小程序通知，其他：普通消息
	public int notifyStatus = 1;//代表未读状态
	public String notifyDesc;
	public String paramJson;
	/**
	 * Starts empty so readers can iterate without a null check; parse, copy and resetNewsImage
	 * replace the list, and copy shares the source's list object rather than duplicating it.
	 */
	public List<MessageAttach> param = new ArrayList<MessageAttach>();
	public String oriPath;//原图路径
	public boolean isCanShareFlag;//会话是否允许转发分享
	public boolean important=false;
	public int text_img_type = -1;
	public int unReadUserCount = 0;
	public boolean isImg = false;
	public boolean isMiddle;
	public boolean isVideo;
	public String localPath;
	public boolean bCompressing = false;//是否正在压缩中
	public int mCompressPercent;
	/**
	 * Created up front so parse can set its msgId and msgFrom directly.
	 */
	public RecMessageTodoItem mTodoStatusItem = new RecMessageTodoItem();//待办状态
    // default 1
    public int syncFlag = 1;
	public int effectiveDuration;

	public String replyMsgId;
	public String replySummary;//回复摘要
	public String replyPersonName;
	public int replyType;//回复消息类型
	public String replyTitle;
	public String replyImgUrl;
	public String replyURI;
	public int isGif;
	public int preFetchFlag;
	//type字段
	public String type;

	public int expressionTextStatus;
	public int translationState;
	public String translation;
	public String translationExtra;

	public static final int NOT_TRANSLATED = 0;
	public static final int TRANSLATING = 1;
	public static final int TRANSLATE_SUCCESS = 2;
	public static final int TRANSLATE_FAIL = 3;
	//ftype类型
	public int ftype;
	public String getSendReplySummary() {
		return content;
	}

	public boolean ifCanMark() {
		return msgType == 2;
	}

	/**
	 * msgType一级分类 1:文本消息；2:富文本消息；3:语音消息；4：文件消息； 5：音频流；6：视频流；7：地图消息；8：云端文件；9：个人资源消息
	 * ；10：图文混排消息 ； 11：群发消息
	 */
	public boolean isFileMsg() {
		return msgType == 4
				|| msgType == 8
				|| msgType == 15;
	}
	
  public boolean isVoiceMsg() {
    return msgType == 3;
  }

	public boolean isImg() {
		return this.isImg;
	}

	public void setIsImg(boolean isImg) {
		this.isImg = isImg;
	}

	/**
	 * 判断是否应该展示在屏幕左侧
	 */
	public boolean isLeftShow(){
		//接收消息
		return	direction== 0;
	}
	/**
	 * 是否是云盘消息 
	 */
	public boolean isShowCloudDisk() {
		// ftype is only assigned by parseParam, so a type 8 message whose param was never parsed
		// keeps ftype 0 and counts as a cloud-disk message.
		return msgType == 8
				&& (ftype == 0 || ftype == 1);
	}

	/**
	 * 是否为表情 type 等于favorite
	 */
	public boolean ifFavoriteMsg() {
		boolean isEmoji = false;
		// Any msgType other than 9 is never an emoji; for type 9, a null type simply compares
		// unequal to "favorite".
		if (msgType != 9) {
			return isEmoji;
		}
		isEmoji = TextUtils.equals("favorite", type);

		return isEmoji;
	}

	public int percent;//上传百分比
	public static final int NOTIFY_TYPE_MENTION = 1;
	public static final int NOTIFY_TYPE_TASK = 2;
	public static final int NOTIFY_TYPE_APP = 3;
	public static final int MSG_SINGLE_MAX_LEN = 500;


	/**
	 * For a reply the result is the name, a full-width colon, then the summary with newlines
	 * removed: name Ann and summary "ok\nthanks" give "Ann：okthanks". Non-reply messages show
	 * plain content.
	 */
	public String getMsgReplyForShowing(){

		if (isReplyMsg()) {
			StringBuilder builder = new StringBuilder();
			// The placeholder is written into the field itself, so later readers of
			// replyPersonName also see it.
			if (this.replyPersonName == null) {
				this.replyPersonName = "**";
			}
			if (this.replyPersonName != null) {
				builder.append(this.replyPersonName);
				builder.append("：");
			}
			if (this.replySummary != null) {
				builder.append(replySummary.replaceAll("\\n", ""));
			}
			return builder.toString();
		} else {
			return content;
		}
	}
	public boolean isReplyMsg(){
		// parse sets replyMsgId with optString, which yields an empty string when the key is
		// absent, so such messages are not replies.
		return !TextUtils.isEmpty(replyMsgId);
	}
	
	public String getMsgContentForShowing() {
		return content;
	}

	public boolean isVideoMsg(){
		return (msgType == 8 || msgType == 15)&&ftype==3;
	}

	/**
	 * 复制一个消息的字段内容
	 * 
	 * @param msg
	 *            复制对象消息
	 */
	public void copy(RecMessageItem msg) {
		// Only the listed core fields are copied; clientMsgId, nickname, reply and translation
		// fields keep this instance's values.
		this.msgId = msg.msgId;
		this.groupId = msg.groupId;
		this.fromUserId = msg.fromUserId;
		// sendTime and localPath are overwritten only by non-empty values, so an update lacking
		// them keeps the existing ones.
		if (!TextFormatUtil.isEmpty(msg.sendTime)) {
			this.sendTime = msg.sendTime;
		}
		this.msgLen = msg.msgLen;
		this.msgType = msg.msgType;
		this.content = msg.content;
		this.status = msg.status;
		this.direction = msg.direction;
		this.important = msg.important;
		this.syncFlag = msg.syncFlag;
		this.paramJson = msg.paramJson;
		this.param = msg.param;
		if (!TextUtils.isEmpty(msg.localPath)) {
			this.localPath = msg.localPath;
		}
	}

	public boolean equals(Object o){
		if (o == null) {
			return false;
		}
		RecMessageItem other = (RecMessageItem) o;
		
		String otherId = other.msgId;
		String otherClientId = other.clientMsgId;
		// Equality holds when this message's msgId or clientMsgId matches either id of the other,
		// so one message is recognized whether the other copy knows it by server id or client id.
		if ((!TextUtils.isEmpty(msgId) && TextUtils.equals(msgId, otherId))
				|| TextUtils.equals(msgId, otherClientId)
				|| TextUtils.equals(clientMsgId, otherId) || (!TextUtils.isEmpty( clientMsgId)&& TextUtils.equals(clientMsgId, otherClientId))) {
			return true;
		}
		return false;
	}
	
   public static RecMessageItem parse(JSONObject jo) throws Exception {
        // Core fields go through JsonUtils2 getters, while sourceMsgId and fromClientId use
        // optString, which gives an empty string for a missing key.
        RecMessageItem item = new RecMessageItem();

        item.msgId = JsonUtils2.getString(jo, "msgId");
        item.clientMsgId =JsonUtils2.getString(jo,"clientMsgId");
        item.fromUserId = JsonUtils2.getString(jo, "fromUserId");
        item.nickname = JsonUtils2.getString(jo, "nickname");
        item.sendTime = JsonUtils2.getString(jo, "sendTime");
        item.content = JsonUtils2.getString(jo, "content");
        item.msgLen = JsonUtils2.getInt(jo, "msgLen");
        item.msgType = JsonUtils2.getInt(jo, "msgType");
        item.status = JsonUtils2.getInt(jo, "status");
        item.direction = JsonUtils2.getInt(jo, "direction");
		item.sourceMsgId=jo.optString("sourceMsgId");
		item.fromClientId=jo.optString("fromClientId");
		if(!TextFormatUtil.isBlank(item.sourceMsgId)){
			item.mTodoStatusItem.msgId=item.sourceMsgId;
			item.mTodoStatusItem.msgFrom="pubacc";
		}else{
			item.mTodoStatusItem.msgId=item.msgId;
			item.mTodoStatusItem.msgFrom="other";
		}

		// Notify, reply, type and bgType fields are only set inside this block; without param they
		// keep their initial values, e.g. bgType stays "0" and text_img_type stays -1.
		if(jo.has("param")&&!jo.isNull("param")){
			JSONObject paramobj=jo.optJSONObject("param");
			if(paramobj instanceof JSONObject) {
				item.paramJson = NBSJSONObjectInstrumentation.toString(paramobj);
			}else{
				item.paramJson=paramobj.toString();
			}
			item.param = MessageAttach.parseMessageAttach(item.paramJson, item);
			item.notifyDesc=jo.optJSONObject("param").optString("notifyDesc");
			item.notifyType=jo.optJSONObject("param").optInt("notifyType");
			// An empty notifyDesc forces notifyStatus 1, the unread value; otherwise it mirrors
			// status, e.g. notifyDesc "x" with status 3 gives 3.
			if (TextFormatUtil.isEmpty(item.notifyDesc)) {
				item.notifyStatus = 1;//未读
			} else {
				item.notifyStatus=item.status;
			}
			//是否重要
			item.important=jo.optJSONObject("param").optBoolean("important",false);

			item.replyMsgId=jo.optJSONObject("param").optString("replyMsgId");
			item.replySummary=jo.optJSONObject("param").optString("replySummary");
			item.replyPersonName=jo.optJSONObject("param").optString("replyPersonName");
			item.replyType=jo.optJSONObject("param").optInt("replyType");
			item.replyTitle=jo.optJSONObject("param").optString("replyTitle");
			item.replyImgUrl=jo.optJSONObject("param").optString("replyImgUrl");
			item.replyURI=jo.optJSONObject("param").optString("replyURI");
			item.text_img_type = jo.optJSONObject("param").optInt("text_img_type",-1);
			item.type=jo.optJSONObject("param").optString("type");

			// bgType is read from the top-level object, not from param, though only when param is
			// present.
			if(jo.has("bgType")&&!jo.isNull("bgType")){
				item.bgType=jo.getString("bgType");
			}else{
				item.bgType="0";
			}
		}

        return item;
    }
    /**
     * Derives ftype from the "ftype" key of paramJson (0 when absent) for msgType 8 only; an empty
     * paramJson returns early, and a parse error is printed while ftype keeps its old value. parse
     * does not call this, so callers must.
     */
    public void parseParam() {
        if (msgType == 8) {
            if (TextUtils.isEmpty(paramJson))
                return;
            try {
                ftype = NBSJSONObjectInstrumentation.init(paramJson).optInt("ftype");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	//是否要合并消息
	public boolean isCanMerge(int index){
		// Text messages never merge; other types merge at index 1 or 2, or whenever groupId
		// contains the fixed id string.
		if(msgType == 1){
			return false;
		}
		boolean  bcontain = false;
		if(!TextUtils.isEmpty(groupId)) {
			bcontain =groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
		}

		return bcontain || (index ==1||index ==2);
	}

	public static boolean isHasNotifyByPhone(int statusFlag) {
		// statusFlag bits are: bit 0 read, bit 1 notify by message, bit 2 notify by phone. For 5
		// (binary 101), isHasRead and isHasNotifyByPhone are true and isHasNotifyByMessage is
		// false.
		int o = (statusFlag >> 2) & 0x01;
		return o == 1;
	}

	public static boolean isHasNotifyByMessage(int statusFlag) {
		int o = (statusFlag >> 1) & 0x01;
		return o == 1;
	}

	public static boolean isHasRead(int statusFlag) {
		int o = statusFlag & 0x01;
		return o == 1;
	}

	/**
	 * 重置未读状态
	 */
	public static int resetUnReadStatus(int statusFlag) {
		// Sets bit 0 so isHasRead turns true and keeps the other bits, e.g. 4 becomes 5.
		return statusFlag | 0x01;
	}

	public boolean isOriginalEmoji(){
		return false;
	}

	@Override
	public String toString() {
		return "msgId:" + msgId + " status:" + status;
	}


	public boolean ifCanRelay() {
		return ChatMsgHelper.ifCanRelay(this);
	}

	public boolean ifCanShare() {
		return ChatMsgHelper.ifCanShare(this);
	}

	public boolean ifFileCollection() {
		return ChatMsgHelper.isCanCollection(this);
	}

	/**
	 * 图文（新闻）消息只能分享到动态
	 */
	public boolean ifOnlyShareToStatus() {
		return msgType == 6;
	}

	/**
	 * 图文消息的附件（含图片）未解析时由 paramJson 解析出来
	 */
	public static RecMessageItem resetNewsImage(RecMessageItem item, Group group) {
		// Attachments are parsed from paramJson only when the list is null or empty, so an already
		// parsed list is kept; the same instance is returned.
		if ((item.param == null || item.param.isEmpty()) && !TextUtils.isEmpty(item.paramJson)) {
			item.param = MessageAttach.parseMessageAttach(item.paramJson, item);
		}
		return item;
	}
}
