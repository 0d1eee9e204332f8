package com.taldador.signpost.signature;

import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import java.io.Serializable;

/**
 * Used internally to write the message signature into an HTTP request.
 */
public interface SigningStrategy extends Serializable {

	/**
	 * Write the signature into the request.
	 *
	 * @param signature
	 *            the signature string
	 * @param request
	 *            the request object
	 * @param params
	 *            the http parameters
	 * @return the string written into the request
	 */
	public String writeSignature ( String signature, HttpRequest request, HttpParameters params );
}
