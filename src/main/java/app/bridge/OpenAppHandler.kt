/*
 * Launches another app on behalf of a JS caller. execute checks the parameters on the calling
 * thread and answers js_bridge_2 at once if both schema_andriod and package are empty; otherwise
 * it posts a runnable that picks one launch path and answers from there. Inside, a non-empty
 * schema always wins, and package is consulted only when schema is empty, with isPackageInstalled
 * and the launch-intent lookup both having to pass.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.util.AppUtils
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.aldemex.melvenix.client.R

/**
 * Opens another app. Two modes:
 * - `schema_andriod` given → open the app via that schema;
 * - otherwise → open the app by `package` via its launch intent.
 * If neither mode can launch the app, report `js_bridge_9`.
 */
class OpenAppHandler(activity: Activity, vararg callbacks: Any) : BaseJsOperation(activity, *callbacks) {

    /**
     * Returns false for an empty name or when the package manager throws NameNotFoundException;
     * any other lookup result counts as installed.
     */
    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        return try {
            context.getPackageManager().getApplicationInfo(packageName, 8192)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    override fun execute(req: JsRequest2, resp: JsResponse) {
        val reqJson = req.getParams()
        // optString yields an empty string for an absent key, so isEmpty covers both missing and
        // blank values.
        if (reqJson != null && (!TextUtils.isEmpty(reqJson.optString("schema_andriod")) || !TextUtils.isEmpty(
                reqJson.optString("package")
            ))
        ) {
            val schema = reqJson.optString("schema_andriod")
            val packageThird = reqJson.optString("package")
            post(Runnable {
                if (!TextUtils.isEmpty(schema)) {
                    try {
                        // Any exception from parsing or starting the VIEW intent, such as no app
                        // handling the schema, is turned into js_bridge_9 with error code 1.
                        activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(schema))
                            .apply {
                                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            })
                        resp.setSuccess(true)
                        resp.send()
                    } catch (e: Exception) {
                        resp.setSuccess(false)
                        resp.setError(AppUtils.getString2(R.string.js_bridge_9))
                        resp.setErrorCode(1)
                        response.send()
                        e.printStackTrace()
                    }
                } else if (isPackageInstalled(activity, packageThird) &&
                    activity.packageManager.getLaunchIntentForPackage(packageThird) != null
                ) {
                    // The condition just above saw a non-null launch intent, which the !! relies
                    // on; NEW_TASK is set on it before starting.
                    activity.startActivity(
                        activity.packageManager.getLaunchIntentForPackage(packageThird)!!.apply {
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    resp.setSuccess(true)
                    resp.send()
                } else {
                    resp.setSuccess(false)
                    resp.setError(AppUtils.getString2(R.string.js_bridge_9))
                    resp.setErrorCode(1)
                    response.send()
                }
            })
            return
        }

        resp.setSuccess(false)
        resp.setError(AppUtils.getString2(R.string.js_bridge_2))
        resp.setErrorCode(1)
        response.send()
    }
}
