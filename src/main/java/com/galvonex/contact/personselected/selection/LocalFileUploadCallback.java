/*
 * Receives the result of the local-file upload started by LocalFileShareListener. On success it
 * turns the uploaded files into share messages, stores them on the selector's intent under
 * BundleShareManyMsgAlone and continues with createUnverifiedUsersAndShare, using the targets
 * captured by the listener. On an error or an empty result it shows an upload error and re-enables
 * the send button.
 */
package com.galvonex.contact.personselected.selection;

import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.ToastHelper;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class LocalFileUploadCallback extends Response.Callback2<List<KdFileInfo>> {
  final LocalFileShareListener listener;
  final View view;


  LocalFileUploadCallback(LocalFileShareListener listener, View view) {
    this.listener = listener;
    this.view = view;
  }

  @Override protected boolean isCanceled() {
    // Results are dropped once the listener's activity is finishing.
    return MessageTextUtils.isActivityFinishing(listener.activity);
  }

  @Override
  protected void onError(NetworkException exception) {
    // The toast ends with the server's error code; the dialog is closed and both send controls are
    // enabled again.
    ToastHelper.showShortToast(listener.activity,
            AppHelper.getString3(R.string.personcontact_select_error_upload_files) + " " + AppHelper.getString3(R.string.error_code) + exception.getErrorCode());
    listener.dialog.dismiss();

    view.setEnabled(true);
    listener.dialog.setSendEnabled(true);
  }

  @Override
  protected void onSuccess(List<KdFileInfo> data) {
    listener.dialog.dismiss();

    if (data != null && !data.isEmpty()) {
      if (listener.shareTargetSelector.shareMessages == null) {
        listener.shareTargetSelector.shareMessages = new ArrayList<>();
      }

      for (KdFileInfo info : data) {
        // Files that fromFileForShare can't convert come back as null and are left out.
        SendMessageItem pmi = SendMessageItem.fromFileForShare(info);
        if (pmi != null) {
          listener.shareTargetSelector.shareMessages.add(pmi);
        }
      }

      // handleMultiPersons, shareToTargets and shareMessagesToGroup read the messages back from
      // this extra, so it has to be set before the share continues.
      listener.shareTargetSelector.intent.putExtra("BundleShareManyMsgAlone", (Serializable) listener.shareTargetSelector.shareMessages);
      listener.shareTargetSelector.createUnverifiedUsersAndShare(listener.includeXtGroup, listener.targetIds, listener.persons, listener.personIds, listener.personDetails);
      ToastHelper.showShortToast(MelvenixApplication.getAppContext(), AppHelper.getString3(R.string.share_dialog_success_tv_share_text));
    } else {
      // A null or empty file list is reported with code 2000; the dialog has already been
      // dismissed above.
      ToastHelper.showShortToast(listener.activity, AppHelper.getString3(R.string.personcontact_select_error_upload_files) + " " + AppHelper.getString3(R.string.error_code) + "2000");
      view.setEnabled(true);
    }
  }
}
