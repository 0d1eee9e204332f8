/*
 * Sends HTTP calls to the app's servers over a shared OkHttp client and writes the outcome into a
 * response object the caller supplies. A request's numeric type picks a base URL through
 * getBaseUrl, which depends on setBaseUrl having been called first. The action path is appended,
 * common headers are added (user agent with language, Accept-Language, openToken and a random
 * nonce), and the call runs synchronously on the calling thread. Transport failures and non-2xx
 * replies become raiseException calls with a localized message; otherwise the body goes to the
 * response's decode.
 */
package com.dornemex.eas.eclite.support.net;

import android.content.Intent;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.AppDataStore;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.taldador.signpost.okhttp.SigningInterceptor;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.LanguageUtils;
import com.galvonex.networksdk.network.HttpOAuthConsumer;
import com.galvonex.networksdk.network.OkHttpNetworkClient;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.utils.DeviceInfoUtils;

import app.header.HttpUtils;
import app.header.UserAgent;
import app.store.AppPrefs;
import app.store.ServerPrefs;
import permission.PermissionGate;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

@Deprecated
@NBSInstrumented
public class HttpRemoter {
    /**
     * The three base URLs are set together by setBaseUrl: rootUrl as given, xuntongBaseUrl as
     * rootUrl plus /xuntong, and gol3BaseUrl as rootUrl plus /3gol. They stay null until that
     * call.
     */
    private static String gol3BaseUrl;
    private static String xuntongBaseUrl;
    private static String rootUrl;
    private static MediaType jsonType =
            MediaType.parse("application/json");
    private static MediaType binaryType =
            MediaType.parse("application/octet-stream");

    /**
     * The user's open token as last read from AppPrefs; refreshed whenever a remoter is handed out
     * or a request is sent.
     */
    public static String openToken;

    /**
     * Created on first use by Remoter.getHttpClient and then returned to every Remoter.
     */
    private static ch.boye.httpclientandroidlib.client.HttpClient httpClient;

    /**
     * When non-empty, each of these replaces the portal host in the base URL chosen by getBaseUrl:
     * hostOverride0 for type 0 and unknown types, hostOverride2 for type 2, and hostOverride3 for
     * types 3 and 5.
     */
    private static String hostOverride2 = "";
    private static String hostOverride0 = "";
    private static String hostOverride3 = "";

    /**
     * Holds the OAuth token and secret set by setToken. It must stay declared above client,
     * because static fields initialise in order and client is built during class initialisation
     * with this consumer.
     */
    private static HttpOAuthConsumer oauthConsumer = new HttpOAuthConsumer();
    private static final Random random = new Random(System.nanoTime());

    /**
     * Assigned the result of getClient during class initialisation; getClient builds a new client
     * whenever this is null.
     */
    private static OkHttpClient client = getClient();

    /**
     * Synchronized on the class, so two threads can't both build and store a client at the same
     * time.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {

            OkHttpClient.Builder builder = HttpUtils.createClientBuilder();

            // The interceptor keeps a reference to the shared oauthConsumer, so tokens set later
            // through setToken take effect without rebuilding the client.
            builder.addInterceptor(new SigningInterceptor(HttpRemoter.oauthConsumer));
            // With Stetho debugging on, bodies are logged in full and traffic is also shown in
            // Stetho. The logging interceptor is added after the signing one, so it logs the
            // signed request.
            if (AppDataStore.isDebugStethoEnabled()) {
                HttpLoggingInterceptor loggingInterceptor =
                        new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(loggingInterceptor);
                builder.addNetworkInterceptor(new StethoInterceptor());
            }

            builder.dispatcher(HttpUtils.getDispatcher());
            builder.dns(HttpUtils.dns);
            if (PermissionGate.isAllowed() && StringUtils.isEmpty(DeviceInfoUtils.getDeviceCode())) {
                // handed out without being kept, so the next call builds a new one
                return NBSOkHttp3Instrumentation.builderInit(builder);
            }
            client = NBSOkHttp3Instrumentation.builderInit(builder);
        }
        return HttpRemoter.client;
    }

    /**
     * Blocking: builds the full URL from the type's base URL and the request's action path, then
     * runs doRequest on the calling thread. Example: after setBaseUrl(R), a type 2 request with
     * path p goes to R/3gol followed by p.
     */
    public static void send(BaseRequest req, BaseResponse2 response) {
        String baseUrl = getBaseUrl(req.getType());
        String urlString = baseUrl + req.getActionPath();
        doRequest(req, response, urlString);
    }

    private static void doRequest(BaseRequest req, BaseResponse2 response,
                                  String urlString) {

        // The URL is set here and replaced below only for GET requests in mode 1.
        Request.Builder builder1 = new Request.Builder();
        builder1
                .addHeader(
                        "User-Agent",
                        UserAgent.getUserAgent() + ";lang:"
                                + LanguageUtils.getCurrentLanguage() + ";")
                .addHeader("Accept-Language", AppLanguage.toAppLocal(LanguageUtils.getCurrentLanguage()))
                .url(urlString);
        byte[] htmlByte = null;
        try {
            if ("GET".equals(req.getHttpMethod())) {
                // Only GET requests in mode 1 carry form params, sent as query parameters with
                // null values dropped; other GET modes send the bare URL.
                if (req.getMode() == 1) {
                    HttpUrl httpUrl = HttpUrl.parse(urlString);
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
                    for (NameValue v : req.getFormParams()) {
                        if (v.value != null) {
                            httpUrlBuilder.addQueryParameter(v.name, v.value);
                        }
                    }
                    // Types 2 and 5 also carry the open token as a parameter, in addition to the
                    // openToken header added further down.
                    if (req.getType() == 2 || req.getType() == 5) {
                        httpUrlBuilder.addQueryParameter("openToken", AppPrefs.getInstance().getOpenToken());
                    }

                    builder1.url(httpUrlBuilder.build());
                }
            } else if ("POST".equals(req.getHttpMethod())) {
                // JSON body mode is checked before the mode value, so a request in body mode sends
                // no form params.
                if (req.isBodyMode()) {
                    JSONObject jsonBody = req.getJsonBody();
                    if (req.getType() == 2 || req.getType() == 5) {
                        jsonBody.put("openToken", AppPrefs.getInstance().getOpenToken());
                    }
                    RequestBody bodyContent = RequestBody.create(jsonType, NBSJSONObjectInstrumentation.toString(jsonBody));
                    builder1.post(bodyContent);
                } else if (req.getMode() == 1) {
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (NameValue v : req.getFormParams()) {
                        if (v.value != null) {
                            formBodyBuilder.add(v.name, v.value);
                        }
                    }
                    if (req.getType() == 2 || req.getType() == 5) {
                        formBodyBuilder.add("openToken", AppPrefs.getInstance().getOpenToken());
                    }
                    builder1.post(formBodyBuilder.build());
                } else if (req.getMode() == 3) {
                    MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                    multipartBuilder.setType(MultipartBody.FORM);


                    for (NameValue v : req.getFormParams()) {
                        if (v.value != null) {
                            multipartBuilder.addFormDataPart(v.name, v.value);
                        }
                    }
                    if (req.getType() == 2 || req.getType() == 5) {
                        multipartBuilder.addFormDataPart("openToken", AppPrefs.getInstance().getOpenToken());
                    }

                    // In multipart mode the extra-headers map is read as form field name to local
                    // file path. Each non-empty path is attached as a binary part named after the
                    // file.
                    HashMap<String, String> extras = req.getExtraHeaders();
                    if (extras != null && !extras.isEmpty()) {
                        Set<String> keySet = extras.keySet();
                        for (String key : keySet) {
                            String value = extras.get(key);
                            if (!TextUtils.isEmpty(value)) {
                                File file = new File(value);
                                // A missing file aborts the request before anything is sent; the
                                // catch below reports it with the no-network message.
                                if (!file.exists()) {
                                    throw new FileNotFoundException("File[" + value + "] Not Found");
                                }
                                RequestBody bodyContent = RequestBody.create(binaryType, file);

                                multipartBuilder.addFormDataPart(key, file.getName(), bodyContent);
                            }
                        }
                    }
                    RequestBody requestBody = multipartBuilder.build();

                    if (req.getNetRequest() != null) {
                        requestBody = new ProgressRequestBody(requestBody, req.getNetRequest());
                    }

                    builder1.post(requestBody);
                }
            }

            // Refreshes the static openToken so other readers see the token this request used.
            openToken = AppPrefs.getInstance().getOpenToken();
            if (AppPrefs.getInstance().getOpenToken() != null) {
                builder1.addHeader("openToken", AppPrefs.getInstance().getOpenToken());
            }
            builder1.addHeader("yzj_nonce", newNonce());
            // Common params become headers after openToken and the nonce; OkHttp's addHeader
            // appends, so a repeated name yields duplicate headers rather than replacing one.
            NameValue[] commonParams = req.getCommonParams();
            if (commonParams != null) {
                for (NameValue nameValue : commonParams) {
                    if (nameValue.value != null) {
                        builder1.addHeader(nameValue.name, nameValue.value);
                    }
                }
            }

            Request request = builder1.build();

            // Runs synchronously, so callers must be off Android's main thread.
            Response response1 = getClient().newCall(request).execute();
            response.setHeaders(response1.headers());
            // The whole body is read and closed before the status check, so error bodies are
            // consumed too but never decoded.
            htmlByte = response1.body().bytes();
            response1.body().close();
            if (!response1.isSuccessful()) {
                response.raiseException(AppHelper
                        .getString3(R.string.request_server_error));
                Logger.error("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + response1.code() + " : " + response1.message());
                // Non-2xx replies record the HTTP status and return before decoding.
                response.setExceptionStatusCode(response1.code());
                return;
            }

        } catch (Exception e) {
            // After a timeout, pooled connections are evicted so the next call opens new ones
            // instead of reusing a stale socket.
            if (e instanceof SocketTimeoutException) {
                getClient().connectionPool().evictAll();
            }
            Logger.error("HttpRemoter", "HTTP请求异常：" + e);
            // Any exception reports the same no-network message. This includes a missing upload
            // file, and a URL HttpUrl.parse rejects, which fails at newBuilder.
            response.raiseException(AppHelper.getContext().getString(
                    R.string.request_no_network));
            return;
        }

        // Sent only after a reply with a success status, and before decoding, so it fires even
        // when decode later fails.
        Intent showUI = new Intent("com.dornemex.network.connect.success");
        AppHelper.getContext().sendBroadcast(showUI);

        String messageName = response.getClass().getSimpleName();
        if (htmlByte != null) {
            try {
                response.decode(htmlByte);
            } catch (Exception e) {
                response.raiseException(AppHelper.getString3(R.string.server_response_return_message_format));
                Logger.warn("HttpRemoter", messageName + "消息解析异常：" + e, e);
                return;
            }
        }
        Logger.info("HttpRemoter", messageName + "消息已解析成功！");
    }

    /**
     * The same blocking send as send(BaseRequest, BaseResponse2), under the name the message
     * service calls.
     */
    public static void doRemote(BaseRequest req, BaseResponse2 response) {
        send(req, response);
    }

    /**
     * Blocking call for the older Request/Response pair; it must run off the main thread. Params go
     * to the query string for GET and to a form (or a JSON body in pure-JSON mode) for POST; the
     * outcome is written into response.
     */
    public static void doRemote(com.dornemex.eas.eclite.support.net.Request req,
                                com.dornemex.eas.eclite.support.net.Response response) {
        String urlString = getBaseUrl(req.getType()) + req.getActionPath();
        Request.Builder builder1 = new Request.Builder();
        builder1.addHeader("User-Agent", UserAgent.getUserAgent() + ";lang:"
                + LanguageUtils.getCurrentLanguage() + ";")
                .addHeader("Accept-Language", AppLanguage.toAppLocal(LanguageUtils.getCurrentLanguage()))
                .url(urlString);
        byte[] htmlByte;
        try {
            // In pure-JSON mode params are nulled, so a pure-JSON GET sends the bare URL and a
            // pure-JSON POST sends only the JSON body.
            Pair[] params = req.isPureJSONRequestMode() ? null : req.getParams();
            if (com.dornemex.eas.eclite.support.net.Request.METHOD_GET.equals(req.getMethod())) {
                HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(urlString).newBuilder();
                if (params != null) {
                    for (Pair v : params) {
                        if (v.value != null) {
                            httpUrlBuilder.addQueryParameter(v.name, v.value);
                        }
                    }
                }
                builder1.url(httpUrlBuilder.build());
            } else if (req.isPureJSONRequestMode()) {
                JSONObject jsonBody = req.getPureJSON();
                // A null JSON body is sent as an empty object.
                builder1.post(RequestBody.create(jsonType,
                        jsonBody == null ? "{}" : NBSJSONObjectInstrumentation.toString(jsonBody)));
            } else {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                if (params != null) {
                    for (Pair v : params) {
                        if (v.value != null) {
                            formBodyBuilder.add(v.name, v.value);
                        }
                    }
                }
                builder1.post(formBodyBuilder.build());
            }
            // Unlike send, this path adds openToken only as a header, never into the query or
            // body, and sends no connection-success broadcast.
            openToken = AppPrefs.getInstance().getOpenToken();
            if (openToken != null) {
                builder1.addHeader("openToken", openToken);
            }
            builder1.addHeader("yzj_nonce", newNonce());
            Pair[] headerParams = req.getHeaderParams();
            if (headerParams != null) {
                for (Pair v : headerParams) {
                    if (v.value != null) {
                        builder1.addHeader(v.name, v.value);
                    }
                }
            }
            Response response1 = getClient().newCall(builder1.build()).execute();
            response.setHeaders(response1.headers());
            htmlByte = response1.body().bytes();
            response1.body().close();
            if (!response1.isSuccessful()) {
                response.raiseException(AppHelper.getString3(R.string.request_server_error));
                Logger.error("HttpRemoter", "服务端正常返回，但是HTTP状态码异常：" + response1.code() + " : " + response1.message());
                response.setExceptionStatusCode(response1.code());
                return;
            }
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                getClient().connectionPool().evictAll();
            }
            Logger.error("HttpRemoter", "HTTP请求异常：" + e);
            response.raiseException(AppHelper.getContext().getString(R.string.request_no_network));
            return;
        }
        String messageName = response.getClass().getSimpleName();
        try {
            // htmlByte is always set by this point, since every failure path above returns.
            response.decode(htmlByte);
        } catch (Exception e) {
            response.raiseException(AppHelper.getString3(R.string.server_response_return_message_format));
            Logger.warn("HttpRemoter", messageName + "消息解析异常：" + e, e);
            return;
        }
        Logger.info("HttpRemoter", messageName + "消息已解析成功！");
    }

    /**
     * A server end point for callers that post through the Apache-style client: its base URL and
     * the shared client.
     */
    public static class Remoter {
        /**
         * Request type this Remoter resolves through getBaseUrl on each getURL call, so a later
         * setBaseUrl is picked up.
         */
        private final int type;

        Remoter(int type) {
            this.type = type;
        }

        public String getURL() {
            return getBaseUrl(type);
        }

        /**
         * Lazily creates the static client on the first call and hands back that same instance
         * afterwards.
         */
        public synchronized ch.boye.httpclientandroidlib.client.HttpClient getHttpClient() {
            if (httpClient == null) {
                httpClient = new ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient();
            }
            return httpClient;
        }
    }

    /**
     * Type 0 remoter, which resolves to xuntongBaseUrl; the static openToken is refreshed first.
     */
    public static Remoter getEMPServerRemoter() {
        openToken = AppPrefs.getInstance().getOpenToken();
        return new Remoter(0);
    }

    /**
     * Type 3 remoter, resolving to rootUrl after the same token refresh.
     */
    public static Remoter getOpenRemoter() {
        openToken = AppPrefs.getInstance().getOpenToken();
        return new Remoter(3);
    }

    public static String getServerUrl(int type) {
        return getBaseUrl(type);
    }

    /**
     * Decimal string of a random long, so it may start with a minus sign; java.util.Random is
     * thread-safe for concurrent senders.
     */
    private static String newNonce() {
        return Long.toString(random.nextLong());
    }

    /**
     * Maps a request type to its base URL. Types 0, 2, and 3 or 5 use the xuntong, 3gol and root
     * URLs, with the matching host override applied. Types 6, 7 and 8 come from app config, server
     * prefs and a fixed host, and any other type falls back to type 0. replaceFirst takes a
     * regular expression, so the dots in the host pattern match any character.
     */
    public static String getBaseUrl(int type) {
        switch (type) {
            case 0:
                if (StringUtils2.isEmpty(hostOverride0))
                    return xuntongBaseUrl;
                return xuntongBaseUrl.replaceFirst("www.portal.example",
                        hostOverride0);
            case 2:
                if (StringUtils2.isEmpty(hostOverride2))
                    return gol3BaseUrl;
                return gol3BaseUrl.replaceFirst("www.portal.example",
                        hostOverride2);
            case 3:
            case 5:
                if (StringUtils2.isEmpty(hostOverride3))
                    return rootUrl;
                return rootUrl.replaceFirst("www.portal.example",
                        hostOverride3);
            case 6:
                return AppConfig.openEndpoint;
            case 7:
                return ServerPrefs.getInstance()
                        .getVersionUpdateServerPath();
            case 8:
                return "https://www.portal.example";
            default:
                break;
        }
        if (StringUtils2.isEmpty(hostOverride0))
            return xuntongBaseUrl;
        return xuntongBaseUrl.replaceFirst("www.portal.example",
                hostOverride0);
    }

    /**
     * Both values go into the single consumer object that the signing interceptor of every built
     * client reads.
     */
    public static void setToken(String token, String secret) {
        HttpRemoter.oauthConsumer.setTokenWithSecret(token, secret);
    }

    /**
     * Must run before any send for types 0, 2, 3, 5 or unknown types, whose base URLs are null
     * until then. Example: setBaseUrl(R) gives R/xuntong and R/3gol.
     */
    public static void setBaseUrl(String rootUrl) {
        HttpRemoter.rootUrl = rootUrl;
        xuntongBaseUrl = HttpRemoter.rootUrl + "/xuntong";
        gol3BaseUrl = HttpRemoter.rootUrl + "/3gol";
    }

}
