/*
 * Reports whether a read-message request succeeded: any response body yields true and any error
 * yields false. Both paths skip the callback when it is null.
 */
package im.response;

import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.request.Request;

import app.callback.Listener;

public class ReadMessageTask extends SlicedResponseTask<Boolean> {
    public ReadMessageTask(Request request, Listener<Boolean> callback) {
        super(request, callback);
    }

    @Override
    public void onError(int errorCode, String desc) {
        if (callback != null)
            callback.onEvent(false);
    }

    @Override
    public void onSuccess(String body) {
        SyncLog.info(" ReadMsgResponse", "\n" + body);
        if (callback != null)
            callback.onEvent(true);
    }
}
