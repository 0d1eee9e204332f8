package com.dornemex.eas.eclite.ui;

import com.melvenix.android.base.Startable;
import com.melvenix.android.base.ValueCallback2;
import com.dornemex.eas.eclite.model.PortalModel;

// 应用详情页
interface AppDetailView extends ValueCallback2<Startable> {

    // 应用授权状态获取完后，更新当前页面
    public void onCustAppStatus(boolean enableInfo, String[] enterCode);

    // 当前应用信息
    public void onAppInfoLoaded(PortalModel portalModel);

}
