// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// one HTTP header.
package ch.boye.httpclientandroidlib;

public interface Header {

    String getName();

    String getValue();
}
