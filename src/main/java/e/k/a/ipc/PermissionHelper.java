package e.k.a.ipc;

import android.os.RemoteException;

import com.melvenix.android.service.permission.PermissionService;

/**
 * Singleton wrapper over a bound PermissionService; every query answers false, empty or no-op
 * while no service is set.
 */
public class PermissionHelper {
    private PermissionService service;
    /**
     * Not volatile, so the double-checked locking below does not guarantee other threads see a
     * fully built instance.
     */
    private static PermissionHelper instance = null;

    public PermissionHelper() {
        this.service = null;
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    instance = new PermissionHelper();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission201() {
        // Stays false when the remote call throws, so a lost connection reads as "not granted".
        boolean res = false;
        if (this.service == null) {
            return false;
        }
        try {
            res = this.service.checkPermission(201);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean hasPermission206() {
        boolean res = false;
        if (this.service == null) {
            return false;
        }
        try {
            res = this.service.checkPermission(206);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean hasPermission203() {
        boolean res = false;
        if (this.service == null) {
            return false;
        }
        try {
            res = this.service.checkPermission(203);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean hasPermission204() {
        boolean res = false;
        if (this.service == null) {
            return false;
        }
        try {
            res = this.service.checkPermission(204);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public boolean hasPermission202() {
        boolean res = false;
        if (this.service == null) {
            return false;
        }
        try {
            res = this.service.checkPermission(202);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }

    public void setService(PermissionService service) {
        this.service = service;
    }

    public void revokeFlag4() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.applyPermission(4, false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void grantFlag4() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.applyPermission(4, true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearFlag7() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.handleAction(7);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void resetState() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.stopAccessibility();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void unbind() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.openSettings();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (this.service == null) {
            return;
        }
        try {
            this.service.startAccessibility();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the hint type from the first permission held: 201 gives 401, otherwise 202 gives 402,
     * otherwise 0. This makes up to two extra remote calls before the hint request.
     */
    public String getPermissionHint() {
        String res = "";
        if (this.service == null) {
            return "";
        }
        int type = 0;
        if (hasPermission201()) {
            type = 401;
        } else if (hasPermission202()) {
            type = 402;
        }
        try {
            res = this.service.getPermissionInfo(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;
    }
}
