package com.taldador.signpost.http;

/**
 * The request being signed, as the signer sees it: method, URL, a header and its content type.
 */
public interface HttpRequest {

    String getMethod();

    String getRequestUrl();

    void setRequestUrl(String url);

    void setHeader(String name, String value);

    String getHeader(String name);

    String getContentType();

    Object unwrap();
}
