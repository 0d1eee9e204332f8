// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// how strictly a multipart body writes its part headers.
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE,
    RFC6532
}
