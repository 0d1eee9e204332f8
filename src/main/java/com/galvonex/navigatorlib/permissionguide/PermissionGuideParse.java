/*
 * Loads a permission-guide rule set from JSON into a PermissionGuideBean. parseLocalJsonFile asks
 * openRuleFile for a stream, which tries two external-storage locations before the bundled asset.
 * It then reads the whole stream as text and maps it with Gson, keeping the result in mBean for
 * getBean. setContext must be called first, because the asset fallback reads through the stored
 * Context.
 */
package com.galvonex.navigatorlib.permissionguide;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.navigator.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * 权限规则解析
 */
@NBSInstrumented
public class PermissionGuideParse {
    private static final String LOCAL_PERMISSION_FILE = "permission_setting_guide.json";
    private static final String LOCAL_PERMISSION_FOLDER = "config";

    private Context mContext = null;
    /**
     * Stays null until a stream with non-empty text is parsed; a later run that opens no stream or
     * reads empty text leaves the earlier value in place.
     */
    private PermissionGuideBean mBean = null;

    /**
     * 处理读取的 json 文件流，转化成 java 类
     *
     * @param inputStream json 文件流
     */
    private void handleJsonFileInputStream(InputStream inputStream) throws IOException, JSONException {
        String jsonString = StreamUtils.readStreamToString(inputStream);
        // Empty input returns without touching mBean, so the caller still reports success.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        // Gson syntax errors are unchecked exceptions; they propagate to parseLocalJsonFile, whose
        // catch turns them into false.
        mBean = NBSGsonInstrumentation.fromJson(new Gson(), jsonString, PermissionGuideBean.class);
    }

    /**
     * 读取规则文件 流
     *
     * @return json 文件输入流
     */
    private InputStream openRuleFile() {
        /**
         * 依次打开 文件
         *      下载目录
         *      存储卡根目录
         *      assets 中的内置 json
         */
        /****** 下载目录 ******/
        File downloadDirectoryFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), LOCAL_PERMISSION_FOLDER);
        // If the open fails, the stream stays null and the search falls through to the next
        // location.
        if (downloadDirectoryFile.exists()) {
            FileInputStream downloadFileInputStream = null;
            try {
                downloadFileInputStream = new FileInputStream(downloadDirectoryFile);
            } catch (Exception e) {

            }
            if (downloadFileInputStream != null) {
                return downloadFileInputStream;
            }
        }

        /****** 存储卡根目录 ******/
        File localDirectoryFile = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + LOCAL_PERMISSION_FOLDER + File.separator + LOCAL_PERMISSION_FILE);
        if (localDirectoryFile.exists()) {
            FileInputStream localDirectoryStream = null;
            try {
                localDirectoryStream = new FileInputStream(localDirectoryFile);
            } catch (Exception e) {

            }
            if (localDirectoryStream != null) {
                return localDirectoryStream;
            }
        }

        /****** assets 中的内置 json ******/
        InputStream assetsInputStream = null;
        // Only this step needs mContext; with it unset, the NullPointerException is not an
        // IOException, so it escapes here and parseLocalJsonFile returns false.
        try {
            assetsInputStream = mContext.getAssets().open(LOCAL_PERMISSION_FILE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the asset is missing; parseLocalJsonFile then skips parsing.
        return assetsInputStream;
    }

    public PermissionGuideBean getBean() {
        return mBean;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 读取本地 Json 文件 输入流
     * <p>
     * 从存储卡读取失败，再从 Assets 中取文件
     *
     * @return false 读取或解析时出现异常, 否则 true
     */
    public boolean parseLocalJsonFile() {
        InputStream ins = null;
        try {
            ins = openRuleFile();
            // A null stream means no source opened; nothing is parsed, yet the method still
            // returns true.
            if (ins != null) {
                handleJsonFileInputStream(ins);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes whichever stream openRuleFile returned, on success and on failure alike.
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public void setContext(Context context) {
        mContext = context;
    }

}
