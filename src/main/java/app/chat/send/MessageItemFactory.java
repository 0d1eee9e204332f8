/*
 * Builds outgoing chat message items from file records, received messages, local paths, shared
 * objects and recorded voice, filling msgType, content, localPath and a JSON string in param that
 * describes the payload. Some builders also move voice or video files on disk so their names
 * follow a new message id or file id, so after a successful rename the source path is gone.
 * Received messages can also be turned into reply items or filtered for forwarding, and a group
 * can be written to the message database. All methods are static and the class keeps no state of
 * its own.
 */
package app.chat.send;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.ParamEncoder;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMsgHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.domain.UserWorkInfo;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class MessageItemFactory {

    /**
     * Returns null only for null input; a JSON error is caught and leaves a partly filled item
     * instead of failing. msgType starts at 8 and becomes 15 for an encrypted file, and content is
     * the matching normal or secure constant, a colon, then the name.
     */
    public static SendMessageItem fromFileInfo(KdFileInfo fileInfo) {
        if (fileInfo == null) {
            return null;
        }

        SendMessageItem msgItem = new SendMessageItem();
        String fName = fileInfo.getFileName();
        String fileExt = fileInfo.getFileExt();
        // The length goes into the JSON as a string, not a number.
        String fileLen = String.valueOf(fileInfo.getFileLength());
        String fileId = fileInfo.getFileId();
        String uploadDate = fileInfo.getUploadDate();
        String folderId = fileInfo.getFolderId();
        String folderName = fileInfo.getFolderName();
        //是否开启聊天文件安全模式
        boolean isEncrypted = fileInfo.isEncrypted();
        try {
            msgItem.msgType = 8;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", fName);
            jsonObject.put("ext", fileExt);
            jsonObject.put("size", fileLen);
            jsonObject.put("file_id", fileId);
            jsonObject.put("mtime", uploadDate);
            //开启聊天安全模式
            jsonObject.put("isEncrypted", isEncrypted);
            //folderId:文件夹ID  folderName:文件夹名称
            if (!TextUtils.isEmpty(folderId)) {
                jsonObject.put("folderId", folderId);
            }
            if (!TextUtils.isEmpty(folderName)) {
                jsonObject.put("folderName", folderName);
            }
            // Image extensions get ftype 1 and no unreadMonitor key; every other file gets ftype 0
            // with unreadMonitor set.
            if (ImageUitls.isImageFile(fileExt)) {
                jsonObject.put("ftype", 1);
            } else {
                jsonObject.put("ftype", 0);
                jsonObject.put("unreadMonitor", "1");// 缺省已监控
            }
            //加密文件类型
            if (isEncrypted) {
                msgItem.msgType = 15;
            }
            if (fName != null) {
                // msgLen is the character count of the file name, e.g. "report.pdf" gives 10; a
                // null name leaves msgLen at its default.
                msgItem.msgLen = Integer.parseInt("" + fName.length());
            }
            msgItem.content = (isEncrypted ? SendMessageItem.FILE_SEC_NORMAL_CONTENT : SendMessageItem.FILE_NORMAL_CONTENT) + ":" + fName;
            msgItem.param = NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgItem;
    }

    // 复制语音消息并写入修正后的识别文本
    public static SendMessageItem copyWithRecognizedText(RecMessageItem recItem, String recognizedText) {
        // If the conversion throws, the catch returns null because msgItem is still unset. The
        // copy gets a fresh random msgId, so the cached voice files keyed by the old id are
        // renamed to the new id's encrypted and plain paths; the plain file is moved and localPath
        // set only when the encrypted file exists.
        SendMessageItem msgItem = null;
        try {
            msgItem = SendMessageItem.changeFromRecMessageItem(recItem);
            msgItem.msgId = UUID.randomUUID().toString();
            //移动语音缓存文件到新的msgId下
            String srcPath = VoiceFileUtils.encryptedPath(recItem.msgId);
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                String targetPath = VoiceFileUtils.encryptedPath(msgItem.msgId);
                srcFile.renameTo(new File(targetPath));

                String plainSrcPath = VoiceFileUtils.plainPath(recItem.msgId);
                File srcFilePlain = new File(plainSrcPath);
                String targetPlainPath = VoiceFileUtils.plainPath(msgItem.msgId);
                srcFilePlain.renameTo(new File(targetPlainPath));

                msgItem.localPath = targetPath;
            }

            JSONObject jsonObject;
            // An empty paramJson starts a new object; otherwise the param copied onto the new item
            // is parsed, and a parse failure is caught below, leaving param as copied.
            if (TextUtils.isEmpty(recItem.paramJson)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = NBSJSONObjectInstrumentation.init(msgItem.param);
            }
            jsonObject.put("recognizedText", recognizedText);
            jsonObject.put("recognizedTextIsFixed", true);
            msgItem.param = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgItem;
    }

    /**
     * Builds a text reply (msgType 2) that points at recItem by id and carries a summary chosen by
     * the received type: replyType 2 for image files, 3 for other files and app links, 1 for voice
     * and all other types. A file message whose ftype is neither 0 nor 1 and whose extension is
     * not an image gets no reply type, summary or URI.
     */
    public static SendMessageItem createReplyItem(RecMessageItem recItem, HashMap<String, UserWorkInfo> extPersons) {
        SendMessageItem mReplyItem = new SendMessageItem();
        mReplyItem.msgType = 2;
        //set replyMsgId
        mReplyItem.replyMsgId = recItem.msgId;
        //reply person name
        if (TextUtils.isEmpty(recItem.nickname)) {
            // The looked-up name is written onto the received item itself, so the caller's object
            // changes too.
            PersonDetail detail = getPersonDetail(recItem.fromUserId, extPersons);
            if (detail != null) {
                recItem.nickname = detail.name;
            }
        }
        mReplyItem.replyPersonName = recItem.nickname;

        //reply msg summary
        if (recItem.msgType == 8
                || recItem.msgType == 15) {
            //file reply format
            FileMsgEntity fileMsg = new FileMsgEntity(recItem);
            if (recItem.ftype == 1 || ImageUitls.isImageFile(fileMsg.ext)) {
                mReplyItem.replyType = 2;
                mReplyItem.replyImgUrl = YzjRemoteUrlAssembler.buildFileDownloadUrl(fileMsg.fileId, "");
                mReplyItem.replySummary = AppHelper.getString3(R.string.reply_image_summary);
            } else if (recItem.ftype == 0) {
                mReplyItem.replyType = 3;
                mReplyItem.replySummary = fileMsg.name;
                mReplyItem.replyTitle = AppHelper.getString3(R.string.file_type_name);
                mReplyItem.replyURI = "cloudhub://filepreview?fileid=" + fileMsg.fileId + "&filename=" + fileMsg.name + "&filesize=" + fileMsg.size + "&fileext=" + fileMsg.ext;
            }
        } else if (recItem.msgType == 7) {//应用链接类型的消息
            AppShareMsgEntity appShareMsg = new AppShareMsgEntity(recItem);
            mReplyItem.replyType = 3;
            // Without an app name the title falls back to a string resource; otherwise the name is
            // wrapped in brackets, e.g. X gives [X].
            mReplyItem.replyTitle = TextUtils.isEmpty(appShareMsg.appName) ? AppHelper.getString3(R.string.default_reply_title) : "[" + appShareMsg.appName + "]";
            mReplyItem.replyURI = "cloudhub://lightapp?appid=" + appShareMsg.lightAppId + "&urlparam=" + ParamEncoder.encode(appShareMsg.webpageUrl);
            mReplyItem.replySummary = appShareMsg.title;
        } else if (recItem.msgType == 3) {
            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recItem);
            mReplyItem.replyType = 1;
            // The summary is the voice label followed directly by any recognized text, with no
            // separator.
            mReplyItem.replySummary = MsgTypeUtils.ext274Text;
            if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                mReplyItem.replySummary += voiceMsgEntity.recognizedText;
            }
        } else {
            mReplyItem.replyType = 1;
            mReplyItem.replySummary = recItem.getSendReplySummary();
        }
        return mReplyItem;
    }

    /**
     * Returns the current user's own detail when the id is theirs, the cached person for any other
     * non-empty id (null if not cached), and null for an empty id that is not the current user.
     */
    public static PersonDetail getPersonDetail(String uid, HashMap<String, UserWorkInfo> extPersons) {
        if (Me.get().isCurrentMe(uid)) {
            return Me.get().getMe();
        } else {
            if (!TextUtils.isEmpty(uid)) {
                PersonDetail person = Cache.getPersonByAltId(uid);
                // For an external person with a matching work record, the returned person is
                // changed: the work status is copied, and a non-blank team name that differs from
                // the name is appended in parentheses, e.g. Ann with team Sales becomes
                // Ann(Sales).
                if (extPersons != null && person != null && person.isExtPerson()) {
                    UserWorkInfo userWorkInfo = extPersons.get(person.wbUserId);
                    if (userWorkInfo != null) {
                        person.workStatus = userWorkInfo.workStatus;
                        if (!TextUtils.equals(userWorkInfo.teamName, person.name)) {
                            person.name = StringUtils2.isBlank(userWorkInfo.teamName) ? person.name : person.name + "(" + userWorkInfo.teamName + ")";
                        }
                    }
                }
                return person;
            }
        }
        return null;
    }

    // 创建本地文件消息
    public static SendMessageItem createLocalFileItem(String filePath, String groupId) {
        // Never returns null. The extension is decided here, and it chooses between an image item
        // (msgType 4) and a generic file item (msgType 8).
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.localPath = filePath;
        File file = new File(item.localPath);
        String name = file.getName();
        // The extension is taken only when the file name has a dot, but it is split from the whole
        // path, so a path whose name has no dot, such as /a.b/c, gets no extension.
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            String fileExt[] = item.localPath.split("\\.");
            // Only the part after the last dot is kept, e.g. /sdcard/x.tar.gz gives gz.
            item.ext = fileExt[fileExt.length - 1];
        }

        if (ImageUitls.isImageFile(item.ext)) {// image
            // 图片
            item.msgType = 4;
            item.content = MsgTypeUtils.ext275Text;
            // When a cached copy is returned, the name and size in param describe that copy, while
            // oriPath keeps the path that was passed in.
            String conversionPath = ImageUtils.getCachedPathWithSuffix(filePath, item.ext);

            if (conversionPath != null) {
                item.localPath = conversionPath;
            }

            // 检测是否是GIF
            item.isGif = (ActivityIntentTools.isGifUri(MelvenixApplication.getAppContext(), filePath)) ? 1 : 0;

            file = new File(item.localPath);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isEncrypted", false);
                jsonObject.put("name", file.getName());
                jsonObject.put("size", file.length());
                jsonObject.put("ftype", 1);
                jsonObject.put("ext", item.ext);
                jsonObject.put("oriPath", filePath);

                // sendMessage.sendOriginImg原图开关，是否支持原图选项
                boolean origin = true;
                // origin is never changed, so sendOriginImg is always written as true.
                jsonObject.put("sendOriginImg", origin);
                item.param = NBSJSONObjectInstrumentation.toString(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // 其他文件
            item.msgType = 8;
            item.content = MsgTypeUtils.ext276Text + file.getName();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                // File.length() is 0 for a missing file, so a bad path still yields an item with
                // size 0.
                jsonObject.put("size", file.length());
                jsonObject.put("ftype", 0);
                jsonObject.put("ext", item.ext);
                jsonObject.put("unreadMonitor", "1");// 缺省已监控
                item.param = NBSJSONObjectInstrumentation.toString(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;
    }

    // 创建分享内容的发送消息
    public static List<SendMessageItem> createItemsFromShare(ArrayList<Object> uris, Context context) {
        // Entries of other types, or entries that resolve to an empty path, are dropped. A path
        // with no existing file is sent as plain text (msgType 2) holding that path; an existing
        // file is sent as an attachment.
        final List<SendMessageItem> items = new ArrayList<>();

        for (int i = 0; i < uris.size(); i++) {
            String iImageUri = "";
            Object obj = uris.get(i);
            if (obj instanceof String) {
                iImageUri = (String) obj;
            } else if (obj instanceof Uri) {
                Uri uri = (Uri) obj;
                iImageUri = UriPathUtils.getPathFromString(context, uri.toString());
            } else if (obj instanceof ShareImageBean) {
                iImageUri = ((ShareImageBean) obj).getPath();
            }
            if (!TextUtils.isEmpty(iImageUri)) {
                SendMessageItem item = new SendMessageItem();
                File file = new File(iImageUri);
                if (!file.exists()) {
                    item.content = iImageUri;
                    item.msgType = 2;
                } else {
                    item.content = MsgTypeUtils.ext276Text + file.getName();
                    item.localPath = iImageUri;
                    item.msgType = 8;
                    JSONObject json = new JSONObject();
                    // Only lowercase suffixes are compared, after lowering the path, so photo.JPG
                    // and anim.gif both match; each match is tagged ext png whatever its real type
                    // and becomes msgType 4.
                    if (iImageUri.toLowerCase().endsWith("png") || iImageUri.toLowerCase().endsWith("jpg") || iImageUri.toLowerCase().endsWith("gif")) {
                        try {
                            json.put("ext", "png");
                            json.put("ftype", 1); // FileType.IMAGE
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        item.msgType = 4;
                    } else {
                        try {
                            json.put("ftype", 0); // FileType.OTHER
                            // Here name holds the full path, not just the file name.
                            json.put("name", iImageUri);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    item.param = NBSJSONObjectInstrumentation.toString(json);
                }
                items.add(item);
            }
        }
        return items;
    }


    /**
     * Returns the message unchanged when it may be forwarded, otherwise null. Null input, types
     * 13, 14 and 16, status 5, original emoji and ftype 2 are always rejected; when msgType2 is
     * true, types 3, 7 and 5 are also rejected, and when it is false, ftype 3 is rejected instead.
     */
    public static RecMessageItem filterForwardable(RecMessageItem childMessage, boolean msgType2) {
        if (childMessage == null) {
            return null;
        }
        //不能转发的消息类型
        if (childMessage.msgType == 13
                || childMessage.msgType == 14
                || childMessage.msgType == 16) {
            return null;
        }

        if (childMessage.status == 5) {
            return null;
        }
        //原创表情也无法转发
        if (ChatMsgHelper.isOriginalEmoji(childMessage)) {
            return null;
        }

        if (childMessage.ftype == 2) {
            return null;
        }

        if (msgType2) {
            //语音、应用等类型不可转发
            if (childMessage.msgType == 3
                    || childMessage.msgType == 7
                    || childMessage.msgType == 5) {
                return null;
            }
        } else if (childMessage.ftype == 3) {
            return null;
        }

        return childMessage;
    }

    // 录音转文本构造传送的消息体
    public static SendMessageItem createVoiceItem(String xtpUriPath, String recognizedText,
                                                  int voiceLen, String xtpContent) {
        // Returns null for an empty path, a length under 1, or a missing or empty source file;
        // once past these checks an item is always returned, even when copying fails partway.
        // xtpContent becomes the msgId, so every voice file written here is keyed by it.
        if (TextUtils.isEmpty(xtpUriPath)) {
            return null;
        }
        if (voiceLen < 1) return null;
        File srcFile = new File(xtpUriPath);
        if (!srcFile.exists() || srcFile.length() <= 0) return null;
        SendMessageItem item = new SendMessageItem();
        item.msgId = xtpContent;
        item.msgLen = voiceLen;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            item.msgType = 3;
            File target = new File(VoiceFileUtils.encryptedPath(item.msgId));
            inputStream = new FileInputStream(srcFile);
            outputStream = new FileOutputStream(target);
            // The source is passed through copyDecrypted into the encrypted path for this id;
            // afterwards the source itself is moved to the plain path and the sibling .xtp cache
            // is renamed as well.
            VoiceFileUtils.copyDecrypted(inputStream, outputStream);
            item.content = MsgTypeUtils.ext274Text;
            if (!TextUtils.isEmpty(recognizedText)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("recognizedText", (recognizedText));
                item.param = NBSJSONObjectInstrumentation.toString(jsonObject);
            }
            item.localPath = target.getAbsolutePath();
            srcFile.renameTo(new File(VoiceFileUtils.plainPath(item.msgId)));

            renameVoiceCache(xtpUriPath, item.msgId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Each close has its own try, so a failure closing the input still lets the output
                // close.
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
            }
        }

        return item;
    }

    /**
     * Moves the .xtp file that sits beside the recording to the xtp path for the id, and skips it
     * when that file is missing or empty; e.g. /v/a.amr looks for /v/a.xtp. replace changes every
     * ".amr" in the path, not only the suffix.
     */
    private static void renameVoiceCache(String xtpUriPath, String xtpContent) {
        String cacheUriPath = xtpUriPath.replace(".amr",".xtp");
        if (TextUtils.isEmpty(cacheUriPath)) return;
        File cacheFile = new File(cacheUriPath);
        if (!cacheFile.exists() || cacheFile.length() <= 0) return;
        cacheFile.renameTo(new File(VoiceFileUtils.xtpPath(xtpContent)));
    }

    // 为list中的文件重命名
    public static void renameVideoFiles(SendMessageItem item) {
        // Moves each existing path in item.filePath that ends in mp4 into the attachment folder as
        // name_fileid.ext, using name and file_id from param; e.g. name clip, file_id 9 and
        // /t/v.mp4 give the attachment path plus clip_9.mp4. A null filePath list throws inside
        // the try and is caught, so nothing is renamed.
        if (item == null || TextUtils.isEmpty(item.param)) {
            return;
        }
        try {
            List<String> list = item.filePath;
            JSONObject jso = NBSJSONObjectInstrumentation.init(item.param);
            String file_id = jso.optString("file_id");
            String oriName = jso.optString("name");
            for (String iImageUri : list) {
                if (TextUtils.isEmpty(iImageUri) || !iImageUri.endsWith("mp4")) {
                    continue;
                }
                File file = new File(iImageUri);
                if (!file.exists()) {
                    continue;
                }
                String fileExt[] = iImageUri.split("\\.");
                // optString returns an empty string for a missing key, so a param without name or
                // file_id still produces a path such as _9.mp4.
                String outPath = LocalFileUtils.getAttachmentPath() + oriName + "_" + file_id + "." + fileExt[fileExt.length - 1];
                file.renameTo(new File(outPath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param group 保存conversation到db
     */
    public static void saveGroupConversation(Group group) {
        // Sets lastUnReadCount to 1 on the passed group before saving, so the caller's object
        // changes.
        if (group == null || TextUtils.isEmpty(group.groupId)) return;
        group.lastUnReadCount = 1;
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        XTMessageDataHelper xtDbHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 0, null);
        ContentValues values = xtDbHelper.toContentValuesWithLastUnread(group);
        // The row from toContentValuesWithLastUnread and the group with its participants are
        // written through a helper built with 0; an external group is then written again, with the
        // same values, through a helper built with 4.
        xtDbHelper.bulkInsertValues(new ContentValues[]{values});
        xtDbHelper.saveGroupsWithParticipants(groups, true);
        if (!group.isExtGroup()) return;
        xtDbHelper = new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null);
        xtDbHelper.bulkInsertValues(new ContentValues[]{values});
        xtDbHelper.saveGroupsWithParticipants(groups, true);
    }

    /**
     * Returns an empty list for null or empty input, and skips entries of any other type. Uri and
     * ShareImageBean entries go through createLocalFileItem, so the extension decides their type;
     * a String entry becomes a text item (msgType 2) whose content is the string itself, with no
     * file check, unlike createItemsFromShare.
     */
    public static List<SendMessageItem> createItemsFromUris(ArrayList<Object> uris, String groupId) {
        final List<SendMessageItem> items = new ArrayList<>();
        if (uris != null && !uris.isEmpty()) {
            for (int i = 0; i < uris.size(); i++) {
                String iImageUri;
                Object obj = uris.get(i);
                if (obj instanceof Uri) {
                    iImageUri = UriPathUtils.getPathFromString(MelvenixApplication.getAppContext(), obj.toString());
                    if (!TextUtils.isEmpty(iImageUri)) {
                        SendMessageItem item = MessageItemFactory.createLocalFileItem(iImageUri, groupId);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                } else if (obj instanceof String) {
                    SendMessageItem item = new SendMessageItem();
                    item.groupId = groupId;
                    iImageUri = (String) obj;
                    item.msgType = 2;
                    item.content = iImageUri;
                    items.add(item);
                } else if (obj instanceof ShareImageBean) {
                    iImageUri = ((ShareImageBean) obj).getPath();
                    SendMessageItem item = MessageItemFactory.createLocalFileItem(iImageUri, groupId);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }


}
