/*
 * Builds the OAuth signature base string as METHOD&enc(normalized URL)&enc(normalized parameters)
 * from one request and its parameter set. Any failure while building is wrapped in
 * `OAuthMessageSignerException`.
 */
package com.taldador.signpost.signature;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.exception.OAuthMessageSignerException;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 构造signature base string
 */
public class SignatureBaseBuilder {
	private HttpRequest request;
	private HttpParameters oauthParameters;

	public SignatureBaseBuilder ( HttpRequest request, HttpParameters oauthParameters ) {
		this.request = request;
		this.oauthParameters = oauthParameters;
	}

	/**
	 * OAuth认证时的签名基础串SignatureBaseString
	 */
	public String getSignatureBaseString() throws OAuthMessageSignerException {
		// The catch also covers runtime failures, such as a URL with no scheme or authority, which
		// would make the lowercase calls below fail.
		try {
			String normalizedUrl = getNormalizedUrl();
			String normalizedParameters = getNormalizedParameters();
			String signatureBaseString = request.getMethod() + "&" + OAuthUtils.percentEncode ( normalizedUrl ) + "&"
					+ OAuthUtils.percentEncode ( normalizedParameters );
			return signatureBaseString;
		} catch ( Exception e ) {
			throw new OAuthMessageSignerException ( e );
		}
	}

	/**
	 * 获取REST参数字符串
	 */
	public String getNormalizedParameters() throws IOException {
		// A null parameter set contributes an empty parameter part rather than an error.
		if ( null == oauthParameters ) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();

		int i = 0;
		for ( String param : oauthParameters.keySet() ) {
			// `oauth_signature` and realm are kept out of the base string; other keys appear in
			// the set's iteration order.
			if ( "oauth_signature".equals ( param ) || "realm".equals ( param ) ) {
				i++;
				continue;
			}

			if ( i > 0 ) {
				buffer.append ( "&" );
			}
			buffer.append ( oauthParameters.getAsQueryString ( param, false ) );
			i++;
		}
		return buffer.toString();
	}

	/**
	 * 获取请求URL，去掉参数以及锚点字符串
	 */
	public String getNormalizedUrl() throws URISyntaxException {
		URI uri = new URI ( request.getRequestUrl() );
		String scheme = uri.getScheme().toLowerCase();
		String authority = uri.getAuthority().toLowerCase();
		boolean dropPort = ( scheme.equals ( "http" ) && uri.getPort() == 80 )
				|| scheme.equals ( "https" ) && uri.getPort() == 443;
		if ( dropPort ) {
			int index = authority.lastIndexOf ( ":" );
			if ( index >= 0 ) {
				authority = authority.substring ( 0, index );
			}
		}

		String path = uri.getRawPath();
		if ( path == null || path.length() <= 0 ) {
			path = "/";
		}

		return scheme + "://" + authority + path;
	}
}
