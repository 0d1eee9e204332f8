/*
 * Posts a JSON body holding only the current enterprise id to the discover client list endpoint
 * and returns the raw response text.
 */
package com.aldemex.message

import com.melvenix.android.config.AppConfig
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.dornemex.emp.shell.module.ShellContextParamsModule
import org.json.JSONObject

class GetTopAppDataRequest(callback: Response.Callback2<String>?) :
        PureJSONRequest<String>(
                UrlUtils.getNormalUrl(AppConfig.openEndpoint + "/panelManage/discover/client/list"), callback) {

    override fun getPureJSON(): String {
        val json = JSONObject()
        val preferences = ShellContextParamsModule.getInstance()

        // Reads curCust3gNo from ShellContextParamsModule, unlike ChannelMessagesRequest, which
        // reads lastCust3gNo from AppSPConfigModule.
        json.put("eid",preferences.curCust3gNo)
        return json.toString()
    }

    override fun parse(result: String): String {
        return result
    }
}
