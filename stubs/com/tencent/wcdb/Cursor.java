// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// a query's result, as Android's Cursor.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
