package com.gardatia.sandbox.controller;

import android.os.Bundle;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class ControllerNotifier {

    public static void send(Bundle arg0) {
    }
}
