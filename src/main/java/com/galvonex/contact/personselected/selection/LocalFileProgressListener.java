/*
 * Carries upload progress to the UI: each value becomes a Message tagged with the selector's
 * progressWhat and sent to its progressHandler, which sets the dialog's progress bar on the
 * handler's thread.
 */
package com.galvonex.contact.personselected.selection;

import android.os.Message;

import com.galvonex.networksdk.network.ProgressRequestBody;

class LocalFileProgressListener implements ProgressRequestBody.ProgressListener2 {
  final LocalFileShareListener listener;


  LocalFileProgressListener(LocalFileShareListener listener) {
    this.listener = listener;
  }

  @Override
  public void onProgress(int progress) {
    Message msg = listener.shareTargetSelector.progressHandler.obtainMessage();
    msg.what = listener.shareTargetSelector.progressWhat;
    msg.arg1 = progress;
    listener.shareTargetSelector.progressHandler.sendMessage(msg);
  }
}
