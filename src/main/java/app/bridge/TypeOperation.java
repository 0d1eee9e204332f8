/*
 * Answers every request with {"type":"0"}, ignoring the parameters. It completes at once through
 * this.response.success.
 */
package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

public class TypeOperation extends BaseJsOperation {

    public TypeOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "0");
        this.response.success(jsonObject);
    }
}
