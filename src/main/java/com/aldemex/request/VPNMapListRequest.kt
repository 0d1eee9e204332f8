/*
 * Fetches the VPN map list with a GET to the gateway's get_maps path. The host is the test or
 * production gateway on port 9443, and the reply becomes a JSONObject.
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
 * vpn map 请求
 */
class VPNMapListRequest(callback: Response.Callback2<JSONObject>) : Request<JSONObject>(METHOD.GET,
        UrlUtils.getNormalUrl(
                (if (AppConfig.isCustomEnvironment()) "https://gateway-test.example:9443/" else "https://gateway.example:9443/") + "vv-light-gw/admin/map/get_maps"
        ), callback) {

    /**
     * Malformed JSON is rethrown as ParseException so the network library treats it as a parse
     * failure.
     */
    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject {
        try {
            return JSONObject(result)
        } catch (e: JSONException) {
            throw ParseException(e)
        }
    }
}
