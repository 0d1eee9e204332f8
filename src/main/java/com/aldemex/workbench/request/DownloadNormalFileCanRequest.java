/*
 * Downloads a URL into the file at savepath, streaming the body in 20 KB chunks on the thread that
 * parses the response. It reports progress, completion or failure through DownloadListener2
 * instead of the base callback, which is passed as null. Other threads steer the copy:
 * pauseDownLoad makes the loop block before its next write, resumeDownload wakes it, and
 * stopDownload ends it after the current chunk and deletes the file. The total size comes from the
 * filesize header, or else from Content-Length; without either, no progress is reported.
 */
package com.aldemex.workbench.request;

import android.util.Log;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.RawResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.LongTimeRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class DownloadNormalFileCanRequest extends LongTimeRequest<String> {

    private static final String TAG = DownloadNormalFileCanRequest.class.getSimpleName();

    /**
     * 20 * 1024 = 20480 bytes is the most read in one loop pass, and so the largest step between
     * two progress updates.
     */
    private static int BUFFER_SIZE = 20 * 1024;
    private String savepath;
    private HashMap<String, String> headers;
    /**
     * The copy thread waits on mPauseLock while mPause is true, and resumeDownload notifies on the
     * same lock to wake it.
     */
    private final Object mPauseLock = new Object();
    private boolean mPause = false;
    private boolean mStop = false;
    private DownloadListener2 mCallback;

    public DownloadNormalFileCanRequest(String url, String savepath, DownloadListener2 callback) {
        this(url, savepath, null, callback);
    }

    public DownloadNormalFileCanRequest(String url, String savepath, HashMap<String, String> headers, DownloadListener2 callback) {
        super(METHOD.GET, url, null);
        this.mCallback = callback;
        this.savepath = savepath;
        this.headers = headers;
    }

    /**
     * filesize takes priority over Content-Length when both are present; a null map, a missing
     * header or an unparsable value gives 0, which turns off progress reporting.
     */
    private long getFileLength(Map<String, String> headHerder) {
        long totalfilelength = 0;
        if (headHerder == null) {
            return totalfilelength;
        }
        try {
            if (headHerder.get("filesize") != null) {
                totalfilelength = Long.parseLong(headHerder.get("filesize"));
            } else if (headHerder.get("Content-Length") != null) {
                totalfilelength = Long.parseLong(headHerder.get("Content-Length"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return totalfilelength;
    }

    /**
     * Parent directories are created first, then any existing file is deleted and recreated, so
     * each download starts from an empty file.
     */
    private FileOutputStream getFileOutputStream( String savepath) throws IOException {
        File file = new File(savepath);
        File parent = new File(file.getParent());
        parent.mkdirs();
        if (file.exists()){
            file.delete();
        }
         boolean created = new File(savepath).createNewFile();
        Log.d(TAG,"getFileOutputStream: "+created);
        return new FileOutputStream(savepath);
    }

    private void judgeNeedPause() {
        synchronized (mPauseLock) {
            // Waits in a loop rather than once, so a wake-up while still paused goes back to
            // waiting; an interrupt is printed and the wait resumes.
            while (mPause) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeFileStream(InputStream rawStream, FileOutputStream fos, long totalfilelength) throws Exception {

        final byte[] bytes = new byte[BUFFER_SIZE];

        long downsize = 0;

        // mStop is checked once per chunk, so a stop takes effect only after the chunk in hand has
        // been written.
        while (!mStop) {
            int len = rawStream.read(bytes);
            if (len == -1) {
                break;
            }
            // The pause check sits between the read and the write, so a paused download holds one
            // chunk unwritten until it is resumed.
            judgeNeedPause();
            fos.write(bytes, 0, len);
            downsize += len;

            // 更新进度条
            if (mCallback != null && totalfilelength > 0) {
                // The percentage is computed in long arithmetic before the int cast: 30720 of
                // 102400 bytes gives 100 * 30720 / 102400 = 30.
                mCallback.onProgress((int) (100 * downsize / totalfilelength));
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        final Map<String, String> headers = super.getHeaders();
        if (this.headers != null && !this.headers.isEmpty()) {
            headers.putAll(this.headers);
        }
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(RawResponse response) {
        if (response == null) {
            return null;
        }
        InputStream rawStream = null;
        FileOutputStream fos = null;

        try {
            rawStream = response.getStream();
            fos = getFileOutputStream(savepath);
            writeFileStream(rawStream, fos, getFileLength(response.getHeaders()));
            // onComplete is skipped after a stop, but success is still returned to the caller.
            if (mCallback != null && !mStop) {
                mCallback.onComplete();
            }
            // The result has no body; the file on disk is the outcome.
            return Response.success(null);

        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError();
            }
            return Response.error(new NetworkException(e));
        } finally {
            // Both streams are closed on every path; closeQuietly ignores nulls and errors raised
            // while closing.
            IOUtils.closeQuietly(rawStream);
            IOUtils.closeQuietly(fos);
        }

    }

    public interface DownloadListener2 {

        void onProgress(int progress);

        void onError();

        void onComplete();
    }

    public void pauseDownLoad(){
        mPause = true;
    }
    public void resumeDownload(){
        mPause = false;
        synchronized (mPauseLock){
            mPauseLock.notifyAll();
        }
    }
    public void stopDownload(){
        // mStop is set before the paused loop is woken, so the woken loop ends instead of carrying
        // on; the file is deleted regardless of where the loop is.
        mStop = true;
        resumeDownload();
        File file = new File(savepath);
        file.delete();
    }

    /**
     * parseNetworkResponse here builds its own Response and never calls this method.
     */
    @Override
    protected String parse(String json) throws ParseException {
        return null;
    }
}
