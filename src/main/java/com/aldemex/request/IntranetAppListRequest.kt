/*
 * Fetches the intranet app list with a GET to the gateway's get_apps path. The host switches
 * between test and production with AppConfig.isCustomEnvironment, and the body is parsed into a
 * JSONObject.
 */
package com.aldemex.request

import com.melvenix.android.config.AppConfig
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * 内网app列表请求
 */
class IntranetAppListRequest(callback: Response.Callback2<JSONObject>) : Request<JSONObject>(METHOD.GET,
        UrlUtils.getNormalUrl(
                (if (AppConfig.isCustomEnvironment()) "https://gateway-test.example:9443/" else "https://gateway.example:9443/") + "vv-light-gw/admin/app/get_apps"
        ), callback) {

    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject {
        try {
            return JSONObject(result)
        } catch (e: JSONException) {
            throw ParseException(e)
        }
    }
}
