/*
 * Team sort view contract that shows a full list of wrapped sort items or inserts and updates one
 * at a position. It also opens app authorization for a portal model and reports loading, errors
 * and messages.
 */
package com.melvenix.android.ui.appsort;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * <pre>
 *     desc	  : 团队模式团队应用的视图
 * </pre>
 */
public interface EnterpriseSortView extends BaseView {
    void showSortItems(List<EnterpriseSortItemWrapper> itemWrappers);
    void insertSortItem(int position, EnterpriseSortItemWrapper itemWrapper);
    void updateSortItem(int position, EnterpriseSortItemWrapper itemWrapper);

    void openAppAuth(GetOpenAppAuthResp.GetOpenAppAuthRespParams params, PortalModel portalModel);
    void showSortLoading();
    void hideSortLoading();
    void showSortError(String message);
    void showSortMessage(String message);
}
