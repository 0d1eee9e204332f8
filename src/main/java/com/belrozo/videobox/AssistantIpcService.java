package com.belrozo.videobox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Plain stand-in for the meeting SDK's assistant binder interface of its main (PT) service: it has
 * no calls here, and a binder from another process is not wrapped (no meeting engine runs here).
 */
public interface AssistantIpcService extends IInterface {

    String DESCRIPTOR = "com.belrozo.videobox.AssistantIpcService";

    abstract class AssistantIpcStub extends Binder implements AssistantIpcService {

        public AssistantIpcStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind the binder when it lives in this process, else null. */
        public static AssistantIpcService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof AssistantIpcService ? (AssistantIpcService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
