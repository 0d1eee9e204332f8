/*
 * Opens the mail contact screen from the web page. No parameters are read, and startActivity runs
 * inside the posted Runnable without touching the response.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import com.aldemex.mail.contact.ui.MailContactActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

public class MailContactOperation extends BaseJsOperation {
    public MailContactOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void execute(JsRequest2 request, JsResponse response) throws Exception {
        post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, MailContactActivity.class));
            }
        });
    }
}
