/*
 * Writes the OAuth parameters plus `oauth_signature` onto the request URL's query string.
 * `OAuthUtils.addQueryString` attaches the first parameter and the rest follow with '&'. The
 * request is updated and the full URL is returned.
 */
package com.taldador.signpost.signature;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import java.util.Iterator;

/**
 * Used internally to write the message signature to the query string.
 */
public class QueryStringSigningStrategy implements SigningStrategy {

	private static final long serialVersionUID = 1L;

	public String writeSignature ( String signature, HttpRequest request, HttpParameters requestParameters ) {
		// add the signature
		HttpParameters oauthParams = requestParameters.getOAuthParameters();
		oauthParams.put ( "oauth_signature", signature, true );

		final Iterator<String> iter = oauthParams.keySet().iterator();
		// Calling `next` without checking is valid here because `oauth_signature` was just added.
		final String firstParam = iter.next();
		StringBuilder out = new StringBuilder ( OAuthUtils.addQueryString ( request.getRequestUrl(), oauthParams.getAsQueryString ( firstParam ) ) );

		while ( iter.hasNext() ) {
			out.append ( "&" );
			out.append ( oauthParams.getAsQueryString ( iter.next() ) );
		}

		final String result = out.toString();
		request.setRequestUrl ( result );
		return result;
	}
}
