/*
 * Bridge operation that opens the contact chooser on the host activity through
 * PersonContactLauncher; the request parameters are not read.
 */
package app.bridge;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.utils.PersonContactLauncher;

public class ExecuteUtilOperation extends BaseJsOperation {
    public ExecuteUtilOperation(Activity activity, Object... extra) {
        super(activity, extra);
    }

    @Override
    public void execute(JsRequest2 jsRequest2, JsResponse JsResponse) throws Exception {
        PersonContactLauncher.chooseContact(activity);
    }
}
