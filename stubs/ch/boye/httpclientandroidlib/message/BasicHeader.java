// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// one HTTP header.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.Header;

public class BasicHeader implements Header {

    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
