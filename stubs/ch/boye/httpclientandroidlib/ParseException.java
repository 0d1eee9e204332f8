// Stand-in for httpclientandroidlib (Apache HttpClient repackaged for Android), which no registry here serves:
// thrown when a header or a body can't be parsed.
package ch.boye.httpclientandroidlib;

public class ParseException extends RuntimeException {

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
