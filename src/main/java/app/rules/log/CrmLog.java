package app.rules.log;

import android.util.Log;

/**
 * 规则引擎日志门面。
 * <p>
 * 根据全局日志级别决定是否输出, 并将日志转发到 {@link LogSink};
 * 未设置时回退到 {@link android.util.Log}。
 */
public class CrmLog {

    /** 输出目标; null 时回退到 android.util.Log */
    private static LogSink sink;

    /** 当前日志级别; 默认 {@link Integer#MAX_VALUE}, 保证未显式配置时不输出 */
    private static volatile int level = Integer.MAX_VALUE;
    /** 统一的日志 tag, 便于过滤 */
    private static final String tag = "crmlog";

    /**
     * 设置全局日志级别。
     *
     * @param l Android Log 级别常量
     */
    public static void setLevel(int l) {
        // Lower values allow more output; for example Log.INFO lets both info and error through,
        // and Log.ERROR only error.
        level = l;
    }

    /** 输出 INFO 日志。未到达 INFO 级别时直接丢弃 */
    public static void debug(String sTag, String msg) {
        if (level <= Log.DEBUG) {
            if (sink != null) {
                sink.info(tag, sTag + " " + msg);
            } else {
                Log.d(tag, sTag + " " + msg);
            }
        }
    }

    public static void info(String sTag, String msg) {
        // The caller's tag is put in front of the message because every line goes out under the
        // shared "crmlog" tag.
        if (level <= Log.INFO) {
            if (sink != null) {
                sink.info(tag, sTag + " " + msg);
            } else {
                Log.i(tag, sTag + " " + msg);
            }
        }
    }

    /** 输出 ERROR 日志。未到达 ERROR 级别时直接丢弃 */
    public static void error(String sTag, String msg) {
        if (level <= Log.ERROR) {
            if (sink != null) {
                sink.error(tag, sTag + " " + msg);
            } else {
                Log.e(tag, sTag + " " + msg);
            }
        }
    }

}
