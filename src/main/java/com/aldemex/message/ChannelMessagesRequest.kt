/*
 * Posts caller-supplied JSON to one of two channel endpoints, saving or fetching, after adding the
 * enterprise id from stored preferences. The raw response string goes to the callback.
 */
package com.aldemex.message

import com.melvenix.android.config.AppConfig
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.dornemex.emp.shell.module.AppSPConfigModule
import org.json.JSONObject

class ChannelMessagesRequest(save: Boolean ,
                             val jsonData : String ,
                             callback: Response.Callback2<String>? ) :
        PureJSONRequest<String>(
         UrlUtils.getDefaultUrl(
             if (save) AppConfig.openEndpoint + "/panelManage/channelPer/saveChannelPer"
             else AppConfig.openEndpoint + "/panelManage/channelPer/getChannelPer"
         ),callback) {

    /**
     * Parses jsonData as a JSON object, so a body that is not an object makes this throw
     * JSONException before anything is sent.
     */
    override fun getPureJSON(): String {

        val json = JSONObject(jsonData)

        val preferences = AppSPConfigModule.getInstance()

        // Sets "eid" from lastCust3gNo, replacing any "eid" the caller already put in jsonData.
        json.put("eid",preferences.lastCust3gNo)

        return json.toString()
    }

    /**
     * Returns the body untouched; callers parse it.
     */
    override fun parse(result: String): String {
        return result;
    }
}
