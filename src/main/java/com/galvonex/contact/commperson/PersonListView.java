package com.galvonex.contact.commperson;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Implemented by the screen; both methods are called back from the presenter.
 */
public interface PersonListView {

    /**
     * @param data     要显示的数据列表
     * @param isSearch 是否是搜索
     */
    void showPersons(List<PersonDetail> data, boolean isSearch);

    /**
     * 显示加载
     *
     * @param show true 显示加载dialog, false: 关闭加载dialog
     */
    void showLoading(boolean show);
}
