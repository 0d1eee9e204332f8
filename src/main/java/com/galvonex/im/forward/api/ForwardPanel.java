/*
 * Common base for forward panels: each inflates its own layout into the given container.
 */
package com.galvonex.im.forward.api;

import android.content.Context;
import android.widget.FrameLayout;

public interface ForwardPanel {
    void inflate(Context context, FrameLayout container);
}
