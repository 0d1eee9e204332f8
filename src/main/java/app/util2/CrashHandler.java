/*
 * Replaces the process-wide uncaught-exception handler. On a crash it collects device data and the
 * stack trace through CrashLogger, opens an error screen from a new looper thread, then waits and
 * kills the process. init must run first, so that context and the previous default handler are set
 * before any crash reaches uncaughtException.
 */
package app.util2;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.aldemex.ui.error.ErrorLogActivity;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // CrashHandler实例
    private static CrashHandler INSTANCE = new CrashHandler();
    // 程序的Context对象
    private Context context;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;
    private String errorInfo;

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 自定义错误处理,收集错误信息并保存,然后启动错误日志页面.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // Cleared first so that a failed save leaves it empty and the error screen is skipped.
        errorInfo = null;
        if (ex == null)
            return false;
        CrashLogger.collectDeviceInfo(context);
        try {
            errorInfo = CrashLogger.saveCrashInfo(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(errorInfo)) {
            // A separate thread with its own Looper starts the screen, because the crashing thread
            // goes on to sleep and then ends the process. It starts only when a report text
            // exists.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Logger.error("finish", "to finish");
                    MelvenixApplication.getInstance2().finishAllActivities();
                    ErrorLogActivity.launch(context, errorInfo);
                    Logger.error("ErrorLogActivity", "start ErrorLogActivity");
                    Looper.loop();
                }
            }.start();
        }
        Logger.error("handleException", "errorInfo:" + errorInfo);
        // True for every non-null throwable, even if saving failed, so the previous handler is
        // reached only for null.
        return true;
    }

    /**
     * 初始化,注册Context对象, 获取系统默认的UncaughtException处理器, 设置该CrashHandler为程序的默认处理器
     *
     * @param ctx
     */
    public void init(Context ctx) {
        context = ctx;
        // The previous handler is kept so that uncaughtException can still hand crashes to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        Logger.debug("TEST", "Crash:init");
        CrashLogger.deleteOldLogs(5);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Because handleException returns true for any non-null throwable, this else branch is the
        // usual path. Its 3-second sleep leaves the error-screen thread time to run before the
        // process is killed.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // 如果自己处理了异常，则不会弹出错误对话框，则需要手动退出app
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }
}
