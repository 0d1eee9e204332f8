/*
 * Base for short-channel tasks that send a serialized Request and receive a serialized
 * Response<String>, which may arrive split into slices. onResponseBytes either forwards a single
 * buffer or reassembles slices into sliceBuffer. Once a message is complete, dispatchResult
 * deserializes it on the IoUtils task executor and calls the subclass's onSuccess or onError.
 * Subclasses pass the callback and request through the constructor and implement only the two
 * result methods.
 */
package im.response;

import android.os.RemoteException;

import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.LogManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;
import app.message.route.PushCommand;
import app.mars.task.BaseMarsTask;
import app.task.PriorityTask;
import app.util3.IoUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

@PushCommand(cmdID = 10, host = "", longChannelSupport = false, path = "", shortChannelSupport = true)
public abstract class SlicedResponseTask<T> extends BaseMarsTask {
    public Listener<T> callback;
    public Request request;
    /**
     * Reassembly state kept across onResponseBytes calls. It is changed only inside
     * synchronized(this), and receivedSlices returns to zero after each complete message.
     */
    private byte[] sliceBuffer;
    private int receivedSlices;

    public SlicedResponseTask(Request request, Listener<T> callback) {
        super();
        this.priority = mediumCount;
        this.request = request;
        this.callback = callback;
    }

    public abstract void onSuccess(String body);

    public abstract void onError(int code, String desc);

    /**
     * Runs off the calling thread. A null deserialization result is dropped without any callback,
     * and any exception becomes onError with PriorityTask.ERROR_CODE_CLIENT.
     */
    private void dispatchResult(final byte[] result) {
        IoUtils.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Serializable serializable = IoUtils.deserialize(result);
                    if (serializable == null) {
                        return;
                    }
                    Response<String> response = (Response<String>) serializable;
                    if (response.isSuccess()) {
                        onSuccess(response.getResult());
                    } else {
                        onError(response.getError().getErrorCode(),
                                response.getError().getErrorMessage());
                    }
                } catch (Exception e) {
                    onError(PriorityTask.ERROR_CODE_CLIENT, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onTaskEnd(int errorCode, int totalLength) {
    }

    @Override
    public byte[] toRequestBytes() throws RemoteException {
        return IoUtils.serialize(request);
    }

    /**
     * Reads the first four bytes as a big-endian int, which is ByteBuffer's default order.
     */
    private static int bytesToInt(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        return buffer.getInt();
    }

    @Override
    public int onResponseBytes(byte[] data) throws RemoteException {
        // Returns 0 on every path. Without a callback or data nothing is dispatched.
        if (callback == null) {
            return 0;
        }
        if (data == null) {
            return 0;
        }
        // A slice starts with ten 0xFF marker bytes, followed by slice count, slice index and total size
        if (data.length == 512100
                && data[0] == -1 && data[1] == -1 && data[2] == -1 && data[3] == -1
                && data[4] == -1 && data[5] == -1 && data[6] == -1 && data[7] == -1
                && data[8] == -1 && data[9] == -1) {
            // A slice is exactly 512100 bytes. It holds a 100-byte header, with three big-endian
            // ints at offsets 10, 14 and 18, followed by up to 512000 payload bytes.
            byte[] numSlicesArray = { data[10], data[11], data[12], data[13] };
            byte[] sliceNoArray = { data[14], data[15], data[16], data[17] };
            byte[] totalSizeArray = { data[18], data[19], data[20], data[21] };
            int numSlices = bytesToInt(numSlicesArray);
            int sliceNo = bytesToInt(sliceNoArray);
            int totalSize = bytesToInt(totalSizeArray);
            LogManager.getInstance().log(
                    "[分片ipc] HttpRequestTask::buf2resp, numSlices=" + numSlices + ", sliceIndex="
                            + sliceNo + ", totalBytes=" + totalSize,
                    new LogInfo(), 100);
            // Rejects headers whose totalSize doesn't need exactly numSlices slices of 512000
            // bytes. For 1,200,000 bytes numSlices must be 3, since that fits in 1,536,000 but not
            // in 1,024,000.
            if (numSlices <= 0 || sliceNo < 0 || sliceNo >= numSlices
                    || totalSize > (long) numSlices * 512000
                    || totalSize <= (long) (numSlices - 1) * 512000) {
                return 0;
            }
            synchronized (this) {
                // A new buffer is allocated whenever totalSize differs from the current one.
                // Slices of a message with the same size reuse it.
                if (sliceBuffer == null || sliceBuffer.length != totalSize) {
                    sliceBuffer = new byte[totalSize];
                }
                ++receivedSlices;
                int beginIndex = sliceNo * 512000;
                int copySize = 512000;
                // With 3 slices and 1,200,000 bytes in total, slice 2 starts at 1,024,000 and
                // copies 176,000 bytes.
                if (sliceNo == numSlices - 1) { // 最后一片时，剩下多少就拷贝多少
                    copySize = totalSize - beginIndex;
                }
                System.arraycopy(data, 100, sliceBuffer, beginIndex,
                        copySize);
                // Arrivals are counted rather than tracked per index, so the message is dispatched
                // as soon as numSlices slices have been received.
                if (receivedSlices == numSlices) {
                    dispatchResult(sliceBuffer);
                    receivedSlices = 0;
                }
            }
        } else {
            // Any buffer that doesn't match the slice layout is dispatched as a complete
            // serialized response.
            dispatchResult(data);
        }

        return 0;
    }
}
