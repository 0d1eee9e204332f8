// Stand-in for the X5 web view SDK (com.tencent.smtt): the web view's cookie store; the web view here
// is the system one, so this hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
