/*
 * Handles a tap on a file search result by turning the tapped item's message into a file
 * description and opening the file preview screen with it. The description gets a group id, taken
 * from the message first and from the result's group otherwise, and for search type 6 it also gets
 * cloud-file details. When source is 2 and the result's group is a single or multi group chat, a
 * tracking event is also recorded, whether or not a preview was opened. Taps are ignored unless
 * the activity, adapter and search parameter given to the constructor are all non-null.
 */
package com.galvonex.search.file;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.common.util.KeyboardUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.search.SearchParam;
import com.galvonex.search.base.SearchResultAdapter;

import java.util.HashMap;

@NBSInstrumented
public class FileItemClickListener implements AdapterView.OnItemClickListener {
    private SearchResultAdapter searchAdapter;
    private SearchParam searchParam;
    private Activity activity;
    /**
     * Defaults to 0; onItemClick checks only for the value 2, which enables the tracking call.
     */
    private int source;

    public FileItemClickListener(final Activity activity, final SearchResultAdapter adapter,
                                  final SearchParam param) {
        this.activity = activity;
        searchAdapter = adapter;
        searchParam = param;
    }

    public void setSource(final int source) {
        this.source = source;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                             final long id) {
        // Every return path below must call onItemClickExit to pair with this enter call.
        NBSActionInstrumentation.onItemClickEnter(view,position,this);
        if (activity == null || searchAdapter == null || searchParam == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // The item is read from the AdapterView's own adapter and cast to SearchInfo;
        // searchAdapter only takes part in the null guard above.
        final SearchInfo searchInfo = (SearchInfo) parent.getAdapter().getItem(position);
        if (searchInfo == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // The soft keyboard is hidden before the preview screen is started.
        if (KeyboardUtils.isKeyboardShowing(activity)) {
            KeyboardUtils.hideKeyboard(activity);
        }
        final FileMsgEntity entity = new FileMsgEntity(searchInfo.message);
        // Only a message whose entity has a non-empty paramJson opens a preview; otherwise the tap
        // goes straight to the tracking step.
        if (!TextUtils.isEmpty(entity.paramJson)) {
            final KdFileInfo fileInfo = new KdFileInfo(entity.fileId, entity.name, entity.ext,
                    Long.parseLong(entity.size), entity.uploadDate);
            fileInfo.setGroupId(searchInfo.message.groupId);
            // The result's group id is a fallback, used only when the message carries none.
            if (fileInfo.getGroupId() == null && searchInfo.group != null) {
                fileInfo.setGroupId(searchInfo.group.groupId);
            }
            // For a search type 6 result with a cloud file, the preview uses the cloud file's
            // download URL, read-only flag, id and md5. The local file id is cleared and the
            // current user is recorded as owner.
            if (searchInfo.searchType == 6 && searchInfo.yunFile != null) {
                fileInfo.setYunFile(searchInfo.yunFile);
                fileInfo.setDownloadUrl(searchInfo.yunFile.getDownload_url());
                fileInfo.setFileOnlyRead(searchInfo.yunFile.getOnly_read()!=0);
                fileInfo.setFileId(null);
                fileInfo.setTpFileId(searchInfo.yunFile.getFile_id());
                fileInfo.setMd5(searchInfo.yunFile.getFile_md5());
                fileInfo.setOwnerId(Me.get().getUserId());
            }
            fileInfo.setEncrypted(entity.isEncrypted);
            final Intent i = new Intent(activity, FilePreviewActivity.class);
            i.putExtra("previewfile",
                    fileInfo);
            // For search type 5, the message id and the result's person are also passed to the
            // preview.
            if (searchInfo.searchType == 5) {
                fileInfo.setMsgId(searchInfo.message.msgId);
                i.putExtra("filefromdetail", searchInfo.person);
            }
            i.putExtra("fromwherekey", "fromwheremsgvalue");
            // This extra is true only for message type 15 and is set apart from the entity's
            // isEncrypted flag on the file info.
            i.putExtra("Extra_File_Is_Encrypted", 15 == searchInfo.message.msgType);
            activity.startActivity(i);
        }
        if (source == 2) {
            if (searchInfo.group != null && (searchInfo.group.groupType == Group.SINGLE_GROUP
                    || searchInfo.group.groupType == Group.MULTI_GROUP)) {
                final HashMap<String, String> map = new HashMap<>();
                // The section value depends on the group type: one label for a single group and
                // another for a multi group chat.
                map.put("所属板块",
                    searchInfo.group.groupType == Group.SINGLE_GROUP ? "单人会话" : "群聊会话");
                SigninEventTracker.trackWithParams(activity,"msg_chat_sechresult_file",map);
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }
}
