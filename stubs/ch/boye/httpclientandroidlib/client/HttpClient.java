// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// sends a request and returns its response.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.params.HttpParams;

public interface HttpClient {

    HttpParams getParams();

    HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException;
}
