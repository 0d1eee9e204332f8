package com.taldador.signpost.signature;

import com.taldador.signpost.exception.OAuthMessageSignerException;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;

import java.io.Serializable;

/**
 * Signs a request with the consumer secret and token secret; subclasses give the method.
 */
public abstract class OAuthMessageSigner implements Serializable {

    private static final long serialVersionUID = 1L;

    private String consumerSecret;

    private String tokenSecret;

    public abstract String sign(HttpRequest request, HttpParameters requestParameters)
            throws OAuthMessageSignerException;

    public abstract String getSignatureMethod();

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
