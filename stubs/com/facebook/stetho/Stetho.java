// Stand-in for Stetho (com.facebook.stetho), the debug bridge to a desktop inspector, which no
// registry here serves: there is no inspector here, so nothing is set up.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
