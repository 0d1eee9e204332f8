/*
 * Downloads one file over GET into a temporary path and reports progress, errors and completion
 * through its own DownloadCallback rather than a response callback. parseNetworkResponse refreshes
 * the file info from headers when needed, opens a fresh temp file and copies the stream in
 * fixed-size chunks, checking a pause flag between chunks. Other threads call pauseDownLoad,
 * resumeDownload and stopDownload: pausing blocks the copying thread on mPauseLock until resumed,
 * and stopping ends the copy loop and deletes the temp file.
 */
package com.galvonex.request;

import android.util.Log;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.TypeNameParser;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import e.k.a.file.FilePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class DownloadFileRequest extends Request<String> {
    private static final String TAG = DownloadFileRequest.class.getSimpleName();

    /**
     * Chunk size for each read: 20 × 1024 = 20480 bytes.
     */
    private static int BUFFER_SIZE = 20 * 1024;

    private KdFileInfo mDownloadFileInfo;
    private DownloadCallback mCallback;

    private final Object mPauseLock = new Object();
    private boolean mPause = false;
    private boolean mStop = false;

    public DownloadFileRequest(KdFileInfo kdfileInfo, DownloadCallback callback) {
        // No Response callback: results are reported through DownloadCallback
        // instead.
        super(METHOD.GET, kdfileInfo.getDownloadUrl(), null);
        this.mCallback = callback;
        this.mDownloadFileInfo = kdfileInfo;
    }

    private FileOutputStream getFileOutputStream(String filePath) throws IOException {
        File file = new File(filePath);
        // Parent folders are created first, and any earlier file at this path is deleted, so each
        // download starts from an empty file rather than appending to a partial one.
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        }
        boolean isCreate = new File(filePath).createNewFile();
        Log.d(TAG, "getFileOutputStream: " + isCreate);
        return new FileOutputStream(filePath);
    }

    /**
     * 判断当前下载任务是否需要暂停（正在下载时调用）
     */
    private void judgeNeedPause() {
        synchronized (mPauseLock) {
            // Rechecked in a loop, so an interrupt or a wakeup while mPause is still true puts the
            // thread back to waiting instead of ending the pause.
            while (mPause) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }

    @Override
    public Response<String> parseNetworkResponse(final RawResponse rawData) {
        //解析下载的结果
        if (rawData == null) {
            return null;
        }
        Response<String> result;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (mDownloadFileInfo.isBelongKingdeeFile()) {
                // Done before the copy because writeFileStream is given getFileLength afterwards,
                // so a header-supplied length drives the progress figures.
                refreshFileInfo(mDownloadFileInfo, rawData.getHeaders());
            }
            is = rawData.getStream();

            /**
             * 下载时，都先下载到临时文件夹中
             */
            fos = getFileOutputStream(FilePaths.getTempPath(mDownloadFileInfo));
            writeFileStream(is, fos, mDownloadFileInfo.getFileLength());

            //下载完成后，回调到外部进行后面的操作
            if (mCallback != null && !mStop) {
                mCallback.onComplete();
            }
            result = Response.success(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError();
            }
            result = Response.error(new NetworkException(e));
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }
        return result;

    }

    /**
     * 解析Content-Disposition 刷新文件名和后缀，并按响应头刷新文件大小
     */
    private void refreshFileInfo(KdFileInfo fileInfo, Map<String, String> headers) throws Exception {
        if (headers == null) {
            return;
        }
        if (headers.get("Content-Disposition") != null) {
            String content_disposition = headers.get("Content-Disposition");
            String result = URLDecoder.decode(content_disposition, "UTF-8");
            String filename = TypeNameParser.getQuotedText(result);
            String filetype = TypeNameParser.getExtensionOf(result);
            if (!TextFormatUtil.isEmpty(filename)) {
                fileInfo.setFileName(filename);
                fileInfo.setFileExt(filetype);
            }
        }
        // "filesize" wins over "Content-Length" when both are present; a non-numeric value makes
        // parseLong throw, which reaches the catch in parseNetworkResponse and triggers onError.
        if (headers.get("filesize") != null) {
            String filesize = headers.get("filesize");
            long len = Long.parseLong(filesize);
            fileInfo.setFileLength(len);
        } else if (headers.get("Content-Length") != null) {
            String length = headers.get("Content-Length");
            long len = Long.parseLong(length);
            fileInfo.setFileLength(len);
        }
    }

    private void writeFileStream(InputStream is, FileOutputStream fos, long fileLength) throws Exception {
        byte[] buff = new byte[BUFFER_SIZE];
        int length;
        long hasReadLength = 0;
        while (!mStop && (length = is.read(buff)) != -1) {
            // The pause check sits after the read, so a chunk read before pausing is written once
            // the download resumes; after stopDownload the woken thread writes that chunk, then
            // the loop condition sees mStop.
            judgeNeedPause();
            fos.write(buff, 0, length);
            hasReadLength += length;
            if (mCallback != null && fileLength > 0) {
                // Progress uses long arithmetic, then a cast: 5000 of 20000 bytes gives 5000 * 100
                // / 20000 = 25. With a length of 0 or less, no progress is reported.
                mCallback.onProgress((int) (hasReadLength * 100 / fileLength));
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pauseDownLoad() {
        mPause = true;
    }

    /**
     * 继续下载
     */
    public void resumeDownload() {
        mPause = false;
        synchronized (mPauseLock) {
            mPauseLock.notifyAll();
        }
    }

    /**
     * 取消下载
     */
    public void stopDownload() {
        mStop = true;
        // Wakes any thread waiting in judgeNeedPause so it can see mStop and leave the copy loop.
        resumeDownload();

        File tempFile = new File(FilePaths.getTempPath(mDownloadFileInfo));
        tempFile.delete();
    }


    /**
     * 文件下载回调
     */
    public interface DownloadCallback {
        void onProgress(int progress);

        void onError();

        void onComplete();
    }

}
