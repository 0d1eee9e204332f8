/*
 * Groups the enum sets for to-do, status, inbox, user and draft kinds under one Serializable type.
 * Enums serialize by name, so renaming a constant breaks reading stored values.
 */
package com.melvenix.android.data;

import java.io.Serializable;

public interface Category extends Serializable {
    public static enum Todo implements Category {
        UNDO,
        DONE,
        IGNORE
    }

    /** 分类。 */
    public static enum Status implements Category {
        PUBLIC, FIRENDS, HOTS, BULLETIN
    }

    /** 分类。 */
    public static enum Inbox implements Category {
        ALL, COMMENT, METION, DM,
    }

    public static enum User implements Category {
        ALL, METION, DM,
    }

    public static enum Draft implements Category {
        STATUS, COMMENT, FORWARD,
    }
}
