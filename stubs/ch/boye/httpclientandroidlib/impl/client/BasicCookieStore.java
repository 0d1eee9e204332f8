// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// keeps the cookies, one per name, domain and path.
package ch.boye.httpclientandroidlib.impl.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.cookie.Cookie;

public class BasicCookieStore implements CookieStore {

    private final List<Cookie> cookies = new ArrayList<Cookie>();

    @Override
    public synchronized void addCookie(Cookie cookie) {
        if (cookie == null) {
            return;
        }
        for (Iterator<Cookie> it = cookies.iterator(); it.hasNext(); ) {
            Cookie c = it.next();
            if (c.getName().equals(cookie.getName()) && same(c.getDomain(), cookie.getDomain())
                    && same(c.getPath(), cookie.getPath())) {
                it.remove();
            }
        }
        if (!cookie.isExpired(new Date())) {
            cookies.add(cookie);
        }
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return new ArrayList<Cookie>(cookies);
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }
}
