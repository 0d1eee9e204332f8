// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a name with its value, as a form field or a query parameter.
package ch.boye.httpclientandroidlib;

public interface NameValuePair {

    String getName();

    String getValue();
}
