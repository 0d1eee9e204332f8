/*
 * Loads the wish and birthday dialog ads with a GET, adding user, network and app store version
 * headers. It turns the JSON array reply into a list of WishAdsBean.
 */
package com.aldemex.request

import android.text.TextUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.aldemex.bean.WishAdsBean
import com.galvonex.logsdk.Logger
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONArray

class WishDialogRequest(val versionCode:Int,val versionName:String,
                        callback: Response.Callback2<ArrayList<WishAdsBean>>?) : Request<ArrayList<WishAdsBean>>(METHOD.GET,
        UrlUtils.getDefaultUrl("panelManage/dialog/getList"), callback){

    /**
     * Adds to the map from super.getHeaders, so any headers the base request supplies are kept.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()

        // Me.get().userId and UserPrefs.getNetworkId are read when the headers are built, not when
        // the request is created.
        headers["X-Requested-userId"] = Me.get().userId
        headers["X-Requested-networkId"] = UserPrefs.getNetworkId()
        headers["appstoreVersion"] = versionCode.toString()
        headers["appstoreName"] = versionName

        return headers
    }

    override fun parse(result: String): ArrayList<WishAdsBean> {
        val wishList = ArrayList<WishAdsBean>()
        // An empty or null body gives an empty list, without trying to parse a JSON array.
        if (TextUtils.isEmpty(result)) return wishList
        val resultArray = JSONArray(result)

        val arrayLength = resultArray.length()

        for (i in 0 until arrayLength){
            // Each element is read as an object, and keys missing from it come back from optString
            // as empty strings.
            val obj = resultArray.optJSONObject(i)

            val bannerUrl = obj.optString("imageUrl")
            val h5Url = obj.optString("html")
            val endTime = obj.optString("invalidTime")
            val jumpType = obj.optString("type")
            // The constructor arguments are positional: imageUrl, then html, then invalidTime,
            // then type.
            wishList.add(WishAdsBean(bannerUrl,h5Url,endTime,jumpType))
        }

        // The raw body is logged only after parsing succeeds.
        Logger.info("WishDialogRequest",""+result)

        return wishList
    }
}
