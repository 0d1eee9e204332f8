/*
 * Holds one chunk's byte range, resume position, read buffer size and chunk listener, and keeps
 * its own state code in resultCode.
 */
package app.download.http;

import androidx.annotation.NonNull;

import app.download.DownloadRequest;
import app.download.listener.ChunkListener;

public class RangeTask extends DownloadRequest {

    /**
     * Holds the chunk's end offset, not its start: MultiThreadDownloader sets it to the block end
     * and prepareFile copies it into endPos.
     */
    private long rangeStart = 0;

    private long downloadPos = 0;

    private long endPos = 0;

    /**
     * Bytes requested per read in writeStream.
     */
    private int bufferSize = 2048;

    /**
     * Chunk number; MultiThreadDownloader uses it as the key of its block and task maps.
     */
    public int index = 0;

    private ChunkListener listener = null;

    public RangeTask(DownloadRequest request) {

        super(request);
    }

    public long getRangeStart() {
        return rangeStart;
    }


    public ChunkListener getListener() {
        return listener;
    }


    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setDownloadPos(long downloadPos) {
        this.downloadPos = downloadPos;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public void setListener(ChunkListener listener) {
        this.listener = listener;
    }

    // 空实现
    public void markSaved(long startPos) {
    }

    @Override
    public int compareTo(@NonNull DownloadRequest request) {

        // All tasks compare equal, so ordering gives no chunk priority over another.
        return 0;
    }

    @Override
    public int getState() {
        return resultCode;
    }

    @Override
    public void setState(int value) {
        this.resultCode = value;
    }

    public int resultCode = 1;

    public int getBufferSize() {

        return bufferSize;
    }

    public long getEndPos() {
        return endPos;
    }
    public long getDownloadPos(){
        return  downloadPos;
    }
}
