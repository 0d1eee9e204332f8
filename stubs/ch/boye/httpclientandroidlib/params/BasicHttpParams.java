// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the settings of a client, by name.
package ch.boye.httpclientandroidlib.params;

import java.util.concurrent.ConcurrentHashMap;

public class BasicHttpParams implements HttpParams {

    private final ConcurrentHashMap<String, Object> parameters = new ConcurrentHashMap<String, Object>();

    @Override
    public Object getParameter(String name) {
        return parameters.get(name);
    }

    @Override
    public HttpParams setParameter(String name, Object value) {
        if (value != null) {
            parameters.put(name, value);
        } else {
            parameters.remove(name);
        }
        return this;
    }

    @Override
    public int getIntParameter(String name, int defaultValue) {
        Object value = getParameter(name);
        return value == null ? defaultValue : ((Integer) value).intValue();
    }

    @Override
    public HttpParams setIntParameter(String name, int value) {
        return setParameter(name, Integer.valueOf(value));
    }
}
