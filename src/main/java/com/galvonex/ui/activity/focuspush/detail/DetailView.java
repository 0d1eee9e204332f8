/*
 * View contract for the focus-push detail page: status display, option list, title bar, layout
 * mode, result delivery and closing.
 */
package com.galvonex.ui.activity.focuspush.detail;

import android.content.Intent;

import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

/**
 * 免打扰设置，视图层
 */

public interface DetailView {

    void showClosedState(boolean isShowMeetingType);

    void showConfigList(List<BaseConfigInfo> configs, int type);

    void closePage();

    void setResultData(int resultCode, Intent data);

    void configureTopBar(int type);

    void switchContentMode(int type);
}
