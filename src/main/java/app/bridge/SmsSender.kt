/*
 * Opens the SMS compose screen from a JS call: a non-empty body is required, otherwise js_bridge_2
 * is answered. With a body, the screen is started from a posted runnable and success is answered
 * immediately, before it opens, so a later launch failure is not reported back.
 */
package app.bridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.util.AppUtils
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.aldemex.melvenix.client.R

/**
 * Opens the system SMS compose screen pre-filled with body + recipients.
 */
class SmsSender(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    override fun execute(req: JsRequest2, resp: JsResponse) {
        val reqJson = req.getParams()
        if (reqJson != null && !TextUtils.isEmpty(reqJson.optString("body"))) {
            val content = reqJson.optString("body")
            val recipients = reqJson.optJSONArray("recipients")
            post(Runnable {
                // Stays null when recipients is absent, giving a bare smsto: URI; each entry is
                // appended with a trailing semicolon, so ["100","200"] becomes 100;200; before the
                // whole string is encoded.
                var smsrecipientList: StringBuilder? = null
                if(recipients != null) {
                    smsrecipientList = StringBuilder()
                    val recipientsLen = recipients.length()
                    var i = 0;
                    while (i < recipientsLen) {
                        smsrecipientList.append(recipients.get(i))
                        smsrecipientList.append(";")
                        i++
                    }
                }
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.setData(Uri.parse("smsto:" + Uri.encode(smsrecipientList?.toString() ?: "")))
                intent.putExtra("sms_body", content)
                activity.startActivity(intent)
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
