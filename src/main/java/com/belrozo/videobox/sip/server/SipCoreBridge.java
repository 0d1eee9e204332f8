package com.belrozo.videobox.sip.server;

/**
 * Plain stand-in for the SIP engine's bridge: no SIP engine runs here, so it starts nothing and
 * the call events it hears go nowhere.
 */
public class SipCoreBridge implements SipCallManager.SipCallEventListener {

    private static final SipCoreBridge INSTANCE = new SipCoreBridge();

    public static SipCoreBridge getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void shutdown() {
    }

    @Override
    public void onSipCallEvent(int eventType, String callId) {
    }
}
