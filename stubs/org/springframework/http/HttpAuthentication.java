// Stand-in for Spring for Android's HttpAuthentication (org.springframework.http), which the
// served Spring Web lacks: the value of an HTTP Authorization header.
package org.springframework.http;

public abstract class HttpAuthentication {

    /** The Authorization header's value, for example "Basic dXNlcjpwYXNz". */
    public abstract String getHeaderValue();

    @Override
    public String toString() {
        return getHeaderValue();
    }
}
