package app.rules.log;

/**
 * 日志输出接口。
 * <p>
 * {@link CrmLog} 在未设置实现时, 使用 {@link android.util.Log}。
 */
public interface LogSink {

    /**
     * 输出 INFO 级别日志。
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    void info(String tag, String msg);

    /**
     * 输出 ERROR 级别日志。
     *
     * @param tag 日志标签
     * @param msg 日志内容
     */
    void error(String tag, String msg);
}
