package com.ixvitro.engine.app.sdk.module;

/**
 * Plain stand-in for the sandbox engine SDK's watermark module: no engine draws it here; the text is only kept.
 */
public class ZModuleWatermark extends ZModule {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
