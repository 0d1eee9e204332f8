/*
 * Event carrying either a user ID with selected person IDs, or a cancel flag. The two-argument
 * constructor leaves canceled false, and the boolean constructor leaves both ID fields null.
 */
package com.aldemex.event;

import java.io.Serializable;

public class ShareSelectedUserIdsEvent implements Serializable {

    private String userId;
    private String[] personIdArray;

    private boolean canceled;

    public ShareSelectedUserIdsEvent(String userId, String[] personIdArray) {
        this.userId = userId;
        this.personIdArray = personIdArray;
    }

    public String[] getPersonIdArray() {
        return personIdArray;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public ShareSelectedUserIdsEvent(boolean canceled) {
        this.canceled = canceled;
    }
}
