// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// thrown when the HTTP exchange breaks the protocol.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

public class ClientProtocolException extends IOException {

    public ClientProtocolException() {
        super();
    }

    public ClientProtocolException(String message) {
        super(message);
    }

    public ClientProtocolException(Throwable cause) {
        super(cause);
    }
}
