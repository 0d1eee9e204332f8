package com.ixvitro.engine.app.sdk.module;

public class ZModuleWatermark extends ZModule {
}
