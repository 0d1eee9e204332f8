// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the status line of an HTTP response.
package ch.boye.httpclientandroidlib;

public interface StatusLine {

    int getStatusCode();

    String getReasonPhrase();
}
