/*
 * Declares the abstract Room database for recent emojis that RecentEmojiDatabase_Impl implements.
 */
package com.galvonex.im.recentemoji;

import android.arch.persistence.room.RoomDatabase;

public abstract class RecentEmojiDatabase extends RoomDatabase {
}
