package com.galvonex.account.domain;

import java.io.Serializable;

/**
 * An account that has logged in on this device (kept for the login screen's account list):
 * user id, login name (email) and avatar url.
 */
public class LoginPersonTemp implements Serializable {
    public String id;
    public String name;
    public String profile;
}
