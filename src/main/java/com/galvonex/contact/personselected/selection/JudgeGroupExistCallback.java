/*
 * First step of sharing to several people: it takes the judge-exist route's answer and picks
 * between reusing a group and creating one. It keeps the selector, route bundle, external ids,
 * person ids and activity so that both this callback and the ChooseExistGroupCallback it creates
 * can call createGroupAndShare with the same arguments.
 */
package com.galvonex.contact.personselected.selection;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.galvonex.framework.router.AbstractCallback;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;

import java.util.ArrayList;

class JudgeGroupExistCallback extends AbstractCallback<Pair<String, Boolean>> {
  final ShareTargetSelector shareTargetSelector;
  final Bundle bundle;
  final ArrayList externalIds;
  final String[] personIds;
  final Activity activity;


  JudgeGroupExistCallback(ShareTargetSelector shareTargetSelector, Bundle bundle, ArrayList externalIds, String[] personIds, Activity activity) {
    this.shareTargetSelector = shareTargetSelector;
    this.bundle = bundle;
    this.externalIds = externalIds;
    this.personIds = personIds;
    this.activity = activity;
  }

  /**
   * A failed check still creates the group instead of stopping the share.
   */
  @Override public void onError(Object error) {
    shareTargetSelector.createGroupAndShare(personIds, activity, externalIds);
  }

  @Override public void handleResult(boolean isCancelled, Pair<String, Boolean> result) {
    if (isCancelled) {
      // The bundle already holds extra_participants, so the chooseExist page receives the
      // participants plus the pair's string and flag.
      bundle.putString("extra_participants_md5", result.first);
      bundle.putBoolean("extra_participants_ext_group", result.second);

      RouteRequest routeRequest = Router.navigate(shareTargetSelector.context, "cloudhub://createGroup/chooseExist");
      routeRequest.withExtras(bundle);
      routeRequest.navigateWithCallback(new ChooseExistGroupCallback(this));
    } else {
      shareTargetSelector.createGroupAndShare(personIds, activity, externalIds);
    }
  }
}
