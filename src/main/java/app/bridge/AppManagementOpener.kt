/*
 * Bridges a JS call to a native screen: execute posts the activity launch to run later and answers
 * the JS caller with success straight away, so success means the launch was queued, not that the
 * screen opened.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.aldemex.ui.activity.AppManagementActivity

/**
 * Opens the native AppManagementActivity for result (request code 101).
 */
class AppManagementOpener(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(req: JsRequest2, resp: JsResponse) {
        post(Runnable {
            val intent = Intent(activity, AppManagementActivity::class.java)
            activity.startActivityForResult(intent, 101)
        })
        response.sendSuccess(null)
    }
}
