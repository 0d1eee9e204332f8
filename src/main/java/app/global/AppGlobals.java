/*
 * Static holder for the process-wide Application and the base URL, each meant to be set once when
 * the app registers. getApplication throws NullPointerException until setApplication has run.
 * baseUrl keeps its built-in default until setBaseUrl replaces it.
 */
package app.global;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * app全局数据
 */
public final class AppGlobals {

    private static Application application;
    /**
     * The default used until setBaseUrl is called.
     */
    private static String baseUrl = "https://workspace.example";

    /**
     * 获取application
     *
     * @return application，全局唯一
     */
    public static Application getApplication() {
        if (application == null) {
            throw new NullPointerException("u should register app first");
        }
        return application;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 设置HOST地址，注册应用时设置一次就行
     *
     * @param baseUrl baseUrl
     */
    public static void setBaseUrl(@NonNull String baseUrl) {
        // @NonNull is only an annotation; the setter stores whatever it is given.
        AppGlobals.baseUrl = baseUrl;
    }

    /**
     * 设置应用，注册应用时设置一次就行
     *
     * @param application 全局唯一
     */
    public static void setApplication(Application application) {
        // Passing null here makes later getApplication calls throw again.
        AppGlobals.application = application;
    }

}
