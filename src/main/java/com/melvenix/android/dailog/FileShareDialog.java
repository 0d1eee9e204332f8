/*
 * Builds the "more" sheet of actions for one file and wires each action's click. showFor stores
 * the file and mode, sets the title and calls refreshActions, which shows the dialog, empties the
 * inherited shareItems list and refills it. It picks one of three action sets from the file's ids:
 * the full set (favorite, forward, send to PC), forward only, or nothing. Every click handler
 * reads the fileInfo field at click time and logs one or two tracking events named after the
 * action's label.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.viewmodel.WebFilePresenter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.MsgTypeUtils;
import com.dornemex.eas.eclite.ui.ChatActivity;

import app.chat.message.FavoriteHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FileShareDialog extends ShareOtherDialog {
    private PortalModelCache fileDao;
    /**
     * Set by showFor before any action is built; all click listeners read it from here rather than
     * capturing a copy.
     */
    private KdFileInfo fileInfo;
    /**
     * Only addFullActions reads this: 0 adds the favorite item first, and any other value leaves
     * it out.
     */
    private int mode = 0;

    public FileShareDialog(Context context, WebFilePresenter filePresenter) {
        super(context);
    }

    /**
     * Requires showFor to have set fileInfo, which is dereferenced at once. Because the list is
     * cleared first, repeated calls rebuild it rather than appending duplicates.
     */
    private void refreshActions() {
        show();
        this.shareItems.clear();

        // Example: tpFileId empty and not a yun file, with fileId "abc", gives the full set. The
        // same file with an empty fileId gives an empty list. Any non-empty tpFileId gives forward
        // only, whatever fileId holds.
        boolean isExt = TextFormatUtil.isEmpty(fileInfo.getTpFileId()) && !fileInfo.isYunFile();
        if (isExt) {
            if (!TextUtils.isEmpty(fileInfo.getFileId())) {
                addFullActions();
            } else {
                addNoAction();
            }
        } else {
            addForwardAction();
        }
        // shareItems was changed in place, so the adapter must be told to redraw the rows.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Leaves shareItems empty, so the dialog shows with its title and no actions.
     */
    private void addNoAction() {
        //do nothing
    }

    /**
     * Adds items in a fixed order: favorite (mode 0 only), forward, then send to PC. So mode 0
     * yields three rows and other modes yield two.
     */
    private void addFullActions() {
        if (mode == 0) {////默认显示
            ShareItem collectionItem = new ShareItem();
            collectionItem.iconRes = R.drawable.more_btn_collection;
            collectionItem.textRes = R.string.titlebar_popupwinodw_item_sc;
            collectionItem.clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("导航名称", context.getString(R.string.titlebar_popupwinodw_item_sc));
                    SigninEventTracker.trackWithParams(context, "msg_filedetpage_Operatnagat", map);
                    SigninEventTracker.trackWithParams(context, "percenter_filedetpage_nagatname", map);

                    // Wraps the file in a message record carrying the file's message id, so the
                    // favorites helper can store it like a chat message.
                    RecMessageItem messageItem = new RecMessageItem();
                    messageItem.msgId = fileInfo.getMsgId();
                    messageItem.msgType = 8;
                    messageItem.content = MsgTypeUtils.ext276Text + ":" + fileInfo.getFileName();
                    JSONObject json = new JSONObject();
                    try {
                        // The encrypted flag and the length are stored as strings by concatenating
                        // with "", while ftype below stays a number.
                        json.put("isEncrypted", fileInfo.isEncrypted() + "");
                        json.put("file_id", fileInfo.getFileId());
                        json.put("name", fileInfo.getFileName());
                        json.put("uploadDate", fileInfo.getUploadDate());
                        json.put("ext", fileInfo.getFileExt());
                        json.put("size", fileInfo.getFileLength() + "");
                        boolean isImg = ImageUitls.isImageFile(fileInfo.getFileExt());
                        // Example: an extension the image check accepts gives ftype 1, exactly
                        // "mp4" gives 3, and "MP4" or "pdf" falls through to 0, since the
                        // comparison is case-sensitive.
                        if (isImg) {// 图片
                            json.put("ftype", 1);
                        } else if (TextUtils.equals("mp4", fileInfo.getFileExt())) {// 视频
                            json.put("ftype", 3);
                        } else {// 文档
                            json.put("ftype", 0);
                        }
                        messageItem.paramJson = NBSJSONObjectInstrumentation.toString(json);
                        FavoriteHelper.favoriteWithParams(context, messageItem, fileInfo.getOwnerId(), fileInfo.getOwnerName(), null);
                    } catch (Exception e) {
                        ToastUtils2.showShortToast(context, context.getString(R.string.file_collection_failed));
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            this.shareItems.add(collectionItem);
        }



        String groupsessionid = "101091498";
        fileDao.queryById(groupsessionid);

        ShareItem forItem = new ShareItem();
        forItem.iconRes = R.drawable.more_btn_forward;
        forItem.textRes = R.string.webview_foward;
        forItem.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Forwarding is started before tracking, so the events are logged even though the
                // chat picker has already been launched.
                ActivityIntentTools.forwardFileToChat(context, fileInfo, false, true);
                HashMap<String, String> map = new HashMap<>();
                map.put("导航名称", context.getString(R.string.webview_foward));
                SigninEventTracker.trackWithParams(context, "msg_filedetpage_Operatnagat", map);
                SigninEventTracker.trackWithParams(context, "percenter_filedetpage_nagatname", map);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        this.shareItems.add(forItem);

        ShareItem pcItem = new ShareItem();
        pcItem.iconRes = R.drawable.more_btn_pc;
        pcItem.textRes = R.string.titlebar_popupwinodw_item_2pc;
        pcItem.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Opens ChatActivity with this single file under "fileList". CLEAR_TOP finishes
                // any activities stacked above an existing ChatActivity.
                Intent intent = new Intent();
                intent.putExtra("userId", "XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
                // An ArrayList goes through the Serializable putExtra overload, so KdFileInfo must
                // be serializable when the intent is marshalled.
                ArrayList<KdFileInfo> fileInfos = new ArrayList<KdFileInfo>(1);
                fileInfos.add(fileInfo);
                intent.putExtra("fileList", fileInfos);
                intent.setClass(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                HashMap<String, String> map = new HashMap<>();
                map.put("导航名称", context.getString(R.string.titlebar_popupwinodw_item_2pc));
                SigninEventTracker.trackWithParams(context, "msg_filedetpage_Operatnagat", map);
                SigninEventTracker.trackWithParams(context, "percenter_filedetpage_nagatname", map);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        this.shareItems.add(pcItem);
    }

    /**
     * 只允许转发
     */
    private void addForwardAction() {
        // Same forward action as in the full set, but its click records only the msg_filedetpage
        // event, not the percenter one.
        ShareItem forItem = new ShareItem();
        forItem.iconRes = R.drawable.more_btn_forward;
        forItem.textRes = R.string.webview_foward;
        forItem.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ActivityIntentTools.forwardFileToChat(context, fileInfo, false, true);
                HashMap<String, String> map = new HashMap<>();
                map.put("导航名称", context.getString(R.string.webview_foward));
                SigninEventTracker.trackWithParams(context, "msg_filedetpage_Operatnagat", map);
                NBSActionInstrumentation.onClickEventExit();
            }
        };
        this.shareItems.add(forItem);
    }

    /**
     * Entry point for callers. mode and fileInfo must be stored before refreshActions, because
     * that method chooses the action set from both. A new cache object is created on every call.
     */
    public void showFor(KdFileInfo fileInfo, int mode) {
        this.mode = mode;
        this.fileInfo = fileInfo;
        fileDao = new PortalModelCache("");
        setTitleRes(R.string.more);
        refreshActions();
    }
}
