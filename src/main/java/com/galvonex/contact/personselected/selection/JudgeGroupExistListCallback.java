/*
 * Same decision as JudgeGroupExistCallback, for the path that forwards a stored message list. A
 * true isCancelled opens the chooseExist route with the pair added to the bundle and passes its
 * answer to ChooseExistGroupListCallback; a false flag or an error creates the group remotely from
 * targetIds.
 */
package com.galvonex.contact.personselected.selection;

import android.os.Bundle;
import android.util.Pair;

import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;

import java.util.List;

class JudgeGroupExistListCallback extends AbstractCallback<Pair<String, Boolean>> {
  final ShareTargetSelector shareTargetSelector;
  final Bundle bundle;
  final List targetIds;


  JudgeGroupExistListCallback(ShareTargetSelector shareTargetSelector, Bundle bundle, List targetIds) {
    this.shareTargetSelector = shareTargetSelector;
    this.bundle = bundle;
    this.targetIds = targetIds;
  }

  @Override public void onError(Object error) {
    shareTargetSelector.createGroupRemote(targetIds);
  }

  @Override public void handleResult(boolean isCancelled, Pair<String, Boolean> result) {
    if (isCancelled) {
      // result is read without a null check, so a true flag requires the pair to be present.
      bundle.putString("extra_participants_md5", result.first);
      bundle.putBoolean("extra_participants_ext_group", result.second);

      RouteRequest routeRequest = Router.navigate(shareTargetSelector.context, "cloudhub://createGroup/chooseExist");
      routeRequest.withExtras(bundle);
      routeRequest.navigateWithCallback(new ChooseExistGroupListCallback(this));
    } else {
      shareTargetSelector.createGroupRemote(targetIds);
    }
  }
}
