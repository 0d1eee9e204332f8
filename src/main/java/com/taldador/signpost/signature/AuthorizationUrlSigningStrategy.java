/*
 * Writes an OAuth signature into the request URL by appending the optional realm, the OAuth
 * parameters and `oauth_signature` as a query string. It returns only the appended part.
 */
package com.taldador.signpost.signature;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import java.util.Iterator;

public class AuthorizationUrlSigningStrategy implements SigningStrategy {
	private static final long serialVersionUID = 1L;

	public String writeSignature ( String signature, HttpRequest request, HttpParameters oauthParams ) {
		// Add the signature
		StringBuilder sb = new StringBuilder();

		// When present, realm comes first and is taken from the full parameter set before that set
		// is narrowed to OAuth parameters.
		if ( oauthParams.containsKey ( "realm" ) ) {
			sb.append ( oauthParams.getAsQueryString ( "realm" ) );
			sb.append ( "&" );
		}

		oauthParams = oauthParams.getOAuthParameters();
		oauthParams.put ( "oauth_signature", signature, true );

		// This loop has no exit test before `next`; at least one key always exists because
		// `oauth_signature` was just put.
		for ( Iterator<String> iter = oauthParams.keySet().iterator();; ) {
			String param = iter.next();
			sb.append ( oauthParams.getAsQueryString ( param ) );
			if ( iter.hasNext() ) {
				sb.append ( "&" );
			} else {
				break;
			}
		}

		String result = sb.toString();
		OAuthUtils.debugOut ( "Auth Header", result );
		String queryDelimiter = request.getRequestUrl().indexOf ( "?" ) > -1 ? "&" : "?";
		request.setRequestUrl ( String.format ( "%s%s%s", request.getRequestUrl(), queryDelimiter, result ) ); 
		return result;
	}
}
