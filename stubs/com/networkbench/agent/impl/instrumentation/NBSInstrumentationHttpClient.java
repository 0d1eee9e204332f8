// Stand-in for the APM agent's Apache HttpClient wrapper (com.networkbench): runs the request on
// the client it is given, untimed.
package com.networkbench.agent.impl.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class NBSInstrumentationHttpClient {

    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        return httpClient.execute(request, context);
    }
}
