/*
 * Builds the Retrofit APIService against the base URL read from config.properties, with Gson for
 * bodies and RxJava2 call adapters so service methods can return observables.
 */
package meeting.confcloud.cn.bizaudiosdk.tools

import android.content.Context
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APITools {
    /**
     * 创建APIService对象
     */
    fun getApiService(context: Context): APIService {
        val sdkTools = SDKTools
        // Empty when the properties cannot be read, which Retrofit's baseUrl rejects with an
        // exception.
        val baseUrl = sdkTools.getBaseUrl(context)
        val builder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        // Each call builds a new Retrofit instance and service.
        return builder.create(APIService::class.java)
    }
}
