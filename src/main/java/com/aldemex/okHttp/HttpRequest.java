/*
 * Abstract description of one HTTP call that HttpClientManager turns into an OkHttp request:
 * subclasses supply the URL, method, body format, params and JSON body.
 */
package com.aldemex.okHttp;

import java.util.Map;

import okhttp3.MediaType;

public abstract class HttpRequest {
  public enum Methed {
    GET, POST
  }

  public enum FORM_JSON {
    FORM, JSON
  }

  private static final MediaType JSON =
      MediaType.parse("application/json; charset=utf-8");

  public abstract Map<String, String> getParams();

  public abstract String getBody();

  public abstract Methed getMethod();

  public abstract FORM_JSON getFormat();

  public abstract String getUrl();

}
