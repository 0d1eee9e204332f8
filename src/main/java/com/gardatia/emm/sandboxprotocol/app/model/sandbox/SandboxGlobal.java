package com.gardatia.emm.sandboxprotocol.app.model.sandbox;

import android.os.Parcel;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class SandboxGlobal {

    public SandboxGlobal(int arg0) {
    }

    public SandboxGlobal() {
    }

    public void writeToParcel(Parcel arg0) {
    }

    public byte[] getEncryptKey() {
        return null;
    }
}
