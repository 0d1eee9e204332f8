/*
 * Builds TLS objects that check certificates with the platform's default X509 trust manager and
 * host names with the default HttpsURLConnection verifier. The trust manager and socket factory
 * are created on first request and cached in static fields under the class lock, so all callers
 * share them. createSslContext makes a new context on each call but reuses the cached trust
 * manager.
 */
package com.velnetec.platform.network.download.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL helpers that check certificates and host names with the platform defaults.
 */
public class TrustAllSsl {
    private static final String TAG          = "SSLSocketFactory";
    private static X509TrustManager trustAllManager;
    private static SSLSocketFactory allowAllSocketFactory;
    /**
     * Looks up the default verifier on every call, so a later change to HttpsURLConnection's
     * default takes effect here.
     */
    private static final HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    public static SSLContext createSslContext(Context context) {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers and random source let init use its defaults; only the cached
            // platform trust manager judges server certificates.
            sslContext.init(null, new TrustManager[]{getTrustAllManager()}, null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Null when TLS is unavailable or init fails, so callers must check.
        return sslContext;
    }

    public synchronized static SSLSocketFactory getAllowAllSocketFactory() {
        // A failed build leaves the field null, so the next call retries and this method may
        // return null.
        if (allowAllSocketFactory == null)
            try {
                X509TrustManager manager = getTrustAllManager();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{manager}, null);
                allowAllSocketFactory = sc.getSocketFactory();
            } catch (Throwable ta) {
                Log.e(TAG, "allowAllSSLSocketFactory", ta);
            }
        return allowAllSocketFactory;
    }

    public synchronized static X509TrustManager getTrustAllManager() {
        if (trustAllManager == null)
            trustAllManager = platformTrustManager();
        return trustAllManager;
    }

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // Returns the first X509 manager found; if none exists the exception below is thrown.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager)
                    return (X509TrustManager) manager;
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // The exception propagates before getTrustAllManager assigns its cache, so a later
            // call tries again.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }


    public static HostnameVerifier getAllowAllHostnameVerifier() {
        return allowAllHostnameVerifier;
    }

}
