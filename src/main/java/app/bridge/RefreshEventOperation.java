/*
 * Asks listeners to refresh by posting a CardJson wrapping an empty JSON object on the app event
 * bus; the request is not read.
 */
package app.bridge;

import android.app.Activity;

import com.melvenix.android.util.BusProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import app.card.json.CardJson;

import org.json.JSONObject;

public class RefreshEventOperation extends BaseJsOperation {

    public RefreshEventOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        // Posted through runOnUiThread, so the bus post happens on the main thread whichever
        // thread execute runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusProvider.getBus().post(new CardJson(new JSONObject()));
            }
        });
    }
}
