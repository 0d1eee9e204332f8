/*
 * Builds TLS pieces for the HTTP client: a cached trust manager and socket factory, a hostname
 * verifier, and SSLParams. SSLParams combines an optional PKCS12 client key with trust managers
 * from a BKS store or from the platform defaults. The cached trust manager and the hostname
 * verifier both defer to the system's default checks. Most failures are printed and turned into
 * null returns, so callers must check for null.
 */
package com.velnetec.platform.network.zhttp.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {
    private static SSLSocketFactory allowAllSocketFactory;
    private static X509TrustManager allowAllTrustManagerInstance;
    /**
     * Delegates to the default HttpsURLConnection verifier, so a host name is accepted only if
     * that verifier accepts it.
     */
    private static final HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        @SuppressLint("BadHostnameVerifier")
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    public static HostnameVerifier allowAllHostnameVerifier() {
        return allowAllHostnameVerifier;
    }
    /**
     * Synchronized lazy initialization: the factory is built on the first call and then reused. If
     * building fails, the error is printed and null is returned, and the next call tries again.
     */
    public static synchronized SSLSocketFactory allowAllSSLSocketFactory() {
        if (allowAllSocketFactory == null) {
            try {
                X509TrustManager tm = allowAllTrustManager();
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{tm}, null);
                allowAllSocketFactory = sc.getSocketFactory();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return allowAllSocketFactory;
    }
    public static synchronized X509TrustManager allowAllTrustManager() {
        if (allowAllTrustManagerInstance == null) {
            allowAllTrustManagerInstance = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    X509TrustManager defaultTm;
                    try {
                        defaultTm = systemDefaultTrustManager();
                    } catch (GeneralSecurityException e) {
                        throw new CertificateException(e);
                    }
                    if (defaultTm == null) throw new CertificateException("No default trust manager");
                    defaultTm.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
        }
        return allowAllTrustManagerInstance;
    }

    /**
     * Passing null for the key managers, trust managers and random source makes the SSLContext use
     * the installed defaults. If getInstance fails the result is null; if init fails, an
     * uninitialized context is returned.
     */
    public static SSLContext getSSLContext(Context context) {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(
                    null,
                    null,
                    null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(final TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }
    private static X509TrustManager systemDefaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        return findX509TrustManager(tmf.getTrustManagers());
    }
    /**
     * Loads a PKCS12 client key store, using the same password for the store and its keys. A
     * missing stream or password, or any load error, returns null.
     */
    private static KeyManager[] createKeyManagers(final InputStream clientPrivateKeyFileInputStream, final String keyPassword) {
        if (clientPrivateKeyFileInputStream == null || keyPassword == null)
            return null;

        try {
            final KeyStore clientKeyStore = KeyStore.getInstance("PKCS12");
            clientKeyStore.load(clientPrivateKeyFileInputStream, keyPassword.toCharArray());
            final String keyManagerAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManagerAlgorithm);
            keyManagerFactory.init(clientKeyStore, keyPassword.toCharArray());
            return keyManagerFactory.getKeyManagers();

        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the first stream is read, as a BKS store loaded without a password, so its integrity is
     * not checked. Further streams are ignored, and any failure returns null without logging.
     */
    private static TrustManager[] createTrustManagers(final InputStream... trustedCertificateFilesInputStreams) {
        if (trustedCertificateFilesInputStreams == null || trustedCertificateFilesInputStreams.length <= 0)
            return null;

        try {
            final KeyStore trustKeyStore = KeyStore.getInstance("bks");
            trustKeyStore.load(trustedCertificateFilesInputStreams[0], null);
            final TrustManagerFactory trustManagerFactory0 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory0.init(trustKeyStore);
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustKeyStore);
            return trustManagerFactory.getTrustManagers();
        } catch(final Exception e) {
            return null;
        }
    }

    /**
     * The trust manager is chosen in this order: the given trustManager, else the first X509
     * manager from the BKS stream, else the system default. On any exception the stack trace is
     * printed and null is returned instead of partial params.
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager, InputStream bksFile, String password, InputStream[] cerInputStream) {
        SSLParams sslParams = new SSLParams();
        try {
            KeyManager[] keyManagers = createKeyManagers(bksFile,password);
            TrustManager[] trustManagers = createTrustManagers(cerInputStream);
            if(trustManager==null)
            if(trustManagers!=null) trustManager = findX509TrustManager(trustManagers);
            else trustManager = systemDefaultTrustManager();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e) {
            e.printStackTrace(); }
        return null;
    }
    /**
     * The socket factory and the trust manager it was built with, returned together so both can be
     * handed to a client.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
