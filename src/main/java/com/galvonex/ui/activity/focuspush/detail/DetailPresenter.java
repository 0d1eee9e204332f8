/*
 * Logic contract for the focus-push detail page. It reads the page type from the launch intent,
 * loads the option list for that type, shows the current status, and saves workdays or meeting
 * duration or turns focus push off.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

/**
 * 免打扰详情页，逻辑层.
 */

public interface DetailPresenter {

    /**
     * 读取页面类型
     */
    int readPageType(Intent intent);

    /**
     * 加载数据
     */
    void loadConfigList(int type);

    /**
     * 显示免打扰状态
     */
    void syncCloseState();

    /**
     * workDayStr is the index string shown to the user, and schedule is the encoded value sent to
     * the server.
     */
    void saveWorkdays(String workDayStr, String schedule);

    void disableFocusPush();

    void saveMeetingDuration(BaseConfigInfo config);

    void switchPageMode(int type);
}
