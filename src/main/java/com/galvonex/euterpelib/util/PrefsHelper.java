/*
 * Wraps one named private SharedPreferences file for boolean values; attach must be called with a
 * context before use, and until then reads return false whatever default is passed and writes do
 * nothing.
 */
package com.galvonex.euterpelib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper
 */
public class PrefsHelper {
    private SharedPreferences preferences = null;// 保存与查询信息
    private SharedPreferences.Editor editor;// 编辑操作
    private Context context;// 上下文对象
    private String prefName;
    private int mode;

    public PrefsHelper(String prefName) {
        this(prefName, Context.MODE_PRIVATE);
    }

    private PrefsHelper(String fileName, int mode) {
        prefName = fileName;
        this.mode = mode;
    }

    public boolean getBoolean(String name, boolean value) {
        if (preferences == null) {
            return false;
        }
        return preferences.getBoolean(name, value);
    }

    public void attach(Context contetx) {
        this.context = contetx;
        this.preferences = this.context.getSharedPreferences(prefName, mode);// 获取本地数据保存类对象
    }

    public void putBoolean(String name, boolean value) {
        if (preferences == null) {
            return;
        }
        editor = this.preferences.edit();// 获入编辑对象
        editor.putBoolean(name, value);// 加入boolean类型数据，以键值对的形式
        // commit writes synchronously on the calling thread, so the write is finished when this
        // returns.
        editor.commit();// 提交数据到内部处理部分
    }
}
