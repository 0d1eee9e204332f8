/*
 * BaseView extension that receives the portal app list and the ads to display.
 */
package com.melvenix.android.ui.appsort;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public interface PortalView extends BaseView {

    void showPortalApps(List<PortalModel> portalList);

    void showAds(List<CommonAd> ads);

}
