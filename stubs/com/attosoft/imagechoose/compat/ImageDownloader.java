// Stand-in for the image-chooser compat library (com.attosoft.imagechoose.compat), which no registry here serves:
// opens the stream of an image URI, and the URI schemes it knows.
package com.attosoft.imagechoose.compat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public interface ImageDownloader {

    InputStream getStream(String imageUri, Object extra) throws IOException;

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return !scheme.isEmpty() && uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** Adds this scheme to a path: "drawable" and "12345" give "drawable://12345". */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** Takes this scheme off a URI. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
