/*
 * Opens the file preview screen when a file message is tapped. A message of type 15 opens the
 * preview straight away with the encrypted flags set. Any other type goes through
 * CommonUtils.handleThrottledClick and opens only when its callback reports option 1, after also
 * logging a groupdetail_file pair. Both paths build the same KdFileInfo and intent extras from the
 * entity and the conversation's group id.
 */
package com.galvonex.im.chat.adapter.action;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.galvonex.im.chat.entity.FileMsgEntity;

public class FileMsgHandler {
    private ChatMessageHandler chatHandler;

    public FileMsgHandler(ChatMessageHandler chatHandler) {
        this.chatHandler = chatHandler;
    }

    public interface FileMsgListener {
        void onFileClick(View view, FileMsgEntity entity);
    }

    public FileMsgListener listener = new FileMsgListener() {
        @Override
        public void onFileClick(final View view, final FileMsgEntity entity) {
            // In this branch setEncrypted and Extra_File_Is_Encrypted are both true; in the other
            // branch both are false.
            if (15 == entity.msgType) {
                long size = 0;
                // The size text is parsed as a long: 2048 gives 2048, while empty or unparsable
                // text such as 12KB gives 0.
                if (!TextUtils.isEmpty(entity.size)) {
                    try {
                        size = Long.parseLong(entity.size);
                    } catch (Exception e) {
                        size = 0;
                    }
                }
                KdFileInfo fileInfo = new KdFileInfo(entity.fileId,
                        entity.name, entity.ext, size, entity.uploadDate);
                fileInfo.setGroupId(chatHandler.conversation.groupId);
                fileInfo.setMsgId(entity.msgId);
                fileInfo.setEncrypted(entity.msgType == 15);
                Intent intent = new Intent(chatHandler.activity, FilePreviewActivity.class);
                intent.putExtra("previewfile", fileInfo);
                // online_doc_visiable is true only for messages that are not shown on the left
                // side.
                intent.putExtra("online_doc_visiable", !entity.isLeftShow());
                // The sender is looked up in the cache by fromUserId, and the extra holds whatever
                // the cache returns.
                intent.putExtra("filefromdetail", Cache.getPersonByAltId(entity.fromUserId));
                intent.putExtra("fromwherekey", "fromwheremsgvalue");
                intent.putExtra("Extra_File_Is_Encrypted",
                        15 == entity.msgType);
                chatHandler.activity.startActivity(intent);
            } else {
                // Only option 1 opens the preview; onActionCancelled does nothing.
                CommonUtils.handleThrottledClick(view, 300, new CommonUtils.OptionActionListener() {
                    @Override
                    public void onActionPerformed(View view, int option) {
                        if (option == 1) {
                            long size = 0;
                            if (!TextUtils.isEmpty(entity.size)) {
                                try {
                                    size = Long.parseLong(entity.size);
                                } catch (Exception e) {
                                    size = 0;
                                }
                            }
                            // 统计 通过聊天详情 -> 共享文件
                            SigninEventTracker.logPair("", "groupdetail_file");

                            // Builds the same file info and extras as the type 15 branch, except
                            // that both encryption flags are false here because msgType is not 15.
                            KdFileInfo fileInfo = new KdFileInfo(entity.fileId,
                                    entity.name, entity.ext, size, entity.uploadDate);
                            fileInfo.setGroupId(chatHandler.conversation.groupId);
                            fileInfo.setMsgId(entity.msgId);
                            fileInfo.setEncrypted(entity.msgType == 15);
                            Intent intent = new Intent(chatHandler.activity, FilePreviewActivity.class);
                            intent.putExtra("previewfile", fileInfo);
                            intent.putExtra("online_doc_visiable", !entity.isLeftShow());
                            intent.putExtra("filefromdetail", Cache.getPersonByAltId(entity.fromUserId));
                            intent.putExtra("fromwherekey", "fromwheremsgvalue");
                            intent.putExtra("Extra_File_Is_Encrypted",
                                    15 == entity.msgType);
                            chatHandler.activity.startActivity(intent);

                        }
                    }

                    @Override
                    public void onActionCancelled(View view, int option) {
                    }
                });
            }
        }
    };
}
