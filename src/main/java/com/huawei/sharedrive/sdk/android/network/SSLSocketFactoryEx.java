/*
 * Supplies TLS sockets for the Apache connection layer, limited to TLSv1.2 and TLSv1.1, from its
 * own SSLContext rather than the one the superclass builds. The single-truststore constructor
 * installs a trust manager that checks the server chain in one of two ways. When the settings
 * resource enables server checking, each certificate must be currently valid and signed by a CA
 * certificate bundled as a resource. Otherwise the check goes to the platform's default trust
 * manager. The key-store constructor instead builds the context from standard X509 key and trust
 * manager factories.
 */
package com.huawei.sharedrive.sdk.android.network;

import android.text.TextUtils;

import com.huawei.sharedrive.sdk.android.getsources.GetSources;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * A Class for creating SocketFactory with TLS protocol
 */

public class SSLSocketFactoryEx extends SSLSocketFactory {

	/**
	 * Created for every instance; the first constructor initialises it with the custom trust
	 * manager, and the second replaces it with a fresh context.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	private static String TAG = "SSLSocketFactoryEx";
	/**
	 * Static, so all factories share it; it is reloaded from the resource on every handshake that
	 * uses the bundled CA.
	 */
	private static Certificate caCertificate;
	/**
	 * Caches the setting per factory; it is read again only while null or empty, so a value such
	 * as "false" sticks after the first handshake.
	 */
	private String checkServerCer = null;

	public SSLSocketFactoryEx(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		TrustManagerFactory defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// the caller hands an empty store; the platform CAs check the server
		defaultTmf.init((KeyStore) null);
		final X509TrustManager defaultTm = (X509TrustManager) defaultTmf.getTrustManagers()[0];

		TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException {
			}

			public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
				GetSources getSettings = new GetSources("/com/source/settings.properties");
				if (TextUtils.isEmpty(checkServerCer)) {
					checkServerCer = getSettings.getcheckServerVal();
				}
				if ("true".equals(checkServerCer)) {
					SDKLogUtil.i(TAG, "checkServerTrusted");
					// An empty chain raises IllegalArgumentException rather than
					// CertificateException.
					if (chain == null || chain.length <= 0) {
						throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
					}
					InputStream caInput = new GetSources("/com/source/tomcat.cer").getSourceInputStream();
					if (caInput == null) {
						throw new CertificateException("cer InputStream is null");
					}

					InputStream caInputNonNull = new BufferedInputStream(caInput);
					CertificateFactory cf = CertificateFactory.getInstance("X.509");

					caCertificate = cf.generateCertificate(caInputNonNull);
					try {
						caInputNonNull.close();
						caInput.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// every certificate of the chain must be valid and signed by the bundled CA
					for (X509Certificate cert : chain) {
						try {
							cert.checkValidity();
							cert.verify(((X509Certificate)caCertificate).getPublicKey());
						} catch (Exception e) {
							SDKLogUtil.e(TAG,"cer is unavailable");
							throw new CertificateException("cer is unavailable");
						}
					}
				} else {
					SDKLogUtil.i(TAG, "~default check ServerTrusted");
					// With the setting absent or anything but "true", the platform's normal chain
					// validation decides.
					defaultTm.checkServerTrusted(chain, authType);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};

		// Only the trust manager is customised; null leaves key managers and randomness to the
		// provider's defaults.
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// Only these two versions are enabled on each socket, so a server offering only older
		// protocols fails the handshake.
		String[] supportedProtocols = new String[] { "TLSv1.2", "TLSv1.1" };
		sslSocket.setEnabledProtocols(supportedProtocols);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket();
		String[] supportedProtocols = new String[] { "TLSv1.2", "TLSv1.1" };
		sslSocket.setEnabledProtocols(supportedProtocols);
		return sslSocket;
	}

	public SSLSocketFactoryEx(KeyStore keyStore, String keyStorePassword,
			KeyStore trustStore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, 
			UnrecoverableKeyException {
		super(keyStore, keyStorePassword, trustStore);

		sslContext = SSLContext.getInstance("TLS");
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		// A null keyStorePassword throws NullPointerException here.
		kmf.init(keyStore, keyStorePassword.toCharArray());
		tmf.init(trustStore);
		sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
	}
}
