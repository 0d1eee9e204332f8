package com.dornemex.emp.net.message.mcloud;

/**
 * The apps found by a search; decoded as AppAcquireResponse decodes its list, without storing
 * them as the user's installed apps.
 */
public class AppSearchResponse extends AppAcquireResponse {

    public AppSearchResponse() {
        setApp_type(-1);
    }
}
