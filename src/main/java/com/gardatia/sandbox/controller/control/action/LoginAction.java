/*
 * Creates login-state triggers from one Boolean parameter, which tells whether the user is logged
 * in.
 */
package com.gardatia.sandbox.controller.control.action;

import com.gardatia.sandbox.controller.control.observer.ActionSource;

public class LoginAction extends ActionSource {
    @Override
    public Trigger create(Object... params) {
        // A null Boolean fails when unboxed.
        return new LoginArgs((Boolean) params[0]);
    }

    public class LoginArgs extends Trigger {
        private final boolean loggedIn;

        public LoginArgs(boolean logged) {
            loggedIn = logged;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        @Override
        public String toString() {
            return "isLogin:" + loggedIn;
        }
    }
}
