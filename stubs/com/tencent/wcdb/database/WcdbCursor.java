// Stand-in for WCDB (com.tencent.wcdb), whose classes load a native library that exists only for
// Android devices, so they can't load on this JVM:
// an Android cursor seen as a WCDB one.
package com.tencent.wcdb.database;

import android.database.CursorWrapper;

import com.tencent.wcdb.Cursor;

final class WcdbCursor extends CursorWrapper implements Cursor {

    WcdbCursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
