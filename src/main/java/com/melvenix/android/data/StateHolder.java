/*
 * reset posts a new StateHolder with state 0 to the event bus obtained from BusProvider.
 */
package com.melvenix.android.data;

import com.melvenix.android.util.BusProvider;

public class StateHolder {
    public int state;

    public static void reset() {
        StateHolder sh = new StateHolder();
        sh.state = 0;
        BusProvider.post(sh);
    }
}
