/*
 * Builds a ForwardDialog from an Intent carrying messages to forward and shows it sized to most of
 * the screen width. The intent methods read the single, merged or batch message extras plus the
 * source group id and toChat flag. createDialogFromMessages then keeps one message source and
 * decides merge mode, and showForwardDialog picks the title and content panels, configures the
 * dialog and checks target groups. The dialog is not shown when a target group is banned for the
 * current user, but it is still returned; null comes back only for a null intent or no messages.
 */
package com.galvonex.im.forward;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.forward.api.TitlePanelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ForwardDialogHelper {

    /**
     * Sets the window width to 85% of the default display width, for example 1080 pixels becomes
     * 918; height is left as is, and nothing changes when the dialog has no window.
     */
    private static void setDialogWidth(Context context, Dialog dialog) {
        Window window = dialog.getWindow();
        //修改窗口的宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params;
        if (window != null) {
            params = window.getAttributes();
            params.width = (int) (display.getWidth() * 0.85);
            window.setAttributes(params);
        }
    }

    /**
     * No persons and no share listener, so with no targets the send button only dismisses.
     */
    public static ForwardDialog createDialog(Context context, List<ForwardTarget> targets, Intent intent) {
        return createDialogFromIntent(context, targets, intent, null, null);
    }

    /**
     * Same as createDialog but notifies the listener whenever the dialog is dismissed.
     */
    public static ForwardDialog createDialogWithListener(Context context, List<ForwardTarget> targets, Intent intent, ForwardDialog.DismissListener listener) {
        return createDialogFromIntentWithListener(context, targets, intent, null, null, listener);
    }

    // 直接从intent取数据生成对话框.
    public static ForwardDialog createDialogFromIntent(Context context, List<ForwardTarget> targets, Intent intent, List<PersonDetail> persons, ForwardDialog.ShareListener shareListener) {
        if (intent == null) { return null; }
        // Sets the class loader so the bundle can unpack the SendMessageItem extras; it is only
        // set when extras exist and no loader is set yet.
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(SendMessageItem.class.getClassLoader());
        }
        // Any of these three extras may be missing; createDialogFromMessages picks which one is
        // used.
        SendMessageItem messageItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> mergeMessages = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> manyMessages = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        boolean toChat = intent.getBooleanExtra("toChat", false);

        return createDialogFromMessages(context,
                targets,
                messageItem,
                mergeMessages,
                manyMessages,
                intent.getStringExtra("shareMergeMsgGroupId"),
                persons,
                shareListener,
                null,
                toChat);
    }

    /**
     * Reads the same extras as createDialogFromIntent but does not set the extras class loader
     * first, and passes the dismiss listener through.
     */
    public static ForwardDialog createDialogFromIntentWithListener(Context context,
                                                                   List<ForwardTarget> targets,
                                                                   Intent intent, List<PersonDetail> persons,
                                                                   ForwardDialog.ShareListener shareListener,
                                                                   ForwardDialog.DismissListener dismissListener) {
        if (intent == null) { return null; }
        SendMessageItem messageItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        List<SendMessageItem> mergeMessages = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
        List<SendMessageItem> manyMessages = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        boolean toChat = intent.getBooleanExtra("toChat", false);

        return createDialogFromMessages(context,
                targets,
                messageItem,
                mergeMessages,
                manyMessages,
                intent.getStringExtra("shareMergeMsgGroupId"),
                persons,
                shareListener,
                dismissListener,
                toChat);
    }

    private static ForwardDialog createDialogFromMessages(Context context,
                                                          List<ForwardTarget> targets,
                                                          SendMessageItem messageItem,
                                                          List<SendMessageItem> mergeMessages,
                                                          List<SendMessageItem> manyMessages,
                                                          String mergeGroupId,
                                                          List<PersonDetail> persons,
                                                          ForwardDialog.ShareListener shareListener,
                                                          ForwardDialog.DismissListener dismissListener,
                                                          boolean toChat) {
        // Merge mode depends only on the merge list being non-empty, even when a single message is
        // also present.
        final boolean mergeMode = mergeMessages != null && mergeMessages.size() > 0;
        List<SendMessageItem> messages = new ArrayList<>();
        // The sources are exclusive by priority: single message, then merge list, then batch list.
        // For example, a single message plus three merge messages gives a message list of size one
        // with mergeMode true, and ForwardManager then sends that one message on its own because
        // merging needs more than one.
        if (messageItem != null) {
            messages.add(messageItem);
        } else if (mergeMessages != null) {
            messages.addAll(mergeMessages);
        } else if (manyMessages != null) {
            messages.addAll(manyMessages);
        }
        return showForwardDialog(context,
                targets,
                messages,
                mergeGroupId,
                mergeMode,
                persons,
                shareListener,
                dismissListener,
                toChat);
    }

    private static ForwardDialog showForwardDialog(final Context context,
                                                   List<ForwardTarget> targets,
                                                   List<SendMessageItem> massages,
                                                   String groupId,
                                                   boolean mergeMode,
                                                   List<PersonDetail> personDetails,
                                                   ForwardDialog.ShareListener shareListener,
                                                   ForwardDialog.DismissListener dismissListener,
                                                   boolean toChat) {
        // No messages means no dialog at all, not even an unshown one.
        if (massages == null || massages.size() == 0) {
            return null;
        }
        // The single-title panel is used for null targets or exactly one; an empty list and two or
        // more targets both get the multi-title panel.
        TitlePanelView titleView = (targets == null || targets.size() == 1)
                ? new com.galvonex.im.forward.title.SingleTitlePanel()
                : new com.galvonex.im.forward.title.MultiTitlePanel();
        com.galvonex.im.forward.api.ForwardResultView listView = new com.galvonex.im.forward.content.TextContent();
        com.galvonex.im.forward.extra.ExtraTextPanel bottomView = new com.galvonex.im.forward.extra.ExtraTextPanel();

        // 单条图片消息使用图片内容面板.
        if (massages.size() == 1) {
            SendMessageItem msg = massages.get(0);
            int fileType;
            boolean showImage = false;
            // Only a lone message of type 4, or of type 8 with a non-empty param, is checked for
            // image content.
            if (msg.msgType == 4 || (msg.msgType == 8 && !TextUtils.isEmpty(msg.param))) {
                try {
                    JSONObject param = NBSJSONObjectInstrumentation.init(msg.param);
                    fileType = param.optInt("ftype");
                    String extString = param.optString("ext");
                    String emojiType = param.optString("emojiType");
                    // ftype 1 counts as an image; otherwise an image file extension counts unless
                    // emojiType is "original". A param that fails to parse keeps the text content
                    // panel.
                    if (fileType == 1) {
                        showImage = true;
                    } else if (ImageUitls.isImageFile(extString) && !TextUtils.equals(emojiType, "original")) {
                        showImage = true;
                    }
                    if (showImage) {
                        listView = new com.galvonex.im.forward.content.ImageContent();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The detail panel is not passed and falls back to its default inside the dialog.
        ForwardDialog dialog = new ForwardDialog(context, R.style.v9DialogStyle, titleView, listView, bottomView);
        dialog.setShareItems(massages, groupId);
        // All of these setters must precede show(), which binds targets and messages.
        dialog.setTargets(targets);
        dialog.setMergeMode(mergeMode);
        dialog.setPersonDetails(personDetails);
        dialog.setDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(false);
        // The content panel learns the merge mode and source group id directly, separately from
        // the dialog's manager.
        listView.onResult(mergeMode, groupId);
        dialog.setToChat(toChat);
        // The share listener is only kept when there are no targets, the one case where the dialog
        // would call it.
        if (targets == null || targets.size() == 0) {
            dialog.setShareListener(shareListener);
        }
        boolean isGroupBand = false;
        if (targets != null) {
            for (int i = 0; i < targets.size(); i++) {
                // Resolving turns a fake person into a Group so it is checked like any group; the
                // group is then loaded by id from the message store for its ban and manager state.
                ForwardTarget target = ForwardTargetResolver.resolve(targets.get(i));
                if (target instanceof Group) {
                    Group group = XTMessageDataHelper.queryGroupInternal(((Group) target).groupId
                            , null, true);
                    // A missing group or one that is not banned passes; the loop stops at the
                    // first banned group where the current user is not a manager.
                    if (group != null && group.isGroupBanned()) {
                        if (!group.isManager(Me.get().id)) {
                            isGroupBand = true;
                            break;
                        }
                    }
                }
            }
        }
        if (isGroupBand) {
            // The toast replaces the dialog: callers get back a dialog that was never shown.
            ToastUtils2.showShortToast(context, AppHelper.getString3(R.string.ext_352));
        } else {
            dialog.show();
            setDialogWidth(context, dialog);
        }
        return dialog;
    }
}
