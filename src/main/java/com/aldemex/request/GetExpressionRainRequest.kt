/*
 * Asks for the expression rain configuration, sending the caller's last update time, and returns
 * the parsed JSON response.
 */
package com.aldemex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.Logger
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetExpressionRainRequest(val lastUpdateTime: Long,callback: Response.Callback2<JSONObject>) : PureJSONRequest<JSONObject>(UrlUtils.getDefaultUrl("gateway/v7function/api/commom/getExpressionRainConf.json"), callback) {
    override fun getPureJSON(): String {
        val json = JSONObject()

        // The server receives the timestamp as a JSON number under "lastUpdateTime".
        json.put("lastUpdateTime",lastUpdateTime)

        return json.toString()
    }

    /**
     * Logs the calling thread and the raw body, then parses it with no catch, so a malformed body
     * throws JSONException out of parse.
     */
    override fun parse(result: String): JSONObject? {
        Logger.info("GetExpressionRainRequest", "" + Thread.currentThread())
        Logger.info("GetExpressionRainRequest", "" + result)

        return JSONObject(result)
    }
}
