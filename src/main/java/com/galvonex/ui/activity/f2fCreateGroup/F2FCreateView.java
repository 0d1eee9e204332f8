package com.galvonex.ui.activity.f2fCreateGroup;

import com.melvenix.android.base.ValueCallback2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.location.LocationErrorType;

import java.util.List;

/**
 * The view receives only main-thread calls passed through from the presenter.
 */
public interface F2FCreateView extends ValueCallback2<F2FPresenterContract>{

    /**
     * Only the error type is passed on, and no prepare is attempted after it.
     */
    void showLocationError(LocationErrorType locationErrorType);

    /**
     * 群组创建完后主线程执行跳转
     * @param group
     * @param created
     */
    void openGroup(Group group, boolean created);

    /**
     * 没有可用的位置信息
     */
    void onLocationUnavailable();

    /**
     * 处理预创建群组失败的情况
     */
    void onPrepareFailed();

    /**
     * 显示加载中字样
     * @param content 提示内容
     */
    void showLoading(String content);

    /**
     * 显示加入群组的用户信息
     * @param members 群组成员列表
     */
    void showMembers(List<PersonDetail> members);

    /**
     * 显示群组发起人信息
     * @param b 群组id是否为空
     * @param member 群组创建者昵称
     */
    void showHost(boolean b, String member);

    /**
     * PIN码过于简单
     */
    void onWeakPin();

    /**
     * It may be called more than once, or without a matching showLoading.
     */
    void hideLoading();

    /**
     * The message comes from the server's error reply or from a string resource.
     */
    void showError(String message);

    /**
     * 处理键盘按键
     * @param key
     */
    void onPinKey(String key);

    /**
     * 需要退出
     */
    void exit();

}
