/*
 * Contract for the person list presenter: the setters configure it, then loadPersons, filter and
 * deleteSelected report through PersonListView.
 */
package com.galvonex.contact.commperson;

import android.content.Context;

import com.melvenix.android.event.PersonEvent;

public interface PersonListPresenter {

    /**
     * 根据关键词过滤当前显示的人员列表
     */
    void filter(String keyword);

    /**
     * 加载人员列表
     *
     * @param objects 加载数据需要的参数
     */
    void loadPersons(Object... objects);

    /**
     * 从当前列表中删除指定的人员
     */
    void deleteSelected(PersonEvent event);

    /**
     * 设置缓存类型的key
     */
    void setCacheKey(String key);

    /**
     * 设置加载的数据类型
     */
    void setDataType(int type);

    void setView(PersonListView view);

    void setContext(Context context);
}
