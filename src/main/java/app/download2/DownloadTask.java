/*
 * Sets up one download through chained setters that fill an anonymous request object, then runs it
 * as a chain of stages queued on a DownloadManager: prepare, then a single-thread or multi-thread
 * download, then a VerifyTask. Each stage reports back through this object's listener methods.
 * These methods log stage timing, forward failures and, on success, build and queue the next
 * stage. The setters and setListener must come before start, because start is what queues the
 * first stage. The cancelled flag, set by cancel, stops the success callbacks from queuing further
 * stages or reporting completion.
 */
package app.download2;

import android.os.Environment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.http.MultiThreadDownloader;
import app.download.listener.PrepareListener;
import app.download.listener.ResultMessages;
import app.download.listener.TaskProgressListener;
import app.download.listener.TaskResultListener;
import app.download.prepare.PrepareTask;
import app.download.single.SingleDownloadRequest;
import app.download.verify.VerifyTask;
import app.log.DownloadLog;

import java.util.Map;

/**
 * 下载任务对象
 * 用于配置下载需要参数同时启动下载
 * 其中任一个环节出错都会回传error消息
 */
@NBSInstrumented
public class DownloadTask implements TaskResultListener, TaskProgressListener, PrepareListener {
    /** * 未设置保存目录时的默认下载目录 */
    public static final String DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Starting point for chained setup; every setter below returns this same object.
     */
    public static DownloadTask create() {
        return new DownloadTask();
    }

    /** * 消息通道 */
    private DownloadManager request = null;
    /** * 数据信息 */
    private DownloadRequest info = new DownloadRequest() {
        // getState always reports 0 and setState keeps nothing, so state is not held on this
        // request; completion reports the state of the request passed to onFileSuccess instead.
        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void setState(int state) {

        }

        @Override
        public int compareTo(DownloadRequest downloadRequest) {
            return 0;
        }
    };

    /** * 准备工作任务 */
    private PrepareTask prepareTask = null;
    /** * 文件下载任务 */
    private SingleDownloadRequest fileTask = null;
    /** * 文件阶段任务 */
    private VerifyTask singleTask = null;
    /** * 多线程下载任务 */
    private MultiThreadDownloader multiTask = null;

    /** * 是否已申请取消 */
    private boolean cancelled = false;
    /** * 块文件路径 */
    private String path = "";
    /** * 下载监听 */
    private DownloadListener2 listener = null;

    /**
     * The multi-thread downloader is given this object as its progress listener, so its byte
     * counts arrive here and are tagged with the url and state code 100.
     */
    @Override
    public void onProgress(long total, long current) {
        if (listener == null) {
            return;
        }

        //消息回传
        listener.onProgress(
                info.getUrl(), 100, total, current
        );
    }

    /**
     * Timing is logged before the listener check, so durations are recorded even without a
     * listener. The cancelled flag is not checked here, so a failure that arrives after cancel is
     * still reported.
     */
    @Override
    public void onFileFailed(int code) {
        DownloadLog.markFileEnd();
        DownloadLog.logFileDuration();
        DownloadLog.log("File 工作结束");

        //回调为null则不讨论
        if (listener == null) {
            return;
        }

        //回传错误消息
        DownloadLog.log("File 失败：" + ResultMessages.describe(code));
        listener.onFailure(
                info.getUrl(), code
        );
    }

    /**
     * Same shape as onFileFailed, for the prepare stage: timing first, then the failure is
     * forwarded if a listener exists, whether or not the task was cancelled.
     */
    @Override
    public void onPrepareFailed(int code) {
        DownloadLog.markPrepareEnd();
        DownloadLog.logPrepareDuration();
        DownloadLog.log("Prepare 工作结束");

        //回调为null则不讨论
        if (listener == null) {
            return;
        }

        //回传错误消息
        DownloadLog.log("Prepare 失败：" + ResultMessages.describe(code));
        listener.onFailure(
                info.getUrl(), code
        );
    }

    /**
     * Last stage succeeded. Completion carries data.getState(), not info's state. Total timing is
     * closed only when the task is not cancelled and a listener is set, because both early returns
     * skip markTotalEnd.
     */
    @Override
    public void onFileSuccess(DownloadRequest data) {
        DownloadLog.markFileEnd();
        DownloadLog.logFileDuration();
        DownloadLog.log("File 工作结束");

        if (cancelled) {
            return;
        }

        //回调为null则不讨论
        if (listener == null) {
            return;
        }

        //回传完成消息
        listener.onComplete(
                info.getUrl(), data.getState()
        );

        DownloadLog.markTotalEnd();
        DownloadLog.logTotalDuration();
    }

    /**
     * Prepare succeeded: reports state code 202, wraps the prepared request in a
     * SingleDownloadRequest, then picks the path from data.getMultiple().
     */
    @Override
    public void onPrepareSuccess(DownloadRequest data) {
        DownloadLog.markPrepareEnd();
        DownloadLog.logPrepareDuration();
        DownloadLog.log("Prepare 工作结束");

        // A cancel that lands between stages is honoured here, so no download stage is created.
        if (cancelled) {
            return;
        }

        //回调为null则不讨论
        if (listener != null) {
            listener.onProgress(
                    info.getUrl(), 202, 0, 0
            );
        }

        //补充下载文件所需数据
        fileTask = new SingleDownloadRequest(data);
        // fileTask is created on both paths, so cancel can reach it whichever path is taken.
        fileTask.setCallback(this);

        // A value of 1 queues the request directly on the manager. Any other value hands it to a
        // MultiThreadDownloader, which first restores saved block records from path and then
        // starts on the same manager.
        if (data.getMultiple() == 1) {
            DownloadLog.log("SingleDownload 工作开始");
            DownloadLog.markSingleStart();

            //启动线程下载
            request.addSingleDownload(fileTask);
        }else{
            //多线程下载实现
            multiTask = new MultiThreadDownloader();

            //尝试读取已有记录
            multiTask.restoreBlocks(path);
            //设置监听
            multiTask.setProgressListener(this);
            //启动线程下载
            multiTask.start(request, fileTask);
        }
    }

    @Override
    public void onSingleFailed(int code) {
        DownloadLog.markSingleEnd();
        DownloadLog.logSingleDuration();
        DownloadLog.log("SingleDownload 工作结束");

        //回调为null则不讨论
        if (listener == null) {
            return;
        }

        //回传错误消息
        DownloadLog.log("SingleDownload 失败：" + ResultMessages.describe(code));
        listener.onFailure(
                info.getUrl(), code
        );
    }

    /**
     * Download succeeded: reports state code 203 and queues a VerifyTask built from the downloaded
     * request as a batch download.
     */
    @Override
    public void onSingleSuccess(DownloadRequest data) {
        DownloadLog.markSingleEnd();
        DownloadLog.logSingleDuration();
        DownloadLog.log("SingleDownload 工作结束");

        // Checked before the next stage is built, so a cancel during the download stops the verify
        // step from being queued.
        if (cancelled) {
            return;
        }

        //回调为null则不讨论
        if (listener != null) {
            listener.onProgress(
                    info.getUrl(), 203, 0, 0
            );
        }

        // File timing opens here and is closed in onFileSuccess or onFileFailed.
        DownloadLog.log("File 工作开始");
        DownloadLog.markFileStart();

        //补充下载文件所需数据
        singleTask = new VerifyTask(data);
        singleTask.setCallback(this);

        //启动下载线程
        request.addBatchDownload(singleTask);
    }

    /**
     * 启动下载，new后第一步执行
     * 返回下载任务，用于外部再做调用
     */
    public DownloadTask start(DownloadManager request){
        // Total timing opens here and is closed only in onFileSuccess.
        DownloadLog.markTotalStart();
        DownloadLog.log("开始下载 " + info.toString());

        // Kept because onPrepareSuccess and onSingleSuccess queue the later stages on this same
        // manager.
        this.request = request;

        //创建准备任务
        prepareTask = new PrepareTask(info);
        prepareTask.setCallback(this);

        //回调为null则不讨论
        if (listener != null) {
            // State code 201 is reported before the prepare task is queued, so it always comes
            // before 202 and 203.
            listener.onProgress(
                    info.getUrl(), 201, 0, 0
            );
        }

        //启动下载线程
        DownloadLog.log("Prepare 工作开始");
        DownloadLog.markPrepareStart();
        // Queued last, after setCallback, so the prepare result is already routed back to this
        // object.
        request.addRequest(prepareTask);

        //返回自身下载元素，便于外部消息传递等
        return this;
    }

    /** 取消下载请求 */
    public void cancel() {
        //各级任务逐级取消
        if(prepareTask != null)
            prepareTask.cancel();
        // Later-stage tasks stay null until their stage begins, so each one is checked and a null
        // task is skipped.
        if(fileTask != null)
            fileTask.cancel();
        if(singleTask != null)
            singleTask.cancel();
        if(multiTask != null)
            multiTask.cancelAll();

        //消息标记后直接return
        cancelled = true;
    }

    /**
     * 下载唯一ID
     */
    public DownloadTask setUrl(String url){
        // The url also serves as the tag in every listener call this object makes.
        info.setUrl(url);
        return this;
    }

    /**
     * 文件名
     */
    public DownloadTask setFileName(String fileName){
        info.setFileName(fileName);
        return this;
    }

    /**
     * 保存目录
     */
    public DownloadTask setSavePath(String savePath){
        info.setFilePath(savePath);
        return this;
    }

    /**
     * 文件ID，文件以此ID为名保存
     */
    public DownloadTask setFileId(String fileId){
        // Writes the same field as setFileName, so whichever of the two is called last decides the
        // name.
        info.setFileName(fileId);
        return this;
    }

    /**
     * 文件总大小
     */
    public DownloadTask setFileSize(long size){
        info.setFileSize(size);
        return this;
    }

    /**
     * MD5值
     */
    public DownloadTask setMd5(String md5){
        info.setMd5(md5);
        return this;
    }

    /**
     * 添加自定义Header
     */
    public DownloadTask setHeaders(Map<String, String> headers){
        info.setHeaders(headers);
        return this;
    }

    /**
     * 设置下载监听
     */
    public DownloadTask setListener(DownloadListener2 listener){
        // May be left null; every callback checks for null before using it.
        this.listener = listener;
        return this;
    }

    /**
     * 设置Referer
     */
    public DownloadTask setReferer(String referer){
        info.setReferer(referer);
        return this;
    }

    /**
     * 是否为续传
     */
    public DownloadTask setResumable(boolean startPoint){
        info.setReStart(startPoint);
        return this;
    }

}
