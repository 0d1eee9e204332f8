/*
 * Binder interface exposing one remote call, run, which may fail with RemoteException.
 */
package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteService extends IInterface {

    void run() throws RemoteException;

}
