/*
 * Immutable event carrying a single user ID string set at construction.
 */
package com.aldemex.event;

public class UserIdEvent {
    private String userId;

    public UserIdEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
