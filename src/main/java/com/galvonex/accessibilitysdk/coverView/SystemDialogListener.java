package com.galvonex.accessibilitysdk.coverView;

import android.content.Context;
import android.content.Intent;

/**
 * 系统对话框关闭广播的监听器
 */
public interface SystemDialogListener {
    /**
     * Called with the receiving Context and the ACTION_CLOSE_SYSTEM_DIALOGS broadcast. The
     * intent's action may be null.
     */
    public void onCloseSystemDialog(Context context, Intent intent);
}
