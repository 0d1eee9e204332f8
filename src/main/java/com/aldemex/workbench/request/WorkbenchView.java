/*
 * The contract a workbench screen fulfils to show loading, the card list, a banner, a title and
 * the card count, on top of Finishable's members.
 */
package com.aldemex.workbench.request;

import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.WorkbenchCardBean;

import e.q.h.callback.Finishable;

import java.util.List;

public interface WorkbenchView extends Finishable {
    void showLoading();
    //显示卡片列表内容
    void showCards(List<WorkbenchCardBean> list);

    void showBanner(PortalCardBean banner);
    //设置标题
    void setTitle(String title);

    void showCardCount(int size);
}
