package com.ixvitro.engine.app.sdk.module;

public class ZModuleConfig extends ZModule {
}
