/*
 * Supplies the Room invalidation tracker for the recent emoji database. It watches the
 * recent_emojis table so that observers learn when its rows change.
 */
package com.galvonex.im.recentemoji;

import android.arch.persistence.room.InvalidationTracker;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RecentEmojiDatabase_Impl extends RecentEmojiDatabase {
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this,"recent_emojis");
    }
}
