package app.core.base.socket;

/**
 * Settings of the IM socket link, set once by the Application at start: whether the link logs
 * its traffic, and the host spec of the socket server.
 */
public final class UlinkConstants {

    /** Whether the socket link writes debug logs. */
    public static boolean debugEnable = false;

    /** Host spec of the IM socket server. */
    public static String urlSpec;

    private UlinkConstants() {
    }
}
