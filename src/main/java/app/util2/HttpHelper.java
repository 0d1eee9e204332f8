/*
 * Provides one lazily built, shared OkHttp client and a blocking GET helper. fetch first calls
 * getInstance, whose constructor fills the static client from HttpUtils' builder with 50-second
 * timeouts, a logging network interceptor and retry on connection failure. Below API level 29 it
 * also installs an explicit TLS socket factory backed by the platform default trust manager. fetch
 * then runs the request synchronously and returns the body text, or an empty string on a non-2xx
 * status or any error.
 */
package app.util2;

import android.os.Build;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.aldemex.okHttp.LoggingInterceptor;
import com.galvonex.networksdk.network.OkHttpNetworkClient;

import app.header.HttpUtils;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@NBSInstrumented
public class HttpHelper {
    /**
     * Shared by all callers; it stays null until the first construction, and getInstance uses that
     * null test to decide whether to construct.
     */
    private static OkHttpClient client;

    private static HttpHelper instance;

    private HttpHelper() {
        OkHttpClient.Builder coreClientBuilder = HttpUtils.createClientBuilder();
        // Below API level 29 the builder gets an explicit socket factory paired with the default
        // trust manager; if either step throws, the builder keeps the settings HttpUtils gave it.
        if (Build.VERSION.SDK_INT < 29) {
            try {
                SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                coreClientBuilder.sslSocketFactory(sslSocketFactory, defaultTrustManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These 50-second connect and read timeouts and the connection retry apply to every
        // request made through fetch.
        coreClientBuilder.connectTimeout(50, TimeUnit.SECONDS);
        coreClientBuilder.readTimeout(50, TimeUnit.SECONDS);
        // As a network interceptor, LoggingInterceptor runs for each request actually sent on the
        // wire, including redirects and retries.
        coreClientBuilder.networkInterceptors().add(new LoggingInterceptor());
        coreClientBuilder.retryOnConnectionFailure(true);

        // The builder is always an OkHttpClient.Builder here, so the client is produced by
        // NBSOkHttp3Instrumentation.builderInit from the configured builder.
        client = (coreClientBuilder instanceof OkHttpClient.Builder) ? NBSOkHttp3Instrumentation.builderInit(coreClientBuilder) : coreClientBuilder.build();

    }

    /**
     * Runs the call synchronously on the calling thread, so on Android it needs a background
     * thread.
     */
    public static String fetch(String url) {
        String result = "";

        // Called only to make sure the static client exists; the returned instance is not used.
        getInstance();

        Request req = new Request.Builder().url(url).build();
        try {
            Response rep = client.newCall(req).execute();
            // Only 2xx responses yield a body. Any other status leaves the empty string, so
            // callers can't tell an error status from an empty body.
            if (rep.isSuccessful()) {
                result = rep.body().string();
            }
        } catch (Exception e) {
            // Goes through Logger, so nothing is written unless Logger.enabled is true; the
            // message text is passed in the tag argument.
            Logger.error("HttpGetData  exception = "
                    + e.getMessage(), "");
        }

        return result;
    }




    public class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                       String authType) {
            // do nothing
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                       String authType) {
            // do nothing
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * Builds a TLS socket factory whose certificate checks come from defaultTrustManager; it
     * returns null if the context can't be created or initialised.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{defaultTrustManager()}, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * A factory initialised with a null KeyStore uses the platform's default trusted certificates.
     * The first X509TrustManager it offers is returned, and the method throws if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


    /**
     * Constructs a new HttpHelper whenever the static client is still null; once the constructor
     * has assigned client, later calls return the stored instance.
     */
    public static HttpHelper getInstance() {
        if (client == null) {
            synchronized (HttpHelper.class) {
                instance = new HttpHelper();
            }
        }
        return instance;
    }


}
