/*
 * Downloads one file into a .tmp file beside its target, resuming from the length already on disk.
 * downloadFile reads the temp file's length and stores a resume start and total size on the
 * request. It then picks a buffer size from the speed mode and loops tryDownload until an attempt
 * reports the download is over or canStart rejects the state it left. Each attempt sends a ranged
 * GET to the request URL; a 301/302/303 stores the Location in the request's extra, and
 * tryFallbackUrl repeats the same ranged GET against it. downloadStream writes the body at the
 * start position and keeps advancing that position on the request, so a retry continues where the
 * last attempt stopped.
 */
package app.download.single;

import android.text.TextUtils;

import app.download.listener.DownloadListener2;
import app.download.stats.IdentityMapper;
import app.download.stats.SpeedMeter;
import app.log.DownloadLog;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

/**
 * @describe 对于{@link SingleDownloadRequest}包裹的下载请求，首先尝试使用请求的url进行下载；
 * 如果使用直接url下载失败，则再尝试使用重定向得到的备用url下载，失败后根据下载状态决定是否重试
 */
@NBSInstrumented
public class RequestExecutor extends DownloadHelper {
    /**
     * Optional; when null, downloadStream skips both the progress check and the callback.
     */
    private DownloadListener2 listener;
    private IdentityMapper speedTracker;
    /**
     * Asked after each written chunk whether a progress callback should fire, given the bytes
     * written so far and the total.
     */
    private SpeedMeter progressChecker;
    /**
     * Counts retries across every downloadFile call on this instance; it is only set in the
     * constructor, so logged numbers keep rising.
     */
    private int retryCount;

    public RequestExecutor() {
        retryCount = 0;
        speedTracker = new IdentityMapper();
        progressChecker = new SpeedMeter();
    }

    /**
     * temp文件是否已经存在，如果存在则取出文件的length与文件大小相比较，如果length小于文件大小
     * 说明还没下载完，这时记录断点续传的位置并返回true
     *
     * @param request 下载对象
     * @return 是否需要断点续传，temp文件不存在或者已经下载完成则返回false
     */
    private boolean prepareResume(SingleDownloadRequest request) {
        if (request == null) {
            return false;
        }
        RandomAccessFile raf = null;
        // downloadStream writes to getFullPath() + ".tmp", so these two paths must name the same
        // file for resuming to work.
        String tempFilePath = request.getFilePath() + File.separator + request.getFileName() + ".tmp";
        try {
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                //如果已经存在，则尝试使用断点续传
                raf = new RandomAccessFile(tempFile, "rwd");
                long prvLength = getFileLength(tempFilePath);
                long fileSize = request.getFileSize();
                // A size of zero or less, or a temp file at or past that size, leaves nothing to
                // resume: size 1000 with 1000 bytes on disk returns false, while 400 bytes on disk
                // resumes from 400.
                if (fileSize <= 0 || prvLength >= fileSize) {
                    return false;
                }
                // The start is the byte count already on disk; the offset field holds the total
                // size and bounds both the Range header and the completion check.
                request.setStartPosition(prvLength);
                request.setOffset(fileSize);
                return true;
            }

            //temp文件不存在
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return true;
        } finally {
            closeQuietly(raf);
        }
    }

    /**
     * 清除该下载对象中保存的重定向地址(extra)
     *
     * @param request 下载对象
     */
    private void clearRedirectUrl(SingleDownloadRequest request) {
        request.setExtra("");
    }

    /**
     * 使用请求的url下载文件，收到301/302/303时保存Location地址，供备用地址下载使用
     *
     * @param request 下载对象
     * @return true表示结束下载
     */
    private boolean tryDirectUrl(SingleDownloadRequest request) {
        URL url;
        HttpURLConnection conn = null;
        long startPosition;
        long offset;

        boolean ret = false;

        // Clearing extra first stops a Location from an earlier attempt being reused by
        // tryFallbackUrl when this attempt got no redirect.
        clearRedirectUrl(request);

        url = toUrlFromRequest(request);

        if (url == null) {
            request.setState(33); //url无效
            return false;
        }

        // Cancellation returns true so tryDownload skips the fallback and the retry loop stops.
        if (request.isCancelled()) {
            request.setState(2); //下载取消
            return true;
        }

        //获取断点续传的开始位置和文件长度
        startPosition = request.getStartPosition();
        offset = request.getOffset();

        // If the saved start has passed the total size, no request is made and the state is left
        // unchanged.
        if (!isInRange(startPosition, offset)) {
            return false;
        }

        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The range runs from the saved start to the total size; start 400 with size 1000
            // sends bytes=400-1000.
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + offset);
            //添加请求头到conn
            if (request.getHeaders() != null) {
                Iterator<Map.Entry<String, String>> it = request.getHeaders().entrySet().iterator();
                Map.Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Only the 200/206 branch can return true; every other code leaves ret false, so
            // tryDownload moves on to the fallback URL.
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK: //200
                    // No break here: a 200 means the whole body was sent, so the start is reset to
                    // 0 and control falls into the 206 branch to write from the file's beginning.
                    request.setStartPosition(0); //返回完整内容，从头写入
                case HttpURLConnection.HTTP_PARTIAL: //206 表示请求成功
                    //将文件下载到本地
                    ret = downloadStream(request, conn);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND: //404 未找到该资源
                    request.setState(38);
                    break;
                case 307:
                    request.setState(31);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP: //302
                case HttpURLConnection.HTTP_MOVED_PERM: //301
                case HttpURLConnection.HTTP_SEE_OTHER: //303
                    //保存重定向地址，交由备用地址下载
                    request.setExtra(conn.getHeaderField("Location"));
                    break;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: //504
                    request.setState(32);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE: //503
                case HttpURLConnection.HTTP_INTERNAL_ERROR: //500
                    request.setState(37);
                    break;
                case 416: //超过请求范围(长度)
                    request.setState(36);
                    break;
                default:
                    request.setState(31);
                    break;
            }

        } catch (Exception e) {
            request.setState(31);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return ret;
    }

    /**
     * 先使用请求的url下载，失败后再尝试使用备用地址下载
     *
     * @param request 下载对象
     * @return true表示结束下载，false表示需要尝试下一次下载
     */
    private boolean tryDownload(SingleDownloadRequest request) {
        if (request == null) {
            return false;
        }

        // Short-circuit: the fallback runs only when the direct attempt returned false, and it
        // uses the Location that attempt stored.
        return tryDirectUrl(request) || tryFallbackUrl(request);
    }

    /**
     * 尝试使用重定向得到的备用地址下载
     *
     * @param request 下载请求
     * @return true表示结束下载
     */
    private boolean tryFallbackUrl(SingleDownloadRequest request) {
        URL url;
        HttpURLConnection conn = null;
        long startPosition;
        long offset;

        boolean ret = false;

        // No stored Location gives state 40 and false; this happens whenever the direct attempt
        // ended without a 301/302/303.
        if (TextUtils.isEmpty(request.getExtra())) {
            request.setState(40); //没有备用地址
            return false;
        }

        // A Location that does not parse is handled like an invalid request URL.
        url = toUrl(request.getExtra());
        if (url == null) {
            //直接返回失败
            request.setState(33);
            return false;
        }

        if (request.isCancelled()) {
            request.setState(2);
            return true;
        }

        //获取断点续传的开始位置和文件长度
        startPosition = request.getStartPosition();
        offset = request.getOffset();

        if (!isInRange(startPosition, offset)) {
            return false;
        }

        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + offset);
            //添加请求头到conn
            if (request.getHeaders() != null) {
                Iterator<Map.Entry<String, String>> it = request.getHeaders().entrySet().iterator();
                Map.Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Handles codes as the direct attempt does, except that a further 301/302/303 is not
            // followed and sets state 39.
            switch (conn.getResponseCode()) {
                case HttpURLConnection.HTTP_OK: //200
                    request.setStartPosition(0); //返回完整内容，从头写入
                case HttpURLConnection.HTTP_PARTIAL: //206 表示请求成功
                    //将文件下载到本地
                    ret = downloadStream(request, conn);
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND: //404 未找到该资源
                    request.setState(38);
                    break;
                case 307:
                    request.setState(31);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP: //302
                case HttpURLConnection.HTTP_MOVED_PERM: //301
                case HttpURLConnection.HTTP_SEE_OTHER: //303
                    request.setState(39); //备用地址再次重定向
                    break;
                case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: //504
                    request.setState(32);
                    break;
                case HttpURLConnection.HTTP_UNAVAILABLE: //503
                case HttpURLConnection.HTTP_INTERNAL_ERROR: //500
                    request.setState(37);
                    break;
                case 416: //超过请求范围(长度)
                    request.setState(36);
                    break;
                default:
                    request.setState(31);
                    break;
            }

        } catch (Exception e) {
            request.setState(31);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return ret;
    }

    /**
     * 根据下载速度模式设置缓冲区大小
     *
     * @param request 下载对象
     */
    private void recordStatus(SingleDownloadRequest request) {
        int level;
        int bufferSize;

        level = request.getSpeedMode();
        // downloadStream sizes its buffer and every read from the value chosen below, so this must
        // run before the first attempt; mode 1 and mode 2 have their own sizes, and any other mode
        // gets the default.
        speedTracker.map(level);

        switch (level) {
            case 1:
                bufferSize = SingleDownloadRequest.DEFAULT_CHUNK_SIZE;
                break;
            case 2:
                bufferSize = SingleDownloadRequest.MIN_BUFFER_SIZE;
                break;
            default:
                bufferSize = SingleDownloadRequest.DEFAULT_BUFFER_SIZE;
                break;
        }

        request.setBufferSize(bufferSize);
    }

    /**
     * 下载文件
     *
     * @param request 下载对象
     * @param conn    http连接对象
     * @return 是否下载完成
     * @throws IOException 文件io错误
     */
    private boolean downloadStream(SingleDownloadRequest request, HttpURLConnection conn) throws IOException {
        RandomAccessFile raf;
        InputStream is = null;
        // The buffer length and each read length both come from getBufferSize, so they always
        // match.
        byte[] buffer = new byte[request.getBufferSize()];
        long startPosition = request.getStartPosition();
        long offset = request.getOffset();
        int read;
        long count;
        // written starts at the resume point, so it counts absolute bytes in the file and compares
        // directly with offset.
        long written = startPosition;
        //是否结束下载
        boolean isEnd = true;

        raf = new RandomAccessFile(request.getFullPath() + ".tmp", "rwd");
        // Writing starts at the start position; after a 200 reset that is byte 0.
        raf.seek(startPosition);
        if (request.isCancelled()) {
            //如果下载任务已经被cancel，那么就结束当前下载
            request.setState(2);
            return true;
        }

        try {
            is = conn.getInputStream();
            while (true) {
                try {
                    // A failed read gives state 34 and false, so the loop may retry from the last
                    // saved start.
                    read = is.read(buffer, 0, request.getBufferSize());
                } catch (IOException e) {
                    //读取数据流失败
                    request.setState(34);
                    isEnd = false;
                    break;
                }

                if (request.isCancelled()) {
                    //如果下载任务已经被cancel，那么就结束当前下载
                    request.setState(2);
                    break;
                }

                // At end of stream, total 1000 and start 400 with 600 bytes read gives written
                // 1000 and state 1; fewer bytes leave written below 1000, giving state 35 and
                // false.
                if (read <= -1) {
                    //数据流读取结束，未读满则视为未完成
                    if (written < offset) {
                        request.setState(35);
                        isEnd = false;
                    } else {
                        request.setState(1);
                    }
                    break;
                }

                raf.write(buffer, 0, read);
                count = read;

                //累计已经下载的部分
                written += count;

                if (request.isCancelled()) {//回调之前仍然检测下是否已经cancel
                    request.setState(2);
                    break;
                }

                // While written stays within the total, progress may be reported and the new start
                // is saved for the next attempt; passing the total sets state 41 and stops with
                // false.
                if (isInRange(written, offset)) {
                    //进度回调
                    if (listener != null && progressChecker.update(written, offset)) {
                        //只有允许回调的情况下才进行回调
                        listener.notifyProgress(request, request.getCallback(), written, offset);
                    }
                    request.setStartPosition(written);
                } else {
                    request.setState(41); //超出请求范围
                    isEnd = false;
                    break;
                }

                if (request.isCancelled()) {
                    request.setState(2);
                    break;
                }
            }

            // isEnd is still true here when the loop ended by cancellation or by full completion.
            return isEnd;
        } catch (SSLHandshakeException e) {
            // An SSL handshake failure gets state 35, the same state as a stream that ended short.
            request.setState(35);
        } catch (Exception e) {
            request.setState(31);
        } finally {
            if (raf != null) {
                raf.close();
            }

            if (is != null) {
                is.close();
            }
        }

        // Reached only after one of the catches, so the attempt counts as not finished.
        return false;
    }

    /**
     * 准备好断点续传数据后开始下载，下载失败时根据下载状态决定是否重试
     *
     * @param request 下载对象
     * @return 是否进行了下载
     */
    public boolean downloadFile(SingleDownloadRequest request) {
        // Without a partial temp file nothing is downloaded and false is returned; the request's
        // state is not touched.
        if (!prepareResume(request)) {
            return false;
        }

        recordStatus(request);

        //如果当前可以进行重试
        while (!tryDownload(request) && canStart(request.getState())) {
            DownloadLog.log("SignleDownload 重试下载：" + (retryCount++));
        }

        // True means attempts were made, not that the file completed; the outcome is in the
        // request's state.
        return true;
    }

    /**
     * 判断{@code count}是否在{@code offset}范围内
     *
     * @param count  指针
     * @param offset 范围
     * @return {@code count} <= {@code offset} returns true, otherwise return false
     */
    private boolean isInRange(long count, long offset) {
        // The bound is inclusive: a count equal to offset, such as 1000 and 1000, is still in
        // range.
        return count <= offset;
    }

    /**
     * downloadStream reads this field on every chunk, so a listener set mid-download takes effect
     * on the next chunk.
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

}
