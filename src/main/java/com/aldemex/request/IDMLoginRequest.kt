/*
 * Sends a unified login as a JSON POST body holding account credentials, device details and a user
 * agent string. The test or production login address is picked once, when the instance is built,
 * from AppConfig.isCustomEnvironment. Every constructor value defaults to an empty string. The
 * reply is parsed into a JSONObject, or null when it is not valid JSON.
 */
package com.aldemex.request

import android.text.TextUtils
import com.melvenix.android.config.AppConfig
import com.melvenix.android.util.UrlUtils
import com.galvonex.language.LanguageUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import app.header.UserAgent
import org.json.JSONException
import org.json.JSONObject

/**
 * 统一登录
 */
class IDMLoginRequest(val eid:String="",val userName:String="",val password:String="",
                      val appClientId:String ="",val deviceId:String="",
                      val deviceType:String="",val accountType:String="",
                      callback: Response.Callback2<JSONObject?>?)

    : PureJSONRequest<JSONObject?>(
    UrlUtils.getNormalUrl(if (AppConfig.isCustomEnvironment())"https://test-login.example/sfg/wyClient/login" else "https://login.example/sfg/wyClient/login"),
    callback) {

    /**
     * The password goes under "pwd" and the user name under "account". An empty eid, appClientId,
     * deviceId or deviceType is still sent as an empty string.
     */
    override fun getPureJSON(): String {

        val json = JSONObject()

        json.put("eid",eid)
        json.put("account",userName)
        json.put("pwd",password)

        json.put("appClientId",appClientId)
        json.put("deviceId",deviceId)
        json.put("deviceType",deviceType)

        // accountType is the only optional field: when it is empty, the "accountType" key is left
        // out completely.
        if (!TextUtils.isEmpty(accountType)){
            json.put("accountType",accountType)
        }

        // The user agent gets the language appended; if getCurrentLanguage returned "en", the
        // value would end with ";lang:en;".
        json.put("ua",UserAgent.getUserAgent() + ";lang:"+ LanguageUtils.getCurrentLanguage()+";")

        return json.toString()
    }

    /**
     * A JSON error is printed and swallowed, so the callback gets null in place of a parse
     * failure.
     */
    override fun parse(result:String):JSONObject?{
        return try {
            JSONObject(result)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
