/*
 * Builds and shares the app's OkHttp clients and turns network-SDK requests into OkHttp requests.
 * buildRequest maps a request's method, params, files and headers onto an okhttp3.Request.
 * getClient supplies the main cached client that runs them. That client resolves names through
 * dns, which sends lookups for two app domains to an HTTP endpoint using the separate getDnsClient
 * client. Both clients are created lazily under the class lock and share the single Dispatcher
 * from getDispatcher.
 */
package app.header;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.melvenix.android.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.galvonex.logsdk.SyncLog;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;

import app.environment.EnvironmentHolder;
import app.environment.StringResourceIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public final class HttpUtils {

    /**
     * Gives every built request a distinct Long tag, counting up from 0, and stays correct across
     * threads.
     */
    private static final AtomicLong requestIdCounter = new AtomicLong();

    private static OkHttpClient client;
    private static OkHttpClient dnsClient;
    static Dispatcher dispatcher;

    /**
     * Resolves the app's own hosts through HTTP DNS, falling back to the system resolver.
     */
    public static Dns dns = new Dns() {
        // A literal dotted-quad hostname goes straight to the system resolver. For the two app
        // domains, the first ';'-separated field of the HTTP reply is used, so a reply "A;B"
        // resolves to A. A non-IPv4 field or an IOException falls back to SYSTEM.
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            if (hostname.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                return SYSTEM.lookup(hostname);
            }
            // The suffix match ignores case and also covers subdomains of both domains; every
            // other host uses the system resolver.
            if (hostname.toLowerCase().endsWith("cloudhub.example") || hostname.toLowerCase().endsWith("microfeed.example")) {
                try {
                    String url = "http://119.29.29.29/d?dn=" + hostname;
                    Request request = new Request.Builder().url(url).get().build();
                    // Runs synchronously on the calling thread through dnsClient, whose responses
                    // getDnsClient marks cacheable for 600 seconds, so repeat lookups within that
                    // window can be answered from its cache.
                    Response response = getDnsClient().newCall(request).execute();
                    String result = response.body().string();
                    SyncLog.debug("OkHttpUtil", "HTTP_DNS success! (" + hostname + "->" + result + ")");
                    String realIp = result.split(";")[0];
                    if (!realIp.matches("\\b(?:\\d{1,3}\\.){3}\\d{1,3}\\b")) {
                        return SYSTEM.lookup(hostname);
                    }
                    InetAddress[] aIips = InetAddress.getAllByName(realIp);
                    return Arrays.asList(aIips);
                } catch (IOException e) {
                    return SYSTEM.lookup(hostname);
                }
            }
            return SYSTEM.lookup(hostname);
        }
    };


    public static Request buildRequest(
            com.galvonex.networksdk.request.Request<?> request, String userAgent, String lang) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        if (userAgent != null) {
            // With userAgent "UA" and lang "zh" the header is "UA;lang:zh;". A null lang is
            // written as "lang:null;", and the Accept-Language header below is then skipped.
            builder.addHeader("User-Agent", userAgent + ";lang:" + lang + ";");
        }
        if (lang != null) {
            builder.addHeader("Accept-Language", lang);
        }
        if (request.getMethod() == com.galvonex.networksdk.request.Request.METHOD.GET) {
            // build() is called here only to read back the parsed HttpUrl, so the GET params can
            // be added as query parameters to the URL already set.
            okhttp3.HttpUrl.Builder urlBuilder = builder.build().url().newBuilder();
            Map<String, String> params = request.getParams();
            for (String key : params.keySet()) {
                if (key != null) {
                    urlBuilder.addQueryParameter(key, params.get(key));
                }
            }
            builder.url(urlBuilder.build());
        } else if (request.getMethod() == com.galvonex.networksdk.request.Request.METHOD.POST) {
            // For POST, a PureJSONRequest sends its JSON as-is with its own media type. A
            // MultipartRequest becomes a form-data body, and any other request becomes a
            // URL-encoded form. Null param values are dropped in both form cases.
            if (request instanceof PureJSONRequest) {
                PureJSONRequest pureJSONRequest = (PureJSONRequest) request;
                String json = pureJSONRequest.getPureJSON();
                RequestBody body = RequestBody.create(okhttp3.MediaType.parse(pureJSONRequest.getMediaType()), json);
                builder.post(body);
            } else if (request instanceof MultipartRequest) {
                MultipartRequest multipartRequest = (MultipartRequest) request;
                okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();
                bodyBuilder.setType(okhttp3.MultipartBody.FORM);
                // 普通参数
                Map<String, String> params = multipartRequest.getParams();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        bodyBuilder.addFormDataPart(key, value);
                    }
                }
                // 文件参数
                Map<String, List<String>> filePaths = multipartRequest.getFilePaths();
                // Every file part in the request shares this one media type.
                okhttp3.MediaType mediaType = okhttp3.MediaType.parse(multipartRequest.getMediaType());
                if (filePaths != null && !filePaths.isEmpty()) {
                    for (String name : filePaths.keySet()) {
                        List<String> pathList = filePaths.get(name);
                        // index counts only the non-empty paths under one name, so the parts are
                        // named name, name1, name2 and so on. Key "img" with paths a, "" and b
                        // gives parts "img" and "img1".
                        int index = 0;
                        for (String path : pathList) {
                            if (path != null && !path.isEmpty()) {
                                File file = new File(path);
                                String partName = name;
                                if (index > 0) {
                                    partName = name + index;
                                }
                                ++index;
                                // A single missing file aborts the whole build with
                                // FileNotFoundException, so no partial upload is sent.
                                if (!file.exists()) {
                                    throw new FileNotFoundException("File[" + path + "] Not Found");
                                } else {
                                    bodyBuilder.addFormDataPart(partName, file.getName(), okhttp3.RequestBody.create(mediaType, file));
                                }
                            }
                        }
                    }
                }
                // 构建请求
                RequestBody body = bodyBuilder.build();
                // The body is wrapped only when a progress listener is set; otherwise the plain
                // multipart body is sent.
                builder.post(multipartRequest.getProgressListener() != null
                        ? new ProgressRequestBody(body, multipartRequest.getProgressListener()) : body);
            } else {
                okhttp3.FormBody.Builder bodyBuilder = new okhttp3.FormBody.Builder();
                Map<String, String> params = request.getParams();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    if (value != null) {
                        bodyBuilder.add(key, value);
                    }
                }
                builder.post(bodyBuilder.build());
            }
        } else {
            // Only GET and POST are supported; any other method throws, with a localized message
            // built from two string resources around the method name.
            throw new IllegalArgumentException(
                    AppUtils.getString(StringResourceIds.not_support_temporary) + request.getMethod()
                            + AppUtils.getString(StringResourceIds.method_request));
        }
        // 添加请求头
        Map<String, String> headers = request.getHeaders();
        // Request headers are added after User-Agent and Accept-Language. addHeader appends, so a
        // header here with the same name is sent alongside them and does not replace them.
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
        builder.tag(requestIdCounter.getAndIncrement());
        return builder.build();
    }


    /**
     * Creates the main client once; the lock stops two concurrent first calls from building two
     * clients. It caches up to 60 MB under cacheDir/okhttp, adds the Stetho network interceptor
     * only in debug mode, and uses the shared dispatcher and the dns resolver above.
     */
    public synchronized static OkHttpClient getClient() {
        if (client == null) {
            File cacheDir = EnvironmentHolder.getInstance().getCacheDir();
            OkHttpClient.Builder builder = createClientBuilder();
            if (EnvironmentHolder.getInstance().isDebugMode()) {
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
            builder.cache(new Cache(new File(cacheDir, "okhttp"), 60 * 1024 * 1024));
            builder.dispatcher(getDispatcher());
            builder.dns(dns);
            // builder is always an OkHttpClient.Builder here, so the client always comes from
            // NBSOkHttp3Instrumentation.builderInit.
            client = !(builder instanceof OkHttpClient.Builder)?builder.build(): NBSOkHttp3Instrumentation.builderInit(builder);
        }
        return client;
    }

    /**
     * Creating the Dispatcher lazily under the class lock makes sure getClient and getDnsClient
     * get the same instance.
     */
    public synchronized static Dispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }


    /**
     * Creates, once, the client used only for HTTP-DNS queries, with its own 1 MB cache under
     * cacheDir/httpdns and the shared dispatcher.
     */
    public synchronized static OkHttpClient getDnsClient() {
        if (dnsClient == null) {
            File cacheDir = EnvironmentHolder.getInstance().getCacheDir();
            OkHttpClient.Builder builder = createClientBuilder();
            builder.dispatcher(getDispatcher());
            if (EnvironmentHolder.getInstance().isDebugMode()) {
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
            builder
                    .addNetworkInterceptor(new Interceptor() {
                        // Rewrites every response's Cache-Control to max-age=600, so the cache can
                        // keep each DNS answer for 10 minutes whatever header the server sent.
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .header("Cache-Control", "max-age=600")
                                    .build();
                        }
                    })
                    .cache(new Cache(new File(cacheDir, "httpdns"), 1024 * 1024));
            dnsClient = !(builder instanceof OkHttpClient.Builder)?builder.build():NBSOkHttp3Instrumentation.builderInit(builder);
        }
        return dnsClient;
    }

    /**
     * Every builder starts from the client returned by NBSOkHttp3Instrumentation.init(), so both
     * clients take its settings before their own are applied.
     */
    public synchronized static OkHttpClient.Builder createClientBuilder() {
        return NBSOkHttp3Instrumentation.init().newBuilder();
    }

}
