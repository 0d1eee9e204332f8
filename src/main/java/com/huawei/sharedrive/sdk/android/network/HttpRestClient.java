/*
 * Builds and sends one HTTP GET, POST, PUT or DELETE request per call and exposes the response's
 * status, headers and body. A relative path given to a constructor is prefixed with a server
 * address chosen by system type. That address comes from Constants or from the shared UserClientV2
 * instance, and the port of the resulting URL is kept for HttpClientFactory. execute(HttpContext)
 * assembles the request from the stored URI, the headers collected by addRequestHeader and the
 * body from setRequestBody. The second execute overload takes all of these as arguments and
 * retries failed attempts. The response is held in a field, so the getters only mean something
 * after an execute call on the same instance.
 */
package com.huawei.sharedrive.sdk.android.network;

import com.huawei.syvato.sdk.android.common.Constants;
import com.huawei.sharedrive.sdk.android.exception.ClientException;
import com.huawei.sharedrive.sdk.android.serviceV2.UserClientV2;
import com.huawei.sharedrive.sdk.android.util.SDKLogUtil;
import com.huawei.sharedrive.sdk.android.util.StringUtil;
import com.huawei.svn.sdk.thirdpart.httpclient.SvnHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

/**
 * Http REST Client Object
 */
@NBSInstrumented
public class HttpRestClient {
    /**
     * Time out length by default
     */
    public static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Time out length with no time out
     */
    public static final int NO_TIMEOUT = 0;

    /**
     * Request type: HTTP GET
     */
    public static final int HTTP_GET = 0;

    /**
     * Request type: HTTP POST
     */
    public static final int HTTP_POST = 1;

    /**
     * Request type: HTTP PUT
     */
    public static final int HTTP_PUT = 2;

    /**
     * Request type: HTTP DELETE
     */
    public static final int HTTP_DELETE = 3;
    
    /**
     * Public and not final, so any caller can reassign it; the logging in this class uses
     * HttpRestClient.class.getName() instead.
     */
    public static String LOG_TAG = HttpRestClient.class.getSimpleName();

    /**
     * Request Url
     */
    private String requestUri;

    /**
     * Time out length
     */
    private int requestTimeoutLength = DEFAULT_TIMEOUT;

    /**
     * HTTP Request Object
     */
    private HttpRequestBase httpRequest = null;

    /**
     * Destination port
     */
    private int port = -1;

    /**
     * HTTP Response Object
     */
    private HttpResponse httpResponse = null;

    /**
     * Request type: GET, POST, PUT, DELETE
     */
    private int requestType = -1;

    /**
     * Default buffer size for input read
     */
    private static final int INPUT_READ_BUFFER_SIZE = 4096;

    /**
     * Shared singleton used by buildUrl and buildRequestUri for server addresses and the runtime
     * authorization, and for reporting an address that produced a malformed URL.
     */
    UserClientV2 userClient = UserClientV2.getInstance();
    
    /**
     * Http request parameters
     */
    private HashMap<String, String> requestParams = null;

    /**
     * Http request body
     */
    private Object requestBody = null;

    /**
     * Construct function
     * 
     * @param requestType
     *            Request type:GET, POST, PUT, DELETE
     * @param uri
     *            Request URL
     */
    public HttpRestClient(int requestType, String uri) throws ClientException {
        // The URI is resolved right away, so a relative path needs a usable server address at
        // construction time; a path starting with "http" is kept as is and port stays -1.
        this.requestType = requestType;
        requestUri = buildRequestUri(uri);
        requestParams = new HashMap<String, String>();
    }

    /**
     * Same as the two-argument constructor, but the server is picked by type: "cloudapp", "uam",
     * and any other value selects the UFM address.
     */
    public HttpRestClient(int requestType, String uri,String type) throws ClientException {
        this.requestType = requestType;
        requestUri = buildRequestUri(uri,type);
        requestParams = new HashMap<String, String>();
    }
    
    /**
     * Leaves requestUri null; call setRequestUri before execute(HttpContext), or use the execute
     * overload that takes the URI directly.
     */
    public HttpRestClient(int requestType) {
        this.requestType = requestType;
        requestParams = new HashMap<String, String>();
    }
    
    /**
     * Method to execute the request built from the URI, headers and body of
     * this client.
     * 
     * @param context
     *            {@link HttpContext}
     * @return {@link HttpResponse} for client invoker to get the response.
     * @throws ClientException
     */
    public final HttpResponse execute(HttpContext context) throws ClientException {
        // The order matters. Headers from addRequestHeader go on first, then addBodyToRequest sets
        // Content-Type and Accept with setHeader. For a String or byte[] body on POST or PUT,
        // those two headers therefore end up as application/json whatever was added earlier.
        createHttpRequest();
        addParamsToRequest();
        addBodyToRequest();

        // The port recorded by buildUrl is passed along; it stays -1 for absolute URIs, for the
        // URI-less constructor, and when the server URL carries no explicit port.
        HttpClient client = HttpClientFactory.getHttpClient(this.requestUri, this.port, this.requestTimeoutLength);

        try {
            // With VPN enabled the client is cast to SvnHttpClient inside the try, so a client of
            // another class raises ClassCastException, which the generic catch below wraps as 901.
            if (HttpClientFactory.isUseVpn()) {
                SvnHttpClient svnClient = (SvnHttpClient) client;
                if(svnClient instanceof HttpClient ){
                    httpResponse = (HttpResponse) NBSInstrumentationHttpClient.execute((HttpClient)svnClient,this.httpRequest, context);;
                }else{
                    httpResponse = (HttpResponse) svnClient.execute(this.httpRequest, context);;
                }
                
            } else {
                if(client instanceof HttpClient ){
                    httpResponse = (HttpResponse) NBSInstrumentationHttpClient.execute((HttpClient)client,this.httpRequest, context);;
                }else{
                    httpResponse = (HttpResponse) client.execute(this.httpRequest, context);;
                }
                
            }
        } catch (SocketTimeoutException e) {
            // Read timeouts and connect timeouts get distinct codes, 910 and 909. Any other
            // failure, runtime exceptions included, becomes 901.
            throw new ClientException(910, e);
        } catch (ConnectTimeoutException e) {
            throw new ClientException(909, e);
        } catch (Exception e) {
            throw new ClientException(901, e);
        }

        // The response is also kept in httpResponse for the getters below.
        return httpResponse;
    }
    
    /**
     * Method to set the attribute request body
     * 
     * @param body
     *            Body of Http request
     */
    public final void setRequestBody(Object body) {
        // Only String and byte[] bodies are sent, and only for POST and PUT; addBodyToRequest
        // ignores anything else.
        this.requestBody = body;
    }

    /**
     * Adds a header that execute(HttpContext) puts on the request.
     */
    public final void addRequestHeader(String name, String value) {
        // Stored in a HashMap, so a second call with the same name replaces the earlier value
        // instead of adding a second header.
        requestParams.put(name, value);
    }

    /**
     * Method to execute the request with customized connect properties.
     * 
     * @param context
     *            {@link HttpContext}
     * @param requestType
     *            Request type : GET, POST, PUT, DELETE
     * @param uri
     *            Request URL
     * @param headers
     *            {@link HashMap} for storing extra headers
     * @param entity
     *            Request {@link HttpEntity}
     * @param properties
     *            {@link HttpConnectProperties} which stores the configurations
     *            for this time's connection
     * @return {@link HttpResponse} for client invoker to get the response.
     * @throws ClientException
     */
    public final HttpResponse execute(HttpContext context, int requestType, String uri,
            HashMap<String, String> headers, HttpEntity entity, HttpConnectProperties properties)
                    throws ClientException {

        // Overwrites the instance's request type and, below, its request, so requestUri,
        // requestParams and requestBody set earlier play no part in this overload.
        this.requestType = requestType;

        // A blank URI is rejected with 908 before any request object is built.
        if (StringUtil.isBlank(uri)) {
            throw new ClientException(908);
        }

        httpRequest = null;
        if (null == httpRequest) {

            // Maps the HTTP_* constants to request classes; the URI is used exactly as given,
            // without server prefixing or port lookup.
            switch (this.requestType) {
                case HttpRestClient.HTTP_GET:
                    httpRequest = new HttpGet(uri);
                    break;

                case HttpRestClient.HTTP_POST:
                    httpRequest = new HttpPost(uri);
                    break;

                case HttpRestClient.HTTP_PUT:
                    httpRequest = new HttpPut(uri);
                    break;

                case HttpRestClient.HTTP_DELETE:
                    httpRequest = new HttpDelete(uri);
                    break;
                default:
                    break;
            }
        }

        // add extra header if any.
        if (null != headers) {
            // Unlike execute(HttpContext), no JSON Content-Type or Accept is added here, so only
            // these headers and the entity's own content type apply.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                httpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // add entity if it is PUT or POST
        if (null != entity && httpRequest instanceof HttpEntityEnclosingRequestBase) {

            // set entity for POST and PUT request
            ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
        }

        // gets a http client to execution the http request
        DefaultHttpClient client = HttpClientFactory.getControledHttpClient(properties);

        // do the request with retries if needed.
        int retries = Math.max(1, properties.getRetryTimes());

        // execute the request with retries
        while (retries-- > 0) {

            // Worked example with getRetryTimes() of 3. The loop test turns retries to 2 and the
            // first attempt runs; after a failure the loop sleeps one second. Retries then goes to
            // 1 for the second attempt and to 0 for the third, whose failure meets retries <= 0
            // and throws. So the value is the total number of attempts, at least 1, with
            // one-second pauses between them.
            try {
                if (HttpClientFactory.isUseVpn()) {
                    SvnHttpClient svnClient = (SvnHttpClient) client;
                    if(svnClient instanceof HttpClient ){
                        httpResponse = (HttpResponse) NBSInstrumentationHttpClient.execute((HttpClient)svnClient,this.httpRequest, context);;
                    }else{
                        httpResponse = (HttpResponse) svnClient.execute(this.httpRequest, context);;
                    }
                } else {
                    if(client instanceof HttpClient ){
                        httpResponse = (HttpResponse) NBSInstrumentationHttpClient.execute((HttpClient)client,this.httpRequest, context);;
                    }else{
                        httpResponse = (HttpResponse) client.execute(this.httpRequest, context);;
                    }
                }
                // Leaves the loop on the first attempt that returns a response, whatever its
                // status code; only exceptions lead to another attempt.
                break;
            } catch (SocketTimeoutException e) {
                // retries is already decremented here, so the logged count is the number of
                // attempts still left.
                SDKLogUtil.e(HttpRestClient.class.getName(), "SocketTimeoutException:"+e.getMessage()+",current count:"+retries);
                // no need to retry if it is response timeout
                throw new ClientException(910, e);
            } catch (Exception e) {

                // give up when no retries are left
                if (retries <= 0) {
                    // Connection timeouts are not singled out in this overload, so they are
                    // retried and, on the last attempt, reported as 901 like any other failure.
                    throw new ClientException(901, e);
                }

                try {
                    // An interrupt cuts the pause short and is only logged, after which the next
                    // attempt starts.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    SDKLogUtil.e(HttpRestClient.class.getName(), e1.getMessage());
                }
                SDKLogUtil.e(HttpRestClient.class.getName(), e.getMessage() + ",current count:" + retries);
            }
        }

        // Reached only through the break, because the last failed attempt always throws, so this
        // is the response of the successful attempt.
        return httpResponse;
    }

    /**
     * Get the contentLength of the raw response body
     * 
     * @return contentLength according to the http response headers. -1 will be
     *         returned if the contentLength header is not set.
     */
    public final long getContentLength() {
        // Requires a prior execute; with no response or no entity this call throws
        // NullPointerException.
        return httpResponse.getEntity().getContentLength();
    }

    /**
     * Method to get data from response as bytes
     * 
     * @return The data from the response, or null if there is none
     * @throws IllegalStateException
     *             Throw exception if having problem
     * @throws IOException
     *             Throw exception when ocurring an IO problem
     */
    public final byte[] getDataBytes() throws IllegalStateException, IOException {
        // Reads the whole entity into memory. An absent entity and an empty body both return null,
        // never an empty array.
        InputStream istream = null;
        HttpEntity entity = httpResponse.getEntity();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (entity != null) {
            try {
                istream = entity.getContent();
                byte[] buffer = new byte[INPUT_READ_BUFFER_SIZE];

                int l = 0;

                // Copies in chunks of at most 4096 bytes until read reports end of stream; a
                // 10000-byte body needs at least three reads, such as 4096, 4096 and 1808.
                while ((l = istream.read(buffer)) != -1) {
                    baos.write(buffer, 0, l);
                }

                // Writes the byte[]
                if (baos.size() > 0) {
                    return baos.toByteArray();
                } else {
                    return null;
                }

            } finally {
                // The content stream is closed even when reading fails, and the exception still
                // reaches the caller.
                if (istream != null) {
                    istream.close();
                }

                baos.close();
            }
        } else {
            baos.close();
            return null;
        }
    }

    /**
     * Get Data Input Stream
     * 
     * @return InputStream stream object
     * @throws ClientException
     *             Throw exception while having an error
     */
    public final InputStream getDataInputStream() throws ClientException {

        // Returns the live content stream, which the caller reads and closes; any failure,
        // including a missing response or entity, is wrapped as 901.
        try {
            // Get the entity
            HttpEntity entity = (httpResponse.getEntity());
            // Get the content
            InputStream instream = entity.getContent();

            return instream;
        } catch (Exception e) {
            throw new ClientException(901, e);
        }
    }

    /**
     * Get HTTP request parameters
     * 
     * @return HTTP request parameters
     */
    public final HashMap<String, String> getRequestParameters() {
        // Returns the live map, so changes made by the caller alter the headers the next
        // execute(HttpContext) sends.
        return requestParams;
    }

    /**
     * Get request type
     * 
     * @return Request type
     */
    public final int getRequestType() {
        return requestType;
    }

    /**
     * Get HTTP response header
     * 
     * @param responseHeaderMap
     *            an input HashMap to store response headers
     */
    public void getResponseHeader(HashMap<String, String> responseHeaderMap) {

        // A null map is ignored; otherwise entries are added to what the map already holds.
        if (null == responseHeaderMap) {
            return;
        }

        Header[] headers = httpResponse.getAllHeaders();

        if (null != headers && headers.length > 0) {
            // Repeated header names, such as several Set-Cookie headers, collapse to the last
            // value because the map keeps one value per name.
            for (int i = 0, size = headers.length; i < size; i++) {
                responseHeaderMap.put(headers[i].getName(), headers[i].getValue());
            }
        }
    }

    /**
     * Get status code
     * 
     * @return Status code
     */
    public final int getStatusCode() {
        // A failed execute does not clear httpResponse, so -1 only means no response has been
        // received on this instance yet; otherwise the last received status remains.
        if (null != httpResponse) {
            return httpResponse.getStatusLine().getStatusCode();
        }

        return -1;
    }

    /**
     * Method to add parameters to the request
     */
    private void addParamsToRequest() {
        // Each execute builds a fresh request first, so these headers never pile up across calls.
        for (Map.Entry<String, String> entry : requestParams.entrySet()) {
            httpRequest.addHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Method to add the body to the request
     * 
     * @throws ClientException
     *             Throw exception when having encoding errors
     */
    private void addBodyToRequest() throws ClientException {

        try {

            // Nothing to add without a body
            if ((requestBody == null)) {
                return;
            }

            // Add body to the POST and PUT request
            if ((httpRequest instanceof HttpPost) || httpRequest instanceof HttpPut) {

                // Both body kinds are labelled application/json on the entity and on the request,
                // with Accept set to application/json too; a String body is encoded as UTF-8, and
                // a byte[] body is sent unchanged.
                if (requestBody instanceof String) {

                    if (httpRequest instanceof HttpPost) {

                        // Set the entity to the POST request
                        StringEntity se = new StringEntity((String) requestBody, "UTF-8");

                        Header header = new BasicHeader("Content-Type", "application/json");
                        se.setContentType(header);

                        ((HttpPost) httpRequest).setHeader("Content-Type", "application/json");
                        ((HttpPost) httpRequest).setHeader("Accept", "application/json");

                        ((HttpPost) httpRequest).setEntity(se);
                    } else {

                        // Set the entity to the PUT request
                        StringEntity se = new StringEntity((String) requestBody, "UTF-8");

                        Header header = new BasicHeader("Content-Type", "application/json");
                        se.setContentType(header);

                        ((HttpPut) httpRequest).setHeader("Content-Type", "application/json");
                        ((HttpPut) httpRequest).setHeader("Accept", "application/json");

                        ((HttpPut) httpRequest).setEntity(se);
                    }
                } else if (requestBody instanceof byte[]) {

                    if (httpRequest instanceof HttpPost) {

                        // Set the entity to the POST request
                        ByteArrayEntity byteArrayEntity = new ByteArrayEntity((byte[]) requestBody);

                        Header header = new BasicHeader("Content-Type", "application/json");
                        byteArrayEntity.setContentType(header);

                        ((HttpPost) httpRequest).setHeader("Content-Type", "application/json");
                        ((HttpPost) httpRequest).setHeader("Accept", "application/json");

                        ((HttpPost) httpRequest).setEntity(byteArrayEntity);
                    } else {

                        // Set the entity to the PUT request
                        ByteArrayEntity byteArrayEntity = new ByteArrayEntity((byte[]) requestBody);

                        Header header = new BasicHeader("Content-Type", "application/json");
                        byteArrayEntity.setContentType(header);

                        ((HttpPut) httpRequest).setHeader("Content-Type", "application/json");
                        ((HttpPut) httpRequest).setHeader("Accept", "application/json");

                        ((HttpPut) httpRequest).setEntity(byteArrayEntity);
                    }
                }
            }
        } catch (UnsupportedCharsetException e) {
            // A charset failure while encoding the String body is reported as 904.
            throw new ClientException(904, e);
        }
    }

    /**
     * Method to set the full URI of including host, port, path ,etc
     * 
     * @param requestUri
     *            URI of the request
     */
    public void setRequestUri(String requestUri) {
        // Taken verbatim: no server prefix is added and port keeps its previous value, -1 for the
        // URI-less constructor.
        this.requestUri = requestUri;
    }

    /**
     * Method to create a HTTP request
     */
    private void createHttpRequest(){

        // A request type outside HTTP_GET to HTTP_DELETE leaves httpRequest as it was.
        switch (this.requestType) {
            case HTTP_GET:
                httpRequest = new HttpGet(this.requestUri);
                break;

            case HTTP_POST:
                httpRequest = new HttpPost(this.requestUri);
                break;

            case HTTP_PUT:
                httpRequest = new HttpPut(this.requestUri);
                break;

            case HTTP_DELETE:
                httpRequest = new HttpDelete(this.requestUri);
                break;
        }
        
    
    }

    /**
     * Method to build the request URI against the cloudapp server address
     * 
     * @param url
     *            Request URL
     * @return Composed request URL
     * @throws ClientException
     *             Throw exception if having problems
     */
    private String buildRequestUri(String url) throws ClientException {
        // Relative paths without an explicit type go to the cloudapp server.
        return buildRequestUri(url, "cloudapp");
    }

    private String buildRequestUri(String url,String type) throws ClientException {

        // Any string beginning with "http", which also covers https, counts as absolute, and port
        // then stays at its current value.
        if (url.startsWith("http") || url.startsWith("https")) {

            // Absolute URL
            return url;
        }
        String requestUri = "";
        // Resource URL
        try {
        	// On a malformed URL, the current address for this type is reported through
        	// BadServerAddress and the URL is built once more. A second failure throws 908
        	// carrying the first exception.
        	requestUri = buildUrl(url,type);
        } catch (MalformedURLException e) {
        	UserClientV2.ServerRequestParamter serverRequestParamter = userClient.getServerRequestParamter();
        	UserClientV2.SystemType sysType = userClient.convertSystemType(type);
            serverRequestParamter.BadServerAddress(sysType);
            try {
            	requestUri = buildUrl(url,type);
            } catch (MalformedURLException e1) {
                throw new ClientException(908, e);
            }
        }
        return requestUri;
    }

    /**
     * Prefixes the given path with the server address of the given system
     * type and records the port of the resulting URL.
     * 
     * @param url
     *            Resource path
     * @param type
     *            System type: cloudapp, uam, otherwise ufm
     * @return Full request URL
     * @throws MalformedURLException
     * @throws ClientException
     */
    private String buildUrl(String url,String type) throws MalformedURLException, ClientException {
        StringBuilder serverUrlBuilder = null;
        
        // Each system type prefers a non-blank address from Constants, otherwise the stored
        // address from ServerRequestParamter. For uam and other types, a blank stored address is
        // then fetched through getServerAddress with the runtime authorization; cloudapp has no
        // such fallback.
        if("cloudapp".equals(type)){
        	if (StringUtil.isBlank(Constants.SERVER_ADDRESS)){
        		String serverAddr =  userClient.getServerRequestParamter().getServerAddress(UserClientV2.SystemType.CLOUDAPP);
        		serverUrlBuilder = new StringBuilder(serverAddr);
        	}else{
        		serverUrlBuilder = new StringBuilder(Constants.SERVER_ADDRESS);
        	}
        }else if("uam".equals(type)){
        	if(StringUtil.isBlank(Constants.UAM_ADDRESS)){
        		UserClientV2.ServerRequestParamter serverRequestParamter =  userClient.getServerRequestParamter();
        		String serverAddr = serverRequestParamter.getServerAddress(UserClientV2.SystemType.UAM);
        		if(StringUtil.isBlank(serverAddr)){
        			String authorization = serverRequestParamter.getRuntimeAuthorization();
        			serverAddr = userClient.getServerAddress(authorization, type).getServerUrl();
        		}
        		serverUrlBuilder = new StringBuilder(serverAddr);
        	}else{
        		serverUrlBuilder = new StringBuilder(Constants.UAM_ADDRESS);
        	}
        }else{
        	if(StringUtil.isBlank(Constants.UFM_ADDRESS)){
        		UserClientV2.ServerRequestParamter serverRequestParamter =  userClient.getServerRequestParamter();
        		String serverAddr = serverRequestParamter.getServerAddress(UserClientV2.SystemType.UFM);
        		if(StringUtil.isBlank(serverAddr)){
        			String authorization = serverRequestParamter.getRuntimeAuthorization();
        			serverAddr = userClient.getServerAddress(authorization, type).getServerUrl();
        		}
        		serverUrlBuilder = new StringBuilder(serverAddr);
        	}else{
        		serverUrlBuilder = new StringBuilder(Constants.UFM_ADDRESS);
        	}
        }
        
        
        // The path is appended by plain concatenation, so separators between address and path come
        // only from the two strings themselves.
        serverUrlBuilder.append(url);
        String urlString = serverUrlBuilder.toString();
        // Parsing checks the form of the full URL and yields the port. An address written with
        // :8443 gives 8443, and one without a port gives -1.
        URL serverURL = new URL(urlString);
        this.port = serverURL.getPort();
        return serverUrlBuilder.toString();
    }
}
