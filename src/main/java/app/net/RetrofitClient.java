/*
 * Owns the single Retrofit setup behind ExchangeApi. getInstance lazily builds the client, and its
 * constructor resolves the base URL and creates the API proxy through createRetrofit and
 * createHttpClient. The OkHttp client gets credential headers, optional body logging, fixed
 * timeouts and, on older Android releases, a socket factory built from the platform trust store,
 * and is then wrapped by the NBS instrumentation. Callers only use getApi.
 */
package app.net;

import android.os.Build;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import app.header.HttpUtils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@NBSInstrumented
public  class RetrofitClient {

    private static RetrofitClient instance;

    protected OkHttpClient httpClient;
    String baseUrl;
    ExchangeApi api;

    private RetrofitClient(){
        // The trailing slash matters: Retrofit resolves the relative paths in ExchangeApi, such as
        // api/exchange/calendar/view, under MobileWeb/.
        baseUrl =  AppConfig.emailUrl +"MobileWeb/";
        api = createRetrofit(baseUrl).create(ExchangeApi.class);
    }

    public static RetrofitClient getInstance(){
        if (instance == null){
            synchronized (RetrofitClient.class){
                if (instance == null){
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public void addInterceptors(OkHttpClient.Builder builder) {
        // HeaderInterceptor is added first, so the logging interceptor, when enabled, sees the
        // request with the added headers.
        builder.addInterceptor(new HeaderInterceptor());
        if (AppPrefs.isDebugStethoEnabled()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
    }

    protected Retrofit createRetrofit(String safeUrl) {
        // Scalars is registered before Gson, so the Observable<String> results arrive as raw
        // response text.
        return new Retrofit.Builder()
                .baseUrl(safeUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(createHttpClient())
                .build();
    }

    public ExchangeApi getApi() {
        return api;
    }

    protected OkHttpClient createHttpClient() {
        X509TrustManager trustManager = null;

        //配置https
        SSLContext sc = null;
        try {
            // Passing a null KeyStore makes the factory use the platform's default trusted
            // certificates. The first X509TrustManager found backs the SSL context.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager != null) {
                sc = SSLContext.getInstance("SSL");
                sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            }
        }  catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }

        // https end


        if (httpClient == null) {
            OkHttpClient.Builder builder = HttpUtils.createClientBuilder();
            addInterceptors(builder);
            // Failed connections are not retried automatically, and each of connect, read and
            // write waits at most 30 seconds.
            builder.retryOnConnectionFailure(false);
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            // The custom socket factory is installed only below API 29 and only when the context
            // was built. Otherwise OkHttp keeps its default.
            if(Build.VERSION.SDK_INT <29 && sc != null){
                builder.sslSocketFactory(sc.getSocketFactory(),trustManager);
            }
            // builder is always an OkHttpClient.Builder here, so the client comes from
            // NBSOkHttp3Instrumentation.builderInit. It is cached in httpClient and reused on
            // later calls.
            httpClient =  !(builder instanceof OkHttpClient.Builder)?builder.build() :NBSOkHttp3Instrumentation.builderInit(builder);
        }


        return httpClient;
    }
}
