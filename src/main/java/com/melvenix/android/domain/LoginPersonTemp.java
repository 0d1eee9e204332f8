package com.melvenix.android.domain;

/**
 * An account that has logged in on this device, as listed on the login screen. Same record as
 * {@link com.galvonex.account.domain.LoginPersonTemp} (id, login name, avatar url).
 */
public class LoginPersonTemp extends com.galvonex.account.domain.LoginPersonTemp {

    private static final long serialVersionUID = 1L;

    public LoginPersonTemp() {
    }

    public LoginPersonTemp(String id, String name, String profile) {
        this.id = id;
        this.name = name;
        this.profile = profile;
    }
}
