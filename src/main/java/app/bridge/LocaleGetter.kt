/*
 * Answers a JS call synchronously with the default locale, read at call time, and ignores the
 * request parameters.
 */
package app.bridge

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import org.json.JSONObject
import java.util.Locale

/**
 * Returns the device locale as `language-COUNTRY` under `lang`.
 */
class LocaleGetter(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(req: JsRequest2, resp: JsResponse) {
        val locale = Locale.getDefault()
        // Joins language and country with a hyphen, e.g. en and US give en-US; a locale without a
        // country yields en- with a trailing hyphen.
        val lang = locale.language + "-" + locale.country
        val json = JSONObject()
        json.put("lang", lang)
        response.sendSuccess(json)
    }
}
