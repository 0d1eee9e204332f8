/*
 * Reads the video_api entry from config.properties as the base URL for API calls.
 */
package meeting.confcloud.cn.bizaudiosdk.tools

import android.content.Context
import meeting.confcloud.cn.bizaudiosdk.PropertiesTools

object SDKTools {
    /**
     * 获取基础url
     * @return base_url
     */
    fun getBaseUrl(context: Context): String {
        var baseUrl = ""
        // Any failure while loading or reading the properties is printed and leaves the empty
        // default as the result.
        try {
            PropertiesTools.getPropertiesIns(
                context,
                "config.properties"
            )
            baseUrl = PropertiesTools.getStringValue("video_api")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return baseUrl
    }
}
