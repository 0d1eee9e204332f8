/*
 * Asks the gateway whether the VPN map data and the intranet app list need refreshing. It sends
 * both of the caller's last update times and returns two booleans.
 */
package com.aldemex.request

import com.melvenix.android.config.AppConfig
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONException
import org.json.JSONObject

class VPNMapUpdateTImeRequest(val time:String,val intranetAppLastUpdateTime: String,
                              callback: Response.Callback2<List<Boolean>>) : Request<List<Boolean>>(METHOD.GET,
        UrlUtils.getNormalUrl(
                (if (AppConfig.isCustomEnvironment()) "https://gateway-test.example:9443/" else "https://gateway.example:9443/") + "vv-light-gw/admin/map/need_update"
        ), callback) {

    /**
     * The map time goes under "time" and the app list time under "appTime", both as string
     * parameters.
     */
    override fun getParams(): Map<String, String> {

        val paramMap = HashMap<String, String>()

        paramMap["time"] = time
        paramMap["appTime"] = intranetAppLastUpdateTime

        return paramMap
    }

    override fun parse(result: String): List<Boolean> {
        try {
            val jsonObject = JSONObject(result)

            // Element 0 is the map flag and element 1 is the app flag, and a missing key becomes
            // false; a body of {"needUpdate":true} gives [true, false].
            return listOf(jsonObject.optBoolean("needUpdate",false),jsonObject.optBoolean("appNeedUpdate",false))
        } catch (e: JSONException) {
            throw ParseException(e)
        }
    }
}
