package com.taldador.signpost.okhttp;

import com.taldador.signpost.OAuthUtils;
import com.taldador.signpost.exception.OAuthMessageSignerException;
import com.taldador.signpost.http.HttpParameters;
import com.taldador.signpost.http.HttpRequest;
import com.taldador.signpost.signature.HmacSha1MessageSigner;
import com.taldador.signpost.signature.OAuthMessageSigner;
import com.taldador.signpost.signature.QueryStringSigningStrategy;
import com.taldador.signpost.signature.SigningStrategy;

import java.util.Random;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Signs OkHttp requests with OAuth 1.0 (HMAC-SHA1): the consumer key and secret, the token and
 * its secret, a timestamp and a nonce; the query and form parameters are signed with them and the
 * OAuth parameters are added to the URL's query.
 */
public class OkHttpOAuthConsumer {

    private final String consumerKey;

    private final String consumerSecret;

    private String token;

    private final OAuthMessageSigner messageSigner = new HmacSha1MessageSigner();

    private final SigningStrategy signingStrategy = new QueryStringSigningStrategy();

    private final Random random = new Random(System.nanoTime());

    public OkHttpOAuthConsumer(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        messageSigner.setConsumerSecret(consumerSecret);
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public String getToken() {
        return token;
    }

    public void setTokenWithSecret(String token, String tokenSecret) {
        this.token = token;
        messageSigner.setTokenSecret(tokenSecret);
    }

    protected String generateTimestamp() {
        return Long.toString(System.currentTimeMillis() / 1000L);
    }

    protected String generateNonce() {
        return Long.toString(random.nextLong());
    }

    /** The request with its OAuth signature added. */
    public synchronized Request sign(Request request) throws OAuthMessageSignerException {
        OkHttpRequestAdapter adapter = new OkHttpRequestAdapter(request);
        HttpParameters params = new HttpParameters();
        HttpUrl url = request.url();
        for (String name : url.queryParameterNames()) {
            for (String value : url.queryParameterValues(name)) {
                params.put(name, value, true);
            }
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                params.put(form.name(i), form.value(i), true);
            }
        }
        params.put("oauth_consumer_key", consumerKey, true);
        params.put("oauth_signature_method", messageSigner.getSignatureMethod(), true);
        params.put("oauth_timestamp", generateTimestamp(), true);
        params.put("oauth_nonce", generateNonce(), true);
        params.put("oauth_version", "1.0", true);
        if (token != null && token.length() > 0) {
            params.put("oauth_token", token, true);
        }
        String signature = messageSigner.sign(adapter, params);
        OAuthUtils.debugOut("signature", signature);
        signingStrategy.writeSignature(signature, adapter, params);
        return adapter.unwrap();
    }

    /** An OkHttp request seen as a signpost request; a new URL makes a new request. */
    static final class OkHttpRequestAdapter implements HttpRequest {

        private Request request;

        OkHttpRequestAdapter(Request request) {
            this.request = request;
        }

        @Override
        public String getMethod() {
            return request.method();
        }

        @Override
        public String getRequestUrl() {
            return request.url().toString();
        }

        @Override
        public void setRequestUrl(String url) {
            request = request.newBuilder().url(url).build();
        }

        @Override
        public void setHeader(String name, String value) {
            request = request.newBuilder().header(name, value).build();
        }

        @Override
        public String getHeader(String name) {
            return request.header(name);
        }

        @Override
        public String getContentType() {
            return request.body() == null || request.body().contentType() == null ? null
                    : request.body().contentType().toString();
        }

        @Override
        public Request unwrap() {
            return request;
        }
    }
}
