/*
 * View contract that receives its CustomServicePresenter through ValueCallback2 and is driven
 * through display-state and service-URL calls.
 */
package com.melvenix.android.ui.view2;

import com.melvenix.android.base.ValueCallback2;

public interface CustomServiceView extends ValueCallback2<CustomServicePresenter> {

    void showToast(String msg);

    void refreshData();

    void showLoading();

    void showEmptyView();

    void showServiceUrl(String serviceUrl2);
}
