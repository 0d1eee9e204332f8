// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// an error of the SQLite engine.
package com.tencent.wcdb.database;

import com.tencent.wcdb.SQLException;

public class SQLiteException extends SQLException {

    public SQLiteException() {
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
