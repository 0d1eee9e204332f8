/*
 * Callbacks that the card invite presenter drives with recognition, CRM and invitation results.
 * Through ValueCallback2 the view receives its presenter, which BcrCardPresenter hands over from
 * its constructor.
 */
package com.galvonex.ui.presenter;

import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.base.ValueCallback2;

import java.util.List;

public interface CardInviteView extends ValueCallback2<CardInvitePresenter> {
    /**
     * 对外渠道，显示对外应用
     */
    public boolean isExternalMode();

    public void showLoading();

    public void dismissLoading();

    public void showProgress();

    public void showError(String errorMessage);

    public void showWarning(String message);

    public void showCardRecognized(ContactInfo contactInfo);

    public void showRecognizeFailed();

    /**
     * 员工接受邀请
     *
     * @param personId
     * @param appId
     * @param urlParam
     */
    public void onInviteFinished(String personId, String appId, String urlParam);

    public void showCrmUserCheck(boolean isCrmUser);

    public void showCrmCheckError();

    public void showCrmTypes(List<String> crmTypes);

    public void showCrmTypesError();

    /**
     * Shown in external mode when the invite reply fails with errorCode 100.
     */
    public void showAppLink(String appId, String urlParam);
}
