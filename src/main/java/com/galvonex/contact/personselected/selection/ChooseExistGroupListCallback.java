/*
 * Counterpart of ChooseExistGroupCallback for the message-list flow. A returned group becomes the
 * selector's target and receives the stored messages, while an error or no group leads to
 * createGroupRemote with the target ids kept by the JudgeGroupExistListCallback.
 */
package com.galvonex.contact.personselected.selection;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.AbstractCallback;

class ChooseExistGroupListCallback extends AbstractCallback<Group> {
  final JudgeGroupExistListCallback callback;


  ChooseExistGroupListCallback(JudgeGroupExistListCallback callback) {
    this.callback = callback;
  }

  @Override public void onError(Object error) {
    callback.shareTargetSelector.createGroupRemote(callback.targetIds);
  }

  @Override public void handleResult(boolean isCancelled, Group result) {
    // The picked group is stored in targetGroup, which shareMessagesToGroup sends to.
    if (isCancelled && result != null) {
      callback.shareTargetSelector.targetGroup = result;
      callback.shareTargetSelector.shareMessagesToGroup();
    } else {
      callback.shareTargetSelector.createGroupRemote(callback.targetIds);
    }
  }
}
