/*
 * Works as a relay in front of FileViewActivity. When created, it ends any running file-view
 * process and records the caller's referrer package. It then reroutes its own incoming intent to
 * FileViewActivity and finishes itself, so it never shows a screen. Because the old process is
 * ended first, each incoming intent reaches a newly started viewer process.
 */
package com.gardatia.ubs.act;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.utility.ProcessUtils;
import com.gardatia.ubs.pkgconfig.PackageConfig;

/**
 * 用于启动 {@link FileViewActivity} ，此 Activity 会直接结束自身
 */
public class FileViewManagerActivity extends Activity {

    /**
     * 启动文件查看容器的Activity
     */
    public void startFileViewActivity() {
        // 保存Intent中的Referrer，然后将Intent转到 FileViewActivity
        PackageConfig.savePkgToFile(this, getIntent());

        Intent intent = getIntent();
        // The same intent object is reused, so its action and extras carry over and only the
        // target component changes.
        intent.setComponent(new ComponentName(getPackageName(), FileViewActivity.class.getName()));
        // 恢复之前的数据URI和Type
        intent.setDataAndType(getIntent().getData(), getIntent().getType());
        // NEW_TASK is needed because the start goes through the application context rather than
        // through this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int fileViewPid = ProcessUtils.findFileViewPid();
        UUSandboxLog.d("ubs_log_ManagerActivity", "onCreate, start " + fileViewPid +
                ", " + getIntent().getData());
        // A negative pid means no file-view process was found, so nothing is killed; after a kill
        // the thread waits 10 ms before the relaunch.
        if (fileViewPid >= 0) {
            ProcessUtils.killProcess(fileViewPid);
            try {
                Thread.sleep(10);
            } catch (Throwable e) {
                // 忽略
            }
        }

        startFileViewActivity();
        // Finishing right after the start keeps this relay activity off the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        UUSandboxLog.d("ubs_log_ManagerActivity", "onDestroy");
        super.onDestroy();
    }

}
