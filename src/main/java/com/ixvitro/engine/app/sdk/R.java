package com.ixvitro.engine.app.sdk;

public final class R {
    private R() {
    }
}
