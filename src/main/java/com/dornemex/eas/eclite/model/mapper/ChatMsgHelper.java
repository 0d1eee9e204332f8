/*
 * Static rules that decide, from a received message's numeric msgType and the fields parsed from
 * it, which actions the chat UI may offer: mark, relay, share, withdraw, collect, move, re-edit,
 * reply and copy of voice text. The same class also builds the display text for replies, and
 * transMsg turns a generic RecMessageItem into the concrete entity subclass for its type. Most
 * predicates wrap the item in a FileMsgEntity, ImageMsgEntity or VoiceMsgEntity to read emojiType,
 * ftype, ext or recognizedText, and some also read TeamPrefs or UserPrefs. The time checks read
 * sendTime as "yyyy-MM-dd HH:mm:ss" in GMT+8 and compare it with the environment clock.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileShareUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.AVMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgWithTextEntity;

import app.environment.EnvironmentHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ChatMsgHelper {

    /**
     * For a reply message the result is a localized prefix, then the reply person's name, then a
     * full-width colon, then the content. A null name is replaced by "**" and written back to the
     * message, so later reads see the placeholder too. For example, name "Ann" and content "hi"
     * give prefix + "Ann：hi". Non-reply messages return content unchanged.
     */
    public static String getMsgContentForShowing(RecMessageItem msg) {
        if (msg.isReplyMsg()) {
            StringBuilder sb = new StringBuilder();
            if (msg.replyPersonName == null) {
                msg.replyPersonName = "**";
            }
            if (msg.replyPersonName != null) {
                sb.append(AppUtils.getString(R.string.ext_466));
                sb.append(msg.replyPersonName);
                sb.append("：");
            }
            sb.append(msg.content);
            return sb.toString();
        }
        return msg.content;
    }

    /**
     * Types 2 and 7 can be marked. Type 8 can be marked unless its parsed file entity is an
     * original emoji or has ftype 3 (video). Every other type falls to default and is refused.
     */
    public static boolean ifCanMark(RecMessageItem item) {
        switch (item.msgType) {
            case 2:
            case 7:
                break;
            case 8:
                FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
                if (TextUtils.equals("original", fileMsgEntity.emojiType)) {
                    return false;
                } else if (fileMsgEntity.ftype == 3) {
                    return false; // 视频消息不能标记
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The order of checks matters: type 16 is accepted before anything else, then types 1, 3, 4
     * and 5 are refused. Type 10 is blocked only for original emoji and type 15 only when
     * encrypted. Any other type, including unlisted ones, defaults to true, unlike ifCanMark.
     */
    public static boolean ifCanRelay(RecMessageItem item) {

        if (item.msgType == 16) {
            return true;
        }
        if (item.msgType == 1) {
            return false;
        }
        if (item.msgType == 3
                || item.msgType == 4
                || item.msgType == 5) {
            return false;
        }
        if (item.msgType == 10) {
            ImageMsgEntity imageMsgEntity = new ImageMsgEntity(item);
            if (TextUtils.equals(imageMsgEntity.emojiType, "original")) {
                return false;  //原创表情 不可转发
            }
        } else if (item.msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
            if (fileMsgEntity.isEncrypted) {
                return false; // 加密文件不能转发
            }
        }

        return true;
    }

    /**
     * Personal space turns sharing off for every message. Types 10, 2 and 6 can be shared. The
     * emoji and video checks run only when the item is already a FileMsgEntity instance, such as
     * one returned by transMsg; a plain RecMessageItem skips them.
     */
    public static boolean ifCanShare(RecMessageItem item) {
        if (UserPrefs.isPersonalSpace()) {
            return false;
        }
        switch (item.msgType) {
            case 10:
            case 2:
            case 6:
                if (item instanceof FileMsgEntity) {
                    FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
                    if (TextUtils.equals(fileMsgEntity.emojiType, "original")) {
                        return false;  //原创表情 不可分享
                    } else if (fileMsgEntity.ftype == 3) {
                        return false; // 视频消息不能分享
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Withdraw is allowed only when the absolute gap between now and sendTime is within mins
     * minutes. For example, mins = 2 gives a 120000 ms window. Type 1 is always refused, and a
     * sendTime that fails to parse returns false.
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem msg, int mins) {
        if (msg.msgType == 1) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The fixed GMT+8 zone makes the parse independent of the device time zone. Because
            // the difference is taken with abs, a send time in the future is measured the same
            // way.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long sendTime = sdf.parse(msg.sendTime).getTime();
            long now = EnvironmentHolder.getInstance().getCurrentTime();
            if (Math.abs(now - sendTime) > mins * 60 * 1000) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * Recognizes the event message (type 9) whose type string is "withdrawMsg", i.e. the notice
     * left after a message is withdrawn.
     */
    public static boolean ifWithdrawMsg(RecMessageItem item) {
        return item.msgType == 9
                && TextUtils.equals("withdrawMsg", item.type);
    }

    /**
     * Status 5 and types 5, 6, 15, 9 and 0 are rejected up front. After that, types 2 and 16 can
     * be collected. Type 8 can be collected unless it is an original emoji or has ftype 2 or 4.
     * Every other type, such as 3, 7 or 10, is refused.
     */
    public static boolean isCanCollection(RecMessageItem msg) {
        int state = msg.status;
        int msgType = msg.msgType;

        if (state == 5
                || msgType == 5
                || msgType == 6
                || msgType == 15
                || msgType == 9
                || msgType == 0) {
            return false;
        }
        switch (msgType) {
            case 2:
                return true;
            case 16:
                return true;
            case 8: {
                // 原创表情不可收藏
                if (ChatMsgHelper.isOriginalEmoji(msg)) {
                    return false;
                }
                FileMsgEntity fileMsgEntity = new FileMsgEntity(msg);
                int ftype = fileMsgEntity.ftype;
                if (ftype == 2 || ftype == 4) {
                    return false;
                } else {
                    return true;
                }
            }
            default:
                return false;
        }
    }

    /**
     * Only file messages (8 or 15) qualify, and only when ftype on the item itself is 0 and the
     * extension is not an image. For example, "report.pdf" with ftype 0 returns true.
     */
    public static boolean isCanMoveFile(RecMessageItem item) {
        if (item.msgType == 8
                || item.msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
            if (item.ftype == 0 && !ImageUitls.isImageFile(fileMsgEntity.ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same condition as isOriginalEmoji: type 8 with emojiType "original".
     */
    public static boolean isEmojiOriginal(RecMessageItem item) {
        return item.msgType == 8
                && TextUtils.equals(new FileMsgEntity(item).emojiType, "original");
    }

    /**
     * Re-edit needs a non-empty "originContent" in paramJson. Malformed JSON or a missing key
     * throws, leaves originContent null and so returns false. The message must also be within a
     * fixed five-minute window of now, measured the same way as in ifMsgCanWithdraw.
     */
    public static boolean isMsgCanReEdit(RecMessageItem msg) {
        String originContent = null;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(msg.paramJson);
            originContent = jsonObject.getString("originContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(originContent)) {
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            long sendTime = sdf.parse(msg.sendTime).getTime();
            long now = EnvironmentHolder.getInstance().getCurrentTime();
            // 5分钟 5*60*1000
            if (Math.abs(now - sendTime) > 300000L) {
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * The item must already be a FileMsgEntity instance, because ext is read through a cast. The
     * instanceof check sits before that cast, so other instances return false instead of throwing.
     */
    public static boolean isOfficeFile(RecMessageItem item) {
        return (item.msgType == 8 || item.msgType == 15)
                && item instanceof FileMsgEntity
                && FileShareUtil.isOfficeFile(((FileMsgEntity) item).ext);
    }

    public static boolean isOriginalEmoji(RecMessageItem item) {
        return item.msgType == 8
                && TextUtils.equals("original", new FileMsgEntity(item).emojiType);
    }

    /**
     * For voice (type 3), returns true when there is no recognized text yet or team voice transfer
     * is off. For type 3 this is the exact opposite of isVoiceCanCopy.
     */
    public static boolean isShowVoiceTrans(RecMessageItem item) {
        if (item.msgType != 3) {
            return false;
        }
        VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(item);
        return TextUtils.isEmpty(voiceMsgEntity.recognizedText) || !TeamPrefs.isVoiceTransferEnabled();
    }

    /**
     * Returns true for voice with usable transcribed text, for types 2 and 7, and for type 8 when
     * ftype on the item is 0 or 1.
     */
    public static boolean isShowWorkPlan(RecMessageItem item) {
        if (isVoiceCanCopy(item)) {
            return true;
        }

        if (item.msgType == 2
                || item.msgType == 7) {
            return true;
        } else if (item.msgType == 8) {
            if (item.ftype == 0 || item.ftype == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replies are allowed for text (2) and for voice whose transcription is shown. File types 8
     * and 15 qualify with ftype 0 or 1, or with an image extension and ftype not 2, but original
     * emoji are excluded first. Anything else can be replied to only if it is type 7.
     */
    public static boolean isSupportReply(RecMessageItem item) {
        if (item.msgType == 2) {
            return true;
        }
        if (item.msgType == 3 && TeamPrefs.isVoiceTransferEnabled() && !TextUtils.isEmpty(new VoiceMsgEntity(item).recognizedText)) {
            return true;
        }
        if (item.msgType == 8
                || item.msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(item);
            if (isOriginalEmoji(item)) {
                return false;
            }
            if (item.ftype == 1 || item.ftype == 0 || (ImageUitls.isImageFile(fileMsgEntity.ext) && item.ftype != 2)) {
                return true;
            }
        }
        return item.msgType == 7;
    }

    /**
     * Requires type 3, team voice transfer enabled and non-empty recognized text; this same test
     * decides VoiceMsgWithTextEntity in transMsg.
     */
    public static boolean isVoiceCanCopy(RecMessageItem item) {
        if (item.msgType == 3) {
            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(item);
            if (TeamPrefs.isVoiceTransferEnabled() && !TextUtils.isEmpty(voiceMsgEntity.recognizedText))
                return true;
        }
        return false;
    }

    /**
     * 转换为对应的消息实体
     */
    public static RecMessageItem transMsg(RecMessageItem msg) {
        if (msg == null) {
            return null;
        }
        // parseParam mutates the input message before any entity is built. isMiddle is reset here,
        // and only the system (0), event (9), text-link (5) and image-text (6) branches set it
        // back to true.
        msg.parseParam();
        msg.isMiddle = false;

        RecMessageItem item = null;
        // Every branch returns directly except case 0, which breaks to the final return. Any
        // non-null input therefore produces a non-null entity.
        switch (msg.msgType) {
            case 0:
                item = new SystemMsgEntity(msg);
                item.isMiddle = true;
                // 系统消息
                break;
            case 1:
                return new YZJCallMsgEntity(msg);
            case 2:
                item = new TextMsgEntity(msg);
                // 文本消息
                if (!TextUtils.isEmpty(((TextMsgEntity) item).replyMsgId)
                        && ((TextMsgEntity) item).replyType != 1) {
                    if (((TextMsgEntity) item).replyType == 3) {
                        return new ReplyLinkMsgEntity(msg);
                    } else if (((TextMsgEntity) item).replyType == 2) {
                        return new ReplyImageMsgEntity(msg);
                    } else {
                        return item;
                    }
                } else {
                    return item;
                }
            case 10:
                return new ImageMsgEntity(msg);
            case 15:
            // Types 15 and 8 share one mapping, and the image test comes first. ftype 1 or 2, or
            // an image extension, gives ImageMsgEntity even when ftype is 3; for example, ext
            // "png" with ftype 3 yields an image. Only after that do ftype 3 (video) and ftype 4
            // (voice) apply, and everything else stays a file.
            case 8: {
                item = new FileMsgEntity(msg);
                if (((FileMsgEntity) item).ftype == 1
                        || ((FileMsgEntity) item).ftype == 2
                        || ImageUitls.isImageFile(((FileMsgEntity) item).ext)) {
                    return new ImageMsgEntity((FileMsgEntity) item);
                } else if (((FileMsgEntity) item).ftype == 3) {
                    return new VideoMsgEntity((FileMsgEntity) item);
                } else if (((FileMsgEntity) item).ftype == 4) {
                    return new VoiceMsgEntity((FileMsgEntity) item);
                } else {
                    return item;
                }
            }
            case 9:
                item = new EventMsgEntity(msg);
                item.isMiddle = true;
                return item;
            case 99:
                return new AVMsgEntity(msg);
            case 3: {
                item = new VoiceMsgEntity(msg);
                // Uses the same condition as isVoiceCanCopy, so the entity carries text only when
                // the text may be shown.
                if (!TextUtils.isEmpty(((VoiceMsgEntity) item).recognizedText) && com.melvenix.android.data.prefs.TeamPrefs.isVoiceTransferEnabled()) {
                    item = new VoiceMsgWithTextEntity(msg);
                }
                return item;
            }
            case 5:
                item = new TextLinkMsgEntity(msg);
                item.isMiddle = true;
                return item;
            case 6: {
                item = new ImageTextMsgEntity(msg);
                // A multi-article entity is built from the already-parsed ImageTextMsgEntity
                // rather than from msg.
                if (((ImageTextMsgEntity) item).isTypeNewsMutil()) {
                    item = new MultiImageTextMsgEntitiy(item);
                }
                item.isMiddle = true;
                return item;
            }
            case 4:
                return new ImageMsgEntity(msg);
            case 7:
                item = new AppShareMsgEntity(msg);
                // customStyle 3 switches the result to a business card, rebuilt from msg.
                if (((AppShareMsgEntity) item).customStyle == 3)
                    item = new BusinessCardMsgEntity(msg);
                return item;
            case 16:
                item = new MergeMsgEntitiy(msg);
                return item;
            case 13: // 红包消息
                item = new RedPacketMsgEntity(msg);
                return item;
            case 14: // 阅后即焚消息
                item = new TracelessMsgEntity(msg);
                return item;
            // Any type without a case, such as 11 or 12, is wrapped as UnKnowMsgEntitiy instead of
            // returning null.
            default:
                return new UnKnowMsgEntitiy(msg);
        }
        return item;
    }
}
