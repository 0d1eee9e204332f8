/*
 * Fixed gate: isAllowed always returns true, so isRestricted is always false.
 */
package permission;

public final class PermissionGate {
    public static boolean isAllowed() {
        return true;
    }

    public static boolean isRestricted() {
        return !isAllowed();
    }
}
