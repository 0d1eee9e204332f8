/*
 * Builds a SendJsFileRequest from the page's "id" and "url" plus one cookie, then runs it through
 * NetworkManager's Rx call. The outcome is reported on the main thread as a JSON object. A failed
 * network call still produces a bridge success, carrying isSuccess false and the error message, so
 * the page has to read isSuccess. Only a null result becomes a bridge error.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.AppUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.aldemex.melvenix.client.R;
import com.aldemex.request.SendJsFileRequest;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendJsFileOperation extends BaseJsOperation {


    public SendJsFileOperation(Activity activity, Object... objs) {
        super(activity, objs);
    }

    @Override
    public void execute(JsRequest2 request, final JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        // A missing params object fails with error code 1, before the response is made async.
        if (null == json) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.setErrorCode(1);
            this.response.finish();
            return;
        }
        Logger.info(SendJsFileOperation.class.getSimpleName(), "function:" + json.optString("id", ""));
        String id = json.optString("id", "");
        String url = json.optString("url", "");
        // All four values default to "", so the request is always built. Without cookie data, the
        // map holds a single entry with an empty name and value.
        String cookieName = json.optString("cookieName", "");
        String cookie = json.optString("cookie", "");
        response.setAsync(true);
        // The request gets exactly one cookie entry, an empty header map, and an id list holding
        // only this id.
        Map<String, String> cookies = new HashMap<>();
        cookies.put(cookieName, cookie);
        HashMap<String, String> head = new HashMap<>();
        List<String> aids = new ArrayList<>();
        aids.add(id);
        SendJsFileRequest sendJsFileRequest = new SendJsFileRequest(url, cookies, head, aids, null);
        NetworkManager.getInstance()
                .performRx(sendJsFileRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> result) throws Exception {
                // A non-null result becomes isSuccess plus msg, where msg is "" when there is no
                // error. serverId is added only when the call succeeded with a non-null result.
                // For example, a failed call gives {"isSuccess":false,"msg":"<error message>"}
                // with no serverId.
                if (null == result) {
                    SendJsFileOperation.this.response.error(AppUtils.getString2(R.string.js_bridge_9));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("isSuccess", result.isSuccess());
                    jsonObject.put("msg", null != result.getError() ? result.getError().getErrorMessage() : "");
                    if (result.isSuccess() && null != result.getResult()) {
                        jsonObject.put("serverId", result.getResult());
                    }
                    SendJsFileOperation.this.response.success(jsonObject);
                }
            }
        });
    }
}
