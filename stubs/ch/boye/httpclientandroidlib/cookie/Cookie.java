// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// a cookie that a server set.
package ch.boye.httpclientandroidlib.cookie;

import java.util.Date;

public interface Cookie {

    String getName();

    String getValue();

    String getDomain();

    String getPath();

    Date getExpiryDate();

    boolean isExpired(Date date);
}
