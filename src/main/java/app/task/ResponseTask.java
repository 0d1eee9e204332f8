/*
 * Adds a typed callback to PriorityTask and turns each serialized reply into either onSuccess with
 * the response body or onFailure with an error code and message. The request is serialized into
 * extras at construction, and subclasses serialize it again whenever they change it.
 */
package app.task;

import android.os.RemoteException;

import app.callback.Listener;
import app.util3.IoUtils;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public abstract class ResponseTask<T> extends PriorityTask {
    public Listener<T> callback;
    public Request request;

    public ResponseTask(Request request) {
        this.request = request;
        // If serialization fails, the helper returns null, and the bundle then holds no request
        // bytes.
        extras.putByteArray("request_byte", IoUtils.serialize(request));
    }

    @Override
    public void onResponse(final byte[] bytes) throws RemoteException {
        // Replies that arrive before a callback is set are dropped without being decoded.
        if (callback == null) return;
        // Decoding and the subclass handlers run on the shared task pool, not on the thread that
        // delivered the bytes.
        IoUtils.getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<String> response = (Response<String>) IoUtils.deserialize(bytes);
                    if (response.isSuccess()) {
                        ResponseTask.this.onSuccess(response.getResult());
                    } else {
                        ResponseTask.this.onFailure(response.getError().getErrorCode(), response.getError().getErrorMessage());
                    }
                } catch (Exception e) {
                    // Reached when the bytes fail to decode, since deserialize then returns null,
                    // or when a subclass handler throws. Both cases report ERROR_CODE_CLIENT, 233,
                    // with the exception message.
                    ResponseTask.this.onFailure(PriorityTask.ERROR_CODE_CLIENT, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public void setCallback(Listener<T> callback) {
        this.callback = callback;
    }

    public abstract void onFailure(int error, String errMsg);

    public abstract void onSuccess(String s);

}
