package app.im.core;

import android.os.RemoteException;

/**
 * Receives the commands pushed over the IM connection: onPush is called for each command that
 * accepts(cmd) takes.
 */
public interface PushListener {

    boolean accepts(String cmd) throws RemoteException;

    void onPush(String cmd, String msg) throws RemoteException;
}
