/*
 * Handles the answer of the choose-existing-group route for a plain person list. A returned group
 * is shared to directly through the owning ShareTargetSelector; an error or no group falls back to
 * creating a new group from the ids held by the JudgeGroupExistCallback that started the route.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.AbstractCallback;

class ChooseExistGroupCallback extends AbstractCallback<Group> {
  final JudgeGroupExistCallback callback;


  ChooseExistGroupCallback(JudgeGroupExistCallback callback) {
    this.callback = callback;
  }

  @Override public void onError(Object error) {
    callback.shareTargetSelector.createGroupAndShare(callback.personIds, callback.activity, callback.externalIds);
  }

  @Override public void handleResult(boolean isCancelled, Group result) {
    // Only a true isCancelled together with a non-null group reuses that group; a true flag with a
    // null group also creates a new group.
    if (isCancelled && result != null) {
      callback.shareTargetSelector.shareToGroup(
              ((Activity) callback.shareTargetSelector.context), result,
              callback.externalIds);
    } else {
      callback.shareTargetSelector.createGroupAndShare(callback.personIds, callback.activity, callback.externalIds);
    }
  }
}
