package app.environment.header;

/**
 * Makes a string fit inside an HTTP header value: OkHttp refuses control and non-ASCII
 * characters there, so each of those is replaced by '_'. Null becomes "".
 */
public final class HeaderSanitizer {
    private HeaderSanitizer() {
    }

    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            sb.append((c <= '\u001f' && c != '\t') || c >= '\u007f' ? '_' : c);
        }
        return sb.toString();
    }
}
