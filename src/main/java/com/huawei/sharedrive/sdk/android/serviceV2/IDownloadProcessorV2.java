/*
 * Copies a download from an input stream into an output stream supplied by a subclass, and reports
 * each stage through abstract hooks. Subclasses supply the destination, the range parsing, the
 * cancel and stop flags and the callbacks, while onDownloading fixes the order in which they run.
 * It reads the start offset and total size from the range string, then calls onDownloadStart, then
 * copies the data in 12288-byte chunks, checking progress, cancel and stop after each chunk. It
 * ends with onSuccess, onCanceled, onStoped or onFailure, and the finally block closes whichever
 * stream is still non-null.
 */
package com.huawei.sharedrive.sdk.android.serviceV2;

import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Download
 */
public abstract class IDownloadProcessorV2 {

    /**
     * On progress
     */
    protected abstract void onProgress(int p, long totalReaded, long readStep);

    /**
     * On canceled
     */
    protected abstract void onCanceled();

    /**
     * Called instead of onCanceled when isStoped reports true after a chunk, after which the
     * method returns without onSuccess or onDownloadFinished.
     */
    protected abstract void onStoped();

    /**
     * On start
     */
    protected abstract void onDownloadStart(long startIndex, long bodyLen);

    /**
     * Is canceld
     */
    protected abstract boolean isCanceld();

    /**
     * Polled after each written chunk, and only when isCanceld returned false for that chunk.
     */
    protected abstract boolean isStoped();

    /**
     * On download finished
     */
    protected abstract void onDownloadFinished();

    /**
     * InputStreamIsInvalid
     */
    protected abstract void InputStreamIsInvalid();

    /**
     * GetOutputStream
     */
    protected abstract OutputStream getOutputStream() throws IOException;

    /**
     * OnFailure
     */
    protected abstract void onFailure(ClientException error);

    /**
     * OnSuccess
     */
    protected abstract void onSuccess();

    /**
     * Get start index
     */
    protected abstract long getStartIndex(String conRang);

    /**
     * Get file size
     */
    protected abstract long getFileSize(String conRang);

    /**
     * OnDownloading
     * 
     * @param input
     *            stream to read the downloaded data from
     * @param conRang
     *            range information used to get the start index and the file size
     */
    public final void onDownloading(InputStream input, String conRang) {
        // Stays null until obtained and is reset to null after a normal close, so the finally
        // block closes it only while it is still open.
        OutputStream output = null;

        long startIndex = getStartIndex(conRang);
        long bodyLen = getFileSize(conRang);

        long totalRead = 0;

        int progress = 0;

        /**
         * A buffer used to read/write
         */
        byte[] buffer = new byte[12288];
        int readSize = 0;

        try {
            // A null input calls InputStreamIsInvalid and returns at once. Because that return is
            // inside the try, onDownloadFinished is not reached.
            if (input == null) {
                InputStreamIsInvalid();
                return;
            }
            output = getOutputStream();

            // without an output stream nothing is written, the input is only closed
            if (output != null) {
                onDownloadStart(startIndex, bodyLen);
                long currentProgress = 0;

                while ((readSize = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readSize);

                    totalRead = totalRead + readSize;

                    // The percentage covers the whole file, including bytes before startIndex. For
                    // example, startIndex 500, bodyLen 1000 and totalRead 250 give (500 + 250) *
                    // 100 / 1000 = 75.
                    progress = (int) ((startIndex + totalRead) * 100 / bodyLen);

                    // 进度发生改变再回调
                    if (currentProgress != progress) {
                        // Receives the absolute position and the size of the latest chunk only.
                        // Because currentProgress starts at 0, a 0% result never reaches this
                        // call.
                        onProgress(progress, startIndex + totalRead, readSize);
                        currentProgress = progress;
                    }

                    // Cancel and stop are checked after the chunk is already written, and cancel
                    // wins when both are set. These returns skip onSuccess and onDownloadFinished.
                    if (isCanceld()) {
                        onCanceled();
                        return;
                    }
                    if (isStoped()) {
                        onStoped();
                        return;
                    }
                }

                // Closing before onSuccess means a failure to close is reported through onFailure,
                // and nulling the field stops the finally block from closing the stream twice.
                output.close();
                output = null;
                onSuccess();
            }
        } catch (IOException e) {
            // Only IOException is converted, always with code 2000, and onDownloadFinished still
            // runs afterwards.
            onFailure(new ClientException(2000, "download task meet io exception"));
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    SDKLogUtil.e("IDownloadProcessor", "close input stream exception");
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    SDKLogUtil.e("IDownloadProcessor", "close output stream exception");
                }
            }
        }

        onDownloadFinished();
    }
}
