package com.galvonex.ui.activity.f2fCreateGroup;

import com.melvenix.android.base.Startable;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Callbacks from the coordinator and pin handler always arrive on the main thread, since every
 * subscription observes on it.
 */
public interface F2FPresenterContract extends Startable{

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
     * Called instead of submitPin when the pin is in the weak list.
     */
    void onWeakPin();

    /**
     * Only pins that passed the weak check arrive here.
     */
    void submitPin(String pinCode);

    void hideLoading();

    void showError(String message);

    /**
     * 绑定按钮点击回调
     * @param adapter
     */
    void bindKeyBoard(KeyBoardAdapter adapter);

    /**
     * 处理键盘按键
     * @param key
     */
    void onPinKey(String key);

    void checkPin(String pin);

    /**
     * The session stays alive until abortAndClose.
     */
    void stopHeartbeat();

    /**
     * 中止会话并退出
     */
    void abortAndClose();

    /**
     * Creates a group when the session has no group id yet, and joins the existing one otherwise.
     */
    void enterGroup();

    void getLocation();
}
