/*
 * Prepares content shared into the app from another app's intent and passes it to the forward
 * dialog once the user picks a chat. The constructor takes any list already passed as
 * out_share_object. Otherwise loadTeams builds shareObjects from the intent's stream, text or
 * data: image paths ending in png, jpg or gif become ShareImageBean, and other files stay Uri. It
 * then turns the SwitchView on and writes message items back into that same intent. setGroup later
 * turns shareObjects into messages for the chosen group, either directly through the dialog or,
 * when sendAsFile is set, by uploading the local files first. setView must run before loadTeams,
 * and loadTeams before setGroup.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.appsort.SwitchView;
import com.melvenix.android.ui.viewmodel.TeamListPresenter;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogHelper;
import com.galvonex.im.forward.ForwardManager;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import app.util.StoragePaths;
import app.chat.send.MessageItemFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The picking screen supplies the view through setView, calls loadTeams to gather the items, and
 * calls setGroup when a target is chosen.
 */
public class ShareForwardPresenter implements TeamListPresenter {
    /**
     * Holds a mix of Uri, ShareImageBean, and for shared text whatever value EXTRA_TEXT gave. It
     * is null if the constructor's extra was absent or failed to cast.
     */
    private ArrayList<Object> shareObjects;
    /**
     * loadTeams dereferences this whenever it has items, so it must be set through setView first.
     */
    SwitchView view;
    private Context context;
    private Activity activity;
    private Intent intent;
    /**
     * Overwritten for each uploaded file record, so after an upload it holds the item made from
     * the last record.
     */
    private SendMessageItem lastMessageItem = null;
    /**
     * Id returned by submitRequest for the latest upload, which the dismiss listener passes to
     * setTimeOffset. It is 1 until an upload has been submitted.
     */
    private long requestId = 1;
    /**
     * Makes setGroup take the upload path. loadTeams sets it to true whenever it builds
     * shareObjects itself.
     */
    private boolean sendAsFile = false;

    public ShareForwardPresenter(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = ((Activity) context);
        // A payload of another type throws inside this block and is only logged. shareObjects then
        // stays null, so loadTeams reads the intent instead.
        try {
            shareObjects = (ArrayList<Object>) intent.getSerializableExtra("out_share_object");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each rejection path in loadTeams shows a toast and then calls this. The activity is finished
     * 50 ms later through a Handler on the calling thread's Looper, and the isFinishing check
     * skips a screen that is already closing.
     */
    private void finishActivityDelayed() {
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }, 50);
    }

    /**
     * Returns true for paths inside the app's private data directory, which loadTeams rejects.
     * Paths inside StoragePaths.imageDir count as outside even if that directory lies within
     * dataDir. Canonical paths resolve .. segments and links before the prefix test. The appended
     * separator keeps a sibling named dataDir plus "2" from matching. If canonicalization throws,
     * the path is treated as inside.
     */
    private boolean isInAppDataDir(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return false;
        try {
            String path = new File(filePath).getCanonicalPath();
            String copyDir = new File(String.valueOf(StoragePaths.imageDir)).getCanonicalPath();
            if (path.equals(copyDir) || path.startsWith(copyDir + File.separator))
                return false;
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Sets sendAsFile when the first item is a Uri whose path lacks a png, jpg or gif ending and
     * the MIME type has no image/ part. It never clears the flag. Endings are compared in lower
     * case with no dot, so "photo.PNG" counts as an image.
     */
    private void checkSendAsFile(String type) {
        if (shareObjects == null || shareObjects.isEmpty())
            return;
        Object uri = shareObjects.get(0);
        if (uri instanceof Uri) {
            String imageFilePath = UriPathUtils.getPathFromString(context, uri.toString());
            if (!imageFilePath.toLowerCase().endsWith("png")
                    && !imageFilePath.toLowerCase().endsWith("jpg")
                    && !imageFilePath.toLowerCase().endsWith("gif")
                    && (type == null || !type.contains("image/"))) {
                sendAsFile = true;
            }
        }
    }

    /**
     * Returns false for a null or empty list, or when any Uri item's path lacks a png, jpg or gif
     * ending. ShareImageBean and other objects pass, so a list of image beans alone returns true.
     */
    private boolean isAllSupportedFormat() {
        if (shareObjects == null || shareObjects.isEmpty())
            return false;
        for (int i = 0; i < shareObjects.size(); i++) {
            Object uri = shareObjects.get(i);
            if (uri instanceof Uri) {
                String imageFilePath = UriPathUtils.getPathFromString(context, uri.toString());
                if (!imageFilePath.toLowerCase().endsWith("png")
                        && !imageFilePath.toLowerCase().endsWith("jpg")
                        && !imageFilePath.toLowerCase().endsWith("gif")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the forward dialog for one group. For items of type 2 the dialog is used as it is.
     * Otherwise the dialog's send action uploads every local file, turns the returned file records
     * into share messages and forwards them through ForwardManager.
     */
    private void sendFilesToGroup(String title, final String message, final Group group) {
        if (shareObjects == null || shareObjects.size() == 0)
            return;
        final List<SendMessageItem> messageItems = MessageItemFactory.createItemsFromShare(shareObjects, context);
        if (messageItems != null && messageItems.size() != 0) {
            // createDialog receives this intent, so these extras must be set before that call.
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) messageItems);
            intent.putExtra("toChat", intent.getBooleanExtra("toChat", false));
            final List<ForwardTarget> selectedItems = new ArrayList<>();
            // A fake group stands for a single person, so it is wrapped as a PersonDetail target
            // that carries the group's id, name and avatar.
            if (group.isFake) {
                PersonDetail person = new PersonDetail();
                person.id = group.groupId;
                person.name = group.groupName;
                person.photoUrl = group.headerUrl;
                selectedItems.add(person);
            } else {
                selectedItems.add(group);
            }

            // Only the first item's type decides the branch for the whole batch.
            SendMessageItem item = messageItems.get(0);
            // Items of type 2 only open the forward dialog, without uploading local files
            if (item.msgType == 2) {
                ForwardDialogHelper.createDialog(activity, selectedItems, intent);
            } else {
                final ForwardDialog dialog = ForwardDialogHelper.createDialog(activity, selectedItems, intent);
                dialog.setSendListener(new ForwardDialog.SendListener() {
                    @Override
                    public void onSend(String message) {
                        // The send controls are disabled and the progress bar shown during the
                        // upload. Only the failure paths turn the bottom view back on.
                        final View sendView = dialog.getBottomEndView();
                        sendView.setEnabled(false);
                        final ProgressBar bar = dialog.getProgressBar();
                        dialog.setSendEnabled(false);
                        bar.setVisibility(View.VISIBLE);
                        // Paths are collected in list order. Uri items are resolved to file paths,
                        // image beans give their stored path, and other object types are left out.
                        List<String> filePaths = new ArrayList<>();
                        for (int i = 0; i < shareObjects.size(); i++) {
                            Object uri = shareObjects.get(i);
                            if (uri instanceof Uri)
                                filePaths.add(UriPathUtils.getPathFromString(context, uri.toString()));
                            else if (uri instanceof ShareImageBean)
                                filePaths.add(((ShareImageBean) uri).getPath());
                        }
                        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Callback2<List<KdFileInfo>>() {
                            @Override
                            protected boolean isCanceled() {
                                // Reports the request as canceled once the context is finishing.
                                return MessageTextUtils.isContextFinishing(context);
                            }

                            @Override
                            protected void onSuccess(List<KdFileInfo> result) {
                                dialog.dismiss();
                                // A null or empty result is reported with the same failure toast
                                // as a network error.
                                if (result == null || result.isEmpty()) {
                                    ToastUtils2.showShortToast(context, context.getString(R.string.file_send_fail));
                                    dialog.dismiss();
                                    sendView.setEnabled(true);
                                    return;
                                }
                                List<SendMessageItem> sendItems = new ArrayList<>();
                                // Records that fromFileForShare turns into null are skipped, so
                                // fewer messages than files may be sent.
                                for (KdFileInfo entity : result) {
                                    lastMessageItem = SendMessageItem.fromFileForShare(entity);
                                    if (lastMessageItem != null) {
                                        sendItems.add(lastMessageItem);
                                    }
                                }
                                ForwardManager manager = new ForwardManager();
                                manager.setToChat(intent.getBooleanExtra("toChat", false));
                                manager.setContext(activity);
                                manager.setExtraMessage(message);
                                List<ForwardTarget> targets = new ArrayList<>();
                                // The targets are rebuilt here with the same fake-group rule as
                                // selectedItems.
                                if (group.isFake) {
                                    PersonDetail person = new PersonDetail();
                                    person.id = group.groupId;
                                    person.name = group.groupName;
                                    person.photoUrl = group.headerUrl;
                                    targets.add(person);
                                } else {
                                    targets.add(group);
                                }
                                manager.setTargets(targets);
                                manager.setMessages(sendItems, "");

                                manager.send();
                                MelvenixApplication.getAppContext().sendBroadcast(new Intent(
                                        "please_finish_yourself"));
                                AppHelper.getContext().sendBroadcast(
                                        new Intent(
                                                "finish_thirstIntent_to_personcontactivity"));
                            }

                            @Override
                            protected void onError(NetworkException exception) {
                                ToastUtils2.showShortToast(context, context.getString(R.string.file_send_fail));
                                dialog.dismiss();
                                sendView.setEnabled(true);
                            }
                        });
                        request.setProgressListener(new ProgressRequestBody.ProgressListener2() {
                            @Override
                            public void onProgress(int percentage) {
                                // The value is posted with runOnUiThread before the bar is
                                // updated, because progress callbacks can come from a thread other
                                // than the UI thread.
                                final int progress = percentage;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bar.setProgress(progress);
                                    }
                                });
                            }
                        });
                        request.setFilePaths(filePaths);
                        // The id is kept so the dismiss listener can refer to this request.
                        requestId = NetworkManager.getInstance().submitRequest(request);
                    }
                });
                dialog.setDismissListener(new ForwardDialog.DismissListener() {
                    @Override
                    public void dismiss() {
                        // Runs on every dismiss, including the one in onSuccess, with the latest
                        // requestId, or 1 if nothing was ever submitted.
                        NetworkManager.getInstance().setTimeOffset(requestId);
                    }
                });
            }
        }
    }

    @Override
    public ArrayList<Object> getItems() {
        return shareObjects;
    }

    /**
     * Null groups are ignored. When sendAsFile is set, the work goes to sendFilesToGroup.
     * Otherwise items are built with the group id and shown in the forward dialog through a new
     * intent that copies only toChat from the original.
     */
    @Override
    public void setGroup(Group group) {
        if (group == null) {
            return;
        }
        if (sendAsFile) {
            sendFilesToGroup("", "", group);
            return;
        }

        if (shareObjects != null && shareObjects.size() > 0) {
            List<SendMessageItem> messageItems = MessageItemFactory.createItemsFromUris(shareObjects, group.groupId);

            Intent intent = new Intent();
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) messageItems);
            intent.putExtra("toChat", this.intent.getBooleanExtra("toChat", false));
            List<ForwardTarget> selectedItems = new ArrayList<>();
            // For a fake group each message is readdressed to a user: groupId is cleared and
            // toUserId takes the group's id.
            if (group.isFake) {
                for (SendMessageItem item : messageItems) {
                    item.groupId = null;
                    item.toUserId = group.groupId;
                }
                PersonDetail person = new PersonDetail();
                person.id = group.groupId;
                person.name = group.groupName;
                person.photoUrl = group.headerUrl;
                selectedItems.add(person);
            } else {
                selectedItems.add(group);
            }
            ForwardDialogHelper.createDialog(activity, selectedItems ,intent);
        }
    }

    /**
     * Returns at once when the constructor already had items. Otherwise it sets sendAsFile and
     * rebuilds shareObjects from the incoming share intent, and every rejection shows a toast and
     * closes the activity. When items remain, the message items, the raw objects and the
     * local-file flag go back into the intent.
     */
    @Override
    public void loadTeams() {
        if (shareObjects != null && shareObjects.size() > 0) {
            return;
        }

        sendAsFile = true;
        if (intent == null)
            return;
        if (intent.getAction() != null) {
            // An intent carrying only a type and data, with no extras, gets its data copied into
            // EXTRA_STREAM. This also gives it the extras bundle that the getExtras calls below
            // dereference.
            if (intent.getType() != null && intent.getExtras() == null
                    && intent.getData() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, intent.getData());
            }

            if (shareObjects != null)
                shareObjects.clear();
            else
                shareObjects = new ArrayList<>();

            if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
                ArrayList<Uri> imageUris = intent.getExtras()
                        .getParcelableArrayList(Intent.EXTRA_STREAM);
                if (imageUris != null && !imageUris.isEmpty()) {
                    // More than nine streams are refused outright: ten URIs show the limit toast
                    // and close the screen without adding any.
                    if (imageUris.size() > 9) {
                        ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_choose_less_9file));
                        finishActivityDelayed();
                        return;
                    }
                    for (int i = 0; i < imageUris.size(); i++) {
                        // StoragePaths.imageDir is passed when resolving the path, and paths in
                        // that directory are the ones isInAppDataDir lets through.
                        String imageFilePath = UriPathUtils.getPathFromUriString(context,
                                imageUris.get(i).toString(), StoragePaths.imageDir);
                        // One private-data path rejects the whole batch, even when earlier items
                        // were already added.
                        if (isInAppDataDir(imageFilePath)) {
                            ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                            finishActivityDelayed();
                            return;
                        }
                        // Image endings become ShareImageBean. Other files and unresolved paths
                        // keep their original Uri for isAllSupportedFormat to check.
                        if (!TextUtils.isEmpty(imageFilePath)) {
                            if (imageFilePath.toLowerCase().endsWith("png")
                                    || imageFilePath.toLowerCase().endsWith("jpg")
                                    || imageFilePath.toLowerCase().endsWith("gif")) {
                                ShareImageBean image = new ShareImageBean(imageFilePath);
                                shareObjects.add(image);
                            } else {
                                shareObjects.add(imageUris.get(i));
                            }
                        } else {
                            shareObjects.add(imageUris.get(i));
                        }
                    }
                }
                // A multiple share must be all images, so a png together with a pdf fails here. A
                // missing or empty stream list also fails, because the check returns false for an
                // empty list.
                if (!isAllSupportedFormat()) {
                    ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                    finishActivityDelayed();
                    return;
                }
            } else {
                // For a single share the stream comes first, then EXTRA_TEXT as a String, then the
                // intent data.
                Object uri = intent.getExtras().getParcelable(Intent.EXTRA_STREAM);
                if (uri == null) {
                    uri = intent.getExtras().getString(Intent.EXTRA_TEXT);
                }
                if (uri == null) {
                    uri = intent.getData();
                }
                if (uri != null) {
                    if (uri instanceof Uri) {
                        String imageFilePath = UriPathUtils.getPathFromUriString(context,
                                uri.toString(), StoragePaths.imageDir);
                        // A single file must resolve to a path, lie outside private data, exist
                        // and be non-empty. An empty file gets the separate share_file_error
                        // message.
                        if (TextUtils.isEmpty(imageFilePath) || isInAppDataDir(imageFilePath)) {
                            ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                            finishActivityDelayed();
                            return;
                        }
                        File imageFile = new File(imageFilePath);
                        if (!imageFile.exists()) {
                            ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                            finishActivityDelayed();
                            return;
                        }
                        if (imageFile.length() == 0) {
                            ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.share_file_error));
                            finishActivityDelayed();
                            return;
                        }
                        if (imageFilePath.toLowerCase().endsWith("png")
                                || imageFilePath.toLowerCase().endsWith("jpg")
                                || imageFilePath.toLowerCase().endsWith("gif")) {
                            ShareImageBean image = new ShareImageBean(imageFilePath);
                            shareObjects.add(image);
                        } else {
                            shareObjects.add(Uri.parse("file://" + imageFilePath));
                        }
                    } else {
                        // Shared text and any other non-Uri value is stored unchanged.
                        shareObjects.add(uri);
                    }
                }
                if (shareObjects == null || shareObjects.isEmpty()) {
                    ToastUtils2.showShortToast(activity, AppHelper.getString3(R.string.personcontact_select_unsupport_file_format));
                    finishActivityDelayed();
                    return;
                }
                // sendAsFile is already true at this point, and checkSendAsFile never clears it.
                checkSendAsFile(intent.getType());
            }
        }
        // When the intent has no action, shareObjects is still null or empty here, so nothing
        // below runs. The empty group id is used because no target is known yet.
        if (shareObjects != null && shareObjects.size() > 0) {
            view.setSwitchState(true);
            List<SendMessageItem> messageItems = MessageItemFactory.createItemsFromUris(shareObjects, "");
            intent.putExtra("BundleShareManyMsgAlone", (Serializable) messageItems);
            intent.putExtra("intent_sendlocalfile", true);
            intent.putExtra("intent_sendlocalfile_object", shareObjects);
            // setFlags(0) removes every flag from the reused intent.
            intent.setFlags(0);
        }
    }

    @Override
    public void setView(SwitchView contract) {
        view = contract;
    }
}
