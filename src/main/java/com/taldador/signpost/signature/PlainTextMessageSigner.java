/*
 * PLAINTEXT signer that ignores the request and its parameters. The signature is the
 * percent-encoded consumer secret, '&', and the percent-encoded token secret, so "cs" and "ts"
 * give "cs&ts".
 */
package com.taldador.signpost.signature;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.exception.OAuthMessageSignerException;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

public class PlainTextMessageSigner extends OAuthMessageSigner {

	public String sign ( HttpRequest request, HttpParameters requestParameters ) throws OAuthMessageSignerException {

		return OAuthUtils.percentEncode ( getConsumerSecret() ) + '&' + OAuthUtils.percentEncode ( getTokenSecret() );
	}

	public String getSignatureMethod() {
		return "PLAINTEXT";
	}
}
