package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Plain stand-in for the office engine's binder interface OfficeEventListener: the engine that calls it across
 * processes is not here, so the Stub serves calls made in this process only.
 */
public interface OfficeEventListener extends IInterface {

    /** The side that answers the calls. */
    abstract class Stub extends Binder implements OfficeEventListener {

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static OfficeEventListener asInterface(IBinder binder) {
            return binder instanceof OfficeEventListener ? (OfficeEventListener) binder : null;
        }
    }
}
