// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a form body of name=value pairs, URL-encoded.
package ch.boye.httpclientandroidlib.client.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

public class UrlEncodedFormEntity extends ByteArrayEntity {

    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset)
            throws UnsupportedEncodingException {
        super(format(parameters, charset == null ? "ISO-8859-1" : charset)
                .getBytes(charset == null ? "ISO-8859-1" : charset));
        setContentType("application/x-www-form-urlencoded; charset=" + (charset == null ? "ISO-8859-1" : charset));
    }

    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters) throws UnsupportedEncodingException {
        this(parameters, null);
    }

    private static String format(List<? extends NameValuePair> parameters, String charset)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (NameValuePair parameter : parameters) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(URLEncoder.encode(parameter.getName(), charset));
            if (parameter.getValue() != null) {
                result.append('=').append(URLEncoder.encode(parameter.getValue(), charset));
            }
        }
        return result.toString();
    }
}
