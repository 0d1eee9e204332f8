/*
 * Holds a global log switch, copies its value into DownloadLog, and builds a DownloadManager that
 * is already started and ready for DownloadTask.start.
 */
package app.download2;

import app.download.DownloadManager;
import app.log.DownloadLog;

/** 创建下载任务对象的工厂 */
public class DownloaderFactory {
    /** * 日志开关 */
    public static LogSwitch logSwitch;

    public static void setLogSwitch(LogSwitch logSwitch) {
        DownloaderFactory.logSwitch = logSwitch;
        // A null switch leaves DownloadLog.enabled unchanged. The value is read once here, so
        // later changes to the switch are not picked up.
        if(DownloaderFactory.logSwitch != null) {
            DownloadLog.enabled = DownloaderFactory.logSwitch.isEnabled();
        }
    }

    /**
     * 创建一个新型任务分发管理器
     * */
    public static DownloadManager createTask() {
        //创建消息任务对象
        DownloadManager task = new DownloadManager();
        //启动任务分发
        task.startAll();
        //返回消息通道
        return task;
    }
}
