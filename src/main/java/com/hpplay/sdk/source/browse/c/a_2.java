package com.hpplay.sdk.source.browse.c;

import com.hpplay.sdk.source.browse.a.b;

/**
 * Plain stand-in for the cast SDK's browse listener: hears receivers found (c), lost (d) and
 * updated (e).
 */
public interface a_2 {

    default void c(b result) { }

    default void d(b result) { }

    default void e(b result) { }
}
