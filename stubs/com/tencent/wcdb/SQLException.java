// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// an SQL error.
package com.tencent.wcdb;

public class SQLException extends android.database.SQLException {

    public SQLException() {
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
