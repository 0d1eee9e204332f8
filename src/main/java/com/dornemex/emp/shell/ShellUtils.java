package com.dornemex.emp.shell;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.account.login.activity.LoginActivity;

/**
 * 外壳的跳转
 */
public class ShellUtils {

    /**
     * 打开登录页（会话失效后重新登录）
     */
    public static void gotoXTLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
