// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// an HTTP response: its status line, headers and body.
package ch.boye.httpclientandroidlib;

public interface HttpResponse {

    StatusLine getStatusLine();

    HttpEntity getEntity();

    Header getFirstHeader(String name);

    Header[] getHeaders(String name);

    Header[] getAllHeaders();
}
