// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// the cookies that the client keeps between requests.
package ch.boye.httpclientandroidlib.client;

import java.util.List;

import ch.boye.httpclientandroidlib.cookie.Cookie;

public interface CookieStore {

    void addCookie(Cookie cookie);

    List<Cookie> getCookies();

    void clear();
}
