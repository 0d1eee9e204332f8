package com.gardatia.sandbox.controller.policy.zone;

public class WebRevisionHelper {
}
