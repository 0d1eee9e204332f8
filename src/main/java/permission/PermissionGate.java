package permission;

/**
 * The gate of the OEM build (its user agent carries the OEM mark, the start demands the device's
 * IMEI, the "me" page shows the OEM's items). This is the standard build: the gate stays closed.
 */
public final class PermissionGate {
    public static boolean isAllowed() {
        return false;
    }

    public static boolean isRestricted() {
        return !isAllowed();
    }
}
