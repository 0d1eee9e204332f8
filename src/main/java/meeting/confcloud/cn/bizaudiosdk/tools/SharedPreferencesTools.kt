/*
 * Wraps the private "setting" preferences file, keeping a prompt text string and two boolean flags
 * under fixed keys; the key getters let callers reach those same entries through putMyString and
 * getMyString.
 */
package meeting.confcloud.cn.bizaudiosdk.tools

import android.content.Context
import android.content.SharedPreferences

object SharedPreferencesTools {
    /**
     * These fields hold key names, not stored values; no code here reassigns them.
     */
    private var isDisablePormtTiem = "isDisablePormtTiem"
    private var promptText = "promptText"
    private var sharedPreferencesName = "setting"
    private var isShowLiveStream = "showLiveStream"
    fun getSharedPreferencesName(): String {
        return sharedPreferencesName
    }

    fun isDisablePormtTiem(): String {
        return isDisablePormtTiem
    }
    fun isShowLiveStream(): String {
        return isShowLiveStream
    }

    fun getPromptText(): String {
        return promptText
    }

    fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
    }

    fun getEditor(context: Context): SharedPreferences.Editor {
        // Each put takes a fresh editor and commits only its own value.
        return getSharedPreferences(context).edit()
    }
    fun putMyString(context: Context, spName: String, text: String) {
        // commit writes synchronously, and its success flag is discarded.
        getEditor(context).putString(spName, text).commit()
    }


    fun getMyString(context: Context, spName: String): String {
        // A missing key and a stored null both come back as an empty string.
        return getSharedPreferences(context).getString(spName, "") ?: ""
    }

    fun putSeting(context: Context, text: String) {
        getEditor(context).putString(promptText, text).commit()
    }

    fun putBoolean(context: Context, b: Boolean) {
        // putBoolean and getBoolean always use the isDisablePormtTiem key rather than a
        // caller-chosen one.
        getEditor(context).putBoolean(isDisablePormtTiem, b).commit()
    }
    fun putLivestreamBoolean(context: Context, b: Boolean) {
        getEditor(context).putBoolean(isShowLiveStream, b).commit()
    }
    fun getString(context: Context): String {
        return getSharedPreferences(context).getString(promptText, "") ?: ""
    }

    fun getBoolean(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(isDisablePormtTiem, false)
    }

    fun getLiveStreamBoolean(context: Context): Boolean {
        // An unset flag reads as false.
        return getSharedPreferences(context).getBoolean(isShowLiveStream, false)
    }
}
