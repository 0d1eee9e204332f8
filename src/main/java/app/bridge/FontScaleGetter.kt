/*
 * Answers a JS call synchronously with the font scale read from AppPrefs, wrapped in a one-key
 * JSON object; the request parameters are never read.
 */
package app.bridge

import android.app.Activity
import com.melvenix.android.data.prefs.AppPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import org.json.JSONObject

/**
 * Returns the stored global font scale as `fontScale`.
 */
class FontScaleGetter(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(req: JsRequest2, resp: JsResponse) {
        val fontScale = AppPrefs.getFontScale()
        val json = JSONObject()
        json.put("fontScale", fontScale)
        response.sendSuccess(json)
    }
}
