/*
 * Turns a throwable from a Retrofit/RxJava call into a user-facing message plus, for HTTP
 * failures, the status code. A caller creates an instance, passes the error to handleException,
 * and reads throwable, exceptionMsg and code from the returned object. The checks run in a fixed
 * order from most specific to fallback, so the first matching type picks the message.
 */
package com.aldemex.metting.network;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class RetrofitException extends Exception {

    /**
     * Holds the original error passed to handleException.
     */
    public Throwable throwable;//Exception
    /**
     * Text to show the user; it stays null for the plain runtime-error branch.
     */
    public String exceptionMsg;//错误信息
    /**
     * Set only for HTTP errors; for every other kind it keeps its default of 0.
     */
    public int code;//错误状态码

    public RetrofitException() {
    }

    //HTTP错误状态码
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Fills this instance's fields and returns this so the call can be chained after construction.
     */
    public RetrofitException handleException(Throwable e) {
        this.throwable = e;
        e.printStackTrace();
        if (e instanceof HttpException) {             //HTTP错误
            HttpException userException = (HttpException) e;
            this.code = userException.code();
            // All the named statuses fall through to default, so every HTTP code, e.g. 404 or 503,
            // gets the same message while code still keeps the exact value.
            switch (userException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    this.exceptionMsg = "网络错误,请稍后重试";
                    break;
            }

        } else if (e instanceof RuntimeException
                && !(e instanceof JsonParseException || e instanceof ParseException)) {      //运行时错误
            // JsonParseException and android.net.ParseException are runtime exceptions too, so
            // they are excluded above to let the next branch reach them; other runtime errors
            // leave exceptionMsg unset.
            RuntimeException userException = (RuntimeException) e;
        } else if (e instanceof JsonParseException
                || e instanceof ParseException
                || e instanceof JSONException) {       //均视为解析错误
            // JSONException is a checked exception, so it can never match the runtime branch and
            // arrives here directly.
            this.exceptionMsg = "解析错误";
        } else if (e instanceof ConnectException) {   //连接失败
            this.exceptionMsg = "连接失败,请稍后重试";
        } else if (e instanceof SSLHandshakeException) {   //证书验证失败
            this.exceptionMsg = "证书验证失败,请稍后重试";
        } else if (e instanceof org.apache.http.conn.ConnectTimeoutException) {
            // Both timeout kinds share one message: the Apache connect timeout here and the socket
            // read timeout below.
            this.exceptionMsg = "连接超时,请稍后重试";
        } else if (e instanceof java.net.SocketTimeoutException) {
            this.exceptionMsg = "连接超时,请稍后重试";
        } else {                                      //未知错误
            // Anything else, including other IO errors, falls back to the generic message.
            this.exceptionMsg = "未知错误,请稍后重试";
        }

        return this;
    }

}
