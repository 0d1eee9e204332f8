/*
 * Issues a GET to the given address, passed through UrlUtils.getNormalUrl, and hands the raw
 * response text to the callback unchanged.
 */
package com.aldemex.message

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class ChannelDetailRequest(url: String, callback: Response.Callback2<String>?) : Request<String>(METHOD.GET, UrlUtils.getNormalUrl(url), callback) {

    /**
     * Identity parse, so callers receive the body as a string and do any JSON handling themselves.
     */
    override fun parse(result: String): String {

        return result
    }

}
