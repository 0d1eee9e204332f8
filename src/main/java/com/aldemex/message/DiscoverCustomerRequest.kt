/*
 * Fetches the customer list with a GET and turns the response body into a JSONObject for the
 * callback.
 */
package com.aldemex.message

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONException
import org.json.JSONObject

class DiscoverCustomerRequest(callback: Response.Callback2<JSONObject>?) :
        Request<JSONObject>(METHOD.GET,
                UrlUtils.getNormalUrl("panelManage/myCustomer/getMyCusotemrList"),
                callback) {

    override fun parse(result: String): JSONObject {
        try {
            return JSONObject(result)
        } catch (e: JSONException) {
            // Wraps the JSON error in the network library's ParseException so malformed bodies
            // surface as a parse failure.
            throw ParseException(e)
        }
    }
}
