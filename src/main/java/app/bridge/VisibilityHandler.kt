/*
 * Toggles the title bar for a JS call. The visiable key must be non-empty, and the controller is
 * fetched on the calling thread, so a missing one throws there and no response is sent. The
 * setEnabled call itself is posted, and success is answered without waiting for it.
 */
package app.bridge

import android.app.Activity
import android.text.TextUtils
import com.melvenix.android.util.AppUtils
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.aldemex.melvenix.client.R

/**
 * Shows/hides the page title bar from the `visiable` flag through the host's
 * TitleBarController; without one available it throws IllegalArgumentException.
 */
class VisibilityHandler(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(req: JsRequest2, resp: JsResponse) {
        val reqJson = req.getParams()
        if (reqJson != null && !TextUtils.isEmpty(reqJson.optString("visiable"))) {
            // optBoolean is true only for a boolean true or the string true in any case; any other
            // non-empty value, such as 1, gives false.
            val isEnable = reqJson.optBoolean("visiable")
            val titleBar = getExtra<TitleBarController>(TitleBarController::class.java)
            if (titleBar == null) {
                throw IllegalArgumentException(
                    AppUtils.getString2(R.string.not_support_use_by_i_webview_titlebar)
                )
            }
            post(Runnable {
                titleBar.setEnabled(isEnable)
            })
            response.sendSuccess(null)
            return
        }

        resp.setSuccess(false)
        resp.setError(AppUtils.getString2(R.string.js_bridge_2))
        resp.setErrorCode(1)
        response.send()
    }
}
