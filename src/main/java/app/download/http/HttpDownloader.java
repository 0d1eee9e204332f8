/*
 * Downloads one byte range of a file over HTTP into a shared .tmp file. download() first checks
 * that the temp file exists and fixes the range end, then calls requestRange() in a loop.
 * requestRange() sends a Range request, maps the response code to a state code on the task, and on
 * 206 or 200 hands the connection to writeStream(), which copies the body into the temp file at
 * downloadPos. A true return ends the loop, on success or cancellation; false leaves the outcome
 * in the task's state and lets canStart() decide on a retry.
 */
package app.download.http;

import app.download.single.DownloadHelper;
import app.download.listener.DownloadListener2;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.io.IOUtils;

/**
 * 提供HTTP分段下载的底层操作
 */
@NBSInstrumented
public class HttpDownloader extends DownloadHelper {

    /**
     * Receives progress after every buffer written; when null, progress is simply not reported.
     */
    private DownloadListener2 listener;

    /**
     * 检查临时文件是否存在，并确定本段的下载位置
     */
    private boolean prepareFile(RangeTask task) {

        if (task == null) {
            return false;
        }

        // Only checks for an existing temp file; prepareFile returns false rather than creating
        // it.
        String tmpFileName = task.getFilePath() + File.separator + task.getFileName() + ".tmp";
        RandomAccessFile fos = null;

        try {
            File fi = new File(tmpFileName);

            if (!fi.exists()) return false;

            fos = new RandomAccessFile(fi, "rwd");

            long downloadpos = task.getDownloadPos();

            long rangestart = task.getRangeStart();

            // rangeStart holds the chunk's end offset, since MultiThreadDownloader.start stores
            // the block end there. A non-positive value, or a downloadPos already at or past it,
            // makes download() return false without a request; e.g. rangeStart 24 with downloadPos
            // 24.
            if (rangestart <= 0 || downloadpos >= rangestart) return false;

            task.setDownloadPos(downloadpos);
            // Copies that bound into endPos, which requestRange and writeStream use as the
            // inclusive end of the range.
            task.setEndPos(rangestart);

            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            closeQuietly(fos);
        }
        return true;
    }

    private boolean requestRange(RangeTask task) {
        if (task == null) return false;

        URL url = toUrlFromRequest(task);

        if (url == null) {
            task.setState(33);
            return false;
        }

        // 1. 任务已经被取消
        if (task.isCancelled()) {
            task.setState(2);
            // Returning true on cancel stops download()'s retry loop; state 2 records why.
            return true;
        }

        HttpURLConnection conn = null;

        try {
            long rangeStart = task.getDownloadPos();

            long endPos = task.getEndPos();

            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());

            conn.setConnectTimeout(5000);

            // Both timeouts are 5 seconds; a read timeout shows up in writeStream as a failed
            // read.
            conn.setReadTimeout(5000);

            // HTTP ranges are inclusive at both ends, so downloadPos 0 and endPos 24 ask for
            // bytes=0-24. Starting from downloadPos rather than the block start resumes a chunk
            // that stopped partway.
            conn.setRequestProperty("Range", "bytes=" + rangeStart + "-" + endPos);

            if (task.getHeaders() != null) {
                for (Map.Entry<String, String> entry : task.getHeaders().entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            int code = conn.getResponseCode();

            switch (code) {
                case 206:
                    // 206 means the server honoured the range, so the body starts exactly at
                    // downloadPos.
                    return writeStream(task, conn);
                case 200:
                    // A 200 carries the full body, so it is skipped up to downloadPos; writing
                    // still stops at endPos.
                    if (task.getDownloadPos() > 0
                            && IOUtils.skip(conn.getInputStream(), task.getDownloadPos()) < task.getDownloadPos()) {
                        task.setState(35);
                        return false;
                    }
                    return writeStream(task, conn);
                case 404:
                    task.setState(38);
                    return false;
                case 416:
                    task.setState(36);
                    return false;
                // Redirect codes that reach this switch get the same state 31 as unlisted codes.
                case 301:
                case 302:
                case 303:
                case 307:
                    task.setState(31);
                    return false;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT:
                    task.setState(32);
                    return false;
                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    task.setState(37);
                    return false;
                default:
                    task.setState(31);
                    //根据情况继续分片下载
                    return false;
            }

        } catch (Exception e) {
            /*
             *  没网络
			 *  网络中断
			 */
            task.setState(31);
            //根据情况继续分片下载
            return false;

        } finally {
            // disconnect() runs on every path, including each return from writeStream and the
            // exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 把流中的数据写入文件
     */
    private boolean writeStream(RangeTask task,
                                HttpURLConnection conn)
            throws IOException {
        int len = 0;

        // One buffer of getBufferSize() bytes is reused for every read.
        byte[] buffer = new byte[task.getBufferSize()];

        InputStream is = null;

        long downloadPos = task.getDownloadPos();

        long endPos = task.getEndPos();

        /**
         * 保存文件。
         */
        RandomAccessFile fos = new RandomAccessFile(
                task.getFullPath() + ".tmp", "rwd");

        // Seeking to downloadPos lets several chunk threads write disjoint regions of the same
        // temp file, and lets a resumed chunk continue where it stopped.
        fos.seek(downloadPos);

        // 1. 任务已经被取消
        if (task.isCancelled()) {
            // The file is closed by hand here because this return comes before the try whose
            // finally closes it.
            task.setState(2);
            fos.close();
            return true;
        }


        try {
            is = conn.getInputStream();

            while (true) {

                try {
                    // A failed read, including a read timeout, sets 34 and returns false, so a
                    // retry restarts from the last downloadPos stored on the task.
                    len = is.read(buffer, 0, task.getBufferSize());
                } catch (IOException e) {
                    // 读取数据失败
                    task.setState(34);
                    return false;
                }

                // 1. 任务已经被取消
                if (task.isCancelled()) {
                    task.setState(2);
                    return true;
                }

                // -1 marks end of stream; whether the range is complete is checked after the loop.
                if (len <= -1) {
                    break;
                }

                downloadPos += len;

                // Caps writing at endPos when the server sends more than the range, as a full 200
                // body does. Example: downloadPos 100, endPos 150 and a 2048-byte read give
                // downloadPos 2148, so len becomes 2048 - 1998 = 50 and downloadPos becomes 150.
                if (downloadPos > endPos) {
                    len -= ((int) downloadPos) - ((int) endPos);
                    downloadPos -= (downloadPos - endPos);
                }

                fos.write(buffer, 0, len);

                // Cancellation is checked after the read, after the write and after saving, so a
                // cancel takes effect within one buffer.
                if (task.isCancelled()) {
                    task.setState(2);
                    return true;
                }

                if (listener != null) {
                    listener.notifyChunkProgress(task, task.getListener(), task.index, downloadPos, endPos);
                }

                // downloadPos is stored only after its bytes are written, so a retry starts from
                // data already on disk.
                task.setDownloadPos(downloadPos);
                task.markSaved(downloadPos);

                if (task.isCancelled()) {
                    task.setState(2);
                    return true;
                }
            }

            // 本段未下载完整
            if (downloadPos < endPos) {
                task.setState(35);
                return false;
            }
        } catch (SSLHandshakeException e) {
            // An SSL handshake failure gets 35, the same state as a short body; any other
            // exception gets 31.
            task.setState(35);

            return false;
        } catch (Exception e) {
            task.setState(31);
            return false;
        } finally {

            // Both streams are closed on every exit from the try, including the cancel returns
            // inside the loop.
            fos.close();

            if (is != null)
                is.close();
        }

        return true;
    }

    /**
     * 开始下载
     */
    public boolean download(RangeTask task) {

        // 1. 准备文件
        if (!prepareFile(task)) {
            // No request is made when the temp file is missing or the range is already done.
            return false;
        }

        // 2. 按照段请求下载
        while (!requestRange(task)) {

            // A false result leaves a failure state on the task; canStart() from DownloadHelper
            // decides from that state whether to send another request, which starts from the
            // updated downloadPos.
            if (canStart(task.getState())) continue;
            break;
        }

        // Returns true once prepareFile has passed; callers read the real outcome from the task's
        // state.
        return true;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }
}
