// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the settings of a client, by name.
package ch.boye.httpclientandroidlib.params;

public interface HttpParams {

    Object getParameter(String name);

    HttpParams setParameter(String name, Object value);

    int getIntParameter(String name, int defaultValue);

    HttpParams setIntParameter(String name, int value);
}
