/*
 * Runs when the user presses send in the forward dialog for local files. It records the remark,
 * marks the share as pending, locks the send controls and shows the progress bar, then turns the
 * share items into local paths and uploads them all in one request. Progress goes through
 * LocalFileProgressListener and the result through LocalFileUploadCallback, and both read this
 * listener's fields to finish the share.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.ToastHelper;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.UriPathUtils;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.SendShareLocalFileRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LocalFileShareListener implements ForwardDialog.SendListener {
    final ShareTargetSelector shareTargetSelector;
    final ForwardDialog dialog;
    final Activity activity;
    final boolean includeXtGroup;
    final List targetIds;
    final List persons;
    final ArrayList personIds;
    final ArrayList personDetails;


    LocalFileShareListener(ShareTargetSelector shareTargetSelector, ForwardDialog dialog, Activity activity, boolean includeXtGroup, List targetIds, List persons, ArrayList personIds, ArrayList personDetails) {
        this.shareTargetSelector = shareTargetSelector;
        this.dialog = dialog;
        this.activity = activity;
        this.includeXtGroup = includeXtGroup;
        this.targetIds = targetIds;
        this.persons = persons;
        this.personIds = personIds;
        this.personDetails = personDetails;
    }

    @Override
    public void onSend(String remark) {
        // sharePending makes a later single-target shareToTargets forward the stored messages
        // directly, and remark is attached to them as the extra message.
        shareTargetSelector.remark = remark;
        shareTargetSelector.sharePending = true;
        // Both the bottom end view and the dialog's send control are disabled so a second send
        // can't start during the upload; LocalFileUploadCallback turns them back on after a
        // failure.
        final View sendBtn = dialog.getBottomEndView();
        sendBtn.setEnabled(false);
        // The bar is stored on the selector because progressHandler looks it up there on every
        // update.
        shareTargetSelector.progressBar = dialog.getProgressBar();
        dialog.setSendEnabled(false);
        shareTargetSelector.progressBar.setVisibility(View.VISIBLE);

        // Uri items are resolved to file paths and checked, ShareImageBean items give their path
        // directly, and items of any other type are skipped.
        List<String> imagePath = new ArrayList<>();
        for (int i = 0; i < shareTargetSelector.shareItems.size(); ++i) {
            if (shareTargetSelector.shareItems.get(i) instanceof Uri) {
                String path = UriPathUtils.getPathFromString(shareTargetSelector.context, String.valueOf(shareTargetSelector.shareItems.get(i)));
                // A path that can't be resolved, or a file that doesn't exist, stops the send with
                // code 2002 before any request is made, so one bad item cancels all of them.
                if (TextUtils.isEmpty(path)) {
                    ToastHelper.showShortToast(
                            activity,
                            AppHelper.getString3(R.string.personcontact_select_error_upload_files) + " "
                                    + AppHelper.getString3(R.string.error_code)
                                    + "2002");
                    return;
                }

                if (!new File(path).exists()) {
                    ToastHelper.showShortToast(
                            activity,
                            AppHelper.getString3(R.string.personcontact_select_error_upload_files) + " "
                                    + AppHelper.getString3(R.string.error_code)
                                    + "2002");
                    return;
                }

                imagePath.add(path);
            } else if (shareTargetSelector.shareItems.get(i) instanceof ShareImageBean) {
                String path = ((ShareImageBean) shareTargetSelector.shareItems.get(i)).getPath();
                imagePath.add(path);
            }
        }

        // sendBtn is handed to the callback so it can enable the button again when the upload
        // fails.
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new LocalFileUploadCallback(this, sendBtn));
        request.setProgressListener(new LocalFileProgressListener(this));
        request.setFilePaths(imagePath);
        // The id is kept on the selector so the dialog's dismiss listener can pass it to
        // setTimeOffset.
        shareTargetSelector.requestId = NetworkManager.getInstance().submitRequest(
                request);
    }
}
