/*
 * Holds the settings common to every download request: source URL, target directory and name,
 * expected MD5 and size, headers, a few mode flags and a cancel flag. Subclasses supply the state
 * and the ordering used by the manager's priority queues. The copy constructor carries the
 * settings to a new request but not its cancellation, which starts false.
 */
package app.download;

import android.text.TextUtils;

import app.download2.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class DownloadRequest implements Comparable<DownloadRequest> {
    
    private String url = "";
    
    private String filePath = "";           //下载文件路径
    
    private String fileName = "";           //下载文件名称
    
    private String md5 = "";                //下载文件的md5
    
    private long fileSize = 0L;             //下载文件大小
    
    private boolean cancelled;              //是否已被取消
    
    private boolean reStart = false;
    
    private int multiple = 1;
    
    private Map<String, String> headers = null;
    
    private int speedMode = 3;
    
    private boolean useHeadToGetSize = false;
    
    public DownloadRequest() {
        cancelled = false;
    }
    
    public void cancel() {
        cancelled = true;
    }
    
    /**
     * Reads the field directly, so before getFilePath has filled the default an empty path yields
     * only the separator and the name, for example "/a.apk".
     */
    public String getFullPath(){
        return filePath + File.separator + fileName;
    }
    
    public String getFileName() {
        return fileName;
    }
    
    public String getFilePath() {
        // An empty or null path is replaced by the DownloadTask default directory and stored, so
        // later reads, getFullPath included, see that directory.
        if (TextUtils.isEmpty(filePath)) {
            this.filePath = DownloadTask.DOWNLOAD_DIR;
        }
        return filePath;
    }
    
    public long getFileSize() {
        return fileSize;
    }
    
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    public String getMd5() {
        return md5;
    }
    
    public int getMultiple() {
        return multiple;
    }
    
    public int getSpeedMode() {
        return speedMode;
    }
    
    public String getUrl() {
        return url;
    }
    
    public boolean isUseHeadToGetSize() {
        return useHeadToGetSize;
    }
    
    public abstract int getState();
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    public boolean isReStart() {
        return reStart;
    }
    
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
    
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
    
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    
    /**
     * Sends the referer as a request header.
     */
    public void setReferer(String referer) {
        // The map is created on first use; a second call replaces the earlier Referer value.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("Referer", referer);
    }
    
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    public void setReStart(boolean reStart) {
        this.reStart = reStart;
    }
    
    public abstract void setState(int state);
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public DownloadRequest(DownloadRequest request) {
        url = request.getUrl();
        // Going through getFilePath gives the copy the default directory when the source has none,
        // and also stores it on the source.
        filePath = request.getFilePath();
        fileName = request.getFileName();
        md5 = request.getMd5();
        fileSize = request.getFileSize();
        reStart = request.isReStart();
        multiple = request.getMultiple();
        // Only the reference is copied, so once the map exists both requests share it and a
        // setReferer on either shows in both.
        headers = request.getHeaders();
        speedMode = request.getSpeedMode();
        useHeadToGetSize = request.isUseHeadToGetSize();
    }
    
    @Override
    public String toString() {
        return "Request:[ DownloadUrl: " + url +
                " DownloadFilePath: " + filePath +
                " DownloadFileName: " + fileName +
                " DownloadMd5: " + md5 +
                " DownloadFileSize: " + fileSize +
                " DownloadReStart: " + reStart +
                " DownloadMultiple: " + multiple +
                " DownloadHeaders: " + (headers != null ? headers.toString() : "") +
                " DownloadSpeedMode: " + speedMode +
                " DownloadIsUseHeadTypeToGetSize: " + useHeadToGetSize +
                "]";
    }
}
